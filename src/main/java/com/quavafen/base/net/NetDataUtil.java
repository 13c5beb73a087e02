package com.quavafen.base.net;

/**
 * Flags shared by the network code.
 */
public class NetDataUtil {

    /** True once the user has agreed that the Android ID may be read (set by TempActivity). */
    public static boolean CAN_GET_ANDROIDID = false;
}
