package com.quavafen.base.utils;

/**
 * WeChat sign-in. This build has no WeChat SDK, so it tells the user so.
 */
public class WxAuthLoginHelper {

    public void gotoWeiXin() {
        ToastUtils.showSingleToast(ContextUtil.get().getContext(), "当前版本不支持微信登录");
    }
}
