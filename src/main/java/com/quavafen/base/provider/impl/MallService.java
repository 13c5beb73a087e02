package com.quavafen.base.provider.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.bus.LiveDataBus;
import com.quavafen.base.callback.MallCallback;
import com.quavafen.base.provider.IMallService;
import com.quavafen.base.utils.ActivityStackManager;
import com.quavafen.base.utils.PreferencesManager;

import java.util.UUID;

/**
 * Stand-in for the mall's sign-in page (a sign-in service not in this program): a plain dialog.
 * Confirming signs in locally: an access token goes into the account preferences and
 * "login_success" is posted. Cancelling reports onFailure.
 */
@Route(path = "/mall/provider/MallService")
public class MallService implements IMallService {
    /** onFailure code when the user cancels sign-in. */
    private static final int CODE_CANCELLED = -1;
    /** onFailure code when there is no page to show sign-in on. */
    private static final int CODE_NO_PAGE = -2;

    @Override
    public void init(Context context) {
    }

    @Override
    public void gotoCompatLogin(int type, Activity activity, MallCallback callback, boolean option) {
        showLogin(activity, callback);
    }

    @Override
    public void gotoCompatLogin(int type, Activity activity, MallCallback callback, boolean option, boolean option2) {
        showLogin(activity, callback);
    }

    private void showLogin(Activity activity, final MallCallback callback) {
        final Activity host = activity != null ? activity : ActivityStackManager.getInstance().getTopActivity();
        if (host == null) {
            callback.onFailure(CODE_NO_PAGE, "no page to sign in on");
            return;
        }
        new AlertDialog.Builder(host)
                .setTitle("登录")
                .setMessage("登录后可使用全部功能")
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferencesManager.getAccountPrivatePreference(host).edit()
                                .putString("access_token", UUID.randomUUID().toString())
                                .apply();
                        LiveDataBus.get().with("login_success").postValue(null);
                        callback.onSuccess();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFailure(CODE_CANCELLED, "sign-in cancelled");
                    }
                })
                .show();
    }
}
