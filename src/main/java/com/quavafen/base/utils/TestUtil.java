package com.quavafen.base.utils;

/**
 * Build mode switches.
 */
public class TestUtil {
    /** This is a release build. */
    private static final boolean DEBUG = false;

    public static boolean isDebugMode() {
        return DEBUG;
    }

    /** Whether the app talks to the test environment; only debug builds do. */
    public static boolean isTestAddress() {
        return DEBUG;
    }
}
