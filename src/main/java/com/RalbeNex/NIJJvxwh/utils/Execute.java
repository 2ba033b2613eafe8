/*
 * Collects static helpers for short toasts, starting an activity by class and clearing an
 * ImageView's drawable, alongside shared screen metric fields.
 */
package com.RalbeNex.NIJJvxwh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

public class Execute {
    // 屏幕尺寸，由 BaseApplication 启动时设置
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Status bar height in pixels; it stays 0 when the system dimen is absent.
     */
    public static int sStatusBarHight;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void goActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void releaseImageViewResouce(ImageView imageView) {
        imageView.setImageDrawable(null);
    }
}
