package com.quavafen.base.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Ad features of the pages ("/ads/provider/AdProviderService").
 */
public interface IAdsService extends IProvider {
    /** Shows the reward dialog of an ad task started from an X5 web page. */
    void showRewardDialog(Activity activity, com.tencent.smtt.sdk.WebView webView, String json);

    /** Shows the reward dialog of an ad task started from a system web page or natively. */
    void showRewardDialog(Activity activity, android.webkit.WebView webView, String json);
}
