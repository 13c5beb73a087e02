/*
 * Turns a JSON action string into in-app navigation. route and routeWithWebView parse the string
 * and refresh the login flag from the account service. When must_login is true and the user is not
 * logged in, they open the login page instead of dispatching. Otherwise dispatchAction (native
 * targets) or dispatchWebAction (targets opened from a web page) first checks must_wechat_auth
 * against the stored union id, then picks a target from the launch or launchType field. openUrl
 * routes a bare URL through ARouter. The loggedIn flag is shared state: it is set at construction,
 * by the login and logout bus events, and again at the start of each route call.
 */
package com.quavafen.link.router;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.quavafen.base.bean.Action;
import com.quavafen.base.bus.LiveDataBus;
import com.quavafen.base.callback.MallCallback;
import com.quavafen.base.provider.IAdsService;
import com.quavafen.base.provider.IMallService;
import com.quavafen.base.utils.ARouterUtils;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.GsonUtil;
import com.quavafen.base.utils.NativeJumpUtil;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.base.utils.WxAuthLoginHelper;
import com.quavafen.base.widge.dialog.WechatLoginDialog;
import com.tencent.smtt.sdk.WebView;
import com.xmiles.sceneadsdk.adcore.core.launch.c;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LaunchHandler;
import unnamed.LaunchHandlerImpl;

/**
 * 链路表路由跳转
 */
public class LinkActionRouter {

    /**
     * Used as the host for login and dialogs; it stays null with the boolean constructor, so the
     * branches that cast it to AppCompatActivity need the Activity constructor.
     */
    private Activity activity;
    // 登录状态，默认false
    private boolean loggedIn = false;

    /**
     * Reads the current login state, then, only when the activity is a LifecycleOwner, observes
     * the login_success and logout_success bus channels so loggedIn follows later changes while
     * that lifecycle is active.
     */
    public LinkActionRouter(Activity activity) {
        this.activity = activity;
        // 判断登录状态
        loggedIn = ARouterUtils.newAccountService().isNewHavedLogin();
        if (activity != null && activity instanceof LifecycleOwner) {
            LiveDataBus.get().with("login_success").observe((LifecycleOwner) activity, new Observer<Object>() {
                @Override
                public void onChanged(@Nullable Object o) {
                    loggedIn = true;
                }
            });
            LiveDataBus.get().with("logout_success").observe((LifecycleOwner) activity, new Observer<Object>() {
                @Override
                public void onChanged(@Nullable Object o) {
                    loggedIn = false;
                }
            });
        }
    }

    /**
     * Takes the login state as given and subscribes to no bus events; activity stays null.
     */
    public LinkActionRouter(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * 解析 action 并跳转；must_login 为 true 且未登录时先拉起登录页
     */
    public void route(final String action) {
        // Any exception here, including malformed JSON in action or one thrown by the dispatchers,
        // falls to the catch below and shows the generic toast.
        try {
            // Re-reads the login state on every call, so the value from the constructor or the bus
            // observers is overwritten before it is tested.
            loggedIn = ARouterUtils.newAccountService().isNewHavedLogin();
            JSONObject obj = new JSONObject(action);
            // A missing must_login counts as false, so such an action dispatches with no login
            // check.
            if (obj.optBoolean("must_login")) {
                // true表示需要拦截登录
                if (loggedIn) {
                    //如果已经登录，直接分发跳转
                    dispatchAction(action, obj);
                } else {
                    //拉起登录页
                    IMallService loginProvider = (IMallService) ARouter.getInstance().build("/mall/provider/MallService").navigation();
                    // Both callbacks are empty, so nothing in this class resumes the action after
                    // a successful login; the route has to be triggered again.
                    loginProvider.gotoCompatLogin(2, activity, new MallCallback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onFailure(int code, String reason) {}
                    }, true);

                }
            } else {
                // false表示不需要拦截登录
                dispatchAction(action, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ARouterUtils.toastNoFun();
        }
    }

    /**
     * Same login gate as route, but hands the page's WebView to dispatchWebAction so an
     * ADVERTISEMENT_TASK action can pass it to the reward dialog.
     */
    public void routeWithWebView(final String action, WebView webView) {
        try {
            loggedIn = ARouterUtils.newAccountService().isNewHavedLogin();
            JSONObject obj = new JSONObject(action);
            if (obj.optBoolean("must_login")) {
                // true表示需要检测登录
                if (loggedIn) {
                    dispatchWebAction(action, obj, webView);
                } else {
                    //拉起登录页
                    IMallService loginProvider = (IMallService) ARouter.getInstance().build("/mall/provider/MallService").navigation();
                    loginProvider.gotoCompatLogin(2, activity, new MallCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(int code, String reason) {
                        }
                    }, true);

                }
            } else {
                // false表示不需要检测登录
                dispatchWebAction(action, obj, webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ARouterUtils.toastNoFun();
        }
    }

    /**
     * Returns on a null or empty url. A url containing the search activity path goes to the search
     * page with the whole url as the action extra; any other url is parsed as a Uri and routed
     * directly.
     */
    public void openUrl(String url) {

        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("/search/SearchActivity")) {
            ARouter.getInstance()
                    .build("/mall/SearchPage")
                    .withString("action", url)
                    .navigation();
        } else {
            ARouter.getInstance()
                    .build(Uri.parse(url))
                    .navigation();
        }
    }

    /**
     * Unlike dispatchAction, this dispatcher also checks a mustLogin key against the stored access
     * token, then chooses a target by launchType first and only falls back to the launch string.
     */
    private void dispatchWebAction(String action, JSONObject jsonObject, WebView webView) {
        boolean mustAuth = jsonObject.optBoolean("must_wechat_auth");
        String unionId = ARouterUtils.newAccountService().getUnionid();
        // Only when auth is required and no union id is stored: the action itself is dropped, and
        // the dialog's login button starts the WeChat auth flow.
        if (mustAuth && TextUtils.isEmpty(unionId)) {
            // 要求微信授权
            WechatLoginDialog wechatLoginDialog = new WechatLoginDialog();
            wechatLoginDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
            wechatLoginDialog.setClickLoginListener(new WechatLoginDialog.ClickLoginListener() {
                @Override
                public void onSuccess() {
                    new WxAuthLoginHelper().gotoWeiXin();
                }
            });
        } else {

            // This reads the camel-case mustLogin key, separate from the must_login gate in
            // routeWithWebView. An empty stored access_token counts as logged out, and the method
            // returns after opening login, so nothing is dispatched.
            if (jsonObject.optBoolean("mustLogin")) {
                SharedPreferences sharedPreferences = PreferencesManager.getAccountPrivatePreference(ContextUtil.get()
                        .getContext());
                String accessToken = sharedPreferences.getString("access_token", "");
                if (TextUtils.isEmpty(accessToken)) {
                    //拉起登录页
                    IMallService loginProvider = ARouterUtils.newIMallService();
                    loginProvider.gotoCompatLogin(2, null, new MallCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(int code, String reason) {

                        }
                    }, false, false);
                    return;
                }
            }

            // optString returns an empty string for a missing key, so the equals and contains
            // checks below never see null.
            String launchType = jsonObject.optString("launchType");
            String launchTarget = jsonObject.optString("launch");
            if ("ADVERTISEMENT_TASK".equals(launchType)) {
                IAdsService adsService = ARouterUtils.newAdService();
                adsService.showRewardDialog(activity, webView, jsonObject.toString());
            } else if ("JUMP_TAB".equals(launchType)) {
                // Here launch must hold a decimal tab index such as "2"; any other text throws
                // NumberFormatException, which routeWithWebView catches and reports with a toast.
                NativeJumpUtil.jumpHomePage4Caesar(Integer.parseInt(launchTarget));
            } else if ("JUMP_XMILES".equals(launchType)) {
                c.a(ContextUtil.get().getContext(), action);
            } else if (launchTarget.contains("/xmiles/CommonXmilesWebActivity")) {
                // 以 webview 类型启动，launchParams 作为参数
                LaunchHandler launchHandler = new LaunchHandlerImpl();
                try {
                    // Re-parses action instead of editing jsonObject. For example,
                    // {"launch":"...","launchParams":{"a":1}} is sent on as the same JSON plus
                    // "type":"webview" and "param":{"a":1}.
                    JSONObject json = new JSONObject(action);
                    json.put("type", "webview");
                    json.put("param", json.optJSONObject("launchParams"));
                    launchHandler.doLaunch(ContextUtil.get().getContext(), json.toString());
                } catch (Exception e) {
                }
            } else {
                // With no matching launchType and an empty launch, nothing happens.
                if (!StringUtils.isEmpty(launchTarget)) {
                    ARouter.getInstance()
                            .build(Uri.parse(launchTarget))
                            .withString("action", action)
                            .navigation();
                }
            }
        }
    }

    /**
     * After the same WeChat auth check, compares launch: contains is used for the tab and
     * common-web cases and exact equality for the rest. The branches are tested in order, so a
     * value containing go_to_tab wins over later matches, and any unmatched value goes to
     * ARouterUtils.launchAction with the raw string.
     */
    private void dispatchAction(String action, JSONObject jsonObject) {
        boolean mustAuth = jsonObject.optBoolean("must_wechat_auth");
        String unionId = ARouterUtils.newAccountService().getUnionid();
        if (mustAuth && TextUtils.isEmpty(unionId)) {
            // 要求微信授权
            WechatLoginDialog wechatLoginDialog = new WechatLoginDialog();
            wechatLoginDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
            wechatLoginDialog.setClickLoginListener(new WechatLoginDialog.ClickLoginListener() {
                @Override
                public void onSuccess() {
                    new WxAuthLoginHelper().gotoWeiXin();
                }
            });
        } else {
            String launch = jsonObject.optString("launch");
            if (launch.contains("go_to_tab")) {
                // secondLaunch becomes the tabName extra, or an empty string when the key is
                // absent.
                String secondLaunch = jsonObject.optString("secondLaunch");
                ARouter.getInstance()
                        .build(Uri.parse("/main/MainActivity"))
                        .withString("tabName", secondLaunch)
                        .navigation();
            } else if (launch.contains("/web/CommonWebViewActivity")) {
                NativeJumpUtil.jumpCommweb(action);
            } else if (launch.equals("launch_vc_webView")) {
                // Replaces only the launch field with the common web view URI and passes the
                // re-serialized Action, which carries the fields the Action class models.
                Action a = GsonUtil.fromJson(action, Action.class);
                a.setLaunch("shengdianhua://com.quavafen.link/web/CommonWebViewActivity");
                ARouter.getInstance()
                        .build(Uri.parse(a.getLaunch()))
                        .withString("action", GsonUtil.toJson(a))
                        .withInt("productFrom", 1)
                        .navigation();
            } else if (launch.equals("launch_other_browser")) {
                Action a = GsonUtil.fromJson(action, Action.class);
                // Opens the html url from launchParams in another app via ACTION_VIEW; NEW_TASK is
                // set because the application context, not an activity, starts it.
                String url = a.getLaunchParams().getHtmlUrl();
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextUtil.get().getContext().startActivity(browserIntent);
            } else if (launch.equals("launch_game_webView")) {
                ARouter.getInstance()
                        .build(Uri.parse("/ads/activity/gameWebViewActivity"))
                        .withString("action", action)
                        .navigation();
            } else if (launch.equals("launch_vc_dialog_wechatLogin")) {
                // 微信授权登录
                WechatLoginDialog wechatLoginDialog = new WechatLoginDialog();
                wechatLoginDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "");
                wechatLoginDialog.setClickLoginListener(new WechatLoginDialog.ClickLoginListener() {
                    @Override
                    public void onSuccess() {
                        new WxAuthLoginHelper().gotoWeiXin();
                    }
                });
            } else if (launch.equals("launch_vc_native")) {
                // 跳转APP原生界面
                Action a = GsonUtil.fromJson(action, Action.class);
                // Only PAGE_SETTING, PAGE_WHEEL and PAGE_GUESS open a page; any other value,
                // including null, does nothing.
                String page = (String) a.getLaunchParams().getPage();
                if ("PAGE_SETTING".equals(page)) {
                    ARouter.getInstance().build(Uri.parse("/main/SettingActivity"))
                            .navigation();
                } else if ("PAGE_WHEEL".equals(page)) {
                    ARouter.getInstance().build(Uri.parse("/ads/activity/gameWheelActivity"))
                            .navigation();
                } else if ("PAGE_GUESS".equals(page)) {
                    ARouter.getInstance().build(Uri.parse("/ads/activity/gameGuessActivity"))
                            .navigation();
                }
            } else if (launch.equals("launch_vc_dialog_reward")) {
                IAdsService adsService = ARouterUtils.newAdService();
                // The instanceof test also fails when activity is null, so this case does nothing
                // for a router built with the boolean constructor.
                if (activity instanceof Activity && adsService != null) {
                    Action a = GsonUtil.fromJson(action, Action.class);
                    String uuid = (String) a.getLaunchParams().getUuid();
                    String showType = (String) a.getLaunchParams().getShowType();
                    // The reward dialog receives a JSON object of id (the uuid) and showType, plus
                    // a null web view because no page is involved.
                    JSONObject rewardParams = new JSONObject();
                    try {
                        rewardParams.put("id", uuid);
                        rewardParams.put("showType", showType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adsService.showRewardDialog(activity, (android.webkit.WebView) null, rewardParams.toString());
                }
            } else if (launch.equals("launch_vc_ad_video")) {
                if (activity instanceof Activity) {
                    Action a = GsonUtil.fromJson(action, Action.class);
                    String adId = (String) a.getLaunchParams().getUuid();
                    String codeId = (String) a.getLaunchParams().getCodeId();
                    reserved(codeId, adId);
                }
            } else if (launch.equals("launch_main_tab")) {
                Action a = GsonUtil.fromJson(action, Action.class);
                String code = (String) a.getLaunchParams().getCode();
                // A null or empty code is skipped.
                if (code != null && !TextUtils.isEmpty(code)) {
                    ARouterUtils.launchHomeTab4Bear(code);
                }
            } else if (launch.equals("launch_vc_message_center")) {
                ARouter.getInstance().build("/push/MessageCenterActivity").navigation();
            } else {
                ARouterUtils.launchAction(action);
            }
        }
    }

    // 广告视频入口，当前为空实现
    private void reserved(String codeId, String adId) {
    }
}
