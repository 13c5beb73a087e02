// Stand-in for the xmiles ad SDK's obfuscated launcher adcore.core.launch.c (not served by any registry).
package com.xmiles.sceneadsdk.adcore.core.launch;

import android.content.Context;
import android.util.Log;

/**
 * Opens an SDK page for an action. The stand-in has no pages, so it only logs the action.
 */
public class c {
    private static final String TAG = "SceneAdLaunch";

    public static void a(Context context, String actionJson) {
        Log.i(TAG, "no SDK page in the stand-in for action " + actionJson);
    }
}
