package com.evnotro.yqzyapp;

import android.app.Application;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.evnotro.yqzyapp.di.ActivityComponent;
import com.evnotro.yqzyapp.di.DaggerActivityComponent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    /**
     * The liveness actions asked for, in order; SplashActivity fills it.
     */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    /**
     * The face quality level read from assets/quality_config.json when none is saved.
     */
    public static int qualityLevel = 0;
    public static boolean isLivenessRandom = false;
    public static boolean isOpenSound = true;
    /**
     * true: the liveness screen with actions, false: the plain face detection screen.
     */
    public static boolean isActionLive = true;

    private static BaseApplication instance;
    private ActivityComponent activityComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activityComponent = DaggerActivityComponent.create();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    public void initUmeng() {
        UMConfigure.init(this, "official");
    }
}
