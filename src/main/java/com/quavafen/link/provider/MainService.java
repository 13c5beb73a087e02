package com.quavafen.link.provider;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.provider.IMainService;
import com.quavafen.link.router.LinkActionRouter;
import com.tencent.smtt.sdk.WebView;

/**
 * The main module's actions, carried out by LinkActionRouter.
 */
@Route(path = "/main/provider/MainService")
public class MainService implements IMainService {
    @Override
    public void init(Context context) {
    }

    /** The router gets context as its host only when it is an Activity (it may be the Application). */
    @Override
    public void comSkipwithWebview(Context context, String json, WebView webView) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        new LinkActionRouter(activity).routeWithWebView(json, webView);
    }
}
