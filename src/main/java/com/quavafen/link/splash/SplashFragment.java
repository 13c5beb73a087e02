/*
 * A fragment form of the splash ad screen. onCreate builds the handler, and onCreateView inflates
 * the layout, arms a 15-second timeout and requests the ad. Ad failure, close, show failure, video
 * end and the timeout all lead to gotoMainActivity, which cancels the timeout and posts on the
 * splash_close bus channel. The fragment does not remove itself; observers of that channel act on
 * it. mIsAdClicked keeps a clicked ad on screen until it closes, and SceneAdSdk.preLoadAd runs
 * only after this ad loads or fails.
 */
package com.quavafen.link.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavafen.base.bus.LiveDataBus;
import com.quavafen.base.net.bearhttp.Statistics;
import com.quavafen.link.R;
import com.quavafen.link.application.NewApplication;
import com.xmiles.sceneadsdk.adcore.ad.listener.b;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdPath;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashFragment extends Fragment {

    private ImageView mLogoImg;
    private Handler mHandler;
    private AdWorker mAdWorker;
    private FrameLayout mAdContent;
    /**
     * Set on the first click and never cleared; it blocks the timeout and video-end exits.
     */
    private boolean mIsAdClicked;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so it exists before onCreateView posts the timeout to it.
        initHandler();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_splash, container, false);
        mAdContent = view.findViewById(R.id.ad_content);
        mLogoImg = view.findViewById(R.id.splash_logo);
        // The views must be found first, because the ad params take mAdContent as the banner
        // container. Unless the ad is clicked, the splash closes after 15 seconds.
        mHandler.sendEmptyMessageDelayed(100, 15000);
        requestSDKAd();
        return view;
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 100 is the timeout posted in onCreateView.
                if (msg.what == 100) {
                    if (!mIsAdClicked) {
                        gotoMainActivity();
                    }
                }
            }
        };
    }

    private void requestSDKAd() {
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        adWorkerParams.setAdScene("开屏");
        adWorkerParams.setBannerContainer(mAdContent);
        SceneAdPath adPath = new SceneAdPath("40011", "30008");
        SceneAdRequest adRequest = new SceneAdRequest("20", adPath);
        mAdWorker = new AdWorker(getActivity(), adRequest, adWorkerParams, new b() {
            @Override
            public void onAdLoaded() {
                showAd();
                // Preloading waits until this splash ad has loaded or failed, in both branches.
                SceneAdSdk.preLoadAd();
            }

            @Override
            public void onAdFailed(String s) {
                gotoMainActivity();
                SceneAdSdk.preLoadAd();
            }

            @Override
            public void onAdClicked() {
                mIsAdClicked = true;

                // ISLOADED limits the app_loading event to one report. For example, a click 1800
                // ms after application start reports 1800 as the elapsed time.
                if (!NewApplication.ISLOADED) {
                    try {
                        NewApplication.ISLOADED = true;
                        final long time = System.currentTimeMillis() - NewApplication.APPLICATION_START_TIME;
                        JSONObject json = new JSONObject();
                        json.put("app_loading_elapsed_time", time);
                        json.put("app_loading_exit_state", "点击开屏");
                        json.put("app_loading_is_first", NewApplication.FIRST_TIME);
                        Statistics.getInstance().submitQuick("app_loading", json);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onAdShowed() {
                mAdWorker.trackMGet();
            }

            @Override
            public void onAdShowFailed() {
                gotoMainActivity();
            }

            @Override
            public void onAdClosed() {
                gotoMainActivity();
            }

            @Override
            public void onVideoFinish() {
                //直接跳
                if (!mIsAdClicked) {
                    // A finished video leaves the splash only if the ad was not clicked.
                    gotoMainActivity();
                }
            }

            @Override
            public void onStimulateSuccess() {

            }
        });
        mAdWorker.trackMPrepare();
        mAdWorker.t();
    }

    private void showAd() {
        mLogoImg.setVisibility(View.GONE);
        mAdContent.setVisibility(View.VISIBLE);
        // Fades the ad container in from fully transparent over 300 ms.
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(300);
        mAdContent.setAnimation(alpha);
        if (mAdWorker != null) {
            mAdWorker.a(getActivity());
        }
    }

    private void gotoMainActivity() {
        // This can be posted more than once, since several callbacks call it. The pending timeout is
        // removed so that it does not post again.
        mHandler.removeMessages(100);
        // Posts a null value; the switch to the main screen is left to whatever observes
        // splash_close.
        LiveDataBus.get().with("splash_close").postValue(null);
    }
}
