/*
 * Stand-in for com.huawei.android.app.HiViewEx (vendor framework the tree lacks): reports events to
 * the system's event log; on this host the log is logcat.
 */
package com.huawei.android.app;

import android.util.Log;

public class HiViewEx {
    public static HiEventEx byJson(int eventId, String json) {
        HiEventEx event = new HiEventEx(eventId);
        event.params.put("JSON", json);
        return event;
    }

    public static void report(HiEventEx event) {
        Log.i("HiView", event.eventId + " " + event.params);
    }
}
