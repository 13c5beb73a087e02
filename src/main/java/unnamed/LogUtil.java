/*
 * debug logs String.valueOf of any object under the fixed tag, so null prints as "null"; error
 * uses the caller's tag.
 */
package unnamed;

import android.util.Log;

/**
 * Logging through android.util.Log under one tag.
 */
public class LogUtil {
    private static final String TAG = "quavafen";

    public static void debug(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
