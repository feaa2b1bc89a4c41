package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which is not served:
 * the platforms a share can go to.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, TENCENT, QQ, QZONE
}
