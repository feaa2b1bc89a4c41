package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for OkGo 2.x (com.lzy.okgo), which is not served: what a request calls back with, on
 * the main thread, the reply read as text. onCacheSuccess gets a stored reply (cache modes other
 * than NO_CACHE); onError a failure to reach the server or an HTTP error; onAfter comes last either
 * way, with the reply or the exception.
 */
public abstract class StringCallback {

    public abstract void onSuccess(String reply, Call call, Response response);

    public void onCacheSuccess(String reply, Call call) {
    }

    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(String reply, Exception e) {
    }
}
