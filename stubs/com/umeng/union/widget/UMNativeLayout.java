// Stand-in for the Umeng ad union's UMNativeLayout (not served by any registry).
package com.umeng.union.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame a Umeng native ad's views are bound in. */
public class UMNativeLayout extends FrameLayout {
    public UMNativeLayout(Context context) {
        super(context);
    }
}
