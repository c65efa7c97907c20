/*
 * Debounces clicks by comparing SystemClock.elapsedRealtime() with the time of the last accepted
 * click, tracked either globally (isRepeatClick) or per integer key (checkRepeatClick). An
 * accepted click stores its time, and one that arrives before the interval has passed is reported
 * as a repeat. checkRepeatClick starts a handler thread on first use and, for each accepted click,
 * posts a delayed task that drops the key's record after the interval. Both methods write
 * lastClickTime, so a keyed click also throttles a later global check.
 */
package com.huawei.hinote.common.aop.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.hinote.common.thread.CommonHandlerThreadManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内点击事件管理器
 */
public final class AppClickManager {
    private static final String TAG = "AppClickManager";

    /**
     * Interval in milliseconds used when a caller passes zero or less.
     */
    private static final int DEFAULT_TIME_INTERVAL = 200;

    private final Map<Integer, Long> clickTimes = new HashMap<>();

    private Handler handler;

    private HandlerThread handlerThread;

    private long lastClickTime;

    private AppClickManager() {
    }

    private static class SingletonHolder {
        static final AppClickManager INSTANCE = new AppClickManager();
    }

    /**
     * 获取唯一实例
     *
     * @return 唯一实例对象
     */
    public static AppClickManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds the thread and handler only on the first call, and returns false when the started
     * thread gives no looper.
     */
    private boolean initHandler() {
        if (handlerThread == null) {
            handlerThread = CommonHandlerThreadManager.getInstance().createHandlerThread("HandlerThread-AppClickManager");
            String className = "AppClickManager";
            handlerThread.setUncaughtExceptionHandler(new CommonThreadPoolManager.MyThreadUncaughtExceptionHandler(
                    className));
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            if (looper == null) {
                Log.w(TAG, "HandlerThread-AppClickManager get looper failed");
                return false;
            }
            handler = new Handler(looper);
        }
        return true;
    }

    private void clearClickRecord(int key) {
        clickTimes.remove(key);
    }

    /**
     * 判断是否是重复点击
     *
     * @param timeInterval 间隔时间，单位毫秒
     * @return 是否是重复点击（true：重复点击，false：非重复点击）
     */
    public boolean isRepeatClick(int timeInterval) {
        int interval = timeInterval <= 0 ? DEFAULT_TIME_INTERVAL : timeInterval;
        long now = SystemClock.elapsedRealtime();
        boolean flag = true;
        // Example with the 200 ms default: a last click at 1000 and now at 1150 gives 150, so the
        // click is a repeat and lastClickTime stays 1000; at 1200 the click is accepted.
        if (now - lastClickTime >= interval) {
            lastClickTime = now;
            flag = false;
        }
        return flag;
    }

    /**
     * 判断是否是重复点击
     *
     * @param key 标识
     * @param timeInterval 间隔时间，单位毫秒
     * @return 是否是重复点击（true：重复点击，false：非重复点击）
     */
    public boolean checkRepeatClick(final int key, int timeInterval) {
        if (!initHandler()) {
            Log.w(TAG, "init handler failed");
            return false;
        }

        boolean flag = true;

        // A key with no record reads as 0, so its next click is accepted.
        long clickTime = clickTimes.getOrDefault(key, 0L);

        int interval = timeInterval <= 0 ? DEFAULT_TIME_INTERVAL : timeInterval;
        long now = SystemClock.elapsedRealtime();
        if (now - clickTime >= interval) {
            clickTimes.put(key, now);
            lastClickTime = now;

            handler.postDelayed(() -> clearClickRecord(key), interval);

            flag = false;
        }

        return flag;
    }
}
