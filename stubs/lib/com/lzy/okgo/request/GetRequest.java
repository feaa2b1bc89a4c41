package com.lzy.okgo.request;

import okhttp3.Request;

/**
 * Stand-in for OkGo 2.x (com.lzy.okgo), which is not served: a GET request, its fields in the
 * query of the URL.
 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder generateRequest() {
        return new Request.Builder().url(urlWithParams()).get();
    }
}
