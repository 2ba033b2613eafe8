/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which no registry serves and whose
 * speech service and microphone can't be had here. Only the members that VoiceDialog calls.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

// Keeps the listener that startListening is given; a test or a try hands it what was "heard".
public class SpeechRecognizer {
    private static SpeechRecognizer sRecognizer;
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        sRecognizer = new SpeechRecognizer();
        initListener.onInit(ErrorCode.SUCCESS);
        return sRecognizer;
    }

    public static SpeechRecognizer getRecognizer() {
        return sRecognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        return ErrorCode.SUCCESS;
    }

    public RecognizerListener getListener() {
        return listener;
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
