// Stand-in for the xmiles ad SDK's PrejudgeNatureBean (not served by any registry).
package com.xmiles.sceneadsdk.deviceActivate;

/** Result of the channel pre-judgement: the attributed channel and whether it is organic. */
public class PrejudgeNatureBean {
    public String activityChannel;
    public boolean isNatureChannel;
}
