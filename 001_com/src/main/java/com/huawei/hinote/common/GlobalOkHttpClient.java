/*
 * Process-wide singleton that holds three optional OkHttpClient instances installed through
 * setters and reports whether each has pending calls. Each check reads the client's Dispatcher,
 * and a client that was never set counts as idle.
 */
package com.huawei.hinote.common;

import okhttp3.OkHttpClient;

/**
 * 统一OkHttpClient单例
 *
 */
public class GlobalOkHttpClient {
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object.
     */
    private static volatile GlobalOkHttpClient instance = null;
    private static final Object INSTANCE_LOCK = new Object();
    private OkHttpClient primaryClient;
    private OkHttpClient secondaryClient;
    private OkHttpClient tertiaryClient;

    private GlobalOkHttpClient() {
    }

    /**
     * 获取GlobalOkHttpClient实例
     *
     * @return GlobalOkHttpClient实例
     */
    public static GlobalOkHttpClient getInstance() {
        // Double-checked locking: the outer check skips locking once created, and the inner check
        // stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new GlobalOkHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否有进行中或等待中的primaryClient请求
     *
     * @return boolean
     */
    public boolean hasPendingPrimaryCalls() {
        // A client that was never set, or was set to null, reports no pending calls.
        if (primaryClient == null) {
            return false;
        }
        int queuedCount = primaryClient.dispatcher().queuedCallsCount();
        int runningCount = primaryClient.dispatcher().runningCallsCount();
        // OkHttp's running count covers both enqueued and executed calls; the queued count covers
        // calls waiting for a slot.
        return queuedCount + runningCount > 0;
    }

    /**
     * 判断是否有进行中或等待中的secondaryClient请求
     *
     * @return boolean
     */
    public boolean hasPendingSecondaryCalls() {
        if (secondaryClient == null) {
            return false;
        }
        int queuedCount = secondaryClient.dispatcher().queuedCallsCount();
        int runningCount = secondaryClient.dispatcher().runningCallsCount();
        return queuedCount + runningCount > 0;
    }

    /**
     * 判断是否有进行中或等待中的tertiaryClient请求
     *
     * @return boolean
     */
    public boolean hasPendingTertiaryCalls() {
        if (tertiaryClient == null) {
            return false;
        }
        int queuedCount = tertiaryClient.dispatcher().queuedCallsCount();
        int runningCount = tertiaryClient.dispatcher().runningCallsCount();
        return queuedCount + runningCount > 0;
    }

    public void setPrimaryClient(OkHttpClient primaryClient) {
        this.primaryClient = primaryClient;
    }

    public void setSecondaryClient(OkHttpClient secondaryClient) {
        this.secondaryClient = secondaryClient;
    }

    public void setTertiaryClient(OkHttpClient tertiaryClient) {
        this.tertiaryClient = tertiaryClient;
    }
}
