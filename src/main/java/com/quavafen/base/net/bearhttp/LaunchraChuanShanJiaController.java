/*
 * Sends the app's config requests to AppInfoConst.SERVER_URL through the shared OkHttp client and
 * reports the JSON answer. Each public method builds a GET or POST and passes it to send with one
 * of two listener kinds, or none. send parses the body and switches to the main thread. There it
 * chooses success, illegal or failure from the "result" object. Only
 * NewLaunchraChuanShanJiaListener can receive onIllegal; the older listener sees those answers as
 * failures.
 */
package com.quavafen.base.net.bearhttp;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.NetWorkManager;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.Machine;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's config calls to the server (game params, flags, channel, update check, A/B tests).
 * Every listener callback is delivered on the main thread.
 */
public class LaunchraChuanShanJiaController {

    public interface LaunchraChuanShanJiaListener {
        void onSuccess(JSONObject jsonObject);

        void onFailed(String message);
    }

    public interface NewLaunchraChuanShanJiaListener {
        void onSuccess(JSONObject jsonObject);

        /** The server refused the request with an error code (-20: banned device). */
        void onIllegal(JSONObject jsonObject);

        void onFailed(String message);
    }

    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final LaunchraChuanShanJiaController INSTANCE = new LaunchraChuanShanJiaController();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static LaunchraChuanShanJiaController getInstance() {
        return INSTANCE;
    }

    public void getGameParams(String type, String key, NewLaunchraChuanShanJiaListener listener) {
        // Uri.encode escapes query values, so a key like "a b&c" goes as "a%20b%26c" and cannot
        // add parameters.
        send(get("config/gameParams?type=" + Uri.encode(type) + "&key=" + Uri.encode(key)), null, listener);
    }

    public void getFlagIsOpen(String key, LaunchraChuanShanJiaListener listener) {
        send(get("config/flag?key=" + Uri.encode(key)), listener, null);
    }

    /** Sends the stored original channel; the answer is not needed. */
    public void updateOriginalChannel() {
        JSONObject body = new JSONObject();
        try {
            // An unset channel is sent as -1.
            body.put("channel", PreferenceUtils.getOriginalChannel());
        } catch (JSONException e) {
            return;
        }
        // With no listener the answer is still parsed, then dropped.
        send(post("config/channel", body), null, null);
    }

    public void checkUpdate(LaunchraChuanShanJiaListener listener) {
        int versionCode = Machine.buildVersionCode(ContextUtil.get().getContext());
        send(get("config/version?versionCode=" + versionCode), listener, null);
    }

    public void getAppAbTest(LaunchraChuanShanJiaListener listener, String id) {
        send(get("config/abtest?id=" + Uri.encode(id)), listener, null);
    }

    /**
     * Paths are appended straight to SERVER_URL, which ends with "/", so a path must not start
     * with "/".
     */
    static Request get(String path) {
        return new Request.Builder().url(AppInfoConst.SERVER_URL + path).build();
    }

    static Request post(String path, JSONObject body) {
        return new Request.Builder().url(AppInfoConst.SERVER_URL + path)
                .post(RequestBody.create(JSON, body.toString())).build();
    }

    /** Runs the request and hands the answer to whichever listener is given, on the main thread. */
    private void send(Request request, final LaunchraChuanShanJiaListener listener,
                      final NewLaunchraChuanShanJiaListener newListener) {
        NetWorkManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a missing exception message into the text "null".
                deliver(null, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A body that is not a JSON object, or cannot be read, goes to the failure
                    // path with "bad response: ".
                    deliver(new JSONObject(response.body().string()), null);
                } catch (IOException | JSONException e) {
                    deliver(null, "bad response: " + e.getMessage());
                } finally {
                    // Closing in finally releases the connection whether parsing worked or not.
                    response.close();
                }
            }

            private void deliver(final JSONObject json, final String error) {
                // OkHttp runs callbacks on its own threads; posting here puts every listener call
                // on the main thread.
                mMainHandler.post(() -> {
                    // Success requires result.status == 1. For example,
                    // {"result":{"status":0,"errorcode":-20}} reaches onIllegal on the new
                    // listener. The old listener gets onFailed with result.msg, or "" when msg is
                    // absent.
                    JSONObject result = json == null ? null : json.optJSONObject("result");
                    if (result != null && result.optInt("status") == 1) {
                        if (listener != null) listener.onSuccess(json);
                        if (newListener != null) newListener.onSuccess(json);
                    } else if (newListener != null && result != null && result.optInt("errorcode") != 0) {
                        newListener.onIllegal(json);
                    } else {
                        // A transport or parse error takes priority over the server's message.
                        // With no "result" at all the message is "no result".
                        String message = error != null ? error
                                : result != null ? result.optString("msg") : "no result";
                        if (listener != null) listener.onFailed(message);
                        if (newListener != null) newListener.onFailed(message);
                    }
                });
            }
        });
    }
}
