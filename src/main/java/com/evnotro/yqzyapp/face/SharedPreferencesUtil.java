package com.evnotro.yqzyapp.face;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The face check's saved settings.
 */
public class SharedPreferencesUtil {
    private final SharedPreferences preferences;

    public SharedPreferencesUtil(Context context) {
        preferences = context.getSharedPreferences("face_settings", Context.MODE_PRIVATE);
    }

    /**
     * The saved value of key, of whatever type it was saved with, or defaultObject when none is.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        Object value = preferences.getAll().get(key);
        return value == null ? defaultObject : value;
    }
}
