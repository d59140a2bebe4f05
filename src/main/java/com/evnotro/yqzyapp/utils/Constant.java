package com.evnotro.yqzyapp.utils;

public class Constant {
    /**
     * The channel check's result, set by SplashActivity.
     */
    public static boolean CHANNEL_SERVER_WITHOUT_CAMERA = false;
}
