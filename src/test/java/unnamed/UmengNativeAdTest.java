/*
 * Runs UmengNativeAd and AdWorker with a dynamic proxy as their listener. The proxy appends each
 * callback's name to events, so a test compares the exact sequence of calls. A fresh activity and
 * event list exist for each test, because JUnit creates a new instance per test.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.union.UMNativeAD;
import com.umeng.union.widget.UMNativeLayout;
import com.xmiles.sceneadsdk.adcore.ad.listener.b;
import com.xmiles.sceneadsdk.adcore.ad.view.style.PlainNativeStyle;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener2;
import com.xmiles.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmengNativeAdTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    /** Records each callback by name, with the error code of onAdShowFailed(ErrorInfo). */
    private final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {b.class, IAdListener2.class}, (p, m, args) -> {
                boolean info = args != null && args[0] instanceof ErrorInfo;
                events.add(m.getName() + (info ? " " + ((ErrorInfo) args[0]).getCode() : ""));
                // Returning null is only valid for void or object-returning listener methods; a
                // listener method with a primitive return type would throw NullPointerException
                // here.
                return null;
            });

    @Test
    public void splashWay() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(container);
        // The proxy implements both b and IAdListener2, so the same object serves as AdWorker's
        // listener here and as UmengNativeAd's listener in the other test.
        AdWorker worker = new AdWorker(activity, new SceneAdRequest("20"), params, (b) listener);
        worker.t();
        shadowOf(getMainLooper()).idle();
        worker.a(activity);
        // The clickable view is the first child of the UMNativeLayout that ends up first in the
        // banner container.
        View ad = ((UMNativeLayout) container.getChildAt(0)).getChildAt(0);
        assertEquals(Arrays.asList("onAdLoaded", "onAdShowed"), events);
        ad.performClick();
        assertEquals(Arrays.asList("onAdLoaded", "onAdShowed", "onAdClicked"), events);
    }

    @Test
    public void registerOutsideLayoutAndWrap() {
        PlainNativeStyle style = new PlainNativeStyle(activity);
        FrameLayout old = new FrameLayout(activity);
        // style.i() is the style's root frame, so placing it in old gives it a parent outside any
        // UMNativeLayout. registerView then fails with code -1.
        old.addView(style.i());
        new UmengNativeAd(new UMNativeAD("t", "d", "", ""), (IAdListener2) listener).registerView(old, style);
        assertEquals(Arrays.asList("onAdShowFailed -1"), events);

        // Wrapping puts the layout in the root's place inside old, with the root as the layout's
        // only child.
        UMNativeLayout layout = new NativeStyleWrapper(style).i();
        assertEquals(1, old.getChildCount());
        assertSame(layout, old.getChildAt(0));
        assertSame(style.i(), layout.getChildAt(0));

        // inside the layout it binds, also with no click view group
        events.clear();
        // Now that the root sits inside a UMNativeLayout, binding succeeds even though no click
        // view group is passed.
        new UmengNativeAd(new UMNativeAD("t", "d", "", ""), (IAdListener2) listener).registerView(null, style);
        assertEquals(Arrays.asList("onAdShowed"), events);
    }
}
