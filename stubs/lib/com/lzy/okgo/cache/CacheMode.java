package com.lzy.okgo.cache;

/**
 * Stand-in for OkGo 2.x (com.lzy.okgo), which is not served: how a request uses stored replies.
 * NO_CACHE always asks the server; FIRST_CACHE_THEN_REQUEST first hands on the stored reply (if
 * any) through onCacheSuccess, then asks the server and stores its reply.
 */
public enum CacheMode {
    NO_CACHE,
    FIRST_CACHE_THEN_REQUEST
}
