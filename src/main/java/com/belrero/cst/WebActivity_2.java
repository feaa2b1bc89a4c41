/*
 * Loads the URL passed in the "result" extra into a WebView with its default settings.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.belrero.cst.common.BaseActivity;

public class WebActivity_2 extends BaseActivity {
	private WebView webView;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setBaseContentLayout(R.layout.activity_webview);
 		webView = (WebView)findViewById(R.id.webview);
		Intent intent1 = this.getIntent();
		String url = intent1.getStringExtra("result");
		String btname = intent1.getStringExtra("btname");
		webView.loadUrl(url);
	}
}
