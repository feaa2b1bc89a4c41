package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which is not served: what speaking a
 * text calls back, ending with onCompleted (a null error when all was spoken).
 */
public interface SynthesizerListener {
    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
