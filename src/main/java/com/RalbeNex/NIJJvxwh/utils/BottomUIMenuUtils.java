/*
 * Hides the navigation bar in sticky immersive mode by adding these flags to the window's current
 * system UI flags, so other bits stay set.
 */
package com.RalbeNex.NIJJvxwh.utils;

import android.app.Activity;
import android.view.View;

public class BottomUIMenuUtils {
    public static void hideBottomUIMenu(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
