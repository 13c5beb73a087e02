// Stand-in for the xmiles ad SDK's FragmentUpdateListener (not served by any registry).
package com.xmiles.sceneadsdk.statistics.support;

/** Marks a page fragment that takes part in the SDK's page statistics. */
public interface FragmentUpdateListener {
}
