// Stand-in for the xmiles ad SDK's DeviceActivateBean (not served by any registry).
package com.xmiles.sceneadsdk.deviceActivate;

/** Result of device activation: the attributed channel and whether it is organic. */
public class DeviceActivateBean {
    public String activityChannel;
    public boolean isNatureChannel;
}
