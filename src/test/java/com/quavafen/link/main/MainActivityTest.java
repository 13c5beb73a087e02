/*
 * Robolectric tests of MainActivity's tab bar against the server that ServerRule starts for each
 * test. Tabs, badges and pops come from the server's data, which some tests change before building
 * the activity. Tab clicks either switch the ViewPager or start the common web page, and intent
 * extras such as tabName and extraId select a tab. A failed load shows the no-data layout, and
 * retries are checked through the events the app sends to the server.
 */
package com.quavafen.link.main;

import static com.quavafen.link.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.quavafen.base.utils.ARouterUtils;
import com.quavafen.link.R;
import com.quavafen.link.ServerRule;
import com.quavafen.web.CommonWebViewActivity;
import com.quavafen.web.TranslucentWebFragment;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabs() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        LinearLayout tabs = a.findViewById(R.id.tabs);
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Tabs load asynchronously from the server, so the looper runs until all three tab views
        // exist.
        waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("计步 游戏 福利", title(tabs, 0) + " " + title(tabs, 1) + " " + title(tabs, 2));
        assertEquals(3, pager.getAdapter().getCount());
        // badges: 1 red dot, 2 number, 3 corner image
        assertEquals("1:0", badges(tabs, 0));
        assertEquals("2:0", badges(tabs, 1));
        // The number badge of the second tab shows the server's count.
        assertEquals("5", ((TextView) tabs.getChildAt(1).findViewById(R.id.red_point_number)).getText().toString());
        assertEquals("3:0", badges(tabs, 2));

        // WEB tab without a launch: pager switch only; its number badge is read once selected
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        // Once the tab is selected its number badge is hidden: 0:0 means no badge is visible.
        assertEquals("0:0", badges(tabs, 1));
        // No started activity shows the click only switched the pager.
        assertNull(shadowOf(app).getNextStartedActivity());

        // jumpToOther tab: opens the common web page with its action, the pager stays
        tabs.getChildAt(2).performClick();
        idle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The message argument prints the action extra when it lacks the welfare page path.
        assertTrue(web.getStringExtra("action"), web.getStringExtra("action").contains(rule.server.url() + "page/welfare"));
        // The pager keeps the tab selected before, and this tab's corner image stays.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("3:0", badges(tabs, 2));

        // tabName selects the first tab; its sort "1" has a pop, which back closes
        c.newIntent(new Intent(app, MainActivity.class).putExtra("tabName", "计步"));
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("0:0", badges(tabs, 0));
        // The pop arrives after a server request, so it is waited for; back then removes it from
        // pop_content.
        waitFor(() -> pop(a) != null);
        assertTrue(pop(a) instanceof TranslucentWebFragment);
        assertTrue(pop(a).getArguments().getString("launch_params").contains("page/pop-welcome"));
        a.onBackPressed();
        idle();
        assertNull(pop(a));

        // extraId from ARouterUtils: the tab with id 2 after 1 s
        ARouterUtils.launchHomeTab4Bear("2");
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        c.newIntent(home);
        // At 900 ms the pager is still on index 0; the next 100 ms reach the 1 s delay and select
        // index 1, the tab with id 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, pager.getCurrentItem());
        c.pause().stop().destroy();

        // a new page gets no replay of the old page's bus events (closed pop)
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((LinearLayout) b.findViewById(R.id.tabs)).getChildCount() == 3);
        assertNull(pop(b));
    }

    @Test
    public void mustLoginTabOpensSignIn() throws Exception {
        // The server data is changed before the activity is built, so the third tab's action
        // arrives with must_login set.
        rule.server.data().getAsJsonArray("tabs").get(2).getAsJsonObject().getAsJsonObject("action")
                .addProperty("must_login", true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tabs = a.findViewById(R.id.tabs);
        waitFor(() -> tabs.getChildCount() == 3);
        // signed out: the sign-in page, not the web page
        tabs.getChildAt(2).performClick();
        idle();
        // With no signed-in user, the click shows the sign-in dialog and starts no activity.
        assertEquals("登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noData() throws Exception {
        JsonObject data = rule.server.data();
        JsonElement tabsJson = data.get("tabs");
        // A string where an array is expected makes the tab load fail.
        data.add("tabs", new JsonPrimitive("garbage"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        View noData = a.findViewById(R.id.no_data_layout);
        LinearLayout tabs = a.findViewById(R.id.tabs);
        // Failures are counted from the events the app sends to the server, which arrive
        // asynchronously, so the test waits for them.
        waitFor(() -> failures() == 1);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // an empty tab list is a failed load too
        data.add("tabs", new JsonArray());
        // Clicking the no-data layout retries the tab load.
        noData.performClick();
        waitFor(() -> failures() == 2);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(0, tabs.getChildCount());

        data.add("tabs", tabsJson);
        noData.performClick();
        waitFor(() -> tabs.getChildCount() == 3);
        assertEquals(View.GONE, noData.getVisibility());
        // After the two failures, the third load sends exactly one success event.
        assertEquals(1, count("tab加载成功"));
        c.pause().stop().destroy();
    }

    private int failures() {
        return count("tab加载失败");
    }

    /**
     * Counts the server's recorded events whose properties.ck_module equals module.
     */
    private int count(String module) {
        int n = 0;
        for (JsonObject e : rule.server.events()) {
            if (module.equals(e.getAsJsonObject("properties").get("ck_module").getAsString())) {
                n++;
            }
        }
        return n;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(LinearLayout tabs, int i) {
        return ((TextView) tabs.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    /** The one visible badge view (1 dot, 2 number, 3 image, 0 none) and the count of others visible. */
    private static String badges(LinearLayout tabs, int i) {
        int[] ids = {R.id.red_point, R.id.red_point_number, R.id.subscript_img};
        int shown = 0;
        int n = 0;
        for (int k = 0; k < 3; k++) {
            if (tabs.getChildAt(i).findViewById(ids[k]).getVisibility() == View.VISIBLE) {
                shown = k + 1;
                n++;
            }
        }
        // shown keeps the last visible index, so a visible number badge alone gives 2:0, and a
        // visible dot and number give 2:1.
        return shown + ":" + (n > 1 ? n - 1 : 0);
    }

    /**
     * The fragment currently in the pop_content container, or null when no pop is shown.
     */
    private static Fragment pop(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.pop_content);
    }
}
