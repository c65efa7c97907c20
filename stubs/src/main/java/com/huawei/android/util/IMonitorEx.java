/*
 * Stand-in for com.huawei.android.util.IMonitorEx (vendor framework the tree lacks): fault events
 * for the system monitor; on this host they go to logcat.
 */
package com.huawei.android.util;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class IMonitorEx {
    /**
     * One event with its parameters.
     */
    public static class EventStreamEx {
        private final int eventId;

        private final Map<String, Object> params = new LinkedHashMap<>();

        EventStreamEx(int eventId) {
            this.eventId = eventId;
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, String value) {
            params.put(key, value);
            return this;
        }

        public EventStreamEx setParam(EventStreamEx stream, String key, int value) {
            params.put(key, value);
            return this;
        }
    }

    public static EventStreamEx openEventStream(int eventId) {
        return new EventStreamEx(eventId);
    }

    public static boolean sendEvent(EventStreamEx stream) {
        if (stream == null) {
            return false;
        }
        Log.i("IMonitor", stream.eventId + " " + stream.params);
        return true;
    }

    public static void closeEventStream(EventStreamEx stream) {
        if (stream != null) {
            stream.params.clear();
        }
    }
}
