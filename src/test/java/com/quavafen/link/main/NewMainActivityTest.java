/*
 * Robolectric tests drive NewMainActivity against the server run by ServerRule. They cover the
 * game page that a web fragment shows inside the ViewPager, back-press handling, the download
 * badge that EventBus DownloadEvents drive, the return to the splash screen after time in the
 * background, and the banned-device page with its dialog. The helpers share the application's
 * queue of started activities: started() pops one intent per call, so each test must pop the
 * launches in the order they happen. Otherwise a later null check would see an earlier launch.
 */
package com.quavafen.link.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonPrimitive;
import com.quavafen.base.bean.TimeConst;
import com.quavafen.base.consts.Constants;
import com.quavafen.base.download.DownloadEvent;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.link.R;
import com.quavafen.link.ServerRule;
import com.quavafen.link.application.NewApplication;
import com.quavafen.link.splash.NewSplashActivity;
import com.quavafen.link.update.UpdateDialogActivityTest;
import com.quavafen.web.WebFragment;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void reset() {
        // The static game URL is cleared before each test, because bannedAndAntiAddiction asserts
        // the value it ends up holding.
        NewApplication.GAME_URL = null;
    }

    @Test
    public void gamePage() throws Exception {
        com.quavafen.base.net.bearhttp.PreferenceUtils.setAbTestCode("1000130", ""); // not a number: no splash again
        // setup() runs the activity through create, start and resume, so the splash launch and the
        // page load have already begun here.
        ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity a = c.get();
        // Opening the main activity launches the splash screen first. Popping that intent here
        // keeps it out of later checks.
        assertEquals(NewSplashActivity.class.getName(), started().getComponent().getClassName());
        String game = rule.server.url() + "page/game";
        WebView web = page(a);
        assertEquals(game, web.getUrl());
        // The URL that was loaded is also stored as the cached game URL. bannedAndAntiAddiction
        // relies on that cache when the server sends no URL.
        assertEquals(game, PreferenceUtils.getGameUrl(a));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // recreated from saved state (a rotation): the restored page is shown and takes back
        a = c.recreate().get();
        web = page(a);
        // back: the page takes it while it has history, then the activity finishes
        ShadowWebView shadow = shadowOf((android.webkit.WebView) web.getView());
        // Two history entries leave exactly one step to go back.
        shadow.pushEntryToHistory(game);
        shadow.pushEntryToHistory(game + "/2");
        // The first back press goes to the web page. goBack is called once and the activity stays
        // open.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(1, shadow.getGoBackInvocations());
        // After that one step back, the page has no earlier entry left, so this back press
        // finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void download() throws Exception {
        ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity a = c.get();
        // The splash launch from creation is thrown away so that the null check after the first
        // click only sees new launches.
        started();
        View icon = a.findViewById(R.id.download_icon);
        TextView progress = a.findViewById(R.id.dl_progress);
        assertEquals(View.GONE, icon.getVisibility());
        // A percent of 0.42 is shown as 42 * 1 = "42%", that is, 0.42 × 100 rounded to a whole
        // number.
        progress(0.42, Constants.Path.SDCARD + "/done.apk");
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals("42%", progress.getText().toString());
        // A click while the download is still running starts no activity.
        icon.performClick();
        assertNull(started());
        // A percent of 1.0 switches the badge to its finished state: the install view shows and
        // the progress text hides.
        progress(1.0, Constants.Path.SDCARD + "/done.apk");
        assertEquals(View.VISIBLE, a.findViewById(R.id.dl_install).getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("下载完成", ((TextView) a.findViewById(R.id.dl_text)).getText().toString());
        // Once the download is finished, a click starts the install intent for the path that the
        // event carried.
        icon.performClick();
        Intent install = started();
        UpdateDialogActivityTest.assertInstalls(install, new File(Constants.Path.SDCARD + "/done.apk"));

        // splash again only after the A/B seconds in the background
        com.quavafen.base.net.bearhttp.PreferenceUtils.setAbTestCode("1000130", "30");
        // The A/B value "30" is a number of seconds. STOP_TIME is backdated after stop() so that
        // the resume check reads this time: 29 s gives no splash, 31 s gives one.
        c.pause().stop();
        TimeConst.STOP_TIME = System.currentTimeMillis() - 29_000;
        c.restart().resume();
        assertNull(started());
        c.pause().stop();
        TimeConst.STOP_TIME = System.currentTimeMillis() - 31_000;
        c.restart().resume();
        assertEquals(NewSplashActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void bannedAndAntiAddiction() throws Exception {
        // no game URL from the server: the cached one is loaded
        String cached = rule.server.url() + "page/cached";
        PreferenceUtils.setGameUrl(RuntimeEnvironment.getApplication(), cached);
        // With the URL key removed from the server's gameParams, the activity falls back to the
        // cached URL set just above.
        rule.server.data().getAsJsonObject("gameParams").remove("llk_game_link_v2");
        NewMainActivity a = Robolectric.setupActivity(NewMainActivity.class);
        assertEquals(cached, page(a).getUrl());

        // An entry is added to the server's bannedDevices list and the REALNAME_AUTH flag is
        // turned on. The activity should then load the forbidden page instead of the game.
        rule.server.data().getAsJsonArray("bannedDevices").add(new JsonPrimitive(""));
        rule.server.data().getAsJsonObject("flags").addProperty("REALNAME_AUTH", true);
        a = Robolectric.setupActivity(NewMainActivity.class);
        String forbidden = "https://app.example/frontend_member_service/common?&isapp=1&appid=3&funname=forbidden";
        assertEquals(forbidden, page(a).getUrl());
        // The forbidden URL is also stored in the static field, while the cached game URL stays
        // the one set earlier.
        assertEquals(forbidden, NewApplication.GAME_URL);
        assertEquals(cached, PreferenceUtils.getGameUrl(a));
        // The dialog shows up asynchronously, so the test polls until it exists before checking
        // its title.
        ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("防沉迷提示", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
    }

    /** Waits for the game page in the ViewPager and returns its web view. */
    private static WebView page(NewMainActivity a) throws Exception {
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The adapter is set once the page data arrives, so this polls until the pager has both an
        // adapter and a child. The first fragment in the manager is taken as the game page.
        ServerRule.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        WebFragment f = (WebFragment) a.getSupportFragmentManager().getFragments().get(0);
        return (WebView) f.getView();
    }

    /**
     * Posts to the default EventBus the kind of download event the activity listens for, with the
     * same fixed id every time and a JSON body holding percent and path.
     */
    private static void progress(double percent, String path) throws Exception {
        EventBus.getDefault().post(new DownloadEvent(100086,
                new JSONObject().put("percent", percent).put("path", path)));
    }

    /**
     * Pops the next started activity from the shadow application, or returns null if none is
     * queued. Each call uses up the intent it returns.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
