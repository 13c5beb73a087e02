/*
 * Robolectric tests route JSON actions through LinkActionRouter and the ARouterUtils helpers. For
 * each action they check which activity starts and with which extras, or which dialog or toast
 * appears. Actions that need a login show a sign-in dialog while the account preferences hold no
 * token, and accepting it stores one. JUnit builds a new instance for each test, so each test gets
 * its own host activity and router. ARouter's singleton is torn down after each test.
 */
package com.quavafen.link.router;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.bus.LiveDataBus;
import com.quavafen.base.provider.impl.AdProviderService;
import com.quavafen.base.provider.impl.AdvertiseTaskService;
import com.quavafen.base.utils.ARouterUtils;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.base.widge.dialog.WechatLoginDialog;
import com.quavafen.link.main.MainActivity;
import com.quavafen.web.CommonWebViewActivity;
import com.quavafen.web.TranslucentWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkActionRouterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The account preferences hold the access_token that decides whether actions needing a login
     * go through.
     */
    private final SharedPreferences account = PreferencesManager.getAccountPrivatePreference(app);
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final LinkActionRouter router = new LinkActionRouter(host);

    @After
    public void resetRouter() {
        // Debug mode is switched on before destroy(), which clears the ARouter instance so the
        // next test sets it up again.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }

    private static String j(String json) {
        // Every single quote becomes a double quote, so JSON can be written inline without
        // escapes. A value that contains an apostrophe would therefore break.
        return json.replace('\'', '"');
    }

    /**
     * Pops the next started activity and checks its class. If nothing was started, the
     * getComponent call throws.
     */
    private Intent next(Class<?> page) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void signInDialog() {
        // The dialog is posted to the main looper, so the looper is run before the test looks for
        // it. The check also confirms that no activity was started instead.
        shadowOf(getMainLooper()).idle();
        assertEquals("登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void route() throws Exception {
        // A one-item array lets the lambda record the post, because a plain local variable would
        // have to be effectively final.
        boolean[] posted = {false};
        LiveDataBus.get().with("login_success").observeForever(o -> posted[0] = true);
        String tab = j("{'must_login':true,'launch':'go_to_tab','secondLaunch':'mine'}");
        router.route(tab);
        signInDialog();
        // Accepting the sign-in dialog posts login_success and stores a non-empty access token.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(posted[0]);
        assertFalse(account.getString("access_token", "").isEmpty());
        // The same action now goes through because a token exists: MainActivity opens on the tab
        // named in secondLaunch.
        router.route(tab);
        assertEquals("mine", next(MainActivity.class).getStringExtra("tabName"));

        router.route(j("{'must_wechat_auth':true,'launch':'go_to_tab'}"));
        shadowOf(getMainLooper()).idle();
        // must_wechat_auth shows a WechatLoginDialog as the host's first fragment. Accepting it
        // only shows a toast and starts nothing.
        WechatLoginDialog wx = (WechatLoginDialog) host.getSupportFragmentManager().getFragments().get(0);
        ((AlertDialog) wx.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("当前版本不支持微信登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        router.route(j("{'launch':'launch_vc_webView','launchParams':{'htmlUrl':'http://127.0.0.1/a'}}"));
        Intent web = next(CommonWebViewActivity.class);
        // The action is passed on with its launch replaced by the route's scheme URL, while
        // launchParams stay the same and productFrom is set to 1.
        JSONObject action = new JSONObject(web.getStringExtra("action"));
        assertEquals("shengdianhua://com.quavafen.link/web/CommonWebViewActivity", action.getString("launch"));
        assertEquals("http://127.0.0.1/a", action.getJSONObject("launchParams").getString("htmlUrl"));
        assertEquals(1, web.getIntExtra("productFrom", 0));

        router.route(j("{'launch':'launch_main_tab','launchParams':{'code':'3'}}"));
        // The string code '3' arrives as the integer extra 3.
        assertEquals(3, next(MainActivity.class).getIntExtra("extraId", 0));

        router.route(j("{'launch':'launch_other_browser','launchParams':{'htmlUrl':'http://127.0.0.1/b'}}"));
        // launch_other_browser starts an ACTION_VIEW intent for the URL, not an app screen.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/b", view.getDataString());

        String other = j("{'launch':'/web/TranslucentWebViewActivity','x':1}");
        router.route(other);
        // An action whose launch is a route path is handed to that screen unchanged, as its action
        // extra.
        assertEquals(other, next(TranslucentWebViewActivity.class).getStringExtra("action"));
    }

    @Test
    public void webViewAndUtils() throws Exception {
        // Clearing the account removes the token, so the mustLogin action below gets the sign-in
        // dialog.
        account.edit().clear().commit();
        // A JUMP_TAB launch that is not a number gives the unsupported toast, while "2" opens the
        // main tab with extraId 2.
        router.routeWithWebView(j("{'launchType':'JUMP_TAB','launch':'x'}"), null);
        assertEquals("功能暂不支持，敬请期待！", ShadowToast.getTextOfLatestToast());
        router.routeWithWebView(j("{'launchType':'JUMP_TAB','launch':'2'}"), null);
        assertEquals(2, next(MainActivity.class).getIntExtra("extraId", 0));
        router.routeWithWebView(j("{'mustLogin':true,'launch':'/web/CommonWebViewActivity'}"), null);
        signInDialog();
        router.openUrl("shengdianhua://com.quavafen.link/web/TranslucentWebViewActivity");
        next(TranslucentWebViewActivity.class);

        String[] skipped = {null};
        String product = j("{'launch':'/mall/productDetailPage'}");
        // For this mall route, commonSkip hands the action to the callback and starts nothing.
        ARouterUtils.commonSkip(product, a -> skipped[0] = a);
        assertEquals(product, skipped[0]);
        assertNull(shadowOf(app).getNextStartedActivity());

        ARouterUtils.launchTranslucentWeb("http://127.0.0.1/t");
        // The translucent helper sets takeOverBackPressed and hides the toolbar. Helper 2 opens
        // the common web screen with both flags the other way round.
        JSONObject params = new JSONObject(next(TranslucentWebViewActivity.class).getStringExtra("action"))
                .getJSONObject("launchParams");
        assertEquals("http://127.0.0.1/t", params.getString("htmlUrl"));
        assertTrue(params.getBoolean("takeOverBackPressed"));
        assertFalse(params.getBoolean("showToolBar"));
        ARouterUtils.launchTranslucentWeb2("http://127.0.0.1/c");
        params = new JSONObject(next(CommonWebViewActivity.class).getStringExtra("action")).getJSONObject("launchParams");
        assertTrue(params.getBoolean("showToolBar"));
        assertFalse(params.getBoolean("takeOverBackPressed"));
        ARouterUtils.navigation("/main/MainActivity", app);
        next(MainActivity.class);

        // Both service factories return the expected implementation types.
        assertTrue(ARouterUtils.newAdService() instanceof AdProviderService);
        assertTrue(ARouterUtils.newAdverService() instanceof AdvertiseTaskService);
    }
}
