package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which is not served:
 * something that can be shared.
 */
public interface UMediaObject {
}
