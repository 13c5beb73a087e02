// Stand-in for the xmiles ad SDK's IAdListener2 (not served by any registry).
package com.xmiles.sceneadsdk.adcore.core;

import com.xmiles.sceneadsdk.adcore.core.bean.ErrorInfo;

/**
 * An IAdListener that also hears reward, skip and detailed show-failure events.
 */
public interface IAdListener2 extends IAdListener {
    void onRewardFinish();

    void onAdShowFailed(ErrorInfo errorInfo);

    void onSkippedVideo();
}
