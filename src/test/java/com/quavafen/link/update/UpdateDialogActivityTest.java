/*
 * Drives UpdateDialogActivity under Robolectric and checks which buttons each update type shows,
 * where each button leads, and how the apk gets downloaded and installed. Each test builds the
 * dialog through open(), clicks a button, and answers any permission request through ServerRule.
 * It then reads the next activity or service the application's shadow recorded as started. The
 * download link points at the rule's server, and the apk lands under Constants.Path.SDCARD in a
 * folder named after the update type, which is where apk() looks for it.
 */
package com.quavafen.link.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.quavafen.base.consts.Constants;
import com.quavafen.base.download.DownLoadService;
import com.quavafen.base.download.DownloadEvent;
import com.quavafen.link.R;
import com.quavafen.link.ServerRule;
import com.quavafen.link.main.NewMainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * onDownload adds to this list on whichever thread posts the DownloadEvent, while
     * ServerRule.waitFor reads it from the test thread, so the list has to be a concurrent one.
     */
    private final List<String> percents = new CopyOnWriteArrayList<>();

    /** FileProvider caches its roots statically; each test here has its own storage dir. */
    @Before
    public void forgetFileRoots() throws Exception {
        // If the androidx version in use has no field by this name, getDeclaredField throws and
        // this setup fails before any test runs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The dialog as TempActivity opens it. */
    private UpdateDialogActivity open(int updateType, int downloadType, String... markets) {
        // The download_path extra "tigerstep/" plus the update type gives each type its own
        // folder, the same one apk() builds. With no markets passed, download_market is an empty
        // array. buttonsPerType reads version_name back from the title.
        Intent i = new Intent(app, UpdateDialogActivity.class).putExtra("update_type", updateType)
                .putExtra("download_type", downloadType).putExtra("download_market", markets)
                .putExtra("download_link", rule.server.url() + "download/app.apk")
                .putExtra("download_path", "tigerstep/" + updateType).putExtra("version_name", "1.1")
                .putExtra("version_code", 2);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tests call findViewById on them.
        return Robolectric.buildActivity(UpdateDialogActivity.class, i).setup().get();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private String next() {
        Intent i;
        do { // skips the system's permission request
            i = shadowOf(app).getNextStartedActivity();
        } while (i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()));
        // Returns the class name for an explicit intent and the data URI for an implicit one, such
        // as the market link. It returns null when nothing more was started.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    /** The install intent shares the file through the app's FileProvider. */
    public static void assertInstalls(Intent install, File apk) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        String uri = install.getData().toString();
        // Adding 9 to the index keeps the slash that ends "/download". For example,
        // ".../download/tigerstep/2/app.apk" leaves "/tigerstep/2/app.apk", which has to match the
        // end of the apk's path, so a folder named "12" cannot pass for "2".
        assertTrue(uri, uri.startsWith("content://com.quavafen.link.fileprovider/download/")
                && apk.getPath().endsWith(uri.substring(uri.indexOf("/download/") + 9)));
    }

    private File apk(int updateType) {
        return new File(Constants.Path.SDCARD + "/tigerstep/" + updateType + "/app.apk");
    }

    @Subscribe
    public void onDownload(DownloadEvent e) throws Exception {
        assertEquals(DownLoadService.WHAT_PROGRESS, e.getWhat());
        // The percent comes as a string in the event's JSON. The final value is "1.0", which
        // startedDownloadThenInstall waits for.
        percents.add(((JSONObject) e.getData()).getString("percent"));
    }

    @Test
    public void buttonsPerType() {
        UpdateDialogActivity a = open(1, 2);
        assertTrue(shown(a, R.id.update_ignore) && shown(a, R.id.update_now) && !shown(a, R.id.update_next));
        a = open(3, 2);
        assertTrue(shown(a, R.id.update_now) && !shown(a, R.id.update_ignore) && !shown(a, R.id.update_next));
        // Type 3 leaves out both ignore and next, and back is swallowed too, so the user cannot
        // leave the dialog.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a = open(2, 2);
        assertTrue(shown(a, R.id.update_next) && shown(a, R.id.update_now) && !shown(a, R.id.update_ignore));
        assertEquals("1.1", ((TextView) a.findViewById(R.id.update_content_title)).getText().toString());
        click(a, R.id.update_next);
        assertEquals(NewMainActivity.class.getName(), next());
        assertTrue(a.isFinishing());
    }

    @Test
    public void appStoreOrPermission() {
        // no store installed, storage denied: a toast, then the main page
        UpdateDialogActivity a = open(2, 1, "xiaomi");
        click(a, R.id.update_now);
        ServerRule.answerPermissions(a, false);
        assertEquals("您拒绝了存储权限，手动打开即可完成更新", ShadowToast.getTextOfLatestToast());
        assertEquals(NewMainActivity.class.getName(), next());
        // The first dialog found no activity that handles a market: URI, so after a denial it fell
        // back to the toast. Registering a VIEW/DEFAULT market-scheme activity for
        // com.xiaomi.market lets the second dialog skip "huawei" and open the store page while
        // staying open itself.
        ComponentName store = new ComponentName("com.xiaomi.market", "Store");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
        a = open(2, 1, "huawei", "xiaomi");
        click(a, R.id.update_now);
        assertEquals("market://details?id=com.quavafen.link", next());
        assertFalse(a.isFinishing());
    }

    @Test
    public void startedDownloadThenInstall() throws Exception {
        UpdateDialogActivity a = open(2, 2);
        click(a, R.id.update_now);
        ServerRule.answerPermissions(a, true);
        assertEquals(NewMainActivity.class.getName(), next());
        // Robolectric only records startService intents, so the test creates the service from this
        // intent and starts it by hand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        // Registering before the service starts keeps any progress event from being missed.
        // Unregistering in finally keeps the default EventBus from holding this test object after
        // the test ends.
        EventBus.getDefault().register(this);
        try {
            Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
            ServerRule.waitFor(() -> percents.contains("1.0"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // More than two events, the first below 1, shows progress arrived in steps rather than
        // only at completion.
        assertTrue(percents.size() > 2 && Float.parseFloat(percents.get(0)) < 1);
        assertTrue(apk(2).length() > 40000);
        // the file is there: update now installs it at once
        a = open(2, 2);
        click(a, R.id.update_now);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertInstalls(install, apk(2));
        assertFalse(a.isFinishing());
    }

    @Test
    public void forceDownloadShowsProgress() throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        System.setProperty("robolectric.bindRealServices", "true");
        UpdateDialogActivity a = open(3, 2);
        // Storage is already granted, so no permission request comes first. A forced update
        // downloads inside the dialog, swapping the buttons for the progress views.
        click(a, R.id.update_now);
        assertTrue(shown(a, R.id.download_progress) && !shown(a, R.id.op_content));
        TextView text = a.findViewById(R.id.update_progress_tv);
        ServerRule.waitFor(() -> "下载完成".contentEquals(text.getText()));
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.update_progressbar)).getProgress());
        assertInstalls(shadowOf(app).getNextStartedActivity(), apk(3));
        // Advancing the main looper by 200 ms brings the buttons back, with update_now now
        // offering to install.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shown(a, R.id.op_content));
        assertEquals("立即安装", ((TextView) a.findViewById(R.id.update_now)).getText().toString());
        assertFalse(shown(a, R.id.download_progress));
    }
}
