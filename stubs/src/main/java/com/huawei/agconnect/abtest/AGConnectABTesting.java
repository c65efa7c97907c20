/*
 * Stand-in for com.huawei.agconnect.abtest.AGConnectABTesting (the vendor's A/B testing SDK, which
 * the tree lacks): the experiments an origin (such as in-app messages) has joined; each list
 * replaces the last.
 */
package com.huawei.agconnect.abtest;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AGConnectABTesting {
    private static final Map<String, AGConnectABTesting> ORIGINS = new HashMap<>();

    private List<Map<String, String>> experiments = new ArrayList<>();

    public static synchronized AGConnectABTesting get(Context context, String origin) throws ABTestException {
        if (origin == null || origin.isEmpty()) {
            throw new ABTestException("origin is empty");
        }
        return ORIGINS.computeIfAbsent(origin, key -> new AGConnectABTesting());
    }

    public synchronized void replaceAllExperiments(List<Map<String, String>> list) throws ABTestException {
        if (list == null) {
            throw new ABTestException("experiments are null");
        }
        experiments = new ArrayList<>(list);
    }
}
