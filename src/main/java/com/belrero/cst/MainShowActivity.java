/*
 * Shows a web page in a WebView: onCreate reads the "title" and "url" extras from the launching
 * Intent, then loadNewsPage sets the screen title and loads that URL with JavaScript enabled.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrero.cst.common.BaseActivity;

public class MainShowActivity extends BaseActivity {
	private WebView webView;
	String url = "";
	String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_trafficnews);
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("title");
			url = intent.getStringExtra("url");
		}
		loadNewsPage();
	}

	private void loadNewsPage() {
		setTitle(title);
		webView = (WebView) findViewById(R.id.webtrafficnews);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// String.valueOf turns a missing url extra into the text "null", so the log call still
		// gets a non-null message.
		Log.e("newsidString ===", String.valueOf(url));
		webView.loadUrl(url);

	}

}
