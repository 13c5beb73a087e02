/*
 * Runs the start-up sequence between launch and the splash or main screen: inside the a() override
 * of the callback given to checkPrivacyAgreement it enables analytics and crash reporting, allows
 * the Android ID, starts the web engine, and fetches callback-event keys and a splash A/B value.
 * It then decides whether the user counts as a market user, either from a stored original channel
 * or from a prejudgment callback, and stores that flag. The flag drives gotoPermission, which may
 * prompt for phone-state and storage permissions before initAndDeviceActivate sets up the ad SDK
 * and statistics and runs device activation. The activation result can overwrite the stored
 * channel and market flag. It then sends market users to the splash screen, and sends others
 * through an update check to the update dialog or the main screen. The market channel list is read
 * from assets and cached in mMarketChannelList.
 */
package com.quavafen.link.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.chanel.ChanelUtils;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.NetDataUtil;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.base.net.bearhttp.Statistics;
import com.quavafen.base.sensors.SensorsAnalyticsUtil;
import com.quavafen.base.step.StepCounter;
import com.quavafen.base.utils.AlarmManagerUtils;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.AssetsUtils;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.Machine;
import com.quavafen.base.utils.TestUtil;
import com.quavafen.link.R;
import com.quavafen.link.application.NewApplication;
import com.quavafen.link.broadcast.AppReceiver;
import com.quavafen.link.data.InnerThirdPartyStatistics;
import com.quavafen.link.splash.NewSplashActivity;
import com.quavafen.link.update.UpdateDialogActivity;
import com.quavafen.web.X5Initializer;
import com.tencent.bugly.Bugly;
import com.umeng.commonsdk.UMConfigure;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.SceneAdParams;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;
import com.xmiles.sceneadsdk.deviceActivate.DeviceActivateBean;
import com.xmiles.sceneadsdk.deviceActivate.PrejudgeNatureBean;
import com.xmiles.sceneadsdk.deviceActivate.b;
import com.xmiles.sceneadsdk.deviceActivate.c;
import com.xmiles.sceneadsdk.privacyAgreement.a_2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempActivity extends BaseActivity {

    /**
     * Set to a fixed notice and hidden in onCreate; nothing else in this class uses it.
     */
    private TextView mToast;

    /**
     * Request codes route the permission callbacks: SETTING_REQUESTCODE continues to
     * initAndDeviceActivate, SENSORS_REQUESTCODE goes straight to gotoSplashActivity;
     * SENSORS_REQUESTCODE is also passed to ActivityCompat.requestPermissions in
     * initSensortrackInstallation.
     */
    private final static int SETTING_REQUESTCODE = 1;
    private final static int SENSORS_REQUESTCODE=2;

    /**
     * Filled from the market_channel asset by isMarketChannel; while it is null or empty, each
     * call re-reads the asset.
     */
    private String[] mMarketChannelList = null;
    /**
     * String values for the market-user preference; every routing decision compares against MARKET
     * or NOT_MARKET with equals.
     */
    private static String MARKET = "1";
    private static String NOT_MARKET = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_text_layout);
        mToast = findViewById(R.id.toast_text);
        mToast.setText("通过采集唯一手机设备识别码，以便进行诸如用户新增等数据统计");
        // The notice text is set but kept invisible, so only the layout shows while start-up runs.
        mToast.setVisibility(View.INVISIBLE);

        // All further start-up work is started from the a() override below; the a(int) override is
        // empty, so if only that one runs the activity stays on this screen.
        SceneAdSdk.checkPrivacyAgreement(this,new a_2() {
            @Override
            public void a() {
                SensorsAnalyticsUtil.startDataCollect();

                // 初始化bugly
                Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", TestUtil.isDebugMode());

                // The permission is recorded both in memory and in preferences so readers of
                // either see it; the check skips rewriting the preference once it is already set.
                if(!NetDataUtil.CAN_GET_ANDROIDID){
                    //允许获取ANDROIDID
                    NetDataUtil.CAN_GET_ANDROIDID = true;
                    PreferenceUtils.setCanGetAndroidId(true);
                }
                // 获取AndroidId
                if (TestUtil.isDebugMode()) {
                    // Only in debug mode is the SDK handed the device's Android ID explicitly.
                    SceneAdSdk.deviceId(Machine.getAndroidId(ContextUtil.get().getContext()));
                }
                SceneAdSdk.disableAndroidId(getApplication(), false);
                // Web engine failures are caught and printed so the remaining start-up steps still
                // run.
                try{
                    X5Initializer.init(getApplicationContext());
                }catch (Exception e){
                    e.printStackTrace();
                }

                // This call leads on to permissions, activation and navigation; nothing on that
                // path waits for the two fetches started below.
                prejudgeNatureChannel();

                //获取回调事件列表
                getAdKeys();
                //获取开屏ab测试
                getSplashAbTest();

                // Reports WhaleInit with is_refresh false; a JSONException while building the
                // params drops the event silently.
                try {
                    JSONObject params = new JSONObject();
                    params.put("is_refresh", false);
                    Statistics.getInstance().submitQuick("WhaleInit", params);
                }catch (JSONException e) {
                }
            }

            @Override
            public void a(int i) {

            }
        });

    }

    /**
     * Decides market status only while no original channel is stored: a stored value of zero or
     * more is matched directly against the market list, while a negative one, e.g. -1, asks the
     * SDK for a prejudgment whose callback may store a new original channel and then ends in
     * checkNextStep.
     */
    private void prejudgeNatureChannel(){
        int channel = PreferenceUtils.getOriginalChannel();
        if(channel < 0){
            SceneAdSdk.prejudgeNatureChannel(new c() {
                @Override
                public void a(PrejudgeNatureBean bean) {
                    // Market status starts from the installed channel; if the bean reports no
                    // channel, or the same one, that result stands.
                    int channelId = ChanelUtils.getChannelID(ContextUtil.get().getContext());
                    String activityChannel = String.valueOf(channelId);
                    boolean isMarket = isMarketChannel(activityChannel);
                    boolean channelChanged = false;
                    if(bean.activityChannel != null){
                        // When the reported channel differs it becomes the stored original
                        // channel; installed IDs below 60 still decide market status themselves,
                        // otherwise the reported one decides, e.g. installed 75 and reported 12
                        // checks 12 against the list.
                        if(!String.valueOf(channelId).equals(bean.activityChannel)){
                            PreferenceUtils.putOriginalChannel(Integer.parseInt(bean.activityChannel));
                            if(channelId < 60){
                                isMarket = isMarketChannel(String.valueOf(channelId));
                            }else{
                                isMarket = isMarketChannel(String.valueOf(bean.activityChannel));
                            }
                            channelChanged = true;
                        }
                    }
                    // The flag is stored whether or not the channel changed.
                    PreferenceUtils.setMarketUser(isMarket ? MARKET : NOT_MARKET);
                    // Only a changed channel asks the controller to update the original channel,
                    // after the new value has been stored above.
                    if(channelChanged){
                        //更新渠道号
                        LaunchraChuanShanJiaController.getInstance().updateOriginalChannel();
                    }
                    // Cost time is milliseconds since app start, e.g. start at 10000 and now 11500
                    // gives 1500. Without a reported channel the installed one is sent.
                    setAttributeStatistics(bean.isNatureChannel ? "自然量" : "市场量", bean.activityChannel != null ? Integer.parseInt(bean.activityChannel) : channelId, (System.currentTimeMillis() - NewApplication.APPLICATION_START_TIME), "game_prejudge");
                    checkNextStep(isMarket);
                }
            });
        }else{
            checkNextStep(isMarketChannel(String.valueOf(channel)));
        }
    }

    /**
     * Converts the boolean into the MARKET / NOT_MARKET string used by the rest of the flow.
     */
    private void checkNextStep(boolean isMarket){
        gotoPermission(isMarket ? MARKET : NOT_MARKET);
    }

    /**
     * On API 23 and above, market users skip the prompt here and reach activation with
     * needPermission true, so they can still be prompted if activation turns them into non-market
     * users. Non-market users are prompted now with SETTING_REQUESTCODE, and if everything is
     * already granted activation runs directly. Below API 23 activation runs at once.
     */
    private void gotoPermission(String marketFlag) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (marketFlag.equals(MARKET)) {
                initAndDeviceActivate(marketFlag,true);
            } else {
                //权限已具备时直接初始化
                if (!requestPermission(marketFlag, SETTING_REQUESTCODE)){
                    initAndDeviceActivate(marketFlag,false);
                }
            }
        }else {
            initAndDeviceActivate(marketFlag,false);
        }
    }

    /**
     * Initializes the ad SDK with its current params, preloads a push cache through an ad worker,
     * starts the statistics SDK with the installed channel, then runs device activation; channelId
     * and originalChannel are read before deviceActivate is called, so the callback compares
     * against the channel stored before activation.
     */
    private void initAndDeviceActivate(final String marketFlag,final boolean needPermission){
        SceneAdParams params = SceneAdSdk.getParams();
        SceneAdSdk.init(getApplication(), params);


        SceneAdRequest sceneAdRequest = new SceneAdRequest("20");
        AdWorker adWorker = new AdWorker(TempActivity.this, sceneAdRequest);
        adWorker.loadPushCacheSafe();

        //初始化友盟统计
        UMConfigure.init(getApplication(),"YOUR_UMENG_APP_KEY",String.valueOf(ChanelUtils.getChannelID(getApplicationContext())), UMConfigure.DEVICE_TYPE_PHONE,"");
        final int channelId = ChanelUtils.getChannelID(TempActivity.this);

        final int originalChannel = PreferenceUtils.getOriginalChannel();
        SceneAdSdk.deviceActivate(1, new b() {
            @Override
            public void a(DeviceActivateBean bean) {
                // Starts from the flag decided earlier; it is recomputed only when the bean
                // reports a channel, using the same below-60 rule as prejudgeNatureChannel.
                String marketUser = marketFlag;
                if(bean.activityChannel != null){
                    if(isMarketChannel((channelId < 60 ? String.valueOf(channelId) : bean.activityChannel))){
                        marketUser = MARKET;
                    }else{
                        marketUser = NOT_MARKET;
                    }
                    PreferenceUtils.setMarketUser(marketUser);
                    // A reported channel different from the stored one replaces it, triggers the
                    // controller update and an attribute_cost event tagged game_audit; an equal
                    // one only refreshes the market flag.
                    if(Integer.parseInt(bean.activityChannel) != originalChannel){
                        PreferenceUtils.putOriginalChannel(Integer.parseInt(bean.activityChannel));
                        //更新渠道号
                        LaunchraChuanShanJiaController.getInstance().updateOriginalChannel();
                        //上报归因结果
                        setAttributeStatistics(bean.isNatureChannel ? "自然量" : "市场量", Integer.parseInt(bean.activityChannel) , (System.currentTimeMillis() - NewApplication.APPLICATION_START_TIME), "game_audit");
                    }
                }
                //非市场用户上报安装事件
                initSensortrackInstallation(!marketUser.equals(NOT_MARKET));

                // A user first treated as market but turned non-market here skipped the earlier
                // prompt and is asked now; when a prompt is shown its callback continues to
                // gotoSplashActivity, so returning keeps navigation from happening twice, and if
                // everything is already granted execution falls through.
                if (marketUser.equals(NOT_MARKET) && needPermission) {
                    if (requestPermission(marketUser, SENSORS_REQUESTCODE)) {
                        return;
                    }
                }
                gotoSplashActivity(marketUser);
            }
        });
    }

    /**
     * Returns true only when a prompt was launched, meaning its callback now owns the next step;
     * false means all three permissions are already granted and the caller must continue itself.
     */
    private boolean requestPermission(String marketFlag, int requestCode) {
        if (!XXPermissions.isGranted(getApplicationContext(), "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            XXPermissions.with(this).permission("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> list, boolean all) {
                    // onGranted continues only when all are granted. onDenied always
                    // continues.
                    if (all) {
                        // With every permission granted, SETTING_REQUESTCODE logs agreement and
                        // continues to activation with needPermission false; SENSORS_REQUESTCODE
                        // goes to the splash path.
                        switch (requestCode) {
                            case SETTING_REQUESTCODE:
                                setStatistics("bj_click", "权限获取页", "同意");
                                initAndDeviceActivate(marketFlag,false);
                                break;
                            case SENSORS_REQUESTCODE:
                                gotoSplashActivity(marketFlag);
                                break;
                            default:
                        }
                    }

                }
                @Override
                public void onDenied(List<String> list, boolean never) {
                    // Denial logs disagreement for SETTING_REQUESTCODE, yet both codes carry on
                    // exactly as after a full grant, so a refusal reported here does not stop the
                    // flow.
                    switch (requestCode) {
                        case SETTING_REQUESTCODE:
                            setStatistics("bj_click", "权限获取页", "不同意");
                            initAndDeviceActivate(marketFlag,false);
                            break;
                        case SENSORS_REQUESTCODE:
                            gotoSplashActivity(marketFlag);
                            break;
                        default:
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Market users are skipped; on API 23 and above without READ_PHONE_STATE the permission is
     * requested with SENSORS_REQUESTCODE instead, and installation is not tracked in this call.
     */
    private void initSensortrackInstallation(boolean isMarketUser) {
        if (isMarketUser) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, SENSORS_REQUESTCODE);
            } else {
                SensorsAnalyticsUtil.trackInstallation();
            }
        } else {
            SensorsAnalyticsUtil.trackInstallation();
        }

    }

    /**
     * Builds a page_name payload with ck_module added only when it is not null; a JSON failure
     * drops the event.
     */
    private void setStatistics(String event,String page_name,String ck_module) {
        try {
            JSONObject params = new JSONObject();
            params.put("page_name", page_name);
            if(ck_module != null) {
                params.put("ck_module", ck_module);
            }
            Statistics.getInstance().submitQuick(event, params);
        }catch (JSONException e) {
            return;
        }
    }



    /**
     * Any flag other than MARKET, including NOT_MARKET, goes through the update check, which opens
     * the main screen or the update dialog; MARKET, and also a null flag, start the step counter
     * and its alarm, open the splash screen and finish this one.
     */
    private void gotoSplashActivity(String marketFlag) {
        if(marketFlag!=null && !marketFlag.equals(MARKET)){
            //检测更新
            checkUpdate();
        }else{
            StepCounter.getInstance(this).init(null,true);

            AlarmManagerUtils.getInstance(getApplicationContext()).startWorkAlarmManager("ACTION_STEP", 60000L, AppReceiver.class, true);
            Intent intent = new Intent(TempActivity.this, NewSplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Starts the step counter only for one product ID, passing false where the splash path passes
     * true; REORDER_TO_FRONT brings an existing main activity in the task forward instead of
     * stacking another, and this activity then finishes.
     */
    private void jumpMainActivity(){
        //开启计步器
        if (AppInfoConst.PRODUCT_ID == 580070) {
            StepCounter.getInstance(TempActivity.this).init(null,false);
            AlarmManagerUtils.getInstance(getApplicationContext()).startWorkAlarmManager("ACTION_STEP", 60000L, AppReceiver.class, false); //60 * 1000
        }


        Intent intent=new Intent(TempActivity.this,NewMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Exact string match against the comma-separated market_channel asset, e.g. an asset of
     * "3,7,12" gives true for "12" and false for "1"; both branches match the same way, the second
     * one loading the list first.
     */
    private boolean isMarketChannel(String activityChannel){
        if(mMarketChannelList!=null && mMarketChannelList.length>0) {
            for (String key : mMarketChannelList) {
                if (key.equals(activityChannel)) {
                    return true;
                }
            }
        }else {
            String marketChannels = AssetsUtils.getString("market_channel", TempActivity.this);
            // Entries are kept exactly as split, so spaces around the commas would stop them
            // matching.
            mMarketChannelList = marketChannels.split(",");
            if(mMarketChannelList!=null && mMarketChannelList.length>0) {
                for (String key : mMarketChannelList) {
                    if (key.equals(activityChannel)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //获取第三方回调事件列表
    private void getAdKeys(){
        //先加入默认事件
        InnerThirdPartyStatistics.keys.clear();
        // Defaults are seeded before the fetch, so ad_show and ad_click remain the keys if it
        // fails or brings no value.
        InnerThirdPartyStatistics.keys.add("ad_show");
        InnerThirdPartyStatistics.keys.add("ad_click");
        LaunchraChuanShanJiaController.getInstance().getGameParams("5", "YEMA_CALLBACK_EVENTS", new LaunchraChuanShanJiaController.NewLaunchraChuanShanJiaListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // A data.value string, e.g. "ad_show,reward", replaces the defaults entirely with
                // its comma-separated entries.
                if (json.has("data")) {
                    JSONObject data = json.optJSONObject("data");
                    if (data.has("value")) {
                        String value = data.optString("value");
                        String[] values = value.split(",");
                        if (values.length > 0) {
                            InnerThirdPartyStatistics.keys.clear();
                            //存值
                            for (String s : values) {
                                InnerThirdPartyStatistics.keys.add(s);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {

            }

            @Override
            public void onIllegal(JSONObject response) {

            }
        });
    }

    //归因结果埋点
    private void setAttributeStatistics(String attribute,int channel,long costTime,String tag){
        // Reports attribute_cost with the attribution label, the channel, the cost in milliseconds
        // and a tag naming the caller, game_prejudge or game_audit.
        try {
            JSONObject params = new JSONObject();
            params.put("attribute_result", attribute);
            params.put("attribute_channel", channel);
            params.put("attribute_cost_time", costTime);
            params.put("tag", tag);
            Statistics.getInstance().submitQuick("attribute_cost", params);
        }catch (JSONException e) {
            return;
        }
    }






    //最新版本检测
    private void checkUpdate(){
        // A failure, a missing config or no newer version all lead to jumpMainActivity, so each
        // outcome opens either the main screen or the update dialog.
        LaunchraChuanShanJiaController.getInstance().checkUpdate(new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                boolean hasMatchConfig = jsonObject.optBoolean("hasMatchConfig");
                if (hasMatchConfig) {
                    //更新Dialog
                    JSONObject latestVersionConfig = jsonObject.optJSONObject("latestVersionConfig");
                    String apkLink = latestVersionConfig.optString("apkLink");
                    JSONArray appStores = latestVersionConfig.optJSONArray("appStores");
                    int downloadType = latestVersionConfig.optInt("downloadType");
                    String releaseText = latestVersionConfig.optString("releaseText");
                    int updateType = latestVersionConfig.optInt("updateType");
                    String versionName = latestVersionConfig.optString("versionName");
                    int versionCode = latestVersionConfig.optInt("versionCode");
                    // Updates only when the server versionCode exceeds the installed one, e.g. 120
                    // against 118; that code is saved as current_update_version_code before the
                    // dialog decision.
                    if (versionCode > Machine.buildVersionCode(getApplicationContext())) {//判断是否需要更新
                        com.quavafen.base.utils.PreferenceUtils.setKeyDownloadFile(getApplicationContext(), "current_update_version_code", String.valueOf(versionCode));
                        // For updateType 1 a stored version_ignore value of 1 for this exact
                        // version code skips the dialog and opens the main screen instead.
                        if (updateType == 1) {
                            //已忽略该版本则直接进入主页
                            String shouldUpdate = com.quavafen.base.utils.PreferenceUtils.getKeyDownloadFile(getApplicationContext(), "version_ignore" + versionCode);
                            if (shouldUpdate != null && Integer.parseInt(shouldUpdate) == 1 && updateType == 1) {
                                jumpMainActivity();
                                return;
                            }
                        }
                        // appStores entries become the download_market extra; with no stores it
                        // stays null, and an entry that fails to read stays null in the array.
                        int len = appStores != null && appStores.length() > 0 ? appStores.length() : 0;
                        String[] downloadMarket = null;
                        if (len > 0) {
                            downloadMarket = new String[len];
                            for (int i = 0; i < downloadMarket.length; i++) {
                                try {
                                    downloadMarket[i] = appStores.getString(i);
                                } catch (JSONException e) {
                                }
                            }
                        }
                        // The dialog receives all update details through extras, and this activity
                        // finishes once it is started.
                        Intent updateIntent = new Intent(getApplicationContext(), UpdateDialogActivity.class);
                        updateIntent.putExtra("content", releaseText);
                        updateIntent.putExtra("download_type", downloadType);
                        updateIntent.putExtra("update_type", updateType);
                        updateIntent.putExtra("download_link", apkLink);
                        updateIntent.putExtra("download_path", AppUtils.getAppUpdatePath("tigerstep", versionCode));
                        updateIntent.putExtra("download_market", downloadMarket);
                        updateIntent.putExtra("version_name", versionName);
                        updateIntent.putExtra("version_code", versionCode);
                        startActivity(updateIntent);
                        finish();
                    } else {
                        //已是最新版本，直接进入
                        jumpMainActivity();
                    }
                } else {
                    //直接进入
                    jumpMainActivity();
                }
            }

            @Override
            public void onFailed(String s) {
                jumpMainActivity();
            }
        });
    }

    /**
     * Stores the returned value under code 1000130 when present; on failure or without a value the
     * previously stored A/B value is left unchanged.
     */
    private void getSplashAbTest() {
        //1000130 开屏
        LaunchraChuanShanJiaController.getInstance().getAppAbTest(new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject.has("value")) {
                    String value = jsonObject.optString("value");
                    PreferenceUtils.setAbTestCode("1000130", value);
                }
            }

            @Override
            public void onFailed(String s) {
            }
        }, "1000130");
    }
}
