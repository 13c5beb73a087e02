/*
 * Static helpers that turn action strings, paths and JSON action objects into ARouter navigations,
 * and that fetch service providers by route. navigation and navigationPath route directly, while
 * launchAction and commonSkip parse a JSON action first. commonSkip dispatches on substrings of
 * its "launch" field: a main-tab switch, a product callback, the common web page or a
 * not-supported toast. The two translucent-web helpers build an Action with fixed display flags
 * and pass it, serialized, as the "action" extra.
 */
package com.quavafen.base.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.bean.Action;
import com.quavafen.base.provider.IAccountService;
import com.quavafen.base.provider.IAdsService;
import com.quavafen.base.provider.IAdverService;
import com.quavafen.base.provider.IMallService;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogUtil;

/**
 * action跳转工具类
 */

public class ARouterUtils {
    /***通用跳转方式*/
    public static void navigation(String action, Context context) {
        // Logging comes before the empty check, so an empty action is still logged in debug mode.
        if (TestUtil.isDebugMode()) {
            Log.e("navigation", "action："+action);
        }
        if (TextUtils.isEmpty(action)) return;
        try {
            // Routing errors are caught, and only debug builds show them as a toast.
            ARouter.getInstance().build(Uri.parse(action)).navigation();
        } catch (Exception e) {
            e.printStackTrace();
            if (TestUtil.isDebugMode()) {
                ToastUtils.showSingleToast(context, action + ":" + e.getMessage());
            }
        }
    }
    /***通用跳转方式*/
    public static void navigationPath(String path) {
        if (TestUtil.isDebugMode()) {
            Log.e("navigation", "path："+path);
        }

        if (TextUtils.isEmpty(path)) return;
        // This call is not wrapped in a try, so a routing exception reaches the caller.
        ARouter.getInstance().build(path).navigation();
    }

    /***根据action json跳转页面*/
    public static void launchAction(String strAction) {
        try {
            // A parse or routing exception ends in the not-supported toast. The original JSON
            // string, not the parsed object, is passed on as the "action" extra.
            Action action = GsonUtil.fromJson(strAction, Action.class);
            if (action == null) return;
            ARouter.getInstance().build(Uri.parse(action.getLaunch())).withString("action", strAction).navigation();
        } catch (Exception e) {
            e.printStackTrace();
            toastNoFun();
        }
    }
    /***获取账户的服务类实体*/
    public static IAccountService newAccountService() {
        // Each provider getter resolves its fixed route and casts whatever navigation returns to
        // the interface.
        return (IAccountService) ARouter.getInstance().build("/account/provider/AccountServiceImp").navigation();
    }

    public static IAdverService newAdverService() {
        return (IAdverService) ARouter.getInstance().build("/advertise/provider/AdvertiseTaskService").navigation();
    }

    public static IAdsService newAdService() {
        return (IAdsService) ARouter.getInstance().build("/ads/provider/AdProviderService").navigation();
    }

    public static IMallService newIMallService() {
        return (IMallService) ARouter.getInstance().build("/mall/provider/MallService").navigation();
    }

    /***启动公共网页*/
    public static void launchWebActivity(String strAction){
        NativeJumpUtil.jumpCommweb(strAction);
    }

    /***主页面tab切换*/
    public static void launchHomeTab(String strAction){
        // The tab name goes in the "tabName" extra; launchHomeTab4Bear puts the tab id in the int "extraId".
        ARouter.getInstance().build(Uri.parse("/main/MainActivity"))
                .withString("tabName",strAction)
                .navigation();
    }

    /***
     * 主页面tab切换，携带extra参数
     */
    public static void launchHomeTab4Bear(String strExtra){
        // Integer.parseInt throws NumberFormatException for non-numeric or null text, and it is
        // not caught here; "3" puts 3 in extraId.
        ARouter.getInstance().build(Uri.parse("/main/MainActivity"))
                .withInt("extraId", Integer.parseInt(strExtra))
                .navigation();
    }

    /***配合接口跳转方案*/
    public static void commonSkip(String stringAction, OnSkipProductListener listener) {
        if (TextUtils.isEmpty(stringAction)) {
            LogUtil.error("ARouterUtils: ", "action的参数没有");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(stringAction);
            // optBoolean returns false when "must_wechat_auth" is absent, so actions without the
            // flag skip authorization.
            boolean needWXBase = jsonObject.optBoolean("must_wechat_auth");
            // The account service is resolved and queried even when authorization is not required.
            String unionid = newAccountService().getUnionid();
            //在去到特定页面之前，需要判断是否是json里面需要授权判断。如果需要授权为空就直接进行授权
            if (needWXBase && TextUtils.isEmpty(unionid)) {
                new WxAuthLoginHelper().gotoWeiXin();
                return;
            }
            String strLaunch = jsonObject.optString("launch");
            // The substring checks run in this order, so a launch containing "go_to_tab" wins over
            // the others. An absent launch gives an empty string and falls through to the toast.
            if(strLaunch.contains("go_to_tab")){
                //跳转到主页面tab的情况
                String tabName = jsonObject.optString("secondLaunch");
                launchHomeTab(tabName);
            }else if (strLaunch.contains("/mall/productDetailPage")) {
                //通知界面去加载商品，具体处理交由对应的类处理
                if (listener != null) {
                    // The product case only hands the raw JSON to the listener, so with a null
                    // listener nothing happens.
                    listener.onSkipProduct(stringAction);
                }
            } else if (strLaunch.contains("/web/CommonWebViewActivity")) {
                //跳转公共网页
                NativeJumpUtil.jumpCommweb(stringAction);
            } else {
                //暂无该功能
                toastNoFun();
            }
        } catch (JSONException e) {
            // Malformed JSON shows the not-supported toast, the same result as an unknown launch.
            e.printStackTrace();
            toastNoFun();
        }
    }

    /***提示暂无该功能*/
    public static void toastNoFun(){
        ToastUtils.showSingleToast(ContextUtil.get().getContext(), "功能暂不支持，敬请期待！");
    }

    /** 启动半透明WebView  携带参数头标题栏 */
    public static void launchTranslucentWeb(String url) {
        // Translucent variant: no title, no toolbar, back presses taken over and head enabled.
        // launchTranslucentWeb2 instead routes to the common web page with the toolbar shown and
        // back presses left alone.
        Action action =new Action();
        action.setLaunch("/web/TranslucentWebViewActivity");
        Action.LaunchParamsBean launchParams =new Action.LaunchParamsBean();
        launchParams.setHtmlUrl(url);
        launchParams.setShowTitle(false);
        launchParams.setShowToolBar(false);
        launchParams.setTakeOverBackPressed(true);
        launchParams.setWithHead(true);
        action.setLaunchParams(launchParams);
        if(TextUtils.isEmpty(action.getLaunch())){
            LogUtil.error("web","公共网页跳转失败！");
            return;
        }
        ARouter.getInstance().build(Uri.parse(action.getLaunch())).withString("action", GsonUtil.toJson(action)).navigation();
    }
    /***公共web跳转方式 携带参数头标题栏*/
    public static void launchTranslucentWeb2(String webUrl) {
        Action action = new Action();
        action.setLaunch("/web/CommonWebViewActivity");
        Action.LaunchParamsBean launchParams =new Action.LaunchParamsBean();
        launchParams.setHtmlUrl(webUrl);
        launchParams.setShowTitle(false);
        launchParams.setShowToolBar(true);
        launchParams.setTakeOverBackPressed(false);
        launchParams.setWithHead(true);
        action.setLaunchParams(launchParams);
        if(TextUtils.isEmpty(action.getLaunch())){
            LogUtil.error("web","公共网页跳转失败！");
            return;
        }
        ARouter.getInstance().build(Uri.parse(action.getLaunch())).withString("action", GsonUtil.toJson(action)).navigation();
    }

    //商品跳转回调
    public interface OnSkipProductListener {
        void onSkipProduct(String action);
    }
}
