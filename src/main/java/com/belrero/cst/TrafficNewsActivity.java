/*
 * Shows one news article: it reads "newsid" from the intent, fetches the article through
 * NewsLoadTask off the UI thread, and renders the returned HTML in a JavaScript-enabled WebView. A
 * progress dialog covers the fetch and is closed once the result is handled.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.belrero.cst.api.MessageApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficNewsActivity extends BaseActivity {

	private WebView webView ;
	/**
	 * Stays "" when the intent has no extras, and that value is still sent to the fetch.
	 */
	String newsId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_trafficnews);
		initView();
	}

	private void initView() {
		setTitle("公安新闻");
		Intent intent = getIntent();
		if (intent.getExtras() != null) {
			newsId = intent.getStringExtra("newsid");
		}
		webView = (WebView)findViewById(R.id.webtrafficnews);
		webView.getSettings().setJavaScriptEnabled(true);
		Log.e("newsidString ===", newsId);
		loadNews(newsId);
	}

	private void loadNews(String id) {
		new NewsLoadTask().execute(id);
	}

	/**
	 * doInBackground runs fetchNews on a worker thread; onPostExecute runs on the main thread,
	 * which is why showNews can touch the WebView.
	 */
	class NewsLoadTask extends AsyncTask<String, Integer, Object> {
		// 后台获取数据
		@Override
		protected Object doInBackground(String... params) {
			return fetchNews(params);
		}

		// 获取数据后的处理
		@Override
		protected void onPostExecute(Object result) {
			showNews((JSONObject)result);
		}

		@Override
		protected void onPreExecute() {
			showIOSProgressDialog("正在查询...");
			super.onPreExecute();
		}
		
		protected JSONObject fetchNews(String... params) {
			Log.i("paramsparams", params[0]);
			MessageApi api = new MessageApi(TrafficNewsActivity.this);
			return api.fetchNewsContentById(params[0]);
		}

		protected void showNews(JSONObject rtnValue) {
			super.onPostExecute(rtnValue);
			closeIOSProgressDialog();
			Log.e("fetchNewsContentByID=", String.valueOf(rtnValue));
			// Checked in order: an ok status renders the "newscontent" of the first "data"
			// element, a null result means the request failed and gets a retry message, anything
			// else shows the server's "msg".
			if(JsonFieldUtil.isStatusOk(rtnValue)){
				JSONArray jsonArray = null;
				String content;
				try {
					jsonArray = rtnValue.getJSONArray("data");
					
					content = (String) jsonArray.getJSONObject(0).get("newscontent");
					// HTML is loaded as data with an "about:blank" base, so relative links in the
					// content have no site to resolve against.
					webView.loadDataWithBaseURL("about:blank",content,"text/html", "utf-8", "");
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("新闻内容加载失败，请重试");
				}
			}else if (rtnValue == null) {
				showLongToast("连接超时，请重试");
			}else {
				showLongToast(JsonFieldUtil.getStringOrEmpty(rtnValue, "msg"));
			}
		}
	}

	

}
