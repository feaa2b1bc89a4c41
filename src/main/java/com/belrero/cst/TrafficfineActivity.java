/*
 * Opens a JavaScript-enabled WebView, titled as the traffic fine page, on the URL from the
 * "fine.url" setting, reusing the news screen's layout.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.webkit.WebView;

import com.belrero.cst.api.ApiClient;
import com.belrero.cst.common.BaseActivity;

public class TrafficfineActivity extends BaseActivity {

	private WebView webView ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_trafficnews);
		initWebView();
	}

	private void initWebView() {
		setTitle("交通罚款");
		webView = (WebView)findViewById(R.id.webtrafficnews);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(ApiClient.getSetting("fine.url"));
	}

	

}
