// Stand-in for the xmiles ad SDK's built-in native-ad styles: one plain style built in code (not served by any registry).
package com.xmiles.sceneadsdk.adcore.ad.view.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;

import java.util.List;

/**
 * A solid blue block with "AD" in white in its middle (under the ad's image, when it has one), the
 * ad's icon and tag on top, a close control, and its title, description and button text below.
 */
public class PlainNativeStyle implements g {
    private static final int SHAPE_COLOR = 0xFF1565C0;

    private final Context context;
    private final FrameLayout root;
    private final FrameLayout imageGroup;
    private final ImageView image;
    private final ImageView icon;
    private final ImageView adTag;
    private final TextView close;
    private final TextView title;
    private final TextView description;
    private final TextView button;

    public PlainNativeStyle(Context context) {
        this.context = context;
        root = new FrameLayout(context);

        imageGroup = new FrameLayout(context);
        imageGroup.setBackgroundColor(SHAPE_COLOR);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageGroup.addView(image, new FrameLayout.LayoutParams(-1, -1));
        TextView adText = text(48, Typeface.BOLD);
        adText.setText("AD");
        imageGroup.addView(adText, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        root.addView(imageGroup, new FrameLayout.LayoutParams(-1, -1));

        icon = new ImageView(context);
        root.addView(icon, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.START));
        adTag = new ImageView(context);
        root.addView(adTag, new FrameLayout.LayoutParams(dp(24), dp(12), Gravity.BOTTOM | Gravity.END));
        close = text(14, Typeface.NORMAL);
        close.setText("×");
        close.setVisibility(View.GONE);
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setPadding(dp(16), dp(16), dp(16), dp(24));
        title = text(18, Typeface.BOLD);
        description = text(14, Typeface.NORMAL);
        button = text(14, Typeface.BOLD);
        info.addView(title);
        info.addView(description);
        info.addView(button);
        root.addView(info, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
    }

    private TextView text(int sp, int style) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTypeface(Typeface.DEFAULT, style);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void a(NativeAd<?> nativeAd) {
        title.setText(nativeAd.getTitle());
        description.setText(nativeAd.getDescription());
        button.setText(nativeAd.getBtnText());
        adTag.setImageResource(nativeAd.getAdTag());
        if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
            Glide.with(context).load(nativeAd.getIconUrl()).into(icon);
        }
        List<String> images = nativeAd.getImageUrlList();
        if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
            Glide.with(context).load(images.get(0)).into(image);
        }
    }

    @Override
    public void a(boolean show) {
        adTag.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public TextView b() {
        return title;
    }

    @Override
    public void b(boolean show) {
        close.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public ImageView c() {
        return icon;
    }

    @Override
    public void c(boolean show) {
        icon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public TextView d() {
        return description;
    }

    @Override
    public TextView e() {
        return button;
    }

    @NonNull
    @Override
    public View f() {
        return root;
    }

    @Override
    public ImageView g() {
        return adTag;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int h() {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewGroup> T i() {
        return (T) root;
    }

    @Override
    public ImageView j() {
        return image;
    }

    @Override
    public ViewGroup k() {
        return imageGroup;
    }

    @Override
    public View l() {
        return close;
    }
}
