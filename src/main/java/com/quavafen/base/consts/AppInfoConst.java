package com.quavafen.base.consts;

/**
 * Product constants of this build.
 */
public class AppInfoConst {
    /** The product id; 580070 starts the step counter on the main page. */
    public static final int PRODUCT_ID = 580070;
    /** The server every request of the app goes to; it points at this machine. */
    public static String SERVER_URL = "http://127.0.0.1:18080/";
}
