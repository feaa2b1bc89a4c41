package com.lzy.okgo.request;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for OkGo 2.x (com.lzy.okgo), which is not served: what a GET and a POST request have
 * in common. execute sends the request through okhttp3 and calls back on the main thread:
 * onSuccess with the reply's text, or onError, then onAfter.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    private CacheMode cacheMode = OkGo.getInstance().getCacheMode();
    private Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    public R params(HttpParams more) {
        for (Map.Entry<String, List<String>> field : more.urlParamsMap.entrySet()) {
            for (String value : field.getValue()) {
                params.put(field.getKey(), value, false);
            }
        }
        return self();
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    /** The URL with every field in its query. */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder withParams = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> field : params.urlParamsMap.entrySet()) {
            for (String value : field.getValue()) {
                withParams.addQueryParameter(field.getKey(), value);
            }
        }
        return withParams.build();
    }

    protected abstract Request.Builder generateRequest();

    public void execute(final StringCallback callback) {
        final OkGo okGo = OkGo.getInstance();
        final String cacheKey = urlWithParams().toString();
        final long cacheTime = okGo.getCacheTime();
        final Call call = okGo.getOkHttpClient().newCall(generateRequest().tag(tag).build());
        if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            final String cached = okGo.readCache(cacheKey, cacheTime);
            if (cached != null) {
                okGo.deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCacheSuccess(cached, call);
                    }
                });
            }
        }
        call.enqueue(new Callback() {
            private int retriesLeft = okGo.getRetryCount();

            @Override
            public void onFailure(Call failed, IOException e) {
                if (retriesLeft-- > 0) {
                    failed.clone().enqueue(this);
                } else {
                    fail(failed, null, e);
                }
            }

            @Override
            public void onResponse(final Call answered, final Response response) {
                try {
                    final String reply = response.body().string();
                    if (!response.isSuccessful()) {
                        fail(answered, response, new IOException("HTTP " + response.code() + " " + reply));
                        return;
                    }
                    if (cacheMode != CacheMode.NO_CACHE) {
                        okGo.writeCache(cacheKey, reply);
                    }
                    okGo.deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(reply, answered, response);
                            callback.onAfter(reply, null);
                        }
                    });
                } catch (IOException e) {
                    fail(answered, response, e);
                } finally {
                    response.close();
                }
            }

            private void fail(final Call failed, final Response response, final Exception e) {
                okGo.deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(failed, response, e);
                        callback.onAfter(null, e);
                    }
                });
            }
        });
    }
}
