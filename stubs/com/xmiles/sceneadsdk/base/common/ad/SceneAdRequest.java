// Stand-in for the xmiles ad SDK's SceneAdRequest (not served by any registry).
package com.xmiles.sceneadsdk.base.common.ad;

/**
 * An ad position id and the path it was requested from.
 */
public class SceneAdRequest {
    private final String adPosition;
    private final SceneAdPath adPath;

    public SceneAdRequest(String adPosition) {
        this(adPosition, new SceneAdPath());
    }

    public SceneAdRequest(String adPosition, SceneAdPath adPath) {
        this.adPosition = adPosition;
        this.adPath = adPath;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public SceneAdPath getAdPath() {
        return adPath;
    }
}
