package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which is not served: told when an engine
 * has started, with an error code (0 when it did).
 */
public interface InitListener {
    void onInit(int code);
}
