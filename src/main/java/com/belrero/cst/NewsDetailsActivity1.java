/*
 * Shows a news article in a WebView and lets the user share it through the Umeng social SDK.
 * onCreate installs a WebViewClient, and stopAmapLocation then reads the intent extras, loads the
 * article and starts NewsDetailTask on the same URL. The task asks PoliceApi for a share link and
 * stores it in shareUrl. Only after that does it show the right-hand share button, so onRightClick
 * normally runs with a link already set. Each click rebuilds the SSO handlers and the per-platform
 * content before it opens the share panel.
 */
package com.belrero.cst;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
import com.belrero.cst.bean.NewsShareBean;
import com.belrero.cst.common.BaseActivityCopy;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONObject;

public class NewsDetailsActivity1 extends BaseActivityCopy{
	
	private WebView webView;
	/**
	 * newsTitle and shareContentText both come from the "newstitle" extra. The first is the title
	 * of each platform's content; the second is the generic share text.
	 */
	private String newsTitle, shareContentText,newsType;
	private String newsId = "";
	/**
	 * Empty until NewsDetailTask succeeds. setShareContents reads it each time the share panel is
	 * built.
	 */
	private String shareUrl = "";
	/**
	 * A final field set once per activity instance, so every share click reconfigures this same
	 * service object.
	 */
	final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");//第一步：获取UMSocialService对象
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutById(R.layout.activity_news_de);
		webView = (WebView)findViewById(R.id.news_wv);
		// Page start and page finish only defer to the base class; load errors are the only case
		// handled here.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the article with a fixed external page instead of
				// showing an error.
				webView.loadUrl("http://www.baidu.com");
			}
		});
		stopAmapLocation();
	}
	// 读取参数并加载新闻页面
	private void stopAmapLocation() {
		setTitleText("新闻详情");
		Intent intent = getIntent();
		// Without an intent every extra stays unset, so newsType is null and neither branch below
		// loads anything.
		if(intent!=null){
			newsId = intent.getStringExtra("id");
			newsTitle = intent.getStringExtra("newstitle");
			shareContentText = intent.getStringExtra("newstitle");
			newsType  = intent.getStringExtra("Type");
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// For type "1" the extra is an article id appended to the detail endpoint, so id 42 gives
		// <endpoint>/42. For type "2" the extra is already a full URL. Any other type loads
		// nothing and starts no task.
		if("1".equals(newsType)){
			String url = ApiClient.GetStaticMethodURLByFunCode("home/fetchHomeNewsDetail") + "/" + newsId;
			webView.loadUrl(url);
			// The same URL goes to the task, which asks the server for this page's share link.
			new NewsDetailTask().execute(url);
		}else if("2".equals(newsType)){
			webView.loadUrl(newsId);
			new NewsDetailTask().execute(newsId);
		}
		
	}
	@Override
	protected void onRightClick(View v) {
		super.onRightClick(v);
		// The generic content is set first; setShareContents then adds per-platform media that
		// carry the title and shareUrl.
		shareService.setShareContent(shareContentText);

		shareService.setShareMedia(new UMImage(this,
				ApiClient.getAppIcon()));
		shareService.setShareImage(new UMImage(this,
				ApiClient.getAppIcon()));

		// 添加QQ、QZone、微信和微信朋友圈支持
		initSsoHandlers();

		// 设置各平台分享内容
		setShareContents();

		// Sina and Tencent appear in the panel, but only QQ, QZone, WeChat and Moments get their
		// own content in setShareContents.
		shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		shareService.openShare(this, false);
	}
	private void initSsoHandlers() {
		initQqShare();
		initWeixinShare();
	}
	private void initQqShare() {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		// Only the QQ handler gets a target URL, the app's download page. The QZone handler gets
		// none here, and its content carries shareUrl instead.
		qqSsoHandler.setTargetUrl(ApiClient.getDownloadHtml());
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler ownQZoneSsoHandler = new QZoneSsoHandler(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		ownQZoneSsoHandler.addToSocialSDK();
	}

	private void initWeixinShare() {
		// 添加微信平台
		UMWXHandler ownwxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID",
				"YOUR_WX_APP_SECRET");
		ownwxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler ownCircleHandler = new UMWXHandler(this, "YOUR_WX_APP_ID",
				"YOUR_WX_APP_SECRET");
		// The second handler is the same WeChat handler switched to Moments. Without setToCircle
		// it would duplicate the first.
		ownCircleHandler.setToCircle(true);
		ownCircleHandler.addToSocialSDK();
	}
	private void setShareContents() {
		// Each platform gets its own content object with the same fixed text, the news title,
		// shareUrl and the app icon. If shareUrl is still empty, the shared link is empty too.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent
				.setShareContent("机动车、行驶证、违章办理、预约那叫一个快");
		weixinContent.setTitle(newsTitle);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(new UMImage(this,
				ApiClient.getAppIcon()));
		shareService.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia
				.setShareContent("机动车、行驶证、违章办理、预约那叫一个快");
		circleMedia.setTitle(newsTitle);
		circleMedia.setTargetUrl(shareUrl);
		circleMedia.setShareImage(new UMImage(this,
				ApiClient.getAppIcon()));
		;
		shareService.setShareMedia(circleMedia);

		// 设置QQ空间内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent("机动车、行驶证、违章办理、预约那叫一个快");
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(newsTitle);
		qzone.setShareImage(new UMImage(this,
				ApiClient.getAppIcon()));
		shareService.setShareMedia(qzone);

		// 设置QQ内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent("机动车、行驶证、违章办理、预约那叫一个快");
		qqShareContent.setTitle(newsTitle);
		qqShareContent.setTargetUrl(shareUrl);
		qqShareContent.setShareImage(new UMImage(this,
				ApiClient.getAppIcon()));
		shareService.setShareMedia(qqShareContent);
	}
	/**
	 * 获取新闻分享链接
	 * 
	 * */
	class NewsDetailTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... arg0) {
			return fetchNewsDetail(arg0);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			showDetailResult(result);
		}

		/**
		 * Runs on the background thread. params[0] is the news URL, not an id.
		 */
		protected JSONObject fetchNewsDetail(String... params) {
			String url = params[0];
			PoliceApi api = new PoliceApi(NewsDetailsActivity1.this);
			return api.fetchShareLink(url);
		}

		protected void showDetailResult(JSONObject result) {
			// Calls AsyncTask's own empty onPostExecute, not this task's override, so there is no
			// recursion.
			super.onPostExecute(result);
			dismissDialog();
			// On success the share link is kept and the share button appears. A null result shows
			// a timeout toast, and any other result shows the server's msg field.
			if (JsonFieldUtil.isStatusOk(result)) {
				NewsShareBean detailBean = JsonParser.fromJson(result.toString(),
						NewsShareBean.class);
				String url = detailBean.getData().getShare();
				shareUrl = url;
				setRightButton("", R.drawable.news_share);
			} else if (null == result) {
				showToast("连接超时，请重试");
			} else {
				String msg = JsonFieldUtil.getStringOrEmpty(result, "msg");
				showToast(msg);
			}
			// Both the base-class dialog and DialogUtil's loading dialog are dismissed, whatever
			// the outcome.
			DialogUtil.dismissLoadingDialog();
		}

		@Override
		protected void onPreExecute() {
			// Shown before the background call and closed in showDetailResult.
			showDialog("正在查询...");
			super.onPreExecute();
		}
	}
}
