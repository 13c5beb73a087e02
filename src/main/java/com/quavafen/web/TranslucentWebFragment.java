package com.quavafen.web;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A web page with a transparent background, shown over other pages (pops, translucent pages).
 */
public class TranslucentWebFragment extends WebFragment {

    public static TranslucentWebFragment newInstance(String launchParamsJson, int type) {
        return withArguments(new TranslucentWebFragment(), launchParamsJson, type);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    /**
     * True when this page accepts a back press as closing it. With takeOverBackPressed the page
     * first goes back through its own history (false while it does); otherwise, or once there is
     * no history left, a back press closes it.
     */
    @Override
    public boolean isCanBackPressed() {
        return !super.isCanBackPressed();
    }
}
