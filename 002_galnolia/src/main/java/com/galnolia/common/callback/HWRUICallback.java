/*
 * Generic callback with a success path only and no error method.
 */
package com.galnolia.common.callback;

public interface HWRUICallback<T> {
    void onSuccess(T t);
}
