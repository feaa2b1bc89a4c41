package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which is not served: why speech failed,
 * with the SDK's error code.
 */
public class SpeechError extends Exception {

    /** The code of "no speech engine installed". */
    public static final int NO_ENGINE = 21001;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
