/*
 * Stand-in for com.huawei.android.app.HiEventEx (vendor framework the tree lacks): one event for the
 * system's event log, with its id, parameters and the reporting app.
 */
package com.huawei.android.app;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiEventEx {
    final int eventId;

    final Map<String, Object> params = new LinkedHashMap<>();

    public HiEventEx(int eventId) {
        this.eventId = eventId;
    }

    public HiEventEx putAppInfo(Context context) {
        params.put("PACKAGE", context.getPackageName());
        return this;
    }
}
