/*
 * Holds the server's pops, grouped by tab sort key, and shows them one at a time. The first
 * showPop call triggers a single background fetch of "main/pops". The key asked for during the
 * fetch is remembered and served once the list arrives. A shown pop is removed from its list and
 * posted on the "POP_FRAGEMENT" LiveDataBus channel. Nothing else is posted until closePop clears
 * the showing flag. All state is guarded by this object's lock, which is shared by the OkHttp
 * callback thread.
 */
package com.quavafen.base.manager;

import com.quavafen.base.bean.Action;
import com.quavafen.base.bus.LiveDataBus;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.NetWorkManager;
import com.quavafen.base.utils.GsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pops the server gives per tab sort key ("main/pops", fetched once on first use).
 * One pop shows at a time; each pop is shown once.
 */
public class PopManager {

    private static final PopManager INSTANCE = new PopManager();

    private final Map<String, List<Action>> mPending = new HashMap<>();
    private boolean mLoaded;
    private boolean mLoading;
    private boolean mShowing;
    /** The key asked for while the pops were still loading. */
    private String mWaitingKey;

    public static PopManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isShowPop() {
        return mShowing;
    }

    public synchronized void closePop() {
        mShowing = false;
    }

    /** Posts the next pending pop of this tab key on "POP_FRAGEMENT", unless a pop is showing. */
    public synchronized void showPop(String key) {
        // Only the last key asked before loading ends is kept; earlier keys are overwritten and
        // never shown by this call.
        if (!mLoaded) {
            mWaitingKey = key;
            load();
            return;
        }
        List<Action> actions = mPending.get(key);
        // While a pop is up, requests are dropped rather than queued, so the caller must call
        // showPop again after closePop.
        if (mShowing || actions == null || actions.isEmpty()) {
            return;
        }
        mShowing = true;
        // Removing the action before posting is what makes each pop show once. postValue reaches
        // observers through setValue on the main thread, so only observers joined before this post
        // receive it.
        LiveDataBus.get().with("POP_FRAGEMENT").postValue(actions.remove(0));
    }

    private void load() {
        // Repeated calls during a fetch send no second request.
        if (mLoading) {
            return;
        }
        mLoading = true;
        Request request = new Request.Builder().url(AppInfoConst.SERVER_URL + "main/pops").build();
        NetWorkManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // mLoaded stays false, so the next showPop fetches again.
                synchronized (PopManager.this) {
                    mLoading = false;
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONArray pops = new JSONObject(response.body().string())
                            .getJSONObject("data").getJSONArray("pops");
                    loaded(pops);
                } catch (IOException | JSONException e) {
                    // Bad JSON or an unreadable body is treated like a network failure.
                    onFailure(call, new IOException(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Groups actions by "sort" in server order. For example, pops with sorts "home", "home", "me"
     * give a two-item "home" list and a one-item "me" list. The lock is reentrant, so the showPop
     * call below may run while it is held.
     */
    private synchronized void loaded(JSONArray pops) throws JSONException {
        for (int i = 0; i < pops.length(); i++) {
            JSONObject pop = pops.getJSONObject(i);
            Action action = GsonUtil.fromJson(pop.getJSONObject("action").toString(), Action.class);
            String sort = pop.getString("sort");
            if (!mPending.containsKey(sort)) {
                mPending.put(sort, new ArrayList<Action>());
            }
            mPending.get(sort).add(action);
        }
        mLoaded = true;
        mLoading = false;
        // mWaitingKey is not cleared here.
        if (mWaitingKey != null) {
            showPop(mWaitingKey);
        }
    }
}
