/*
 * Hands one prebuilt OkHttpClient to every caller; createSafeHttpClient builds nothing and returns
 * the same instance each time.
 */
package com.huawei.hinote.common.network;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The app's HTTP client: one shared client with bounded timeouts and no silent retry, so that
 * its callers share one connection pool and dispatcher.
 */
public final class SafeOkHttpClientUtil {
    /**
     * Connect, read and write each give up after 30 seconds, and a failed connection is not
     * retried, so the caller sees the error.
     */
    private static final long TIMEOUT_SECONDS = 30L;
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build();

    private SafeOkHttpClientUtil() {
    }

    public static OkHttpClient createSafeHttpClient() {
        return CLIENT;
    }
}
