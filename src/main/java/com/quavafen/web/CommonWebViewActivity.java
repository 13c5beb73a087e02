/*
 * Builds a plain FrameLayout with a generated id as its content and adds a type-2 WebFragment on
 * first creation. After recreation it finds the restored fragment instead, and each back press
 * goes to the fragment first. launchParams also serves TranslucentWebViewActivity.
 */
package com.quavafen.web;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common web page: hosts a WebFragment with the launchParams of the "action" extra
 * (Action JSON).
 */
@Route(path = "/web/CommonWebViewActivity")
public class CommonWebViewActivity extends BaseActivity {
    private static final String TAG = "CommonWebViewActivity";

    /**
     * Static, so recreations within the same process reuse the same container id that
     * findFragmentById looks up.
     */
    private static final int CONTENT_ID = View.generateViewId();
    private WebFragment mWebFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTENT_ID);
        setContentView(content);
        // On recreation the FragmentManager restores the fragment itself; replacing it here again
        // would drop the restored page.
        if (savedInstanceState == null) {
            mWebFragment = WebFragment.newInstance(launchParams(getIntent().getStringExtra("action")), 2);
            getSupportFragmentManager().beginTransaction().replace(CONTENT_ID, mWebFragment).commit();
        } else {
            mWebFragment = (WebFragment) getSupportFragmentManager().findFragmentById(CONTENT_ID);
        }
    }

    @Override
    public void onBackPressed() {
        // True means the web page already went back in its own history, so the activity stays.
        if (mWebFragment.isCanBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** The launchParams object of the Action JSON, as JSON; null when there is none. */
    static String launchParams(String action) {
        try {
            // A null extra becomes the text "null", which fails to parse and returns null; a
            // missing or non-object launchParams also gives null through optJSONObject.
            JSONObject params = new JSONObject(String.valueOf(action)).optJSONObject("launchParams");
            return params != null ? params.toString() : null;
        } catch (JSONException e) {
            Log.w(TAG, "bad action: " + action);
            return null;
        }
    }
}
