package com.quavafen.base.bean;

/**
 * Times shared across screens.
 */
public class TimeConst {
    /** When the app last went to the background (System.currentTimeMillis()); 0 until then. */
    public static long STOP_TIME;
}
