package com.quavafen.base.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.bean.Action;

/**
 * Opens the app's own pages through ARouter.
 */
public class NativeJumpUtil {
    private static final String COMMON_WEB = "/web/CommonWebViewActivity";

    /** Opens url in the common web page; the title bar shows when showTitle is set. */
    public static void jumpWebPage(String url, boolean showTitle, boolean takeOverBackPressed) {
        Action action = new Action();
        action.setLaunch(COMMON_WEB);
        Action.LaunchParamsBean params = new Action.LaunchParamsBean();
        params.setHtmlUrl(url);
        params.setShowTitle(showTitle);
        params.setShowToolBar(showTitle);
        params.setTakeOverBackPressed(takeOverBackPressed);
        params.setWithHead(true);
        action.setLaunchParams(params);
        jumpCommweb(GsonUtil.toJson(action));
    }

    /** Opens the common web page with the Action JSON as its "action" extra. */
    public static void jumpCommweb(String actionJson) {
        ARouter.getInstance().build(COMMON_WEB)
                .withString("action", actionJson)
                .navigation();
    }

    /** Opens the tab main page on the tab with this id. */
    public static void jumpHomePage4Caesar(int id) {
        ARouter.getInstance().build("/main/MainActivity")
                .withInt("extraId", id)
                .navigation();
    }
}
