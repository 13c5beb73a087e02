// Stand-in for the xmiles ad SDK's IAdListener (not served by any registry).
package com.xmiles.sceneadsdk.adcore.core;

/**
 * Ad callbacks shared by every listener type of the SDK.
 */
public interface IAdListener {
    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdClicked();

    void onAdShowed();

    void onAdShowFailed();

    void onAdClosed();

    void onVideoFinish();

    void onStimulateSuccess();
}
