/*
 * A single eager instance serves all callers and holds no state of its own. Each read fetches the
 * stored string again and parses it with a fresh Gson, so getMembertoken reflects the latest
 * saveUserBean.
 */
package com.evnotro.yqzyapp.utils;

import android.content.Context;

import com.evnotro.yqzyapp.BaseApplication;
import com.evnotro.yqzyapp.model.UserBean;
import com.google.gson.Gson;

/**
 * The signed-in member, kept in preferences as JSON.
 */
public class ToolsUtil {
    /**
     * Used both as the preferences file name and as the key of the one stored entry.
     */
    private static final String PREFS = "user";
    private static final ToolsUtil instance = new ToolsUtil();

    public static ToolsUtil getInstance() {
        return instance;
    }

    public UserBean getUserBean(Context context) {
        // Returns null when nothing has been saved yet, without any parsing.
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREFS, null);
        return json == null ? null : new Gson().fromJson(json, UserBean.class);
    }

    public void saveUserBean(Context context, UserBean user) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PREFS, new Gson().toJson(user)).apply();
    }

    public String getMembertoken() {
        // Reads through the application instance, so it needs no caller context. It returns null
        // when no member is stored.
        UserBean user = getUserBean(BaseApplication.getInstance());
        return user == null ? null : user.getMembertoken();
    }
}
