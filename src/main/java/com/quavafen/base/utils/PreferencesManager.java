package com.quavafen.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences with a pending editor, and the account's private preferences.
 */
public class PreferencesManager {
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferencesManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The default preferences (the file Android's PreferenceManager uses). */
    public static PreferencesManager getDefaultSharedPreference(Context context) {
        return new PreferencesManager(context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    /** The account's preferences ("access_token" and the like). */
    public static SharedPreferences getAccountPrivatePreference(Context context) {
        return context.getSharedPreferences("account_private", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /** Staged until commit(). */
    public void putBoolean(String key, boolean value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putBoolean(key, value);
    }

    /** Writes the staged values; true on success. */
    public boolean commit() {
        if (editor == null) {
            return true;
        }
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }
}
