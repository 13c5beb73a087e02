package com.quavafen.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small key/value settings: update download marks, the game URL and the debug URL.
 */
public class PreferenceUtils {
    private static final String PREFS_NAME = "base_preferences";
    private static final String KEY_GAME_URL = "game_url";
    private static final String KEY_DEBUG_URL = "debug_url";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setKeyDownloadFile(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** null when unset. */
    public static String getKeyDownloadFile(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setGameUrl(Context context, String url) {
        prefs(context).edit().putString(KEY_GAME_URL, url).apply();
    }

    /** null when unset. */
    public static String getGameUrl(Context context) {
        return prefs(context).getString(KEY_GAME_URL, null);
    }

    /** The URL a debug build loads instead of the game URL; null when unset. */
    public static String getDebugUrl(Context context) {
        return prefs(context).getString(KEY_DEBUG_URL, null);
    }
}
