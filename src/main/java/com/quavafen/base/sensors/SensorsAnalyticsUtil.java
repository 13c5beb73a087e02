package com.quavafen.base.sensors;

import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.utils.ContextUtil;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * Starts the Sensors Analytics SDK, which uploads to the app's server ("sa").
 */
public class SensorsAnalyticsUtil {

    /** Starts the SDK; called once the privacy agreement is accepted. */
    public static void startDataCollect() {
        SAConfigOptions options = new SAConfigOptions(AppInfoConst.SERVER_URL + "sa");
        SensorsDataAPI.startWithConfigOptions(ContextUtil.get().getContext(), options);
    }

    /** Tracks the install (activation) event. */
    public static void trackInstallation() {
        SensorsDataAPI.sharedInstance().trackInstallation("AppInstall");
    }
}
