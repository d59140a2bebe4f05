/*
 * Two interchangeable wrappers over android.util.Log.e; both log every message at error level.
 */
package com.evnotro.yqzyapp.utils;

import android.util.Log;

public class Logger {
    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
