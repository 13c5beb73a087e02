package com.quavafen.base.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The signed-in account ("/account/provider/AccountServiceImp").
 */
public interface IAccountService extends IProvider {
    /** True when the account holds an access token. */
    boolean isNewHavedLogin();

    /** The WeChat unionid of the account, or "" when none is bound. */
    String getUnionid();
}
