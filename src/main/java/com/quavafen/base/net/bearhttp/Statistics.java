/*
 * Wraps each event and its properties in a JSON body and posts it to "statistics/event" without
 * waiting. Both public entry points share one path, and the answer is never read.
 */
package com.quavafen.base.net.bearhttp;

import com.quavafen.base.net.NetWorkManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends statistics events to the server ("statistics/event") in the background; failures are ignored.
 */
public class Statistics {

    private static final Statistics INSTANCE = new Statistics();

    public static Statistics getInstance() {
        return INSTANCE;
    }

    public void submitQuick(String event, JSONObject properties) {
        submit(event, properties);
    }

    /** Ad fill events (position, ecpm); sent the same way. */
    public void submitMustangLog(String event, JSONObject properties) {
        submit(event, properties);
    }

    private void submit(String event, JSONObject properties) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            // Null properties become an empty object, so the body always has both keys.
            body.put("properties", properties != null ? properties : new JSONObject());
        } catch (JSONException e) {
            return;
        }
        // The post helper prefixes SERVER_URL and sends the body as UTF-8 JSON.
        NetWorkManager.getInstance().getClient()
                .newCall(LaunchraChuanShanJiaController.post("statistics/event", body))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Closing the unread response frees its connection.
                        response.close();
                    }
                });
    }
}
