/*
 * Requests runtime permissions and reports a single granted-or-not answer. requestPermissions
 * stores the callback in a static field, and the activity must forward its permission result to
 * onRequestPermissionsResult, which answers the callback and clears it.
 */
package com.RalbeNex.NIJJvxwh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionsUtil {
    public interface Callback {
    }

    private static final int REQUEST_CODE = 0x200;
    /**
     * Only one pending callback is kept, so a second request made before the first is answered
     * replaces it.
     */
    private static CallBack sCallBack;

    public static boolean hasPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // 结果由 Activity 的 onRequestPermissionsResult 转交 onRequestPermissionsResult，回调 true 或 false
    public static void requestPermissions(Activity activity, CallBack callBack, String... permissions) {
        sCallBack = callBack;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || sCallBack == null) return;
        // An empty result array counts as denied; otherwise every entry must be granted, so
        // [granted, denied] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // The field is cleared before the call, so a new request made inside the callback keeps
        // its own callback.
        CallBack callBack = sCallBack;
        sCallBack = null;
        callBack.CallBack(granted);
    }
}
