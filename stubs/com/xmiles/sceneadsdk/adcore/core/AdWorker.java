// Stand-in for the xmiles ad SDK's AdWorker (not served by any registry).
package com.xmiles.sceneadsdk.adcore.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.union.UMNativeAD;
import com.xmiles.sceneadsdk.adcore.ad.data.AdInfo;
import com.xmiles.sceneadsdk.adcore.ad.listener.b;
import com.xmiles.sceneadsdk.adcore.ad.view.style.PlainNativeStyle;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import unnamed.NativeStyleWrapper;
import unnamed.UmengNativeAd;

/**
 * Loads and shows one ad for a request. A load fills the request with a plain placeholder ad;
 * show renders it through the app's Umeng adapter (UmengNativeAd + NativeStyleWrapper) into the
 * params' banner container. Shown and clicked are reported by that adapter, closed by the style's
 * close control.
 */
public class AdWorker {
    private static final String TAG = "AdWorker";
    /** The placeholder ad has no bid price. */
    private static final double PLACEHOLDER_ECPM = 0;

    private final Activity activity;
    private final SceneAdRequest request;
    private final AdWorkerParams params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAdListener listener;
    private UMNativeAD loadedAd;
    private AdInfo adInfo;
    private UmengNativeAd nativeAd;
    private View adView;
    private long prepareTime;

    public AdWorker(Activity activity, SceneAdRequest request) {
        this(activity, request, null);
    }

    public AdWorker(Activity activity, SceneAdRequest request, AdWorkerParams params) {
        this(activity, request, params, null);
    }

    public AdWorker(Activity activity, SceneAdRequest request, AdWorkerParams params, b listener) {
        this.activity = activity;
        this.request = request;
        this.params = params;
        this.listener = listener;
    }

    /** Sets the listener. */
    public void b(IAdListener2 listener) {
        this.listener = listener;
    }

    /** The params this worker was made with. */
    public AdWorkerParams A() {
        return params;
    }

    /** Info of the loaded ad, null before the load has finished. */
    public AdInfo F() {
        return adInfo;
    }

    /** Loads the ad; onAdLoaded follows on the main thread. */
    public void t() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadedAd = new UMNativeAD("Stand-in ad", "Ad position " + request.getAdPosition(), "", "");
                adInfo = new AdInfo(PLACEHOLDER_ECPM);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Shows the loaded ad in the banner container. */
    public void a(Activity activity) {
        ViewGroup container = params == null ? null : params.getBannerContainer();
        if (loadedAd == null || container == null) {
            if (listener != null) {
                listener.onAdShowFailed();
            }
            return;
        }
        PlainNativeStyle style = new PlainNativeStyle(activity != null ? activity : this.activity);
        nativeAd = new UmengNativeAd(loadedAd, listener);
        style.a(nativeAd);
        NativeStyleWrapper wrapper = new NativeStyleWrapper(style);
        adView = wrapper.i();
        container.addView(adView, new ViewGroup.LayoutParams(-1, -1));
        // The plain style is the render: UmengNativeAd expects render.i() inside the UMNativeLayout.
        nativeAd.registerView(container, style);
        // Its close control reports closed, as a tap on the ad reports clicked.
        wrapper.b(true);
        wrapper.l().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    /** Destroys the ad: removes its view and drops the listener. */
    public void B() {
        handler.removeCallbacksAndMessages(null);
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
        if (nativeAd != null) {
            nativeAd.setAdListener(null);
            nativeAd.destroyAd();
            nativeAd = null;
        }
        loadedAd = null;
        listener = null;
    }

    public void trackMPrepare() {
        prepareTime = SystemClock.uptimeMillis();
    }

    public void trackMGet() {
        Log.i(TAG, "ad " + request.getAdPosition() + " from " + request.getAdPath()
                + (params == null ? "" : " in scene " + params.getAdScene()) + " shown "
                + (SystemClock.uptimeMillis() - prepareTime) + " ms after prepare");
    }

    /** The stand-in keeps no push-ad cache, so there is nothing to load. */
    public void loadPushCacheSafe() {
    }
}
