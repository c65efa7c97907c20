/*
 * Observer that only logs: subscription and each item at debug level with the current thread,
 * errors at error level, and completion does nothing.
 */
package com.huawei.hinote.rescenter.network.client.base;

import com.huawei.hinote.rescenter.utils.Logger;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 只打印日志的Observer
 */
public class SimpleObserver implements Observer<Object> {
    private static final String TAG = "SimpleObserver";

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
        Logger.debug(TAG, "onSubscribe:{0}", Thread.currentThread());
    }

    @Override
    public void onNext(@NonNull Object o) {
        Logger.debug(TAG, "onNext:{0},", Thread.currentThread());
    }

    @Override
    public void onError(@NonNull Throwable throwable) {
        // The error is logged and swallowed, so a stream ending here reports failure only in the
        // log.
        Logger.error(TAG, "onError,{0}", throwable);
    }

    @Override
    public void onComplete() {
    }
}
