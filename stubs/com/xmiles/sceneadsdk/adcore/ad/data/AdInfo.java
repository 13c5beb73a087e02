// Stand-in for the info object the xmiles ad SDK's AdWorker.F() returns for a loaded ad (not served by any registry).
package com.xmiles.sceneadsdk.adcore.ad.data;

public class AdInfo {
    private final double ecpm;

    public AdInfo(double ecpm) {
        this.ecpm = ecpm;
    }

    /** The ad's ecpm. */
    public double d() {
        return ecpm;
    }
}
