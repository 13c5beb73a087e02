// Stand-in for the xmiles ad SDK's AdWorkerParams (not served by any registry).
package com.xmiles.sceneadsdk.adcore.core;

import android.view.ViewGroup;

public class AdWorkerParams {
    private String adScene;
    private ViewGroup bannerContainer;

    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }

    public String getAdScene() {
        return adScene;
    }

    /** The view group the ad is shown in; null detaches it. */
    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }
}
