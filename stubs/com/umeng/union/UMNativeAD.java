// Stand-in for the Umeng ad union's UMNativeAD (not served by any registry).
package com.umeng.union;

import android.content.Context;
import android.view.View;

import com.umeng.union.widget.UMNativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad made from its title, content, icon and image. bindView makes the given views
 * report clicks and reports the exposure.
 */
public class UMNativeAD {
    private final String title;
    private final String content;
    private final String iconUrl;
    private final String imageUrl;
    private final List<View> boundViews = new ArrayList<>();
    private ADEventListener listener;

    public UMNativeAD(String title, String content, String iconUrl, String imageUrl) {
        this.title = title;
        this.content = content;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
    }

    public void setAdEventListener(ADEventListener listener) {
        this.listener = listener;
    }

    public void bindView(Context context, UMNativeLayout layout, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClicked(v);
                    }
                }
            });
            boundViews.add(view);
        }
        if (listener != null) {
            listener.onExposed();
        }
    }

    public void destroy() {
        for (View view : boundViews) {
            view.setOnClickListener(null);
        }
        boundViews.clear();
        listener = null;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Ad events; every method does nothing unless overridden. */
    public static class ADEventListener {
        public void onExposed() {
        }

        public void onClicked(View view) {
        }

        public void onError(int code, String msg) {
        }
    }
}
