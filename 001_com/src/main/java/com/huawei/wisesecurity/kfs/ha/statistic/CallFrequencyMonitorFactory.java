/*
 * Holds one class-wide map from string keys to call frequency monitors.
 */
package com.huawei.wisesecurity.kfs.ha.statistic;

import java.util.HashMap;
import java.util.Map;

public class CallFrequencyMonitorFactory {
    private static final Map<String, CallFrequencyMonitor> monitors = new HashMap<>();
}
