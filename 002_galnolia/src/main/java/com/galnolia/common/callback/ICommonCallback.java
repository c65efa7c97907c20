/*
 * Generic callback whose onException default does nothing, so implementers may override only
 * onSuccess.
 */
package com.galnolia.common.callback;

public interface ICommonCallback<T> {
    void onSuccess(T t);
    default void onException(Exception e){

    }
}
