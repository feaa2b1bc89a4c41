/*
 * Displays a news page in a WebView and lets the user share it through the Umeng social SDK. The
 * "type" extra chooses the page, and ShareInfoTask asks the server for a share link for that same
 * URL. On success the task stores the link and shows the share icon. The WebChromeClient fills
 * pageTitle and shareTitle from the loaded page. Tapping the right button registers the QQ and
 * WeChat handlers, builds per-platform content from those fields and opens the share panel, so
 * sharing uses whatever title and link have arrived by then.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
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
import com.belrero.cst.bean.NewsShareBean;
import com.belrero.cst.common.BaseActivityCopy;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONObject;

public class WebNewsActivity extends BaseActivityCopy {
	private WebView webView;
	private String pageTitle;
	private String shareTitle;
	/**
	 * Set from the "id" extra, which replaces this empty default.
	 */
	private String newsId = "";
	/**
	 * Stays empty until ShareInfoTask succeeds.
	 */
	private String shareUrl = "";
	/**
	 * One controller, looked up by the "com.umeng.share" descriptor, receives all share content
	 * and handlers.
	 */
	final UMSocialService shareController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutById(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webview);
		Intent intent1 = this.getIntent();
		String id = intent1.getStringExtra("id");
		String url = intent1.getStringExtra("result");
		String btname = intent1.getStringExtra("btname");
		String type = intent1.getStringExtra("type");
		setTitleText(btname);

		newsId = id;
		WebSettings settings = webView.getSettings();

		// 如果访问的页面中有Javascript，则WebView必须设置支持Javascript
		settings.setJavaScriptEnabled(true);
		// 插件支持
		settings.setPluginState(WebSettings.PluginState.ON);
		// 自适应屏幕
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(false);
		// 支持缩放
		settings.setSupportZoom(true);

		settings.setLoadWithOverviewMode(true);
		// Never serves the page from cache, so each open fetches it again.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From API 21 the mixed-content setting exists; compatibility mode lets an https page
			// load some http resources.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.getSettings().setUseWideViewPort(true);

		// "type" must be present, since a missing extra makes equals throw. A value other than "1"
		// or "2" loads nothing and starts no share task.
		if (type.equals("1")) {
			webView.loadUrl(ApiClient
					.GetStaticMethodURLByFunCode("home/fetchHomeNewsDetail")
					+ "/" + id);
			// The share lookup uses the same detail URL as the page, e.g. id "42" gives the detail
			// URL followed by "/42".
			ShareInfoTask shareInfoTask = new ShareInfoTask();
			shareInfoTask
					.execute(ApiClient
							.GetStaticMethodURLByFunCode("home/fetchHomeNewsDetail")
							+ "/" + id);
		} else if (type.equals("2")) {
			webView.loadUrl(url);
			ShareInfoTask shareInfoTask = new ShareInfoTask();
			shareInfoTask.execute(url);
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps followed links inside this WebView.
				view.loadUrl(url);
				return true;
			}

		});
		
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress ==100)
			    {
			    	DialogUtil.dismissLoadingDialog();
			    }else{
			    	// Shown on each progress step below 100 and dismissed when the page reaches
			    	// 100.
			    	DialogUtil.showLoadingDialog(WebNewsActivity.this,"加载中...");
			    }
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title becomes the screen title and the title used when sharing.
				WebNewsActivity.this.setTitleText(title);
				pageTitle = title;
				shareTitle = title;
			}
			
		});
	}

	class ShareInfoTask extends
			AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			showDialog("正在查询...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			dismissDialog();
			if (JsonFieldUtil.isStatusOk(result)) {
				// The "share" field of the reply's data becomes the link sent to every platform.
				NewsShareBean newsShare = JsonParser.fromJson(result.toString(), NewsShareBean.class);
				String weburl = newsShare.getData().getShare();
				shareUrl = weburl;
				// The share icon is set only here, after a successful reply.
				setRightButton("", R.drawable.news_share);
			} else {
				if (result == null) {
					showToast("连接超时，请重试");
				} else {
					showToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}
			// Also clears the page-loading dialog that the WebChromeClient may have left open.
			DialogUtil.dismissLoadingDialog();

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs on the background thread with a new PoliceApi each time.
			PoliceApi policeApi = new PoliceApi(WebNewsActivity.this);
			return policeApi.fetchShareUrl(params[0]);
		}
	}

	@Override
	protected void onRightClick(View view) {
		super.onRightClick(view);
		// Generic content is set first. Platforms without specific content built in
		// prepareShareContent, such as SINA and TENCENT here, fall back to this title and icon.
		shareController.setShareContent(shareTitle);
		shareController.setShareMedia(new UMImage(WebNewsActivity.this, ApiClient.getAppIcon()));
		shareController.setShareImage(new UMImage(WebNewsActivity.this, ApiClient.getAppIcon()));
		// Handlers and content must be in place before openShare shows the panel.
		setupSsoHandlers();
		prepareShareContent();
		shareController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		shareController.openShare(WebNewsActivity.this, false);
	}

	private void setupSsoHandlers() {
		setupQqShare();
		setupWeixinShare();

	}

	private void setupQqShare() {
		// 参数依次为上下文、QQ应用ID、QQ应用KEY
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
				WebNewsActivity.this, appId, appKey);
		// QQ shares point at the app download page, while the content objects below point at
		// shareUrl.
		qqSsoHandler.setTargetUrl(ApiClient.getDownloadHtml());
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qzoneSsoHandler = new QZoneSsoHandler(WebNewsActivity.this,appId,appKey);
		qzoneSsoHandler.addToSocialSDK();
	}

	private void setupWeixinShare() {
		// 参数依次为上下文、微信应用ID、微信信息密钥
		String weixinId = "YOUR_WEIXIN_APP_ID";
		String weixinKey = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler weixin = new UMWXHandler(WebNewsActivity.this, weixinId,
				weixinKey);
		weixin.addToSocialSDK();

		UMWXHandler weixinCircle = new UMWXHandler(WebNewsActivity.this,
				weixinId, weixinKey);
		// The second WeChat handler is switched to the moments target, so both WeChat entries are
		// registered.
		weixinCircle.setToCircle(true);
		weixinCircle.addToSocialSDK();

	}

	private void prepareShareContent() {
		// Every platform gets the same fixed promotional text, pageTitle, shareUrl and app icon.
		// pageTitle is still null if the page has sent no title yet.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent
				.setShareContent("机动车、行驶证、违章办理、预约那叫一个快");
		weixinContent.setTitle(pageTitle);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(new UMImage(WebNewsActivity.this, ApiClient
				.getAppIcon()));
		shareController.setShareMedia(weixinContent);

		CircleShareContent circleContent = new CircleShareContent();
		circleContent
				.setShareContent("机动车、行驶证、违章办理、预约那叫一个快");
		circleContent.setTitle(pageTitle);
		circleContent.setTargetUrl(shareUrl);
		circleContent.setShareImage(
				new UMImage(WebNewsActivity.this, ApiClient.getAppIcon()));
		shareController.setShareMedia(circleContent);

		QZoneShareContent qzoneShareContent = new QZoneShareContent();
		qzoneShareContent
				.setShareContent("机动车、行驶证、违章办理、预约那叫一个快");
		qzoneShareContent.setTargetUrl(shareUrl);
		qzoneShareContent.setTitle(pageTitle);
		qzoneShareContent.setShareImage(new UMImage(WebNewsActivity.this,
				ApiClient.getAppIcon()));
		shareController.setShareMedia(qzoneShareContent);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent
				.setShareContent("机动车、行驶证、违章办理、预约那叫一个快");
		qqShareContent.setTitle(pageTitle);
		qqShareContent.setTargetUrl(shareUrl);
		qqShareContent.setShareImage(new UMImage(WebNewsActivity.this,
				ApiClient.getAppIcon()));
		shareController.setShareMedia(qqShareContent);

	}
}
