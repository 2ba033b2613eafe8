/*
 * Subclasses the Tencent X5 WebView so that the owner can turn on JavaScript, script-opened
 * windows and DOM storage with one call. The constructors do not call setSetting, so the owner
 * must call it.
 */
package com.RalbeNex.NIJJvxwh.View;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSetting() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
    }
}
