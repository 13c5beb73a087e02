// Stand-in for the xmiles anti-addiction SDK's obfuscated entry class antiaddictionsdk.api.a_2 (not served by any registry).
package com.xmiles.antiaddictionsdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.quavafen.base.utils.ActivityStackManager;

/**
 * Shows the anti-addiction notice as a plain dialog over the app's top activity. Its two links
 * (user agreement, privacy policy) call back g.a() and g.b().
 */
public class a_2 {
    private static final String TAG = "AntiAddiction";
    private static a_2 instance;

    private a_2() {
    }

    public static a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public void a(final g links) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null) {
            Log.i(TAG, "no activity to show the anti-addiction notice on");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("防沉迷提示")
                .setMessage("根据国家相关规定，请合理安排游戏时间，适度游戏益脑，沉迷游戏伤身。")
                .setPositiveButton("我知道了", null)
                .setNeutralButton("用户协议", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        links.a();
                    }
                })
                .setNegativeButton("隐私政策", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        links.b();
                    }
                })
                .show();
    }
}
