/*
 * Shows a web page with a consent step. The title and URL come from intent extras and the page
 * loads with JavaScript enabled. Consent forwards the violation details to IllegalCarPayActivity
 * and closes this screen, while refusal just closes it. onCreate calls loadExtras before
 * initViews, so the fields are filled before any click can read them.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belrero.cst.common.BaseActivity;
import com.belrero.util.ActivityUtil;

public class LawShowActivity extends BaseActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_law);
		loadExtras();
		initViews();
	}
	
	private String title, url;
	private FrameLayout consentLayout, refuseLayout;
	private WebView webView;

	private void initViews(){
		webView = (WebView) findViewById(R.id.web_law_show);
		consentLayout = (FrameLayout) findViewById(R.id.fl_consent);
		refuseLayout = (FrameLayout) findViewById(R.id.fl_refuse);
		webView.getSettings().setJavaScriptEnabled(true);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		source = intent.getStringExtra("source");
		url = intent.getStringExtra("url");
		setTitle(title);
		webView.loadUrl(url);
		
		consentLayout.setOnClickListener(this);
		refuseLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_consent:
			// Every field, including source, is passed on under the same key it arrived under.
			Intent intent = new Intent(this, IllegalCarPayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("hphm", hphm);
			bundle.putString("xh", xh);
			bundle.putString("fkje", fkje);
			bundle.putString("wfjfs", wfjfs);
			bundle.putString("wfsj", wfsj);
			bundle.putString("wfdz", wfdz);
			bundle.putString("violate", violate);
			bundle.putString("source", source);
			intent.putExtras(bundle);
			// The payment screen's result goes to the screen that opened the terms for it.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
			// This screen finishes right after starting the payment screen, so going back from
			// payment skips this terms page.
			finish();
			ActivityUtil.applyPushLeft(this);
			break;
		case R.id.fl_refuse:
			//"拒绝"
			finish();
			break;
		}
		
	}
	
	/**
	 * These empty defaults stay only when the intent has no extras bundle; with a bundle, a
	 * missing key gives null.
	 */
	private String xh ="";
	private String hphm = "";
	private String fkje = "";
	private String wfjfs = "";
	private String wfsj = "";
	private String wfdz = "";
	private String violate ="";
	private String source ="";
	
	
	/**
	 * Copies the seven violation fields from the extras; source is read separately, in initViews.
	 */
	public void loadExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			hphm = bundle.getString("hphm");
			fkje = bundle.getString("fkje");
			wfjfs = bundle.getString("wfjfs");
			wfsj = bundle.getString("wfsj");
			wfdz = bundle.getString("wfdz");
			violate = bundle.getString("violate");
			xh = bundle.getString("xh");
		}

	}
}
