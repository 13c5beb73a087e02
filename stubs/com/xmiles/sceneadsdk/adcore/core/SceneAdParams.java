// Stand-in for the xmiles ad SDK's SceneAdParams (not served by any registry).
package com.xmiles.sceneadsdk.adcore.core;

/**
 * Start-up settings of the SDK. The app only passes it from getParams() to init(), so it holds nothing.
 */
public class SceneAdParams {
}
