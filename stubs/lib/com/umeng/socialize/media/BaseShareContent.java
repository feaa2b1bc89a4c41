package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which is not served: the content of a share on one platform.
 * The device's share chooser gets the service's text and the link of the content set last.
 */
public abstract class BaseShareContent implements UMediaObject {

    private String targetUrl;

    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
