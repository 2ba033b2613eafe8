/*
 * Prepares process-wide state once at startup: it gives UIUtils the application context and stores
 * the screen size and status bar height in Execute's static fields, which hold zeros until this
 * onCreate has run.
 */
package com.RalbeNex.NIJJvxwh;

import android.app.Application;
import android.content.res.Resources;

import com.RalbeNex.NIJJvxwh.utils.Execute;
import com.RalbeNex.NIJJvxwh.utils.UIUtils;

public class BaseApplication extends Application {
    // EventBus 消息码
    public static final int NavigateUrlEvent = 1;
    public static final int CheckVertical = 2;

    public static boolean isFullScreenMode = false;
    public static boolean isVerticalVideo = false;

    @Override
    public void onCreate() {
        super.onCreate();
        UIUtils.init(this);
        Resources res = getResources();
        Execute.screenWidth = res.getDisplayMetrics().widthPixels;
        Execute.screenHeight = res.getDisplayMetrics().heightPixels;
        // The platform's status_bar_height dimen is looked up by name, and getIdentifier returns 0
        // when it is absent, so sStatusBarHight then stays 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            Execute.sStatusBarHight = res.getDimensionPixelSize(id);
        }
    }
}
