package com.quavafen.base.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.smtt.sdk.WebView;

/**
 * Actions of the main module ("/main/provider/MainService").
 */
public interface IMainService extends IProvider {
    /** Carries out the action JSON; webView is the page it came from, or null. */
    void comSkipwithWebview(Context context, String json, WebView webView);
}
