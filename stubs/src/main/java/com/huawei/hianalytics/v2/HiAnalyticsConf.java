/*
 * Stand-in for com.huawei.hianalytics.v2.HiAnalyticsConf (analytics SDK the tree lacks): the
 * analytics settings; create() makes them the current ones. Nothing is sent from this host.
 */
package com.huawei.hianalytics.v2;

import android.content.Context;
import android.util.SparseArray;

public class HiAnalyticsConf {
    private static volatile HiAnalyticsConf current;

    private final SparseArray<String> collectUrls = new SparseArray<>();

    private boolean isAndroidIdEnabled;

    private boolean isUdidEnabled;

    private boolean isUuidEnabled;

    private int autoReportThreshold;

    /**
     * Builds the settings.
     */
    public static class Builder {
        private final HiAnalyticsConf conf = new HiAnalyticsConf();

        public Builder(Context context) {
        }

        public Builder setCollectURL(int type, String url) {
            conf.collectUrls.put(type, url);
            return this;
        }

        public Builder setEnableAndroidID(boolean isEnabled) {
            conf.isAndroidIdEnabled = isEnabled;
            return this;
        }

        public Builder setEnableUDID(boolean isEnabled) {
            conf.isUdidEnabled = isEnabled;
            return this;
        }

        public Builder setEnableUUID(boolean isEnabled) {
            conf.isUuidEnabled = isEnabled;
            return this;
        }

        public Builder setAutoReportThreshold(int threshold) {
            conf.autoReportThreshold = threshold;
            return this;
        }

        public void create() {
            current = conf;
        }
    }
}
