package com.quavafen.web;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web page (TBS WebView) that loads launchParams.htmlUrl. With takeOverBackPressed the page
 * takes back presses while it has history.
 */
public class WebFragment extends Fragment {
    private static final String TAG = "WebFragment";
    private static final String ARG_LAUNCH_PARAMS = "launch_params";
    private static final String ARG_TYPE = "type";

    protected WebView mWebView;
    private String mHtmlUrl;
    private boolean mTakeOverBackPressed;

    /**
     * @param launchParamsJson LaunchParamsBean JSON (htmlUrl, takeOverBackPressed, ...)
     * @param type             the kind of page that hosts it (1 tab page, 2 own page), kept in the arguments
     */
    public static WebFragment newInstance(String launchParamsJson, int type) {
        return withArguments(new WebFragment(), launchParamsJson, type);
    }

    static <T extends WebFragment> T withArguments(T fragment, String launchParamsJson, int type) {
        Bundle args = new Bundle();
        args.putString(ARG_LAUNCH_PARAMS, launchParamsJson);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getArguments() != null ? getArguments().getString(ARG_LAUNCH_PARAMS) : null;
        try {
            JSONObject params = new JSONObject(String.valueOf(json));
            if (mHtmlUrl == null) {
                mHtmlUrl = params.optString("htmlUrl", null);
            }
            mTakeOverBackPressed = params.optBoolean("takeOverBackPressed");
        } catch (JSONException e) {
            Log.w(TAG, "no launch params: " + json);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(requireContext());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this page, not in another browser.
        mWebView.setWebViewClient(new WebViewClient());
        if (mHtmlUrl != null && !mHtmlUrl.isEmpty()) {
            mWebView.loadUrl(mHtmlUrl);
        }
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    /** Loads url now, or when the page is created. */
    public void reloadUrl(String url) {
        mHtmlUrl = url;
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * True when the page took the back press: takeOverBackPressed is set and the page had history
     * to go back to. False leaves the back press to the host.
     */
    public boolean isCanBackPressed() {
        if (mTakeOverBackPressed && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
