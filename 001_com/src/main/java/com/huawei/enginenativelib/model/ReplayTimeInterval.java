/*
 * Immutable pair of start and end times for a replay. Both are stored as given, with no ordering
 * enforced between them.
 */
package com.huawei.enginenativelib.model;

/**
 * A span of a recording, in milliseconds, whose strokes the engine replays.
 */
public class ReplayTimeInterval {
    private final long startTime;

    private final long endTime;

    public ReplayTimeInterval(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
