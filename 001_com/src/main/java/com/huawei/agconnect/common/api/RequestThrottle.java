/*
 * One Throttle per request name, shared across the process through the singleton, so every caller
 * using a name shares its last-request time and developer mode.
 */
package com.huawei.agconnect.common.api;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each kind of request from being sent more than once a minute; in developer mode there is no
 * limit.
 */
public class RequestThrottle {
    private static final RequestThrottle INSTANCE = new RequestThrottle();

    private static final long MIN_INTERVAL_MS = 60_000L;

    private final Map<String, Throttle> throttles = new HashMap<>();

    public static RequestThrottle getInstance() {
        return INSTANCE;
    }

    public synchronized Throttle get(String name) {
        return throttles.computeIfAbsent(name, key -> new Throttle());
    }

    /**
     * The limit of one kind of request.
     */
    public static class Throttle {
        private boolean isDeveloperMode;

        /**
         * -1 means never sent, so the first request always passes.
         */
        private long lastRequest = -1;

        public synchronized void setDeveloperMode(boolean isDeveloperMode) {
            this.isDeveloperMode = isDeveloperMode;
        }

        synchronized boolean tryRequest() {
            long now = SystemClock.elapsedRealtime();
            // Example: a pass at 1000 ms refuses a request at 30000 (29000 is under 60000) and
            // lets one at 61000 through. Refused tries do not move the window, and elapsedRealtime
            // does not jump when the wall clock changes.
            if (!isDeveloperMode && lastRequest >= 0 && now - lastRequest < MIN_INTERVAL_MS) {
                return false;
            }
            lastRequest = now;
            return true;
        }
    }
}
