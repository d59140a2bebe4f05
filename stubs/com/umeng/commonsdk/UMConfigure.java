// Analytics stand-in for the Umeng SDK (com.umeng.umsdk:common needs an app key that Umeng issues
// and reports to Umeng's servers): init records that analytics were started and for which channel;
// nothing is collected or sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static String channel;

    public static void init(Context context, String channel) {
        UMConfigure.channel = channel;
    }

    public static boolean isInit() {
        return channel != null;
    }
}
