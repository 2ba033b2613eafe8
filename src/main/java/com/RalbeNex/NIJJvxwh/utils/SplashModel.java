/*
 * Stand-in for the splash ad service, which can't be had here: it serves no ad and,
 * as a finished ad would, goes on to MainActivity.
 */
package com.RalbeNex.NIJJvxwh.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.RalbeNex.NIJJvxwh.MainActivity;

public class SplashModel implements ISplashAd {
    private final Activity activity;

    public SplashModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void load(RelativeLayout container) {
        Execute.goActivity(activity, MainActivity.class);
        activity.finish();
    }

    @Override
    public void destory() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
