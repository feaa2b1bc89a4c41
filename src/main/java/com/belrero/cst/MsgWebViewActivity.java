/*
 * Displays the page named by the "url" intent extra in a WebView with JavaScript enabled. Every
 * link loads inside the same view, and a progress bar is shown while loading. On back, the
 * activity closes as usual, and it also starts MainFingerActivity when that class's static resumed
 * flag is false.
 */
package com.belrero.cst;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belrero.cst.common.BaseActivity;

public class MsgWebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.base_webview);
        initWebView();
    }

    private void initWebView() {
        String url = getIntent().getStringExtra("url");
        setTitle("消息详情");
        webView = (WebView) findViewById(R.id.webtrafficnews);
        progressBar = (ProgressBar) findViewById(R.id.pbLoading);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MsgWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The check runs after super.onBackPressed has already begun finishing this activity, so
        // the main screen is started only when its flag reports it is not resumed.
        if (!MainFingerActivity.resumed) {
            Intent intent = new Intent(this, MainFingerActivity.class);
            startActivity(intent);
            finish();
        }

    }

    private class MsgWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this view and returning true keeps every link inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden only at 100, and any lower value shows it. The visibility checks
            // skip calls that would not change anything.
            if (newProgress == 100) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            super.onProgressChanged(view, newProgress);
        }
    }
}
