/*
 * Shows an about screen whose version label comes from the installed package's version name; the
 * back logo in the title bar closes the screen.
 */
package zj.alading.ui.user.set;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;

import zj.alading.R;
import zj.alading.global.BaseActivity;

/**
 * 关于我们: the app name and the installed version name.
 */
public class AboutActivity extends BaseActivity {

	@AbIocView(id = R.id.about_version)
	TextView about_version;

	/**
	 * title的初始化
	 */
	private void initActionBar() {
		this.getAbTitleBar().setTitleText("关于我们");
		this.getAbTitleBar().setLogo(R.drawable.button_selector_back);
		this.getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_about);
		initActionBar();

		try {
			// PackageManager looks up this app's own package with no extra flags. The version name
			// fills the about_version format string; if the lookup fails, the label keeps its
			// layout text.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			about_version.setText(getString(R.string.about_version, versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
