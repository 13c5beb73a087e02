/*
 * Reports sign-in state from the account's private preferences, using the context that init
 * stores. init must run first, since preferences() hands that context on, and each call rereads
 * the file, so a token stored elsewhere shows up on the next call.
 */
package com.quavafen.base.provider.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.provider.IAccountService;
import com.quavafen.base.utils.PreferencesManager;

/**
 * The account as kept in the account's private preferences.
 */
@Route(path = "/account/provider/AccountServiceImp")
public class AccountServiceImp implements IAccountService {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNewHavedLogin() {
        // Signed in means a non-empty token, and the "" default makes a missing key count as
        // signed out.
        return !TextUtils.isEmpty(preferences().getString("access_token", ""));
    }

    @Override
    public String getUnionid() {
        return preferences().getString("unionid", "");
    }

    private SharedPreferences preferences() {
        return PreferencesManager.getAccountPrivatePreference(context);
    }
}
