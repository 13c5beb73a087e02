package com.quavafen.base.utils;

import android.content.Context;

import com.quavafen.base.consts.Constants;

/**
 * Holds the application context for code that has none at hand.
 */
public class ContextUtil {
    private static final ContextUtil INSTANCE = new ContextUtil();

    private static Context sContext;

    public static ContextUtil get() {
        return INSTANCE;
    }

    /** Called by the application at start; the storage root follows the app's context. */
    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Constants.Path.SDCARD = Constants.Path.root(sContext);
    }

    public Context getContext() {
        return sContext;
    }
}
