/*
 * Stand-in for com.huawei.phoneservice.faq.base.entity.Builder (feedback SDK the tree lacks): the
 * named settings a host hands the SDK at init; a later set of a key replaces the earlier value.
 */
package com.huawei.phoneservice.faq.base.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class Builder {
    private final Map<String, String> values = new LinkedHashMap<>();

    public Builder set(String key, String value) {
        values.put(key, value);
        return this;
    }

    public Map<String, String> getMap() {
        return values;
    }
}
