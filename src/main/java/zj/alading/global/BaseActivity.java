/*
 * Gives every activity that extends it the application object, a Gson instance and itself as a
 * Context. It also provides a title bar styled with the app's text color, background and centered
 * gravity.
 */
package zj.alading.global;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.ab.activity.AbActivity;
import com.ab.view.titlebar.AbTitleBar;
import com.google.gson.Gson;

import zj.alading.AppApplication;
import zj.alading.R;

public class BaseActivity extends AbActivity {
    protected AppApplication application;
    protected Gson baseGson = new Gson();
    /**
     * This activity itself, set in onCreate.
     */
    public Context mContext;
    private AbTitleBar mAbTitleBar;

    /**
     * Restyles the bar on every call.
     */
    public AbTitleBar getAbTitleBar() {
        mAbTitleBar = this.getTitleBar();
        mAbTitleBar.getTitleTextButton().setTextColor(getResources().getColor(R.color.text_color));
        mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        return mAbTitleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with ClassCastException unless the manifest's application class is
        // AppApplication, and both fields stay null until this runs.
        application = (AppApplication) getApplicationContext();
        mContext = this;
    }

	@Override
	public void finish() {
		super.finish();

	}

}
