/*
 * Posts work to the main thread's queue through one shared Handler, so nothing runs inline, even
 * when the caller is already on the main thread.
 */
package com.quavafen.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Running code on the main thread.
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runInUIThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void runInUIThreadDelay(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
