package com.quavafen.base.chanel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The install channel of this build.
 */
public class ChanelUtils {

    /** The int meta-data "APP_CHANNEL" of the manifest's application; 0 when absent. */
    public static int getChannelID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getInt("APP_CHANNEL") : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
