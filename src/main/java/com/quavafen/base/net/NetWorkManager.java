package com.quavafen.base.net;

import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.Machine;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Holds the one HTTP client of the app and the Retrofit built on AppInfoConst.SERVER_URL.
 * Every request carries the device id in the "deviceId" header.
 */
public class NetWorkManager {

    private static final NetWorkManager INSTANCE = new NetWorkManager();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("deviceId", deviceId())
                    .build()))
            .build();
    private Retrofit mRetrofit;
    private String mBaseUrl;

    public static NetWorkManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    private static String deviceId() {
        String id = Machine.getAndroidId(ContextUtil.get().getContext());
        return id == null ? "" : id;
    }

    /** Retrofit on the current server setting; rebuilt when AppInfoConst.SERVER_URL has changed. */
    public synchronized Retrofit getRetrofit() {
        if (mRetrofit == null || !AppInfoConst.SERVER_URL.equals(mBaseUrl)) {
            mBaseUrl = AppInfoConst.SERVER_URL;
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .client(mClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
