// Stand-in for the xmiles ad SDK's SceneAdSdk (not served by any registry).
package com.xmiles.sceneadsdk.adcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xmiles.sceneadsdk.deviceActivate.DeviceActivateBean;
import com.xmiles.sceneadsdk.deviceActivate.PrejudgeNatureBean;
import com.xmiles.sceneadsdk.deviceActivate.b;
import com.xmiles.sceneadsdk.deviceActivate.c;
import com.xmiles.sceneadsdk.privacyAgreement.a_2;

/**
 * SDK entry points. The privacy check reports agreed; attribution answers with the channel the
 * app was installed with (manifest meta-data "APP_CHANNEL") as an organic channel, and with no
 * channel when the manifest names none.
 */
public class SceneAdSdk {
    private static final String TAG = "SceneAdSdk";

    private static Context appContext;
    private static SceneAdParams params;
    private static String deviceId;
    private static boolean androidIdDisabled;

    public static void checkPrivacyAgreement(Activity activity, a_2 callback) {
        appContext = activity.getApplicationContext();
        callback.a();
    }

    public static void deviceId(String id) {
        deviceId = id;
    }

    public static void disableAndroidId(Application application, boolean disable) {
        appContext = application;
        androidIdDisabled = disable;
    }

    public static SceneAdParams getParams() {
        if (params == null) {
            params = new SceneAdParams();
        }
        return params;
    }

    public static void init(Application application, SceneAdParams sceneAdParams) {
        appContext = application;
        params = sceneAdParams;
        Log.i(TAG, "init, deviceId=" + deviceId + ", androidIdDisabled=" + androidIdDisabled);
    }

    public static void prejudgeNatureChannel(final c callback) {
        final String channel = installChannel();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PrejudgeNatureBean bean = new PrejudgeNatureBean();
                bean.activityChannel = channel;
                bean.isNatureChannel = true;
                callback.a(bean);
            }
        });
    }

    public static void deviceActivate(int type, final b callback) {
        final String channel = installChannel();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DeviceActivateBean bean = new DeviceActivateBean();
                bean.activityChannel = channel;
                bean.isNatureChannel = true;
                callback.a(bean);
            }
        });
    }

    /** The stand-in holds no ad cache, so there is nothing to preload. */
    public static void preLoadAd() {
    }

    /** No user is ever signed in to the stand-in, so there is no one to log out. */
    public static void checkUserLogout(Activity activity) {
    }

    /** The manifest's application meta-data "APP_CHANNEL" as text, or null when it has none. */
    private static String installChannel() {
        try {
            Bundle metaData = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null || !metaData.containsKey("APP_CHANNEL") ? null
                    : String.valueOf(metaData.getInt("APP_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
