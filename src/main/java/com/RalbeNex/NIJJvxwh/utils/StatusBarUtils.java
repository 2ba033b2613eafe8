/*
 * Sets the status bar color and switches its icon style by adding or removing only the
 * light-status-bar bit, leaving the other system UI flags as they were.
 */
package com.RalbeNex.NIJJvxwh.utils;

import android.app.Activity;
import android.view.View;

public class StatusBarUtils {
    // dark: 状态栏文字用深色；color: 状态栏底色
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark, int color) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity.getWindow().setStatusBarColor(color);
    }
}
