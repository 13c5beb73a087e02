package com.quavafen.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new text replaces the shown one instead of queueing behind it.
 */
public class ToastUtils {
    private static Toast sToast;

    /** Shows text in the shared toast (call on the main thread). */
    public static void showSingleToast(Context context, String text) {
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(text);
        }
        sToast.show();
    }
}
