/*
 * Styles one tab from its selected state: updateState picks which of two icons is visible and sets
 * the title's colour and typeface. initView, setIconInfo and setSelected each end in updateState,
 * so the views follow whichever changed last, and before initView the null checks make it do
 * nothing.
 */
package com.quavafen.base.widge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One tab of the tab bar: the selected state shows the "af" icon and title colour/style, the
 * unselected state the "bf" ones. Styles are Typeface styles (0 normal, 1 bold, 2 italic, 3 both).
 */
public class TabFrameLayout extends FrameLayout {
    private ImageView mIcon;
    private ImageView mAfIcon;
    private TextView mTitle;
    private int mBfColor = Color.parseColor("#999999");
    private int mAfColor = Color.parseColor("#333333");
    private int mBfStyle = Typeface.NORMAL;
    private int mAfStyle = Typeface.NORMAL;

    public TabFrameLayout(Context context) {
        super(context);
    }

    public TabFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies the current state at once, so a tab selected before its views were given still shows
     * correctly.
     */
    public void initView(ImageView icon, ImageView afIcon, TextView title) {
        mIcon = icon;
        mAfIcon = afIcon;
        mTitle = title;
        updateState();
    }

    /** Colours are "#RRGGBB" strings; an empty or unreadable one keeps the current colour. */
    public void setIconInfo(String bfColor, String afColor, int bfStyle, int afStyle) {
        mBfColor = parseColor(bfColor, mBfColor);
        mAfColor = parseColor(afColor, mAfColor);
        mBfStyle = bfStyle;
        mAfStyle = afStyle;
        updateState();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateState();
    }

    private void updateState() {
        boolean selected = isSelected();
        if (mIcon != null) {
            // INVISIBLE rather than GONE keeps the hidden icon's space in layout, so toggling does
            // not resize the tab.
            mIcon.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
        }
        if (mAfIcon != null) {
            mAfIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
        if (mTitle != null) {
            mTitle.setTextColor(selected ? mAfColor : mBfColor);
            mTitle.setTypeface(Typeface.defaultFromStyle(selected ? mAfStyle : mBfStyle));
        }
    }

    private static int parseColor(String color, int fallback) {
        // Example: setIconInfo("", "#FF0000", 1, 0) keeps the old unselected colour and makes the
        // selected one red.
        if (color == null || color.isEmpty()) {
            return fallback;
        }
        try {
            // Color.parseColor throws IllegalArgumentException on text it cannot read, and
            // catching it keeps that from escaping setIconInfo.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
