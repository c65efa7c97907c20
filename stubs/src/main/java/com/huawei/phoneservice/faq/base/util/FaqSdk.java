/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.FaqSdk (feedback SDK the tree lacks): keeps the
 * values the host passes at init, answers them by name, passes error events to the host's listener
 * and keeps the requests that wait for a value to be updated.
 */
package com.huawei.phoneservice.faq.base.util;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.phoneservice.faq.base.entity.Builder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FaqSdk {
    private static final String[] REQUIRED = {"channel", "country", "language", "appVersion"};

    private static final FaqSdk INSTANCE = new FaqSdk();

    private final Map<String, String> values = new HashMap<>();

    private final List<BaseSdkUpdateRequest<?>> updateListeners = new CopyOnWriteArrayList<>();

    private SdkListener listener;

    public static FaqSdk getSdk() {
        return INSTANCE;
    }

    public static FaqSdk getISdk() {
        return INSTANCE;
    }

    /**
     * Returns 0 and reports classification 0 when every required value is set, else -1 and
     * reports which one is missing.
     */
    public synchronized int init(Application application, Builder builder, SdkListener listener) {
        this.listener = listener;
        values.clear();
        values.putAll(builder.getMap());
        for (String key : REQUIRED) {
            if (TextUtils.isEmpty(values.get(key))) {
                if (listener != null) {
                    listener.onSdkInit(1, -1, "missing " + key);
                }
                return -1;
            }
        }
        if (listener != null) {
            listener.onSdkInit(0, 0, "init success");
        }
        return 0;
    }

    public synchronized void release() {
        values.clear();
        updateListeners.clear();
        listener = null;
    }

    public synchronized String getSdk(String key) {
        return values.get(key);
    }

    public SdkListener getSdkListener() {
        return listener;
    }

    public boolean haveSdkErr(String eventName) {
        SdkListener current = listener;
        return current != null && current.haveSdkErr(eventName);
    }

    public void onSdkErr(String eventName, String eventData) {
        SdkListener current = listener;
        if (current != null) {
            current.onSdkErr(eventName, eventData);
        }
    }

    public void registerUpdateListener(BaseSdkUpdateRequest<?> request) {
        updateListeners.add(request);
    }

    public void unregisterUpdateListener(BaseSdkUpdateRequest<?> request) {
        updateListeners.remove(request);
    }
}
