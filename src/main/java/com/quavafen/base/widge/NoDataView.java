package com.quavafen.base.widge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown instead of a page that has no data: a message; a tap asks the listener to reload.
 */
public class NoDataView extends LinearLayout {
    /** Style: the load came back empty. */
    private static final int STYLE_EMPTY = 1;
    /** Style: the load failed (network error). */
    public static final int STYLE_ERROR = 2;

    private final TextView mMessage;
    private OnRetryListener mListener;

    public NoDataView(Context context) {
        this(context, null);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        addView(mMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setStyle(STYLE_EMPTY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReload();
                }
            }
        });
    }

    /** STYLE_ERROR shows the network-error message; any other value the empty-data one. */
    public void setStyle(int style) {
        if (style == STYLE_ERROR) {
            mMessage.setText("网络异常，点击重试");
            mMessage.setTextColor(Color.parseColor("#666666"));
            mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            mMessage.setText("暂无数据，点击刷新");
            mMessage.setTextColor(Color.parseColor("#999999"));
            mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    public void setmListener(OnRetryListener listener) {
        mListener = listener;
    }

    public interface OnRetryListener {
        void onReload();
    }
}
