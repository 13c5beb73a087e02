package com.quavafen.link.application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.bean.TimeConst;
import com.quavafen.base.utils.ActivityStackManager;
import com.quavafen.base.utils.ContextUtil;

/**
 * The application: app-wide start-up state, the activity stack, the time the app last went to
 * the background, ARouter, and WorkManager's on-demand configuration.
 */
public class NewApplication extends Application implements Configuration.Provider {
    private static final String PREFS = "new_application";
    private static final String KEY_LAUNCHED = "launched";

    /** Whether the app_loading statistic has been sent in this process. */
    public static boolean ISLOADED = false;
    /** When this process started (ms). */
    public static long APPLICATION_START_TIME;
    /** True on the first launch after install. */
    public static boolean FIRST_TIME;
    /** The game page url from the server; null while unknown. */
    public static String GAME_URL;

    /** Activities between onStart and onStop. */
    private int mStartedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        APPLICATION_START_TIME = System.currentTimeMillis();
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        FIRST_TIME = !prefs.getBoolean(KEY_LAUNCHED, false);
        if (FIRST_TIME) {
            prefs.edit().putBoolean(KEY_LAUNCHED, true).apply();
        }
        ContextUtil.get().setContext(this);
        ARouter.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                ActivityStackManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                mStartedCount++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                mStartedCount--;
                if (mStartedCount <= 0) {
                    mStartedCount = 0;
                    // The last visible activity stopped: the app went to the background.
                    TimeConst.STOP_TIME = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ActivityStackManager.getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * WorkManager initialises itself on demand with this (no manifest provider needed). It names the
     * default process, so that WorkManager runs its work here.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
