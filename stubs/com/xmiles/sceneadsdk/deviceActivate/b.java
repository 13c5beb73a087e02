// Stand-in for the xmiles ad SDK's obfuscated device-activation callback deviceActivate.b (not served by any registry).
package com.xmiles.sceneadsdk.deviceActivate;

public interface b {
    void a(DeviceActivateBean bean);
}
