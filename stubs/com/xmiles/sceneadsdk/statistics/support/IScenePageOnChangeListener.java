// Stand-in for the xmiles ad SDK's IScenePageOnChangeListener (not served by any registry).
package com.xmiles.sceneadsdk.statistics.support;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.xmiles.sceneadsdk.base.common.ad.SceneAdPath;

/**
 * Page listener that notes which page is selected and the path it was entered from. The path
 * is used for one page entry: resetAdPath() is called right after it has been read.
 */
public abstract class IScenePageOnChangeListener implements ViewPager.OnPageChangeListener {
    private static final String TAG = "ScenePageListener";

    private int currentPosition;

    public IScenePageOnChangeListener(int startPosition) {
        this.currentPosition = startPosition;
    }

    public abstract FragmentUpdateListener getFragmentUpdateListener(int position);

    public abstract SceneAdPath getSourcePath();

    /** Drops the source path once a page entry has used it; the base keeps no path of its own. */
    public void resetAdPath() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.i(TAG, "page " + currentPosition + " -> " + position + ", entered from " + getSourcePath());
        currentPosition = position;
        resetAdPath();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
