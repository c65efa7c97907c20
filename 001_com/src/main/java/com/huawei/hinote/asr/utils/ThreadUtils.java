/*
 * Runs a Runnable once through RxJava, either on the io pool or on the Android main thread,
 * immediately or after a delay in milliseconds. The immediate forms wrap the runnable in
 * Completable.create and use onErrorComplete, so an exception it throws ends the chain quietly.
 * The delayed forms wait on Completable.timer and run the runnable in doOnComplete, which has no
 * such handler. None of these methods return or keep the Disposable, so a scheduled task cannot be
 * cancelled. A null runnable or a negative delay is logged and ignored.
 */
package com.huawei.hinote.asr.utils;

import com.huawei.hinote.common.utils.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * ThreadUtils
 *
 */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    /**
     * onComplete is reached only if run() returns normally; a throw is caught by
     * Completable.create and sent on as an error signal.
     */
    private static void runAndComplete(Runnable runnable, CompletableEmitter emitter) throws Throwable {
        runnable.run();
        emitter.onComplete();
    }

    private static void runAndCompleteOnMain(Runnable runnable, CompletableEmitter emitter) throws Throwable {
        runnable.run();
        emitter.onComplete();
    }

    public static void runInBackground(Runnable runnable) {
        if (runnable == null) {
            Logger.logWarnWithTag("ThreadUtils", "null param");
            return;
        }
        Completable
                .create(emitter -> runAndComplete(runnable, emitter))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe();
    }

    public static void runDelayedInBackground(Runnable runnable, long delayMillis) {
        if (runnable == null || delayMillis < 0L) {
            Logger.logWarnWithTag("ThreadUtils", "invalid param");
            return;
        }
        // Completable.timer fires on RxJava's computation scheduler by default, and subscribeOn
        // does not move that emission. The runnable therefore runs on a computation thread once
        // delayMillis has passed; an exception it throws goes to RxJava's global error handler.
        Completable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnComplete(() -> runnable.run())
                .subscribe();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            Logger.logWarnWithTag("ThreadUtils", "null param");
            return;
        }
        Completable
                .create(emitter -> runAndCompleteOnMain(runnable, emitter))
                .subscribeOn(AndroidSchedulers.mainThread())
                .onErrorComplete()
                .subscribe();
    }

    public static void runDelayedOnMainThread(Runnable runnable, long delayMillis) {
        if (runnable == null || delayMillis < 0L) {
            Logger.logWarnWithTag("ThreadUtils", "invalid param");
            return;
        }
        // observeOn moves the completion signal to the main thread, so with 500 the runnable runs
        // on the main thread about 500 ms later.
        Completable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> runnable.run())
                .subscribe();
    }
}
