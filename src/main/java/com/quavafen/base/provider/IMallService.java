package com.quavafen.base.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.quavafen.base.callback.MallCallback;

/**
 * Mall account features ("/mall/provider/MallService").
 */
public interface IMallService extends IProvider {
    /**
     * Opens sign-in over activity (the top activity when null); callback gets the result.
     * type and option are options of the mall's sign-in page.
     */
    void gotoCompatLogin(int type, Activity activity, MallCallback callback, boolean option);

    /** As the 4-argument form, with one more option of the mall's sign-in page. */
    void gotoCompatLogin(int type, Activity activity, MallCallback callback, boolean option, boolean option2);
}
