package com.quavafen.link;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.consts.AppInfoConst;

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
}
