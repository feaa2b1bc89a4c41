/*
 * Checked exception for network failures, whose constructors pass a message, a cause, both or
 * neither straight to Exception.
 */
package com.belrero.cst.rongyun.network;

@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public class HttpException extends Exception {
    // A fixed serial version ID means serialization does not rely on the computed default.
    private static final long serialVersionUID = 4010634120321127684L;

    public HttpException() {
        super();
    }

    public HttpException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
