/*
 * Robolectric tests drive the launcher TempActivity from its permission request to the next
 * screen. The target depends on the server's latestVersion data and on the APP_CHANNEL meta-data
 * of the install: the update dialog, NewMainActivity or NewSplashActivity. They also check what is
 * reported to the server and stored in preferences. launch() runs one start and returns the first
 * intent that names a component. events() joins the properties of matching server events so tests
 * can search them as text, and installChannel() changes the channel the package manager reports.
 */
package com.quavafen.link.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.base.utils.AlarmManagerUtils;
import com.quavafen.link.R;
import com.quavafen.link.ServerRule;
import com.quavafen.link.data.InnerThirdPartyStatistics;
import com.quavafen.link.splash.NewSplashActivity;
import com.quavafen.link.update.UpdateDialogActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TempActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetAlarmUtils() throws Exception {
        // its singleton keeps the first test's context
        Field f = AlarmManagerUtils.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the launcher, answers a permission request with allow or deny; returns the screen it opens. */
    private Intent launch(boolean allow) throws Exception {
        TempActivity a = Robolectric.buildActivity(TempActivity.class).setup().get();
        // The launcher either finishes on its own or asks for permissions first, so the test waits
        // for whichever comes first.
        ServerRule.waitFor(() -> a.isFinishing() || shadowOf(a).getLastRequestedPermission() != null);
        // A request is only answered if one was made. After that the activity is expected to
        // finish.
        if (!a.isFinishing()) {
            ServerRule.answerPermissions(a, allow);
            ServerRule.waitFor(a::isFinishing);
        }
        Intent next;
        // Intents without a component, such as the system's permission request, are skipped until
        // an explicit screen appears.
        do { // skips the system's permission request
            next = shadowOf(app).getNextStartedActivity();
        } while (next.getComponent() == null);
        return next;
    }

    /**
     * Filters the server's events by name and joins their properties JSON with no separator. With
     * no match the result is empty, which the isEmpty and contains checks rely on.
     */
    private String events(String name) {
        return rule.server.events().stream().filter(e -> e.get("event").getAsString().equals(name))
                .map(e -> e.getAsJsonObject("properties").toString()).collect(Collectors.joining());
    }

    /**
     * Changes APP_CHANNEL in the meta-data that the shadow package manager returns for this app,
     * so the next launch reads the new channel.
     */
    private void installChannel(int channel) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("APP_CHANNEL", channel);
    }

    @Test
    public void nonMarketOpensUpdateDialog() throws Exception {
        JsonObject data = rule.server.data();
        data.getAsJsonObject("latestVersion").addProperty("versionCode", 2);
        data.getAsJsonObject("gameParams").addProperty("YEMA_CALLBACK_EVENTS", "ad_show,reward");
        // The server's A/B value for "1000130" should end up in preferences, as the wait below
        // checks.
        data.getAsJsonObject("abTests").addProperty("1000130", "45");
        // the user allows the permissions
        Intent next = launch(true);
        assertEquals(UpdateDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("version_code", 0));
        // The server's versionCode of 2 comes through in the dialog extras, along with the
        // download link and path built from the server.
        assertEquals(2, next.getIntExtra("update_type", 0));
        assertEquals(rule.server.url() + "download/app.apk", next.getStringExtra("download_link"));
        assertEquals("tigerstep/2", next.getStringExtra("download_path"));
        // Several results come from background work, so the test polls until all of them hold.
        // These are the stored A/B code, the comma string "ad_show,reward" split into a two-item
        // key list, and the attribution and init events.
        ServerRule.waitFor(() -> "45".equals(PreferenceUtils.getAbTestKeyCode("1000130"))
                && InnerThirdPartyStatistics.keys.equals(Arrays.asList("ad_show", "reward"))
                && events("attribute_cost").contains("game_audit") && !events("WhaleInit").isEmpty());
        assertEquals("0", PreferenceUtils.isMarketUser());
        // With the channel the test manifest declares, the server records channel 10 and the user
        // is not a market user.
        assertEquals(Integer.valueOf(10), rule.server.channel(""));
        assertTrue(events("attribute_cost").contains("\"attribute_channel\":10"));
        // A granted permission request is reported as a bj_click event.
        assertTrue(events("bj_click").contains("\"ck_module\":\"同意\""));
        // Umeng's init finds its companion package: no failure toast, which it would show from its own thread
        Thread.sleep(3000);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void ignoredOrFailedCheckGoesToMain() throws Exception {
        JsonObject latest = rule.server.data().getAsJsonObject("latestVersion");
        // This check uses version 3 with updateType 1. A denied permission request still goes on
        // to the update dialog, and the refusal is reported as a bj_click.
        latest.addProperty("versionCode", 3);
        latest.addProperty("updateType", 1);
        // the user denies the permissions: the refusal is reported and the flow goes on
        Intent dialog = launch(false);
        assertEquals(UpdateDialogActivity.class.getName(), dialog.getComponent().getClassName());
        ServerRule.waitFor(() -> events("bj_click").contains("不同意"));
        // The dialog is built from the intent the launcher produced, so it shows the same version.
        UpdateDialogActivity d = Robolectric.buildActivity(UpdateDialogActivity.class, dialog).setup().get();
        // Ignoring the update opens the main page.
        d.findViewById(R.id.update_ignore).performClick();
        assertEquals(NewMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Launching again with the same version skips the dialog and brings the main page forward
        // with REORDER_TO_FRONT.
        Intent main = launch(false);
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // the ignore holds for that version only
        latest.addProperty("versionCode", 4);
        assertEquals(UpdateDialogActivity.class.getName(), launch(false).getComponent().getClassName());
        // a failed update check also goes on to the main page
        AppInfoConst.SERVER_URL = "http://127.0.0.1:1/";
        assertEquals(NewMainActivity.class.getName(), launch(false).getComponent().getClassName());
    }

    @Test
    public void marketChannel() throws Exception {
        // At channel 60 the user counts as a market user and the splash screen opens instead of
        // the main page.
        installChannel(60);
        Intent next = launch(false);
        assertEquals(NewSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", PreferenceUtils.isMarketUser());
        // The next alarm scheduled on AlarmManager is read back, and the intent saved in its
        // PendingIntent is checked for ACTION_STEP with isLocal set.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        Intent step = shadowOf(alarm.operation).getSavedIntent();
        assertTrue("ACTION_STEP".equals(step.getAction()) && step.getBooleanExtra("isLocal", false));
        ServerRule.waitFor(() -> Integer.valueOf(60).equals(rule.server.channel("")));
        // installed below 60, stored 60: activation makes the user non-market again
        installChannel(10);
        // With the install back at 10 while 60 is stored, the launch goes to the main page and the
        // server records 10 again.
        assertEquals(NewMainActivity.class.getName(), launch(false).getComponent().getClassName());
        assertEquals("0", PreferenceUtils.isMarketUser());
        ServerRule.waitFor(() -> Integer.valueOf(10).equals(rule.server.channel("")));
    }

    @Test
    public void unattributedChannelGoesOn() throws Exception {
        // the manifest names no channel, so attribution reports none: the start still goes on
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("APP_CHANNEL");
        // Even with no channel at all, the launch ends on the main page.
        assertEquals(NewMainActivity.class.getName(), launch(false).getComponent().getClassName());
    }
}
