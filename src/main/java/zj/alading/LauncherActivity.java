/*
 * Shows the launch layout, waits about a second through an AbTask item, then either goes straight
 * to MainActivity or first runs the Umeng update check. The stored ignore flag decides which path
 * is taken. Every branch that leaves ends by starting MainActivity and finishing this activity, so
 * the launch screen is not kept on the back stack.
 */
package zj.alading;

import android.content.Intent;
import android.os.Bundle;

import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import zj.alading.global.BaseActivity;
import zj.alading.global.Preferences;

/**
 * 引导页
 * 
 */
public class LauncherActivity extends BaseActivity {
	private AbTask mAbTask;
	private AbTaskItem item;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_launcher);
		mAbTask = AbTask.newInstance();
		item = new AbTaskItem();
		// get() only pauses for one second; update() picks the next screen, skipping the update
		// check once the ignore flag has been saved.
		item.setListener(new AbTaskListener() {
			@Override
			public void update() {
				if(Preferences.getIgnore()){
					startActivity(new Intent(mContext, MainActivity.class));
					finish();
				}else{	
					UmenUpdate();
				}
			}

			@Override
			public void get() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		});

		mAbTask.execute(item);
	}
	/**
	 * 友盟自动更新
	 */
	private void UmenUpdate() {
		UmengUpdateAgent.update(mContext);
		// Statuses 1 to 3 carry on to the main screen straight away; status 0 waits for the user
		// to press a button in the update dialog.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					// 设置更新对话框按钮监听器
					UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
						@Override
						public void onClick(int status) {
							// Each handled button saves the update preference before moving on; 7
							// also saves ignore as true, so later launches take the direct branch
							// in update() and skip this method.
							switch (status) {
							case 5:
								Preferences.saveIsUpdate(false);
								startActivity(new Intent(mContext, MainActivity.class));
								finish();
								break;
							case 6:
								Preferences.saveIsUpdate(true);
								startActivity(new Intent(mContext, MainActivity.class));
					            finish();
								break;
							case 7:
								Preferences.saveIsUpdate(true);
								Preferences.saveIgnore(true);
								startActivity(new Intent(mContext, MainActivity.class));
								finish();
								break;
							}
						}
					});
					break;
				case 1: // has no update
					startActivity(new Intent(mContext, MainActivity.class));
					finish();
					break;
				case 2: // none wifi
					startActivity(new Intent(mContext, MainActivity.class));
					finish();
					break;
				case 3: // time out
					startActivity(new Intent(mContext, MainActivity.class));
					finish();
					break;
				}
			}
		});
	}
}
