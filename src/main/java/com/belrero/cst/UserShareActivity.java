/*
 * Offers a share screen for the app. onCreate puts the default text and app icon on one shared
 * social service instance, registers QQ, QQ zone and two WeChat handlers, and then gives WeChat,
 * WeChat moments, QQ zone and QQ their own content objects with text, title, a link to the
 * download page and the icon. A tap on the share button sets six platforms for the panel and opens
 * it. All of this setup is done in onCreate, before any click can reach the listener.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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
import com.belrero.cst.common.BaseActivity;

public class UserShareActivity extends BaseActivity {
	/**
	 * One service instance, obtained under a fixed descriptor, holds every content and platform
	 * setting; the setup methods and the click listener all work on it.
	 */
	final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
	private Button shareButton;
	  View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				if (v.getId()==R.id.btnShare ){
					// The platform list is set again on each tap, just before the share panel
					// opens.
					shareService.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE);
					 shareService.openShare(UserShareActivity.this, false);
				}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_usershare);
		initShareContent();
		initPlatforms();// 平台配置
		configureShareMedia();
	}
	
	private void initShareContent() {
		setTitle("分享");
		UMImage localImage = new UMImage(this, ApiClient.getAppIcon());
		// Generic share text and icon set on the service itself; the per-platform content objects
		// are configured in configureShareMedia.
		shareService.setShareContent(getString(R.string.share));
		shareService.setShareMedia(new UMImage(this,ApiClient.getAppIcon()));
		shareService.setShareImage(new UMImage(this,ApiClient.getAppIcon()));
		shareButton=(Button) findViewById(R.id.btnShare);
		shareButton.setOnClickListener(shareClickListener);
	}

	private void initPlatforms() {  
//		初始化qq与微信分享
		initQqSso();
		initWeixin();
	}
	private void initQqSso() {
		String qqAppId = "YOUR_QQ_APP_ID";
		String qqAppKey = "YOUR_QQ_APP_KEY";
		// The QQ handler gets the download page as its target link and is then registered with the
		// share SDK; the QQ zone handler below uses the same id and key.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, qqAppId, qqAppKey);
		qqSsoHandler.setTargetUrl(ApiClient.getDownloadHtml());
		qqSsoHandler.addToSocialSDK();
		
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, qqAppId, qqAppKey);
		qZoneSsoHandler.addToSocialSDK();
	}
	private void initWeixin() {
		String wxAppId = "YOUR_WEIXIN_APP_ID";
		String wxAppKey = "YOUR_WEIXIN_APP_SECRET";
		// Two WeChat handlers use the same id and secret; the second one is switched to moments
		// with setToCircle(true).
		UMWXHandler assistHandler = new UMWXHandler(this,wxAppId,wxAppKey);
		assistHandler.addToSocialSDK();
		
		UMWXHandler qzoneHandler = new UMWXHandler(this, wxAppId, wxAppKey);
		qzoneHandler.setToCircle(true);
		qzoneHandler.addToSocialSDK();
	}
	
	private void configureShareMedia(){	
		// 配置微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(getString(R.string.share));
		weixinContent.setTitle(getString(R.string.app_name));
		weixinContent.setTargetUrl(ApiClient.getDownloadHtml());
		weixinContent.setShareImage(new UMImage(this, ApiClient.getAppIcon()));
		shareService.setShareMedia(weixinContent);
			    
		// 配置微信朋友圈分享
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(getString(R.string.share));
		circleMedia.setTitle(getString(R.string.app_name));
		circleMedia.setTargetUrl(ApiClient.getDownloadHtml());
		circleMedia.setShareImage(new UMImage(this, ApiClient.getAppIcon()));
		shareService.setShareMedia(circleMedia);
	    
	    //配置QQ空间分享
	    QZoneShareContent qzone = new QZoneShareContent();
	    //设置分享文字
	    qzone.setShareContent(getString(R.string.share));
	    //设置点击消息的跳转URL
	    qzone.setTargetUrl(ApiClient.getDownloadHtml());
	    //设置分享内容的标题
	    qzone.setTitle(getString(R.string.app_name));
	    //设置分享图片
	    qzone.setShareImage(new UMImage(this, ApiClient.getAppIcon()));
	    shareService.setShareMedia(qzone);

	    // 配置QQ分享
	    QQShareContent qqShareContent = new QQShareContent();
	    //设置分享文字
	    qqShareContent.setShareContent(getString(R.string.share));
	    //设置分享内容的标题
	    qqShareContent.setTitle(getString(R.string.app_name));
	     //设置点击消息的跳转URL
	    qqShareContent.setTargetUrl(ApiClient.getDownloadHtml());
	    //设置分享图片
	    qqShareContent.setShareImage(new UMImage(this, ApiClient.getAppIcon()));
	    shareService.setShareMedia(qqShareContent);
	}
}
