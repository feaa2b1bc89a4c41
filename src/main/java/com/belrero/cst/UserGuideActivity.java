/*
 * Shows a bundled HTML guide from the app's assets in a WebView that is created in code and used
 * as the page content.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.webkit.WebView;

import com.belrero.cst.common.BaseActivity;

/**
 * 用户使用指南
 * 
 */
public class UserGuideActivity extends BaseActivity {
	WebView webView;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setBaseContentLayout(webView);
		setTitle("使用指南");
		loadGuide();
	}

	public void loadGuide() {
		// JavaScript is enabled before loading so the page's scripts can run.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("file:///android_asset/index.html");
	}
}
