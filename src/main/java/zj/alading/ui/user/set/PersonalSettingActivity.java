/*
 * Settings screen that shows the logged-in user's avatar, nickname and signature, the image cache
 * size and an update marker, and sends taps on its rows to account details, cache clearing, about,
 * update checking, sharing and logout. Row views are bound through @AbIocView annotations whose
 * click attribute names onClick(View) as the handler. Share and logout each open a MyAlertDialog
 * built once in onCreate, and every button in both dialogs goes to the single onShareClick
 * listener, which tells them apart by view id. While the screen exists it listens on the Constant
 * singleton and reloads the profile fields when "property_refresh_info" changes.
 */
package zj.alading.ui.user.set;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import zj.alading.MainActivity;
import zj.alading.R;
import zj.alading.custom.CircleImageView;
import zj.alading.custom.MyAlertDialog;
import zj.alading.global.BaseActivity;
import zj.alading.global.Constant;
import zj.alading.global.Preferences;
import zj.alading.ui.user.LoginActivity;
import zj.alading.ui.user.info.PersonalDetailsActivity;
import zj.alading.utils.FileSizeFormat;
import zj.alading.utils.LoadingImg;
import zj.alading.utils.ShareToFriendsUtil;
import zj.alading.utils.ToastUtil;

public class PersonalSettingActivity extends BaseActivity implements
		PropertyChangeListener {

	@AbIocView(id = R.id.version_update_flag)
	TextView version_update_flag;

	/**
	 * Directory of the image loader's disc cache; it is read again after clearing so the size
	 * label reflects the emptied folder.
	 */
	private File cacheFile;
	// 退出登录对话框
	private TextView tv_cancel;
	private TextView tv_Logoff;
	// 分享
	private MyAlertDialog shareWindow;
	private LinearLayout llWeChat;
	private LinearLayout llLink;
	private LinearLayout llFriend;
	private LinearLayout llSina;
	/**
	 * Logout confirmation dialog; its two buttons, tv_Logoff and tv_cancel, share onShareClick
	 * with the share dialog.
	 */
	private MyAlertDialog onWindow;
	ShareToFriendsUtil shareUtil;

	// 点击事件
	@AbIocView(id = R.id.accunt_ll, click = "onClick")
	LinearLayout accunt_ll;

	@AbIocView(id = R.id.version_update, click = "onClick")
	LinearLayout version_update;

	@AbIocView(id = R.id.ll_cache, click = "onClick")
	LinearLayout ll_cache;
	@AbIocView(id = R.id.tv_about, click = "onClick")
	TextView tv_about;
	@AbIocView(id = R.id.tv_share, click = "onClick")
	TextView tv_share;
	@AbIocView(id = R.id.tv_signout, click = "onClick")
	TextView tv_signout;
	@AbIocView(id = R.id.tv_cache)
	TextView tv_cache;

	// 控件
	@AbIocView(id = R.id.set_hedaer)
	CircleImageView set_hedaer;
	@AbIocView(id = R.id.set_nickname)
	TextView set_nickname;
	@AbIocView(id = R.id.set_person_sign)
	TextView set_person_sign;

	/**
	 * title的初始化
	 */
	private void initActionBar() {
		this.getAbTitleBar().setTitleText("设置");
		this.getAbTitleBar().setLogo(R.drawable.button_selector_back);
		this.getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalSettingActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered at creation and undone in onDestroy, so profile changes published while the
		// screen is alive reach propertyChange.
		Constant.getInstance().addPropertyChangeListener(this);
		setAbContentView(R.layout.activity_set);

		shareUtil = new ShareToFriendsUtil(PersonalSettingActivity.this);

		initActionBar();
		initShareWindow();
		initOnWindow();
		// fillView runs after setAbContentView because it writes into views declared with ids from
		// the layout set there.
		fillView();
	}

	private void fillView() {

		refreshInfo();
		cacheFile = ImageLoader.getInstance().getDiscCache().getDirectory();
		// FileSizeFormat.countFile measures the cache folder and the result is shown with a " M"
		// suffix; the same two steps run again after clearing in onClick.
		tv_cache.setText(FileSizeFormat.countFile(cacheFile) + " M");

		// The marker is only ever made visible here; when the preference is false it keeps
		// whatever visibility the layout gives it.
		if (Preferences.getIsUpdate()) {
			version_update_flag.setVisibility(View.VISIBLE);
		}
	}

	private void refreshInfo() {

		// An empty icon string skips loading, so set_hedaer keeps its current image.
		if (!Preferences.getLoginAccountUserIcon().equals("")) {
			LoadingImg.loadSquarePhoto(Preferences.getLoginAccountUserIcon(),
					set_hedaer);
		}

		set_nickname.setText(Preferences.getLoginAccountNickName());
		// A null signature is shown as a single space instead.
		set_person_sign
				.setText(Preferences.getLoginAccountPersonSign() == null ? " "
						: Preferences.getLoginAccountPersonSign());
	}

	// 分享窗口
	private void initShareWindow() {

		View contentView = LayoutInflater.from(PersonalSettingActivity.this)
				.inflate(R.layout.share_product_set, null);
		llSina = (LinearLayout) contentView.findViewById(R.id.llSina);
		llWeChat = (LinearLayout) contentView.findViewById(R.id.llWeChat);
		llFriend = (LinearLayout) contentView.findViewById(R.id.llFriend);
		llLink = (LinearLayout) contentView.findViewById(R.id.ll_link);

		// All four share targets go through onShareClick, and each branch there ends by dismissing
		// shareWindow.
		llSina.setOnClickListener(onShareClick);
		llWeChat.setOnClickListener(onShareClick);
		llFriend.setOnClickListener(onShareClick);
		llLink.setOnClickListener(onShareClick);

		shareWindow = new MyAlertDialog(PersonalSettingActivity.this,
				R.style.loading, contentView);
		shareWindow.setCanceledOnTouchOutside(true);
	}

	private void initOnWindow() {

		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.delete_product, null);
		tv_Logoff = (TextView) contentView.findViewById(R.id.delet);
		tv_cancel = (TextView) contentView.findViewById(R.id.cancel);
		// The inflated layout's delet button is relabelled so it serves as the logout
		// confirmation.
		tv_Logoff.setText("退出登录");

		tv_Logoff.setOnClickListener(onShareClick);
		tv_cancel.setOnClickListener(onShareClick);

		onWindow = new MyAlertDialog(PersonalSettingActivity.this,
				R.style.loading, contentView);
		onWindow.setCanceledOnTouchOutside(true);
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.accunt_ll:
			Intent intent = new Intent(PersonalSettingActivity.this,
					PersonalDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_cache:
			// Clears the disc cache first, then recomputes the label from the same directory so it
			// shows the size after clearing.
			ImageLoader.getInstance().getDiscCache().clear();
			cacheFile = ImageLoader.getInstance().getDiscCache().getDirectory();
			tv_cache.setText(FileSizeFormat.countFile(cacheFile) + " M");
			ToastUtil.showToast(mContext, "清除缓存成功");
			break;
		case R.id.tv_about:
			Intent intent1 = new Intent(this, AboutActivity.class);
			startActivity(intent1);
			break;
		case R.id.version_update:
			UmengUpdateAgent.forceUpdate(mContext);
			break;
		case R.id.tv_signout:
			onWindow.show();
			break;
		case R.id.tv_share:
			shareWindow.show();
			break;
		}

	}

	/**
	 * Shared handler for both dialogs: cancel and delet belong to onWindow, while the four share
	 * rows belong to shareWindow.
	 */
	View.OnClickListener onShareClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				onWindow.dismiss();
				break;
			case R.id.delet:
				// Clearing happens before either of the two screens below is started.
				Preferences.clearLoginAccount();

				// 跳转到首页
				Intent intent = new Intent();
				intent.setClass(mContext, MainActivity.class);
				// MainActivity is started with extra "flag" = HOME_FLAG. LoginActivity is started after
				// it so it ends up in front, then this screen finishes.
				intent.putExtra("flag", MainActivity.HOME_FLAG);
				startActivity(intent);
				// 跳转到登陆页面
				Intent intent1 = new Intent(mContext, LoginActivity.class);
				startActivity(intent1);
				finish();

				// finish() only schedules the teardown, so this dismiss still runs within the same
				// call.
				onWindow.dismiss();
				break;

			case R.id.llFriend:
				// llFriend and llWeChat make the same shareWyByWXFriend call with the same title,
				// text, URL and bundled ic_share bitmap, differing only in the final int argument,
				// 1 here and 0 below.
				shareUtil
						.shareWyByWXFriend(
								"啊啦蜜雨帮您分享",
								getResources().getString(
										R.string.app_share_context),
								"http://www.appsite.example",
								BitmapFactory.decodeResource(
										getResources(),
										R.drawable.ic_share),
								1);
				shareWindow.dismiss();
				break;
			case R.id.llWeChat:
				shareUtil
						.shareWyByWXFriend(
								"啊啦蜜雨帮您分享",
								getResources().getString(
										R.string.app_share_context),
								"http://www.appsite.example",
								BitmapFactory.decodeResource(
										getResources(),
										R.drawable.ic_share),
								0);
				shareWindow.dismiss();
				break;

			case R.id.llSina:

				ToastUtil.showToast(
						PersonalSettingActivity.this,
						"这是--新浪微博");
				shareWindow.dismiss();

				break;
			// Opens the fixed address in whatever app handles ACTION_VIEW for that URI, then
			// closes the share dialog.
			case R.id.ll_link:
				Intent intent2 = new Intent();
				intent2.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.baidu.com");
				intent2.setData(content_url);
				startActivity(intent2);
				shareWindow.dismiss();
				break;
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		Constant.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Only this property name triggers a reload; refreshInfo reads everything again from
		// Preferences rather than from the event's values.
		if (event.getPropertyName().equals("property_refresh_info")) {
			refreshInfo();
		}
	}

}
