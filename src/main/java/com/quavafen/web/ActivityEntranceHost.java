package com.quavafen.web;

import com.xmiles.sceneadsdk.base.common.ad.SceneAdPath;

/**
 * A page that is told which activity entrance it was opened from (the ad source path).
 */
public interface ActivityEntranceHost {
    void updateActivityEntrance(SceneAdPath path);
}
