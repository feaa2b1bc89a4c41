/*
 * Shows one news article in a WebView and lets the user share it through the Umeng social SDK.
 * onCreate reads the news id and title from the launching intent and starts NewsDetailTask, which
 * fetches the article off the main thread and loads the first item's content url. That same url
 * goes to ShareInfoTask, which fetches a share link, stores it in shareUrl and then shows the
 * share button. Tapping the button registers the QQ, QZone and WeChat handlers, builds
 * per-platform content from newsTitle and shareUrl, and opens the share panel.
 */
package com.belrero.cst;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.NewsBean;
import com.belrero.cst.bean.NewsShareBean;
import com.belrero.cst.common.BaseActivityCopy;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.List;

import org.json.JSONObject;

public class NewsDetailsActivity extends BaseActivityCopy {
	private WebView webView;
	private String newsId = "";
	/**
	 * shareUrl stays "" until ShareInfoTask succeeds, and every platform's share content uses it
	 * as its target url.
	 */
	private String newsTitle, shareTitle, shareUrl = "";

	/**
	 * One controller is used for every share; each tap sets its content, media and platforms again
	 * before opening it.
	 */
	final UMSocialService shareController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutById(R.layout.activity_news_de);
		webView = (WebView) findViewById(R.id.news_wv);
		// The client is installed before init starts any load, so errors on the first page are
		// already handled.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			// Any load error replaces the page with a fixed fallback page; the failing url is not
			// retried.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 加载失败时转到百度首页
				webView.loadUrl("http://www.baidu.com");

			}
		});
		init();
	}

	private void init() {

		setTitleText("新闻详情");
		Intent intent = getIntent();
		// Without extras, newsId stays "" and both titles stay null, and the detail request still
		// runs with "".
		if (intent.getExtras() != null) {
			newsId = intent.getStringExtra("newsid");
			newsTitle = intent.getStringExtra("newstitle");
			// The share title and the page title come from the same "newstitle" extra.
			shareTitle = intent.getStringExtra("newstitle");
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 带有js事件的加载
		Log.d("newsid", "init: " + newsId);
		// The load starts only after JavaScript is enabled, so the article's scripts run.
		loadNewsDetail(newsId);

	}

	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		shareController.setShareContent(shareTitle);
		shareController.setShareMedia(new UMImage(this,
				ApiClient.getAppIcon()));
		shareController.setShareImage(new UMImage(this,
				ApiClient.getAppIcon()));
		setupShareSdk();
		setShareContents();
		shareController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		shareController.openShare(this, false);
	}

	private void loadNewsDetail(String id) {
		// Runs the request on a background thread; the result returns on the main thread in
		// onPostExecute.
		new NewsDetailTask().execute(id);
	}

	/**
	 * 友盟分享（qq、微信、微信朋友圈）
	 */
	private void setupShareSdk() {
		// 添加QQ支持 , 并且设置QQ分享内容的target url
		setupQqShare();

		// 添加微信平台
		setupWeixinShare();

	}

	/**
	 * qq、qq空间分享
	 */
	private void setupQqShare() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持 , 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
				NewsDetailsActivity.this, appId, appKey);
		// QQ's target url is the download page from ApiClient, not shareUrl, while the QQ content
		// set later uses shareUrl.
		qqSsoHandler.setTargetUrl(ApiClient.getDownloadHtml());
		qqSsoHandler.addToSocialSDK();

		// 添加qq空间支持
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				NewsDetailsActivity.this, appId, appKey);
		// QZone uses the same app id and key as QQ.
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 微信、微信朋友圈分享
	 */
	private void setupWeixinShare() {

		String wxAppId = "YOUR_WX_APP_ID";
		String wxAppKey = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(NewsDetailsActivity.this,
				wxAppId, wxAppKey);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(NewsDetailsActivity.this,
				wxAppId, wxAppKey);
		// The second WeChat handler is set to share to the friends circle, while the first shares
		// to chats.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 设置（微信、微信朋友圈、qq空间、qq）的分享内容
	 */
	private void setShareContents() {
		// All four platforms get this same fixed text; only the title, url and image come from the
		// article and app.
		String shareContent = "机动车、行驶证、违章办理、预约那叫一个快";
		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(newsTitle);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(new UMImage(NewsDetailsActivity.this,
				ApiClient.getAppIcon()));
		shareController.setShareMedia(weixinContent);

		// 微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		circleMedia.setTitle(newsTitle);
		circleMedia.setTargetUrl(shareUrl);
		circleMedia.setShareImage(new UMImage(NewsDetailsActivity.this,
				ApiClient.getAppIcon()));
		shareController.setShareMedia(circleMedia);

		// qq空间
		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享文字
		qzone.setShareContent(shareContent);
		// 设置点击消息的跳转URL
		qzone.setTargetUrl(shareUrl);
		// 设置分享内容的标题
		qzone.setTitle(newsTitle);
		qzone.setShareImage(new UMImage(NewsDetailsActivity.this,
				ApiClient.getAppIcon()));
		shareController.setShareMedia(qzone);

		// qq
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(newsTitle);
		qqShareContent.setTargetUrl(shareUrl);
		qqShareContent.setShareImage(new UMImage(NewsDetailsActivity.this,
				ApiClient.getAppIcon()));
		shareController.setShareMedia(qqShareContent);
	}

	/**
	 * 新闻详情
	 */
	class NewsDetailTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            return fetchNewsDetail(strings);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            handleNewsDetail(json);
        }

        protected JSONObject fetchNewsDetail(String[] strings) {
            PoliceApi api = new PoliceApi(NewsDetailsActivity.this);
            // Only the first argument is used, which is the id passed from loadNewsDetail.
            JSONObject json = api.fetchNewsDetail(strings[0]);
            return json;
        }

        protected void handleNewsDetail(JSONObject json) {
            super.onPostExecute(json);
            // The dialog is closed before the status check, so it closes on every outcome.
            dismissDialog();
            if (JsonFieldUtil.isStatusOk(json)) {
                String url = null;
                NewsBean bean = JsonParser.fromJson(json.toString(), NewsBean.class);
                List<NewsBean.DataBean> list = bean.getData();
                // Only the first item is used. An empty list loads nothing.
                if (!list.isEmpty()) {
                    NewsBean.DataBean newsBean = list.get(0);
                    url = newsBean.getNewscontent();
                    // The share lookup starts before the page load, and both then run at the same
                    // time.
                    new ShareInfoTask().execute(url);
                    webView.loadUrl(url);
                }
            } else {
                // A null result is reported as a timeout; any other non-OK result shows the
                // server's msg field.
                if(null ==json) {
                    showToast("连接超时，请重试");
                } else {
                    showToast(JsonFieldUtil.getStringOrEmpty(json, "msg"));
                }
            }
            DialogUtil.dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the main thread before doInBackground starts.
            showDialog("正在查询...");
            super.onPreExecute();
        }
	}

	/**
	 * 获得新闻分享url
	 */
	class ShareInfoTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            return fetchShareInfo(strings);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            handleShareInfo(json);
        }

        protected JSONObject fetchShareInfo(String[] strings) {
            PoliceApi api = new PoliceApi(NewsDetailsActivity.this);
            JSONObject json = api.fetchShareUrl(strings[0]);
            return json;
        }

        protected void handleShareInfo(JSONObject json) {
            super.onPostExecute(json);
            dismissDialog();
            if (JsonFieldUtil.isStatusOk(json)) {
                String url = null;
                NewsShareBean bean = JsonParser.fromJson(json.toString(), NewsShareBean.class);
                NewsShareBean.DataBean shareBean = bean.getData();
                url = shareBean.getShare();
                // This is the only place shareUrl is set, so shares made before this point carry
                // "".
                shareUrl = url;
                // The right button is added here with only an icon, so sharing becomes possible
                // only after a share url has been received.
                setRightButton("", R.drawable.news_share);
            } else {
                if (null == json) {
                    showToast("连接超时，请重试");
                } else {
                    showToast(JsonFieldUtil.getStringOrEmpty(json, "msg"));
                }
            }
            DialogUtil.dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            // ShareInfoTask opens its own loading dialog, separate from the one NewsDetailTask
            // showed.
            showDialog("正在查询...");
            super.onPreExecute();
        }

	}
}
