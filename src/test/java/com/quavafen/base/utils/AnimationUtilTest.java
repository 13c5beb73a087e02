/*
 * Robolectric tests of AnimationUtil's slide helpers. translate covers the overloads that take
 * coordinates: they set visibility and start a TranslateAnimation with the given duration. height
 * drives the overloads that take a parent frame by frame, checking the height they animate, the
 * disabled background and the order of listener calls.
 */
package com.quavafen.base.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class AnimationUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void translate() {
        View view = new View(context);
        view.setVisibility(View.GONE);
        AnimationUtil.slideIn(view, 0, 0, 100, 0, 300);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.getAnimation() instanceof TranslateAnimation);
        assertEquals(300, view.getAnimation().getDuration());
        // Clearing the animation lets the null check below show that a second slideIn on an
        // already visible view starts none.
        view.clearAnimation();
        AnimationUtil.slideIn(view, 0, 0, 100, 0, 300);
        assertNull(view.getAnimation());

        AnimationUtil.slideOut(view, 0, 0, 0, 100, 200);
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(view.getAnimation() instanceof TranslateAnimation);
        assertEquals(200, view.getAnimation().getDuration());
        view.clearAnimation();
        // The view is already GONE here, so this slideOut must start no animation.
        AnimationUtil.slideOut(view, 0, 0, 0, 100, 200);
        assertNull(view.getAnimation());
    }

    /**
     * Each 10 ms step lets the paused Choreographer run one frame, so frames(100) runs 10 frames.
     */
    private static void frames(int ms) {
        for (int t = 0; t < ms; t += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void height() {
        FrameLayout parent = new FrameLayout(context);
        View me = new View(context);
        View bg = new View(context);
        // Height starts at 0; the slide-in ends at the full 420 asserted below.
        parent.addView(me, new FrameLayout.LayoutParams(-1, 0));
        parent.setVisibility(View.GONE);
        // frames come only as frames() moves the clock
        ShadowChoreographer.setPaused(true);

        AnimationUtil.slideIn(me, parent, bg);
        assertEquals(View.VISIBLE, parent.getVisibility());
        frames(100);
        assertFalse(bg.isEnabled());
        // Mid-animation the background is disabled, and the height lies strictly between 0 and
        // 420.
        assertTrue(me.getLayoutParams().height > 0 && me.getLayoutParams().height < 420);
        frames(400);
        assertTrue(bg.isEnabled());
        assertEquals(420, me.getLayoutParams().height);
        // After the slide-in no translation is left on the view.
        assertEquals(0f, me.getTranslationY(), 0f);

        List<String> calls = new ArrayList<>();
        AnimationUtil.slideOut(me, parent, new AnimationUtil.OnAnimationListener() {
            @Override
            public void onAniStart() {
                calls.add("start");
            }

            @Override
            public void onAnimEnd() {
                calls.add("end " + parent.getVisibility());
            }
        });
        frames(100);
        // During the slide-out the parent stays visible until the animation ends.
        assertEquals(View.VISIBLE, parent.getVisibility());
        assertTrue(me.getLayoutParams().height < 420);
        frames(200);
        assertEquals(0, me.getLayoutParams().height);
        // onAnimEnd records the parent's visibility at that moment, so GONE here proves the parent
        // is hidden before the end callback runs.
        assertEquals(Arrays.asList("start", "end " + View.GONE), calls);
    }
}
