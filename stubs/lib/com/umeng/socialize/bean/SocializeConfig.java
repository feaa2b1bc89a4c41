package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which is not served: which platforms the share panel offers.
 * The device's share chooser, which stands in for the panel, offers its own list.
 */
public class SocializeConfig {

    public void setPlatforms(SHARE_MEDIA... platforms) {
    }
}
