// Stand-in for the xmiles ad SDK's obfuscated channel pre-judgement callback deviceActivate.c (not served by any registry).
package com.xmiles.sceneadsdk.deviceActivate;

public interface c {
    void a(PrejudgeNatureBean bean);
}
