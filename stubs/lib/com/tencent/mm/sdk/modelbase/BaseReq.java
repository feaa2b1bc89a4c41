package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which is not served: what a request sent
 * to WeChat is.
 */
public abstract class BaseReq {
}
