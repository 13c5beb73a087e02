/*
 * Shows the splash screen with a full-screen splash ad and leaves once the ad is done. show() arms
 * a 15-second timeout on mHandler and requests the ad. The ad callbacks swap the logo for the ad
 * container on load, and call close() when the ad fails to load or show, is closed, or its video
 * ends. Once set on click, mIsAdClicked stops the timeout and video-end paths from closing, so a
 * clicked ad stays until it closes. close() cancels the pending timeout and finishes, first
 * opening a web page for some products.
 */
package com.quavafen.link.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.base.net.bearhttp.Statistics;
import com.quavafen.base.utils.NativeJumpUtil;
import com.quavafen.base.utils.StatusBarUtil;
import com.quavafen.base.utils.ThreadUtils;
import com.quavafen.link.R;
import com.quavafen.link.application.NewApplication;
import com.quavafen.link.main.NewMainActivity;
import com.xmiles.sceneadsdk.adcore.ad.listener.b;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdPath;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSplashActivity extends BaseActivity {
	private ImageView mLogoImg;
	private Handler mHandler;
	private AdWorker mAdWorker;
	private FrameLayout mAdContent;
	/**
	 * Set on the first click and never cleared in this class.
	 */
	private boolean mIsAdClicked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features and flags are set before the content view is installed.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		StatusBarUtil.setTranslate(this, false);

		setContentView(R.layout.activity_splash);

		// The handler must exist before show(), which posts the timeout to it.
		initHandler();
		mAdContent = findViewById(R.id.ad_content);
		mLogoImg = findViewById(R.id.splash_logo);
		show();
		SceneAdSdk.preLoadAd();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only a resumeSplash extra equal to "1" re-runs show(), arming a new timeout and making a
		// new ad request.
		String needResumeSplash = intent.getStringExtra("resumeSplash");
		if (needResumeSplash != null && needResumeSplash.equals("1")) {
			show();
		}
		super.onNewIntent(intent);
	}

	private void initHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 100 is the timeout posted by show().
				if (msg.what == 100) {
					if (!mIsAdClicked) {
						close();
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
		mAdWorker = new AdWorker(this, adRequest, adWorkerParams, new b() {
			@Override
			public void onAdLoaded() {
				showAd();
			}

			@Override
			public void onAdFailed(String s) {
				close();
			}

			@Override
			public void onAdClicked() {
				mIsAdClicked = true;
				// ISLOADED limits the app_loading event to one report until it is reset. The
				// elapsed time is measured from application start, for example 2300 when the click
				// comes 2.3 s after launch.
				if (!NewApplication.ISLOADED) {
					try {
						NewApplication.ISLOADED = true;
						final long time = System.currentTimeMillis()
								- NewApplication.APPLICATION_START_TIME;
						JSONObject json = new JSONObject();
						json.put("app_loading_elapsed_time", time);
						json.put("app_loading_exit_state", "点击开屏");
						json.put("app_loading_is_first", NewApplication.FIRST_TIME);
						Statistics.getInstance().submitQuick("app_loading", json);
					} catch (JSONException e) {}
				}
			}

			@Override
			public void onAdShowed() {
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
				if (!mIsAdClicked) {
					close();
				}
			}

			@Override
			public void onStimulateSuccess() {}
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
		if (mAdWorker != null)
			mAdWorker.a(this);
	}

	public void show() {
		ThreadUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				// 延时操作：15秒后未点击广告则关闭
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(100, 15000);
				}
			}
		});
		requestSDKAd();
	}

	public void close() {
		if (mHandler != null) {
			// Removing the pending timeout keeps it from calling close() a second time after an ad
			// callback already has.
			mHandler.removeMessages(100);
		}

		String marketUser = PreferenceUtils.isMarketUser();
		// A null result or "1" jumps to the web page for product ids 580070 and 580071. Any other
		// id finishes, as for a non-market user.
		if (marketUser == null || marketUser.equals("1")) {
			switch (AppInfoConst.PRODUCT_ID) {
			case 580070:
			case 580071: {
				NativeJumpUtil
						.jumpWebPage(
								"http://test.example/frontend_member_service/common?appid=3&funname=runtastic-fake-page",
								false, true);
				finish();
				break;
			}
			default:
				// Sets the main activity's static mIsCreate flag before finishing; the web-page
				// branch above leaves it unchanged.
				NewMainActivity.mIsCreate = true;
				finish();
			}
		} else {
			NewMainActivity.mIsCreate = true;
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// With the handler dropped, a later show() or close() skips its handler work because both
		// check for null.
		if (mHandler != null) {
			mHandler = null;
		}
	}
}
