/*
 * Static helpers: a privacy-agreement flag kept in its own preferences file, and the current date
 * as text.
 */
package com.evnotro.yqzyapp.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {
    private static final String PREFS = "app_settings";
    private static final String FIRST_PRIVACY = "first_privacy";

    /**
     * Whether the privacy agreement was accepted.
     */
    public static boolean getFirstPrivacy(Context context) {
        // Defaults to false, so a fresh install reads as not yet agreed until
        // setFirstPrivacy(context, true) runs.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(FIRST_PRIVACY, false);
    }

    public static void setFirstPrivacy(Context context, boolean agreed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(FIRST_PRIVACY, agreed).apply();
    }

    /**
     * Today's date, as 2026-12-17.
     */
    public static String StringNowDate() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // fixed locale keeps the output the same whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
