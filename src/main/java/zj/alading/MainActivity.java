/*
 * Hosts the bottom tab bar: three tabs built from parallel arrays of fragment classes, icons and
 * labels, where each label also serves as the tab id. The middle tab has an empty label and a
 * plain Fragment. Choosing it is caught in onTabChanged, which flips back to the home tab and
 * opens either the camera screen or login, depending on whether a login token is stored. The 我的
 * tab is guarded by the same login check.
 */
package zj.alading;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import zj.alading.global.Preferences;
import zj.alading.ui.HomeFragment;
import zj.alading.ui.MyFragment;
import zj.alading.ui.release.CamerafilmActivity;
import zj.alading.ui.user.LoginActivity;

public class MainActivity extends FragmentActivity implements TabHost.OnTabChangeListener {
	public static final int HOME_FLAG = 111;
	private FragmentTabHost mTabHost = null;
	private int defaultMainPosition = 0;
	/**
	 * -1 means no tab change has happened yet, so onTabChanged takes defaultMainPosition as the
	 * previous tab.
	 */
	private int curTabIndex = -1;
	private int preTabIndex;
	private TabWidget mTabWidget;
	@SuppressWarnings("rawtypes")
	private Class[] fragmentArray = new Class[] { HomeFragment.class, Fragment.class, MyFragment.class };
    //底部的图片显示，文字显示
	private int[]mImageViewArray = new int[] {R.drawable.selector_tab_home,
			R.drawable.release, R.drawable.selector_tab_individual };
	private String[]mTextviewArray = new String[] {"啊啦", "", "我的"};
	/**增加点击中间按钮效果*/
	public void onCenterTabClick(View view) { 
		if(Preferences.getLoginAccountToken() == null){//判断是否登录
			startActivity(new Intent(this, LoginActivity.class));
		}else{
			startActivity(new Intent(this, CamerafilmActivity.class));
		}
	}
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main); 
		inflateMainTabs();
	}  
	//调用fragment 显示在主界面
	private void inflateMainTabs() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);  
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);  
		mTabWidget=mTabHost.getTabWidget();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mTabWidget.setDividerDrawable(android.R.color.transparent);
		}
		for (int i = 0; i < fragmentArray.length; i++) {
			//指定每个Tab项
			TabHost.TabSpec ts = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			//将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(ts, fragmentArray[i], null);
		}
		mTabHost.setCurrentTab(defaultMainPosition);	
		// Clears the divider on every API level; the transparent divider above is only set from
		// Honeycomb on.
		mTabHost.getTabWidget().setDividerDrawable(null);
		mTabHost.setOnTabChangedListener(this);
	}
	@Override
	public void onTabChanged(String tabId) {
		if(curTabIndex == -1){
			preTabIndex = defaultMainPosition;
		}else{
			preTabIndex = curTabIndex;
		}
		curTabIndex = mTabHost.getCurrentTab();
		// Index 2 is the 我的 tab; without a token the user is sent back to home and on to login.
		if(curTabIndex == 2 && Preferences.getLoginAccountToken()==null){
			mTabHost.setCurrentTab(0);
			startActivity(new Intent(this, LoginActivity.class));
		}
		// Only the middle tab has an empty tag, so this detects a tap on it.
		if(tabId.equals("")){
			mTabHost.setCurrentTab(0);
			if(Preferences.getLoginAccountToken() != null){
				startActivity(new Intent(this, CamerafilmActivity.class));
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
	}
	/**
	 *  收到返回首页的请求时切换到首页
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only HOME_FLAG (111) switches tabs; a missing extra reads as -1 and is ignored.
		int flag = intent.getIntExtra("flag", -1);
		switch (flag) {
		case HOME_FLAG:
			mTabHost.setCurrentTab(0);
			break;
		}
	}
	private View getTabItemView(int index) {  
		View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.tab_item_imageview);  
		TextView textView=(TextView) view.findViewById(R.id.tab_item_textview);
		imageView.setImageResource(mImageViewArray[index]);  
		textView.setText(mTextviewArray[index]);
		return view;  
	}

	private long lastClickBackTime = -1;//上次按返回键的时间
	/**
	 * 点击back键退出
	 */
	@Override
	public void onBackPressed() {
		long curTime = System.currentTimeMillis();
		// Exits only on a second press within one second. A first press at 5000 ms shows the
		// toast, one at 5600 ms exits, and one at 6200 ms would show the toast again. The -1 start
		// value makes the very first press always show the toast.
		if(curTime - lastClickBackTime >= 1000){
			lastClickBackTime = curTime;
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
		}else{
			super.onBackPressed();
		}
	}
}
