package com.belrero.cst.util;

import com.lzy.okgo.model.HttpParams;

/**
 * Starts the fields of a request to the app's server (OkGo). The caller puts its own fields, then
 * the "sign" of them all (StringUtil.signWithKeyPrefix).
 */
public class ParamsBuilder {

    public HttpParams build() {
        return new HttpParams();
    }
}
