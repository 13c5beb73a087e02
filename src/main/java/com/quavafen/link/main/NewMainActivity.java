/*
 * Hosts the app's single game web page inside a ViewPager and runs launch-time work around it: it
 * opens the splash screen, asks the server for the game URL, shows an anti-addiction prompt when a
 * server flag is on, and reports loading time once. Every outcome of the URL request (success,
 * illegal or failure) ends in gotoGamePage on the UI thread, which picks a URL and builds the
 * WebFragment. Download progress arrives through EventBus, registered in onCreate and unregistered
 * in onDestroy, and drives a floating download panel whose click installs the finished package.
 * The static mIsCreate flag is set in onCreate and in onNewIntent from the splash, and cleared in
 * onStop; while it is set, onResume skips both the timed splash and the step counter init.
 */
package com.quavafen.link.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.bean.TimeConst;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.download.DownLoadService;
import com.quavafen.base.download.DownloadEvent;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.net.bearhttp.Statistics;
import com.quavafen.base.step.StepCounter;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.FileUtil;
import com.quavafen.base.utils.GsonUtil;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.base.utils.StatusBarUtil;
import com.quavafen.base.utils.TestUtil;
import com.quavafen.base.utils.ThreadUtils;
import com.quavafen.link.R;
import com.quavafen.link.application.NewApplication;
import com.quavafen.link.main.adapter.MainSectionsPagerAdapter;
import com.quavafen.link.main.bean.MainTab4Caesar;
import com.quavafen.link.splash.NewSplashActivity;
import com.quavafen.link.widget.DownloadIconView;
import com.quavafen.web.WebFragment;
import com.xmiles.antiaddictionsdk.api.a_2;
import com.xmiles.antiaddictionsdk.api.g;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.IAdListener2;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;
import com.xmiles.sceneadsdk.support.functions.FunctionEntrance;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/main/MainActivity")
public class NewMainActivity extends BaseActivity {

    /**
     * 标志是否首次进入应用
     */
    private boolean mIsFirstIn;
    /**
     * Public and static, so it is shared by every instance of this activity; it stays true from
     * creation, or from a return from the splash, until the next onStop.
     */
    public static boolean mIsCreate = false;
    /**
     * Set either by gotoGamePage or from the restored fragments on recreation, and null until
     * then, which is why onBackPressed and onNewIntent check it first.
     */
    private WebFragment mWebFragment;
    /**
     * Read once in showSplashActivity and kept afterwards, so later resumes reuse the first
     * non-null value even if the stored AB value changes.
     */
    private String mSplashABValue;

    /**
     * Views of the floating download panel, looked up in initDownloadIcon; that runs before
     * EventBus registration, so downloadEvent finds them already assigned.
     */
    private RelativeLayout mDownloadContent;
    private TextView mDownloadText;
    private DownloadIconView mDownloadIcon;
    private TextView mProgress;
    private Button mInstall;

    /**
     * Path from the latest progress event, used by the panel click to install the downloaded file.
     */
    private String mDownloadPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        StatusBarUtil.setTranslate(this, false);
        // The layout must be set before initDownloadIcon and the ViewPager lookup, since both use
        // findViewById on it.
        setContentView(R.layout.new_activity_main);
        showSplash(null);
        // Set right after starting the splash, so the first onResume does not start the splash a
        // second time and does not init the step counter.
        mIsCreate = true;
        //反沉迷
        showAntiAddiction();
        //初始化下载弹出框
        initDownloadIcon();
        //注册EventBus，监听下载事件
        EventBus.getDefault().register(this);
        final ViewPager viewPager = findViewById(R.id.view_pager);
        // If the layout has no view_pager, no game URL is requested, but the debug setup below
        // still runs.
        if (viewPager != null) {
            //重建fragment
            if (savedInstanceState != null) {
                // The fragment manager has restored the game page: it goes back into the pager
                // and is kept as mWebFragment, so back presses and reloads reach it. Returning
                // here ends onCreate, so no game URL request and no debug buttons are set up.
                ArrayList<Fragment> fragments = new ArrayList<>();
                // Only WebFragment instances are taken back into the pager; if several are
                // restored, the last one found becomes mWebFragment.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof WebFragment) {
                        mWebFragment = (WebFragment) fragment;
                        fragments.add(fragment);
                    }
                }
                MainSectionsPagerAdapter adapter = new MainSectionsPagerAdapter(getSupportFragmentManager());
                adapter.setFragments(fragments);
                viewPager.setAdapter(adapter);
                return;
            }

            //请求游戏地址
            LaunchraChuanShanJiaController.getInstance().getGameParams("1",
                    "llk_game_link_v2",
                    new LaunchraChuanShanJiaController.NewLaunchraChuanShanJiaListener() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // The URL is expected at data.value; when it is missing nothing is
                            // cached or set in memory, and gotoGamePage falls back to the cached
                            // or built-in address.
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data.has("value")) {
                                    String url = data.optString("value");
                                    //缓存
                                    PreferenceUtils.setGameUrl(NewMainActivity.this.getApplicationContext(), url);
                                    //内存
                                    NewApplication.GAME_URL = url;
                                }
                            }
                            // The page is built through ThreadUtils.runInUIThread because
                            // gotoGamePage changes views and fragments.
                            ThreadUtils.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    gotoGamePage(viewPager);
                                }
                            });
                        }

                        @Override
                        public void onIllegal(final JSONObject jsErr) {
                            // Only errorcode -20 inside result changes the URL, to a forbidden
                            // page whose host follows debug mode; any other error still opens the
                            // game page with whatever URL is already known.
                            JSONObject result = jsErr.optJSONObject("result");
                            if (result != null) {
                                int error = result.optInt("errorcode");
                                if (error == -20) {
                                    //封禁用户跳转到封禁页面
                                    NewApplication.GAME_URL = TestUtil.isDebugMode()
                                            ? "https://test.app.example/frontend_member_service/common?&isapp=1&appid=3&funname=forbidden"
                                            : "https://app.example/frontend_member_service/common?&isapp=1&appid=3&funname=forbidden";
                                }
                            }
                            ThreadUtils.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    gotoGamePage(viewPager);
                                }
                            });
                        }

                        @Override
                        public void onFailed(String message) {
                            // A failed request still opens the page, using the cached or built-in
                            // address.
                            ThreadUtils.runInUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    gotoGamePage(viewPager);
                                }
                            });
                        }
                    });
        }

        //调试路径
        if (TestUtil.isDebugMode()) {
            // Debug-only tools: creates the SD card folder, shows the modify_phoneId view, and
            // labels the environment button from TestUtil.isTestAddress.
            FileUtil.mkDir(FileUtil.SDCARD_PATH);
            findViewById(R.id.modify_phoneId).setVisibility(View.VISIBLE);
            Button changeButton = findViewById(R.id.change_Environmental);
            changeButton.setText(TestUtil.isTestAddress() ? "测试环境" : "正式环境");
            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Opens the developer page through the ARouter path; the click tracking call
                    // follows the navigation.
                    ARouter.getInstance().build("/bussiness/developerPage").navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Runs only on first install, while the stored app_is_first_in flag is still its default true,
     * and only for the two listed PRODUCT_ID values.
     */
    private void preLoadAd() {
        //非首次安装
        mIsFirstIn = PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext()).getBoolean("app_is_first_in", true);
        if (!mIsFirstIn) {
            return;
        }

        if (AppInfoConst.PRODUCT_ID != 580009 && AppInfoConst.PRODUCT_ID != 580002) {
            return;
        }

        SceneAdRequest reward = new SceneAdRequest("20012");

        // The listener is set with b and loading starts with t; only onAdLoaded does any work,
        // every other callback is empty.
        AdWorker adWorker = new AdWorker(this, reward, null);
        adWorker.b(new IAdListener2() {
            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onVideoFinish() {

            }

            @Override
            public void onRewardFinish() {

            }

            @Override
            public void onStimulateSuccess() {

            }

            @Override
            public void onAdLoaded() {
                // When F() is non-null, logs the position and the value from d() as ecpm under
                // lw_ad_fill; a JSONException skips the log silently.
                if (adWorker.F() != null) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("position", "20012");
                        json.put("ecpm", adWorker.F().d());
                        Statistics.getInstance().submitMustangLog("lw_ad_fill", json);
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdShowFailed() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdShowFailed(ErrorInfo errorInfo) {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onAdShowed() {

            }
        });
        adWorker.t();
        // The first-in flag is cleared right after t() is called, whatever the load outcome, so
        // this preload does not run again on later launches.
        PreferencesManager preferences = PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext());
        preferences.putBoolean("app_is_first_in", false);
        preferences.commit();
    }

    /**
     * 调转游戏页面
     */
    private void gotoGamePage(ViewPager viewPager) {
        // URL precedence, highest first: the debug URL (debug mode only), then GAME_URL in memory,
        // then the cached preference, then a built-in address chosen by debug mode. For example,
        // in a release build with no cache and GAME_URL null, the built-in release address is
        // used.
        String web_url = PreferenceUtils.getGameUrl(getApplicationContext());
        if (web_url == null) {
            if (TestUtil.isDebugMode()) {
                web_url = "https://test.app.example/tigerstep/1.0/";
            } else {
                web_url = "https://app.example/tigerstep/1.5.0/";
            }
        }

        if (NewApplication.GAME_URL != null) {
            web_url = NewApplication.GAME_URL;
        }
        MainTab4Caesar.ItemsBean.ActionBean.LaunchParamsBean params = new MainTab4Caesar.ItemsBean.ActionBean.LaunchParamsBean();
        //调试模式下优先使用调试地址
        if (TestUtil.isDebugMode() && PreferenceUtils.getDebugUrl(getApplication()) != null) {
            params.setHtmlUrl(PreferenceUtils.getDebugUrl(getApplication()));
        } else {
            params.setHtmlUrl(web_url);
        }
        // The page gets a head, no toolbar, no loading view, resume and pause callbacks, and takes
        // over back presses, which onBackPressed relies on through isCanBackPressed.
        params.setWithHead(true);
        params.setShowToolbar(false);
        params.setCallbackWhenResumeAndPause(true);
        params.setShowLoading(false);
        params.setTakeOverBackPressed(true);

        // The options are passed as a JSON string built by transformToConfigParams; the second
        // argument 2 is passed through as is.
        mWebFragment = WebFragment.newInstance(transformToConfigParams(params), 2);
        MainSectionsPagerAdapter adapter =
                new MainSectionsPagerAdapter(getSupportFragmentManager());
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(mWebFragment);
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the fragment count, here one, so the single page is kept
        // alive.
        viewPager.setOffscreenPageLimit(fragments.size());
        adapter.notifyDataSetChanged();
        //特殊统计页间埋点
        setCostTimeStatistics();
    }

    /**
     * Reports loading time once per process: ISLOADED is set before the JSON is built, so even a
     * JSONException prevents a second report. Elapsed time is now minus APPLICATION_START_TIME,
     * for example 4500 minus 1000 gives 3500 ms.
     */
    private void setCostTimeStatistics() {
        if (!NewApplication.ISLOADED) {
            try {
                NewApplication.ISLOADED = true;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app_loading_elapsed_time", System.currentTimeMillis() - NewApplication.APPLICATION_START_TIME);
                jsonObject.put("app_loading_exit_state", "coco加载页");
                jsonObject.put("app_loading_is_first", NewApplication.FIRST_TIME);
                Statistics.getInstance().submitQuick("app_loading", jsonObject);
            } catch (JSONException e) {

            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //重新加载游戏地址
        boolean reloadUrl = intent.getBooleanExtra("reloadUrl", false);
        // Reloads the page with GAME_URL only when the intent asks for it with reloadUrl true and
        // the fragment already exists.
        if (reloadUrl && mWebFragment != null) {
            mWebFragment.reloadUrl(NewApplication.GAME_URL);
        }

        String fromSplash = intent.getStringExtra("fromSplash");
        // A return from the splash marks the activity as just created, so the following onResume
        // neither reopens the splash nor inits the step counter.
        if (fromSplash != null && fromSplash.equals("1")) {
            mIsCreate = true;
        }
    }

    @Override
    public void onBackPressed() {
        // When the web page handles the back press, isCanBackPressed returns true and the activity
        // does not finish.
        if (mWebFragment != null && mWebFragment.isCanBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private String transformToConfigParams(MainTab4Caesar.ItemsBean.ActionBean.LaunchParamsBean contentBean) {
        // A null bean yields an empty string instead of JSON.
        if (contentBean == null) {
            return "";
        }
        return GsonUtil.toJson(contentBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, before the splash check.
        SceneAdSdk.checkUserLogout(this);
        //按AB配置重新展示闪屏
        showSplashActivity();
        // The step counter is started only on resumes that do not directly follow creation or a
        // return from the splash.
        if (!mIsCreate) {
            StepCounter.getInstance(this).init(null, false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag lets the next onResume, after the app comes back from the background,
        // consider the timed splash and init the step counter.
        mIsCreate = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 下载进度条更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadEvent(DownloadEvent event) {
        // Runs on the main thread because it updates the panel views directly.
        if (event == null) {
            return;
        }
        // Only progress events are handled; other events are ignored.
        if (event.getWhat() == DownLoadService.WHAT_PROGRESS) {
            // The panel appears on the first progress event and stays visible.
            if (mDownloadContent != null && mDownloadContent.getVisibility() == View.GONE) {
                mDownloadContent.setVisibility(View.VISIBLE);
            }
            // The event data is expected to be a JSONObject whose percent is a string fraction
            // from 0 to 1 and whose path is the file location. For example, "0.375" sets the icon
            // to 0.375 and the text to 37%, since the cast truncates 37.5.
            JSONObject data = (JSONObject) event.getData();
            String progress = data.optString("percent");
            float percent = Float.parseFloat(progress);
            mDownloadPath = data.optString("path");
            mDownloadIcon.updatePercent(percent);
            mProgress.setText((int) (100 * percent) + "%");
            //下载完成
            if (percent >= 1.0f) {
                mDownloadText.setText("下载完成");
                mInstall.setVisibility(View.VISIBLE);
                //隐藏进度
                mProgress.setVisibility(View.GONE);
                stopService(new Intent(this, DownLoadService.class));
            }
        }

    }

    /**
     * showSplash
     */
    private void showSplashActivity() {
        // The AB value is read only while nothing is cached; a missing value turns the timed
        // splash off.
        if (mSplashABValue == null) {
            mSplashABValue = com.quavafen.base.net.bearhttp.PreferenceUtils.getAbTestKeyCode("1000130");
        }
        if (mSplashABValue == null) {
            return;
        }
        // The value is in seconds and may be fractional. For example, "30" shows the splash when
        // more than 30000 ms have passed since TimeConst.STOP_TIME. Values of 0 or below, and
        // non-numeric values, turn it off.
        float splashDuration;
        try {
            splashDuration = Float.parseFloat(mSplashABValue);
        } catch (NumberFormatException e) {
            return;
        }
        if (splashDuration <= 0) {
            return;
        }

        //距上次停止是否超过配置的秒数
        boolean isShowSplash = (System.currentTimeMillis() - TimeConst.STOP_TIME > splashDuration * 1000);
        // No splash while mIsCreate is set, that is right after creation or a return from the
        // splash, or while the configured time since the last stop has not passed.
        if (mIsCreate || !isShowSplash) {
            return;
        }
        showSplash("1");
    }

    /**
     * Starts NewSplashActivity on top of this activity with no extras.
     */
    private void showSplash(String fromActivity) {
        Intent intent = new Intent(NewMainActivity.this, NewSplashActivity.class);
        startActivity(intent);
    }

    /**
     * 防沉迷
     */
    private void showAntiAddiction() {
        // Asks the server whether REALNAME_AUTH is open; only when data.open is true, it calls
        // a_2.a().a on the UI thread with callbacks whose a() opens the agreement page and b()
        // opens the policy page. A failed request does nothing.
        LaunchraChuanShanJiaController.getInstance().getFlagIsOpen("REALNAME_AUTH",
                new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject.has("data")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data.has("open") && data.optBoolean("open")) {
                                ThreadUtils.runInUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        a_2.a().a(new g() {
                                            @Override
                                            public void a() {
                                                FunctionEntrance.launchAgreementPage(NewMainActivity.this);
                                            }

                                            @Override
                                            public void b() {
                                                FunctionEntrance.launchPolicyPage(NewMainActivity.this);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {

                    }
                });
    }

    /**
     * 初始化下载悬浮按钮
     */
    private void initDownloadIcon() {
        mDownloadContent = findViewById(R.id.download_icon);
        mDownloadText = findViewById(R.id.dl_text);
        mDownloadIcon = findViewById(R.id.dl_icon);
        mProgress = findViewById(R.id.dl_progress);
        mInstall = findViewById(R.id.dl_install);

        // A click installs the file only once the install button is visible, that is after
        // progress reached 1.0; before that the click is only tracked.
        mDownloadContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mInstall.getVisibility() == View.VISIBLE) {
                    AppUtils.installApk(mDownloadPath, NewMainActivity.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
