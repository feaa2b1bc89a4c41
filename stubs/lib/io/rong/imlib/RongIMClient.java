package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Stand-in for Rong Cloud IM (io.rong), which is not served: what the IM calls back with.
 */
public class RongIMClient {

    public enum ErrorCode {
        /** The IM server could not be reached. */
        RC_NET_UNAVAILABLE
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Told whether connecting worked, with the user id the token belongs to. */
    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages are still to come; true when the message was handled. */
        boolean onReceived(Message message, int left);
    }
}
