// Stand-in for the xmiles ad SDK's obfuscated native-ad style adcore.ad.view.style.g (not served by any registry).
package com.xmiles.sceneadsdk.adcore.ad.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;

/**
 * The view a native ad is rendered into, and its parts.
 */
public interface g {
    /** Fills the views from the ad. */
    void a(NativeAd<?> nativeAd);

    /** Shows or hides the ad tag. */
    void a(boolean show);

    /** The title. */
    TextView b();

    /** Shows or hides the close button. */
    void b(boolean show);

    /** The icon. */
    ImageView c();

    /** Shows or hides the icon. */
    void c(boolean show);

    /** The description. */
    TextView d();

    /** The action button. */
    TextView e();

    /** The view that takes the ad's clicks. */
    @NonNull
    View f();

    /** The ad tag image. */
    ImageView g();

    Context getContext();

    /** The layout resource the style is built from, 0 when it is built in code. */
    int h();

    /** The style's root view group. */
    <T extends ViewGroup> T i();

    /** The main image. */
    ImageView j();

    /** The group holding the main image. */
    ViewGroup k();

    /** The close button. */
    View l();
}
