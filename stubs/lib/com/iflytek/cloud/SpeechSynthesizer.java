package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which is not served: text to speech.
 * No speech engine is here, so it takes any parameter and answers each text with the SDK's
 * "no engine" error, through onCompleted on the main thread; nothing is spoken.
 */
public class SpeechSynthesizer {

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    /** Returns the error code, which the listener also gets. */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(new SpeechError(SpeechError.NO_ENGINE, "no speech engine here"));
            }
        });
        return SpeechError.NO_ENGINE;
    }
}
