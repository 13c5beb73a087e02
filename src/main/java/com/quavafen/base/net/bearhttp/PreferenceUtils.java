package com.quavafen.base.net.bearhttp;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavafen.base.utils.ContextUtil;

/**
 * Values the network side keeps between launches: market user flag, A/B values, original channel.
 */
public class PreferenceUtils {

    private static final String NAME = "bear_http";
    private static final String KEY_MARKET_USER = "market_user";
    private static final String KEY_AB_TEST = "ab_test_";
    private static final String KEY_CAN_GET_ANDROID_ID = "can_get_android_id";
    private static final String KEY_ORIGINAL_CHANNEL = "original_channel";

    private static SharedPreferences prefs() {
        return ContextUtil.get().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** "1" market user, "0" not, null when not yet known. */
    public static String isMarketUser() {
        return prefs().getString(KEY_MARKET_USER, null);
    }

    public static void setMarketUser(String marketUser) {
        prefs().edit().putString(KEY_MARKET_USER, marketUser).apply();
    }

    /** The A/B value stored for a test id, null when none. */
    public static String getAbTestKeyCode(String testId) {
        return prefs().getString(KEY_AB_TEST + testId, null);
    }

    public static void setAbTestCode(String testId, String value) {
        prefs().edit().putString(KEY_AB_TEST + testId, value).apply();
    }

    public static void setCanGetAndroidId(boolean canGet) {
        prefs().edit().putBoolean(KEY_CAN_GET_ANDROID_ID, canGet).apply();
    }

    /** The channel reported at install attribution, -1 when unset. */
    public static int getOriginalChannel() {
        return prefs().getInt(KEY_ORIGINAL_CHANNEL, -1);
    }

    public static void putOriginalChannel(int channel) {
        prefs().edit().putInt(KEY_ORIGINAL_CHANNEL, channel).apply();
    }
}
