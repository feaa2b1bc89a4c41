package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which is not served: what is shared and the share panel. The
 * platforms' own apps and keys are not here, so openShare hands the text and the link on to the
 * device's share chooser.
 */
public class UMSocialService {

    private final SocializeConfig config = new SocializeConfig();
    private String shareContent = "";
    private String targetUrl;

    UMSocialService() {
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    /** A platform's content brings the link that is shared. */
    public void setShareMedia(UMediaObject media) {
        if (media instanceof BaseShareContent && ((BaseShareContent) media).getTargetUrl() != null) {
            targetUrl = ((BaseShareContent) media).getTargetUrl();
        }
    }

    public void setShareImage(UMImage image) {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void openShare(Activity activity, boolean forceStaticSso) {
        String text = targetUrl == null ? shareContent : shareContent + " " + targetUrl;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, "分享"));
    }
}
