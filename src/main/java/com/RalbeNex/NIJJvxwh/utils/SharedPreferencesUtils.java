/*
 * Stores and reads string settings in a private preferences file named config, separate from the
 * cache and app_config files.
 */
package com.RalbeNex.NIJJvxwh.utils;

import android.content.Context;

public class SharedPreferencesUtils {
    private static final String NAME = "config";

    public static String GetConfig(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void SetConfig(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
