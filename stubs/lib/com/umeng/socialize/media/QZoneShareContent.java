package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social share SDK 4.x (com.umeng.socialize), which is not served:
 * the content of a share on QZone.
 */
public class QZoneShareContent extends BaseShareContent {
}
