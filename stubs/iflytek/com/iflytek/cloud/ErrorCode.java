/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which no registry serves and whose
 * speech service and microphone can't be had here. Only the members that VoiceDialog calls.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
