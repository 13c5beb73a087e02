/*
 * Shows a splash screen fragment that requests one ad into a container, fades it in over the logo
 * once it loads, and ends the splash by posting to the "splash_close" key of the event bus.
 * Creating the view starts two things: a 30-second fallback message on the handler and the ad
 * request. Either the timeout or an ad callback (failure, show failure, close, finished video)
 * then calls close(). close() cancels the pending message, posts the close event and releases the
 * ad worker. A click on the ad sets a flag that stops the timeout and a finished video from
 * closing the splash.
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

import com.quavafen.base.base.BaseFragment;
import com.quavafen.base.bus.LiveDataBus;
import com.quavafen.base.net.bearhttp.Statistics;
import com.quavafen.base.utils.ThreadUtils;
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

public class SplashView extends BaseFragment{
    private FrameLayout mAdContent;
    private ImageView mLogoImg;
    private Handler mHandler;

    /**
     * Set on the first ad click and never cleared here; while true, the timeout message and a
     * finished video no longer call close().
     */
    private boolean mIsAdClicked;
    private AdWorker mAdWorker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_splash, container,false);
        mAdContent = view.findViewById(R.id.ad_content);
        mLogoImg = view.findViewById(R.id.splash_logo);
        // The handler must exist before show() runs, because show() skips posting the timeout when
        // mHandler is null.
        initHandler();
        show();
        return view;
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 100 is the fallback posted by show() 30 seconds after start; it is
                // ignored after a click so a clicked ad is not cut off by the timeout.
                if(msg.what == 100 && !mIsAdClicked){
                    close();
                }
            }
        };
    }

    private void requestSDKAd() {
        AdWorkerParams params = new AdWorkerParams();
        params.setAdScene("开屏");
        params.setBannerContainer(mAdContent);
        SceneAdPath adPath = new SceneAdPath("40011","30008");
        SceneAdRequest adRequest = new SceneAdRequest( "20", adPath);
        // Each callback below either shows the ad or ends the splash through close(); the load and
        // load-failure callbacks also call SceneAdSdk.preLoadAd().
        mAdWorker = new AdWorker(getActivity(), adRequest, params, new b() {

            @Override
            public void onAdLoaded() {
                showAd();
                SceneAdSdk.preLoadAd();
            }

            @Override
            public void onAdFailed(String s) {
                close();
                SceneAdSdk.preLoadAd();
            }

            @Override
            public void onAdClicked() {
                mIsAdClicked = true;
                // ISLOADED is a shared static flag set before submitting, so later clicks do not
                // send the launch-timing event again from this path.
                if (!NewApplication.ISLOADED){
                    try {
                        NewApplication.ISLOADED = true;
                        JSONObject json = new JSONObject();
                        long nowTime = System.currentTimeMillis();
                        // Milliseconds from the application's recorded start to this click, e.g. a
                        // start at 1000 and a click at 4500 give 3500.
                        long elapsedTime = nowTime - NewApplication.APPLICATION_START_TIME;
                        json.put("app_loading_elapsed_time",elapsedTime);
                        json.put("app_loading_exit_state","点击开屏");
                        json.put("app_loading_is_first",NewApplication.FIRST_TIME);//是否是首次启动
                        Statistics.getInstance().submitQuick("app_loading", json);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onAdShowed() {
                //展示
                mAdWorker.trackMGet();
            }

            @Override
            public void onAdShowFailed() {
                close();
            }

            @Override
            public void onAdClosed() {
                close();
            }

            @Override
            public void onVideoFinish() {
                // A finished video ends the splash unless the user has clicked the ad.
                if(!mIsAdClicked){
                    close();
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

        // Swaps the logo for the ad container and fades it from fully transparent to opaque over
        // 300 ms.
        mLogoImg.setVisibility(View.GONE);
        mAdContent.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        mAdContent.setAnimation(alphaAnimation);

        // mAdWorker may already be null here if close() ran before this load callback arrived.
        if (mAdWorker != null) {
            mAdWorker.a(getActivity());
        }
    }

    public void show(){
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if(null != mHandler) {
                    // Fallback: if no ad callback has closed the splash within 30 000 ms, message
                    // 100 does.
                    mHandler.sendEmptyMessageDelayed(100, 30 * 1000);
                }
            }
        });
        requestSDKAd();
    }

    public void close(){
        if(null != mHandler){
            // Cancels the pending timeout so it cannot call close() again after an ad callback
            // already did.
            mHandler.removeMessages(100);
        }
        // Observers of "splash_close" get a null value on every call, including repeated calls to
        // close().
        LiveDataBus.get().with("splash_close").postValue(null);
        // The worker is released only once, since it is set to null afterwards and later calls
        // skip this block; its banner container is detached before the views are cleared.
        if (mAdWorker != null) {
            mAdWorker.A().setBannerContainer(null);
            mAdWorker.B();
            mAdWorker = null;
            mAdContent.removeAllViews();
        }
    }
}
