/*
 * Keeps the application context and a web text zoom percent in statics. getContext returns null
 * until init runs, which BaseApplication does at startup.
 */
package com.RalbeNex.NIJJvxwh.utils;

import android.content.Context;

public class UIUtils {
    public static final int NORMAL = 100;
    // 网页文字缩放（百分比）
    public static int TEXTSIZE = NORMAL;

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
