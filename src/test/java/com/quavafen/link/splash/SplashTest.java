/*
 * Robolectric tests run NewSplashActivity, SplashView and SplashFragment on the paused main
 * looper, so idle() sets how much time passes. They check the ad layout, the timeouts (15 s for
 * the activity and fragment, 30 s for the view), what opens or closes when a timeout ends, and
 * that a click on the ad sends one app_loading event. Closes from the view and fragment are
 * counted through the "splash_close" LiveDataBus channel. loadings() reads the events the server
 * has received.
 */
package com.quavafen.link.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavafen.base.bus.LiveDataBus;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.link.R;
import com.quavafen.link.ServerRule;
import com.quavafen.link.application.NewApplication;
import com.quavafen.link.main.NewMainActivity;
import com.quavafen.web.CommonWebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void reset() {
        // ISLOADED guards the app_loading event. Resetting it lets the first click in each test
        // send one.
        NewApplication.ISLOADED = false;
    }

    @Test
    public void activity() throws Exception {
        // not a market user: the 15 s timeout just finishes
        PreferenceUtils.setMarketUser("0");
        // The flag is cleared so the test can see the timeout set it again.
        NewMainActivity.mIsCreate = false;
        Activity a = Robolectric.setupActivity(NewSplashActivity.class);
        // idle(0) runs tasks that are already due without moving the clock.
        idle(0);
        assertEquals(View.GONE, a.findViewById(R.id.splash_logo).getVisibility());
        ViewGroup ad = a.findViewById(R.id.ad_content);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The logo is hidden and the ad container holds exactly one child, which is the ad layout
        // that click() reaches into.
        assertEquals(1, ad.getChildCount());
        // The activity is still open at 14 s and finishes once the clock reaches 15 s.
        idle(14_000);
        assertFalse(a.isFinishing());
        idle(1_000);
        assertTrue(a.isFinishing());
        assertTrue(NewMainActivity.mIsCreate);
        // For a non-market user the timeout only finishes the activity and starts nothing.
        assertNull(started());

        // market user: the fake web page opens
        PreferenceUtils.setMarketUser("1");
        a = Robolectric.setupActivity(NewSplashActivity.class);
        idle(15_000);
        assertTrue(a.isFinishing());
        Intent web = started();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // For a market user the timeout opens CommonWebViewActivity, with the fake page URL in the
        // htmlUrl of the action's launchParams.
        assertEquals("http://test.example/frontend_member_service/common?appid=3&funname=runtastic-fake-page",
                JsonParser.parseString(web.getStringExtra("action")).getAsJsonObject()
                        .getAsJsonObject("launchParams").get("htmlUrl").getAsString());

        // a click keeps the splash past the timeout and sends app_loading
        a = Robolectric.setupActivity(NewSplashActivity.class);
        idle(0);
        click(a.findViewById(R.id.ad_content));
        // The event is sent to the server in the background, so the test polls for it.
        ServerRule.waitFor(() -> loadings().size() == 1);
        assertEquals("点击开屏", loadings().get(0).getAsJsonObject("properties")
                .get("app_loading_exit_state").getAsString());
        // After a click the activity stays open even 20 s later, well past the 15 s timeout.
        idle(20_000);
        assertFalse(a.isFinishing());
        assertNull(started());
        // ...until the ad's close control is tapped: then the next screen opens
        ArrayList<View> close = new ArrayList<>();
        // The ad's close control is found by its "×" text. Tapping it finishes the splash and
        // starts the next screen.
        a.findViewById(R.id.ad_content).findViewsWithText(close, "×", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertTrue(a.isFinishing());
        assertEquals(CommonWebViewActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void fragments() throws Exception {
        List<Object> closes = new ArrayList<>();
        // Every "splash_close" post is collected, so its count shows how many closes have
        // happened.
        LiveDataBus.get().with("splash_close").observeForever(closes::add);
        View view = host(new SplashView());
        ViewGroup ad = view.findViewById(R.id.ad_content);
        assertEquals(View.GONE, view.findViewById(R.id.splash_logo).getVisibility());
        assertEquals(1, ad.getChildCount());
        // SplashView waits 30 s: there is no close at 29 s and one at 30 s, and its ad container
        // is emptied at that point.
        idle(29_000);
        assertEquals(0, closes.size());
        idle(1_000);
        assertEquals(1, closes.size());
        assertEquals(0, ad.getChildCount());

        // SplashFragment: shown, a click sends app_loading once (NewApplication.ISLOADED)
        view = host(new SplashFragment());
        assertEquals(View.GONE, view.findViewById(R.id.splash_logo).getVisibility());
        click(view.findViewById(R.id.ad_content));
        ServerRule.waitFor(() -> loadings().size() == 1);
        assertTrue(NewApplication.ISLOADED);
        // A second click sends nothing new because ISLOADED is already set. The 300 ms sleep gives
        // a stray request time to arrive before the count is checked.
        click(view.findViewById(R.id.ad_content));
        Thread.sleep(300);
        assertEquals(1, loadings().size());
        assertEquals(1, closes.size());
        // unclicked, it closes after 15 s
        host(new SplashFragment());
        // At 15 s exactly one more close arrives. The clicked fragment above runs on the same
        // clock, so it posts no close of its own, since that would make three.
        idle(14_000);
        assertEquals(1, closes.size());
        idle(1_000);
        assertEquals(2, closes.size());
    }

    private static View host(Fragment fragment) {
        // Each call hosts the fragment in a new FragmentActivity. commitNow adds it at once, and
        // idle(0) runs what it posted.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(0);
        return fragment.getView();
    }

    /** Taps the ad's click view (the style's root inside the Umeng layout). */
    private static void click(ViewGroup adContent) {
        ((ViewGroup) adContent.getChildAt(0)).getChildAt(0).performClick();
    }

    private List<JsonObject> loadings() {
        // A new list is built on every call, so waitFor sees events as they arrive.
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : rule.server.events()) {
            if (e.get("event").getAsString().equals("app_loading")) {
                list.add(e);
            }
        }
        return list;
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle(long ms) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due
        // on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
