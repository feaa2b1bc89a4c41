/*
 * Opens the URL passed in the "result" extra in a WebView with JavaScript on and file access off.
 * Links are kept inside the view, and a loading dialog stays up until progress reaches 100. The
 * screen title is the "btname" extra when it is non-empty, otherwise the page's own title.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrero.cst.common.BaseActivity;
import com.belrero.util.DialogUtil;

public class WebActivity extends BaseActivity {
	private WebView webView;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setBaseContentLayout(R.layout.activity_webview);
 		webView = (WebView)findViewById(R.id.webview);
		Intent intent1 = this.getIntent();
		String url = intent1.getStringExtra("result");
		String btname = intent1.getStringExtra("btname");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in this same view and returning true keeps navigation inside
				// this activity.
				view.loadUrl(url);
				return true;
			}
			
		});
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog is requested on every progress step below 100 and dismissed only at
				// 100.
				if(newProgress ==100)
			    {
			    	DialogUtil.dismissLoadingDialog();
			    }else{
			    	DialogUtil.showLoadingDialog(WebActivity.this,"加载中...");
			    }
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			 
				if(btname!=null&&!"".equals(btname)){
					WebActivity.this.setTitle(btname);
				}else{
					WebActivity.this.setTitle(title);
				}
			}
			
		});
	}
}
