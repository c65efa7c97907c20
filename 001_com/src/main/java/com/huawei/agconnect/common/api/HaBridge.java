/*
 * Stands in for the analytics calls with local work only, and every Task it returns is already
 * completed without failure. onEvent stores each event as its key and bundle text; onReport writes
 * the stored events to the log under the tag and empties the list.
 */
package com.huawei.agconnect.common.api;

import android.os.Bundle;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The SDK's bridge to the analytics kit, under a tag. The kit is absent on this host: events are
 * queued and written to the log when reported, there is no advertising id to sync and no user
 * profile.
 */
public class HaBridge {
    private final String tag;

    /**
     * Guarded by the synchronized onEvent and onReport, so an event added during a report lands in
     * the next one.
     */
    private final List<String> events = new ArrayList<>();

    public HaBridge(String tag) {
        this.tag = tag;
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Void> syncOAID(HaSyncCallBack callBack) {
        // The callback runs on the caller's thread before the task is returned.
        callBack.syncCallBack(0, "no advertising id on this host");
        return done();
    }

    public synchronized Task<Void> onEvent(String key, Bundle bundle) {
        events.add(key + " " + bundle);
        return done();
    }

    public synchronized Task<Void> onReport() {
        for (String event : events) {
            Logger.i(tag, "report " + event);
        }
        events.clear();
        return done();
    }

    public Task<Map<String, String>> getUserProfiles(boolean isCustom) {
        TaskCompletionSource<Map<String, String>> source = new TaskCompletionSource<>();
        source.setResult(Collections.emptyMap());
        return source.getTask();
    }
}
