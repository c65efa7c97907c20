package com.huawei.hinote.protocol.callback;

/**
 * Callback for single page loading completion
 *
 */
public interface WebViewLoadFinishedCallback {
    /**
     * Single page loading completed
     */
    void onLoadFinished();
}
