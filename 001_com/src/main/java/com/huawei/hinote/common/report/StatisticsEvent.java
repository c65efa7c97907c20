package com.huawei.hinote.common.report;

/**
 * Statistics event name
 */
public class StatisticsEvent {
    /**
     * Holds only constants, so it is not instantiated.
     */
    private StatisticsEvent(){}
}
