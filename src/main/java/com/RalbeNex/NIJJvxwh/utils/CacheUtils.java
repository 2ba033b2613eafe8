/*
 * Reads and writes int and boolean values in a private preferences file named cache. Puts use
 * apply, so later reads see the new value at once while the disk write happens in the background.
 */
package com.RalbeNex.NIJJvxwh.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
