package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which is not served:
 * the content of a share on WeChat.
 */
public class WeiXinShareContent extends BaseShareContent {
}
