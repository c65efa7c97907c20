/*
 * Callback that delivers a result string plus a parameter string, or a Throwable.
 */
package com.galnolia.common.callback;

public interface HWRCallback {
    void onSuccess(String result, String param);
    void onError(Throwable throwable);
}
