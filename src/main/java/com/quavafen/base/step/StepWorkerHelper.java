/*
 * Schedules the periodic step worker and keeps step-related boolean flags in the default shared
 * preferences. The pause flag read here is the one StepCounter checks before every upload. Each
 * setter writes one key and commits it at once.
 */
package com.quavafen.base.step;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferencesManager;

import java.util.concurrent.TimeUnit;

public class StepWorkerHelper {

    private static final String IS_FIRST_START_APP_KEY = "stepFirstStartApp";
    private static final String IS_PAUSE_KEY = "stepIsPause";
    private static final String IS_STEP_TYPE_CHANGE = "stepIsTypeChange";
    private static final String IS_WEIXIN = "stepIsWeixin";

    /**
     * The work is enqueued under the fixed unique name "StepWorker" with REPLACE, so each call
     * cancels the current schedule and starts one with the new interval. WorkManager raises
     * intervals below its 15-minute minimum to that minimum.
     */
    public static void doStepWork(Context context, int minutesInterval) {
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest
                .Builder(StepWorker.class, minutesInterval, TimeUnit.MINUTES)
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("StepWorker", ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);
    }

    /**
     * 是不是APP第一次启动
     */
    public static boolean isFirstStartApp(Context context) {
        // Reads "app_is_first_in" from the preferences of the context held by ContextUtil, and
        // returns true when that key was never written.
        return PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext()).getBoolean("app_is_first_in", true);
    }

    /**
     * Defaults to false, so uploads stay active until setPause(context, true) has been stored.
     */
    public static boolean isPause(Context context) {
        return PreferencesManager.getDefaultSharedPreference(context).getBoolean(IS_PAUSE_KEY, false);
    }

    public static void setPause(Context context, boolean isPause) {
        PreferencesManager spManager = PreferencesManager.getDefaultSharedPreference(context);
        spManager.putBoolean(IS_PAUSE_KEY, isPause);
        spManager.commit();
    }

    /**
     * Defaults to false when the key has never been written, as do the other flag getters.
     */
    public static boolean isTypeChange(Context context) {
        return PreferencesManager.getDefaultSharedPreference(context).getBoolean(IS_STEP_TYPE_CHANGE, false);
    }

    public static void setTypeChange(Context context, boolean isTypeChange) {
        PreferencesManager spManager = PreferencesManager.getDefaultSharedPreference(context);
        spManager.putBoolean(IS_STEP_TYPE_CHANGE, isTypeChange);
        spManager.commit();
    }


    public static boolean isWeixinStep(Context context) {
        return PreferencesManager.getDefaultSharedPreference(context).getBoolean(IS_WEIXIN, false);
    }

    public static void setWeixinStep(Context context, boolean isWeixin) {
        PreferencesManager spManager = PreferencesManager.getDefaultSharedPreference(context);
        spManager.putBoolean(IS_WEIXIN, isWeixin);
        spManager.commit();
    }

}
