/*
 * Acts as the Android host for a full run of the app. The stack list is the back stack of
 * ActivityControllers, with the top at the end. start polls in rounds: it runs the main looper,
 * answers new permission requests, opens the next started intent, drops finished activities and
 * prints the top screen when it changes. open, dropFinished and show share the stack and the
 * screens counter. answered keeps each permission request from being handled twice.
 */
package com.quavafen.link;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavafen.link.main.TempActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * The start: runs the app under Robolectric from its launcher, with the stand-in server on 127.0.0.1:18080.
 * It plays the host's part only: it starts each activity the app starts, brings back the one below when the
 * top one finishes, answers each permission request with "allow", lets the main looper run, prints each screen
 * and saves it as target/screens/NN-Name.png.
 * It stops when nothing new happens. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * An identity set, so the same request object, read again as the last request on later rounds,
     * counts as already answered.
     */
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Running screen number, used in the printed heading and as the prefix of the PNG file name.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(18080);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            open(launcher.setClass(app, TempActivity.class));
            Activity top = null;
            // Each round without news raises quiet, and any opened activity, answered request or
            // new top resets it to 0, so the run ends after 60 quiet rounds in a row.
            for (int quiet = 0; quiet < 60; quiet++) {
                // The real sleep gives background threads, such as network calls, time to post
                // their results before the looper runs.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                for (ActivityController<? extends Activity> c : stack) {
                    if (answerPermissions(c.get())) {
                        quiet = 0;
                    }
                }
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    open(next);
                    quiet = 0;
                }
                dropFinished();
                Activity now = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
                // A new top with no intent this round means the one below came back after a
                // finish; screens that open() started it has already shown.
                if (now != top && next == null && now != null) {
                    show(now);
                    quiet = 0;
                }
                top = now;
            }
            System.out.println("== nothing new is started; " + screens + " screens in target/screens");
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // An intent with no component is not resolved to an activity class, so it is only printed.
        if (intent.getComponent() == null) {
            System.out.println("== not a screen of the app: " + intent);
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The current top is paused and stopped before the next one starts, unless it is already
        // finishing, in which case dropFinished destroys it.
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (!below.get().isFinishing()) {
                below.pause().stop();
            }
        }
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == type && !c.get().isFinishing()) {
                // singleTask and REORDER_TO_FRONT: the running one comes forward with the new intent
                stack.remove(c);
                stack.add(c);
                c.newIntent(intent).restart().resume();
                show(c.get());
                return;
            }
        }
        // setup() takes the new activity through create, start, post-create, resume and visible.
        ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent).setup();
        stack.add(started);
        show(started.get());
    }

    /** Plays the system's permission dialog: prints a new request and answers it as a user tapping "allow" would. */
    private boolean answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answered.add(request)) {
            return false;
        }
        System.out.println("== permission request of " + activity.getClass().getSimpleName() + ": "
                + Arrays.toString(request.requestedPermissions) + " -> allow");
        ServerRule.answerPermissions(activity, true);
        return true;
    }

    private void dropFinished() {
        // Walks from the top down, so removing an entry does not shift entries still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                // Only when the removed entry was the top (i now equals the new size) and one
                // remains below is that one restarted and resumed; e.g. with 3 entries, removing
                // index 2 leaves size 2, so index 1 resumes.
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).restart().resume();
                }
            }
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + (++screens) + ": " + name + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view not yet laid out has a width or height of 0, and createBitmap rejects a zero
        // size, so each side is at least 1.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // E.g. the third screen, of TempActivity, is saved as 03-TempActivity.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", screens, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void collectTexts(View view, StringBuilder texts) {
        // Views that are not shown are skipped with their children, so only text on screen is
        // printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
