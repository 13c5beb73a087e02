package com.quavafen.link;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.consts.AppInfoConst;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/**
 * Starts the stand-in server on a free loopback port for one test and points the app's server setting at it;
 * afterwards it stops the server and resets ARouter's static state.
 */
public class ServerRule extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() {
        server = StandInServer.start(0);
        AppInfoConst.SERVER_URL = server.url();
    }

    @Override
    protected void after() {
        server.stop();
        // ARouter keeps the first test's Application; destroy() (debug mode only) lets the next test's init take hold
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }

    /** Runs the main looper until the condition holds, giving background requests up to 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** Answers the activity's last permission request as the system does after the user taps "allow" or "deny". */
    public static void answerPermissions(Activity activity, boolean allow) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(asked);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(activity.getPackageManager().buildRequestPermissionsIntent(asked),
                Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }
}
