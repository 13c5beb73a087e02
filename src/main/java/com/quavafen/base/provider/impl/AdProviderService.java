package com.quavafen.base.provider.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.provider.IAdsService;
import com.quavafen.base.utils.ActivityStackManager;

/**
 * Stand-in for the ad module's reward dialog: reward videos come from an ad service that is not
 * part of this program, so the dialog says so and pays nothing out.
 */
@Route(path = "/ads/provider/AdProviderService")
public class AdProviderService implements IAdsService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void showRewardDialog(Activity activity, com.tencent.smtt.sdk.WebView webView, String json) {
        showDialog(activity);
    }

    @Override
    public void showRewardDialog(Activity activity, android.webkit.WebView webView, String json) {
        showDialog(activity);
    }

    /** Shows the message over activity, or over the top activity when it is null. */
    private void showDialog(Activity activity) {
        Activity host = activity != null ? activity : ActivityStackManager.getInstance().getTopActivity();
        if (host == null) {
            return;
        }
        new AlertDialog.Builder(host)
                .setTitle("看视频领奖励")
                .setMessage("奖励视频由广告服务提供，本应用未接入该服务，暂无奖励。")
                .setPositiveButton("关闭", null)
                .show();
    }
}
