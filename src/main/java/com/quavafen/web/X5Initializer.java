package com.quavafen.web;

import android.content.Context;

import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets up the TBS (X5) web environment, once, after the user agreed to the privacy terms.
 * Only the SDK's local settings are made: the core download of QbSdk.initX5Environment would
 * reach Tencent's servers, so pages use the X5 core only where one is already installed.
 */
public class X5Initializer {
    private static boolean sInitialized;

    public static synchronized void init(Context context) {
        if (sInitialized) {
            return;
        }
        Map<String, Object> settings = new HashMap<>();
        settings.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
        settings.put(TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE, true);
        QbSdk.initTbsSettings(settings);
        sInitialized = true;
    }
}
