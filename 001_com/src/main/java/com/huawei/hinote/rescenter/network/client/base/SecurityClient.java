/*
 * Holds one process-wide SecurityClient, which the holder class creates on the first getInstance
 * call. The OkHttpClient for encrypted requests is fetched lazily from the base bridge on first
 * use.
 */
package com.huawei.hinote.rescenter.network.client.base;

import com.huawei.hinote.rescenter.RcAppManager;

import okhttp3.OkHttpClient;

/**
 * 需要进行加解密的client
 */
public class SecurityClient {
    private static final Object lock = new Object();
    /**
     * volatile makes the double-checked read below see a fully published client on every thread.
     */
    private volatile OkHttpClient secureClient = null;

    /**
     * 获取单例方法
     *
     * @return SecurityClient对象
     */
    public static SecurityClient getInstance() {
        return SecurityClientFactoryHolder.get();
    }

    private SecurityClient() {
    }

    /**
     * 需要加解密的请求专用client
     *
     * @return OkHttpClient
     */
    public OkHttpClient getSecureClient() {
        if (secureClient == null) {
            synchronized (lock) {
                // The second check inside the lock keeps two racing threads from both asking the
                // bridge for a client.
                if (secureClient == null) {
                    secureClient = RcAppManager.getBaseBridge()
                        .getSafeOkHttpClient();
                }
            }
        }
        return secureClient;
    }

    private static class SecurityClientFactoryHolder {
        private static final SecurityClient instance =
            new SecurityClient();

        static SecurityClient get() {
            return instance;
        }
    }
}
