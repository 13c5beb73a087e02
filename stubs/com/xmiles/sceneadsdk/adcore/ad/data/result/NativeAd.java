// Stand-in for the xmiles ad SDK's NativeAd base class (not served by any registry).
package com.xmiles.sceneadsdk.adcore.ad.data.result;

import android.view.View;
import android.view.ViewGroup;

import com.xmiles.sceneadsdk.adcore.ad.view.style.g;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.adcore.core.IAdListener2;
import com.xmiles.sceneadsdk.adcore.core.bean.ErrorInfo;

import java.util.List;

/**
 * A loaded native ad of one ad network (T), rendered into a style and reporting to an IAdListener.
 */
public abstract class NativeAd<T> {
    protected T mNativeAdObj;
    protected g render;
    private IAdListener adListener;

    public NativeAd(T nativeAdObj, IAdListener adListener) {
        this.mNativeAdObj = nativeAdObj;
        this.adListener = adListener;
    }

    public void setAdListener(IAdListener adListener) {
        this.adListener = adListener;
    }

    /** Renders into the given style and registers its click view with the ad network. */
    public void registerView(ViewGroup container, g render) {
        this.render = render;
        doRegister(container, render.f());
    }

    public void notifyAdShow() {
        if (adListener != null) {
            adListener.onAdShowed();
        }
    }

    public void notifyAdClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    public void notifyAdShowFailed(ErrorInfo errorInfo) {
        if (adListener instanceof IAdListener2) {
            ((IAdListener2) adListener).onAdShowFailed(errorInfo);
        } else if (adListener != null) {
            adListener.onAdShowFailed();
        }
    }

    public abstract View getAdvancedView();

    public abstract int getAdTag();

    public abstract void unRegisterView();

    public abstract void doRegister(ViewGroup clickViewGroup, View rootView);

    public abstract String getIconUrl();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getBtnText();

    public abstract List<String> getImageUrlList();

    public abstract boolean isIsApp();

    public abstract String getSource();

    public abstract String getSourceType();
}
