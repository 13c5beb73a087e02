package com.quavafen.base.callback;

/**
 * Result of a mall-service request such as sign-in.
 */
public interface MallCallback {
    void onSuccess();

    void onFailure(int code, String reason);
}
