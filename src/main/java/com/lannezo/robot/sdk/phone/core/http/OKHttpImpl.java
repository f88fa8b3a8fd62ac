package com.lannezo.robot.sdk.phone.core.http;

import com.lannezo.robot.sdk.phone.business.cfg.LannezoCfg;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One shared OkHttpClient. A call with its own connect timeout gets a client derived from it.
 */
public class OKHttpImpl {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(LannezoCfg.NETWORK_TIMEOUT_SECS, TimeUnit.SECONDS)
            .readTimeout(LannezoCfg.NETWORK_TIMEOUT_SECS, TimeUnit.SECONDS)
            .writeTimeout(LannezoCfg.NETWORK_TIMEOUT_SECS, TimeUnit.SECONDS)
            .build();

    /**
     * @param connectTimeoutSec connect timeout in seconds; 0 or less keeps the default
     */
    public static void enqueue(Request request, int connectTimeoutSec, Callback callback) {
        OkHttpClient c = connectTimeoutSec > 0
                ? client.newBuilder().connectTimeout(connectTimeoutSec, TimeUnit.SECONDS).build()
                : client;
        c.newCall(request).enqueue(callback);
    }
}
