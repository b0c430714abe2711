package com.callatra.activity;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zhongyizonghe.R;

/**
 * A web page inside the app, with the extra "title" in the title bar and the extra "url" loaded.
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void setupLayout() {
		setTitleText(getIntent().getStringExtra("title"));
		setContentView(R.layout.activity_webview);
	}

	@Override
	public void bindListeners() {
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initViews() {
		webView = (WebView) findViewById(R.id.wv_content);
		// JavaScript is turned on so pages that need scripts work.
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this page, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first; the activity closes only when there is no
		// earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onEventMainThread(String tag) {
	}
}
