package zj.alading;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ab.view.ioc.AbIocView;

import zj.alading.global.BaseActivity;

/**
 * 网页页面: shows the "Url" extra in a WebView under a title bar with the "Title" extra.
 * A missing Url, or the text "null" (String.valueOf of a null link), loads nothing.
 */
public class WebViewActivity extends BaseActivity {

	@AbIocView(id = R.id.web_view_content)
	WebView web_view_content;

	private void initActionBar(String title) {
		getAbTitleBar().setTitleText(title);
		getAbTitleBar().setLogo(R.drawable.button_selector_back);
		getAbTitleBar().setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_web_view);
		initActionBar(getIntent().getStringExtra("Title"));

		web_view_content.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView instead of an outside browser.
		web_view_content.setWebViewClient(new WebViewClient());

		String url = getIntent().getStringExtra("Url");
		if (url != null && !url.equals("null")) {
			web_view_content.loadUrl(url);
		}
	}

}
