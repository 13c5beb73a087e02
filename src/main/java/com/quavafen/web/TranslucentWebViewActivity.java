/*
 * Sets up content the same way as CommonWebViewActivity, but with a transparent window background
 * and a TranslucentWebFragment. Each back press asks the fragment first and closes the activity
 * only when the fragment accepts it.
 */
package com.quavafen.web;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.base.BaseActivity;

/**
 * A translucent web page over the previous screen: hosts a TranslucentWebFragment with the
 * launchParams of the "action" extra (Action JSON). Back closes it once the page accepts it.
 */
@Route(path = "/web/TranslucentWebViewActivity")
public class TranslucentWebViewActivity extends BaseActivity {
    private static final int CONTENT_ID = View.generateViewId();
    private TranslucentWebFragment mWebFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the previous screen show through the transparent
        // web page.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTENT_ID);
        setContentView(content);
        if (savedInstanceState == null) {
            mWebFragment = TranslucentWebFragment.newInstance(
                    CommonWebViewActivity.launchParams(getIntent().getStringExtra("action")), 2);
            getSupportFragmentManager().beginTransaction().replace(CONTENT_ID, mWebFragment).commit();
        } else {
            mWebFragment = (TranslucentWebFragment) getSupportFragmentManager().findFragmentById(CONTENT_ID);
        }
    }

    @Override
    public void onBackPressed() {
        // Otherwise the fragment has just gone back in its history, so the press is used up and
        // the activity stays open.
        if (mWebFragment.isCanBackPressed()) {
            super.onBackPressed();
        }
    }
}
