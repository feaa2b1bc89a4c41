/*
 * Callback contract for a request: doInBackground produces a result for a request code and id, and
 * that result is reported to onSuccess or onFailure under the same code.
 */
package com.belrero.cst.rongyun.network;

public interface OnDataListener {
    Object doInBackground(int requestCode, String id) throws HttpException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);
}
