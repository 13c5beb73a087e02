// Stand-in for the xmiles ad SDK's obfuscated ad listener adcore.ad.listener.b (not served by any registry).
package com.xmiles.sceneadsdk.adcore.ad.listener;

import com.xmiles.sceneadsdk.adcore.core.IAdListener;

/**
 * The plain ad listener the splash screens pass to AdWorker; it adds nothing to IAdListener.
 */
public interface b extends IAdListener {
}
