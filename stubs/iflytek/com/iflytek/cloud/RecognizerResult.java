/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which no registry serves and whose
 * speech service and microphone can't be had here. Only the members that VoiceDialog calls.
 */
package com.iflytek.cloud;

// One piece of what was heard, as dictation JSON.
public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
