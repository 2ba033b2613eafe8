/*
 * Holds a mutable global flag for WiFi availability, which is false until some code sets it.
 */
package com.RalbeNex.NIJJvxwh.utils;

public class NetworkUtils {
    public static boolean isWifiAvailable = false;
}
