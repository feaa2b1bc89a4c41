package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which is not served: a platform's sign-in, which needs the
 * platform's app and the app's keys for it. Neither is here, so adding it does nothing.
 */
public abstract class UMSsoHandler {

    public void addToSocialSDK() {
    }
}
