/*
 * Builds a two-button alert inside a DialogFragment. The positive button calls the stored
 * listener, if any, and then closes the fragment, while the negative button only dismisses the
 * dialog.
 */
package com.quavafen.base.widge.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Asks the user to sign in with WeChat; the sign-in button hands over to the listener.
 */
public class WechatLoginDialog extends DialogFragment {
    /**
     * Not kept across recreation: in a rebuilt fragment this is null, and tapping sign-in then
     * only dismisses.
     */
    private ClickLoginListener mListener;

    public void setClickLoginListener(ClickLoginListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("微信授权")
                .setMessage("该功能需要微信授权登录")
                .setPositiveButton("微信登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener runs before dismiss, so it is called while the fragment is
                        // still showing.
                        if (mListener != null) {
                            mListener.onSuccess();
                        }
                        dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public interface ClickLoginListener {
        void onSuccess();
    }
}
