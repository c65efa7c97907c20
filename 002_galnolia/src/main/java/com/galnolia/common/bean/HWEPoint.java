/*
 * Groups collected handwriting into entries, each with start and end timestamps and a list of
 * per-touch samples carrying position, pressure and event type.
 */
package com.galnolia.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：数据采集功能所需要的实体Bean
 */

public class HWEPoint {
    private List<HandWritingInfo> handwritingInfoList = new ArrayList<>();

    /**
     * Returns the live list, so callers add entries to it directly.
     */
    public List<HandWritingInfo> getHandwritingInfoList() {
        return handwritingInfoList;
    }

    public static class HandWritingInfo {
        private long startTimestamp;
        private long endTimestamp;
        private List<strokeTouchEventInfo> strokeTouchEventInfoList = new ArrayList<>();
    }

    public static class strokeTouchEventInfo {
        private float touchX, touchY;
        private double pressure;
        private int eventType;
    }
}
