// Stand-in for the xmiles ad SDK's FunctionEntrance (not served by any registry).
package com.xmiles.sceneadsdk.support.functions;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The SDK's agreement and policy pages, shown as plain dialogs with their title.
 */
public class FunctionEntrance {
    public static void launchAgreementPage(Context context) {
        show(context, "用户协议");
    }

    public static void launchPolicyPage(Context context) {
        show(context, "隐私政策");
    }

    private static void show(Context context, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
