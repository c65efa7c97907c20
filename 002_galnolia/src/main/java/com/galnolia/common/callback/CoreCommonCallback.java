/*
 * Generic callback pair: onSuccess carries a typed result, and onError carries a Throwable.
 */
package com.galnolia.common.callback;

public interface CoreCommonCallback<T> {
    void onSuccess(T t);

    void onError(Throwable throwable);
}
