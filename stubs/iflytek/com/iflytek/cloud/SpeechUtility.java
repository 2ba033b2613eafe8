/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which no registry serves and whose
 * speech service and microphone can't be had here. Only the members that VoiceDialog calls.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
