/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which no registry serves and whose
 * speech service and microphone can't be had here. Only the members that VoiceDialog calls.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onResult(RecognizerResult results, boolean isLast);

    void onVolumeChanged(int volume, byte[] data);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
