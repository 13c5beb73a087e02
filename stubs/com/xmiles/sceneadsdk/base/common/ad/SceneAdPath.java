// Stand-in for the xmiles ad SDK's SceneAdPath (not served by any registry).
package com.xmiles.sceneadsdk.base.common.ad;

/**
 * Where an ad request comes from: an activity entrance and a source id.
 */
public class SceneAdPath {
    private final String activityEntrance;
    private final String activitySource;

    public SceneAdPath() {
        this(null, null);
    }

    public SceneAdPath(String activityEntrance) {
        this(activityEntrance, null);
    }

    public SceneAdPath(String activityEntrance, String activitySource) {
        this.activityEntrance = activityEntrance;
        this.activitySource = activitySource;
    }

    @Override
    public String toString() {
        return "SceneAdPath{" + activityEntrance + ", " + activitySource + "}";
    }
}
