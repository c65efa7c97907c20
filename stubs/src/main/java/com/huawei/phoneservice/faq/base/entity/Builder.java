/*
 * Stand-in for com.huawei.phoneservice.faq.base.entity.Builder (feedback SDK the tree lacks): the
 * SDK's settings, one value a key; a later set of a key replaces the earlier value.
 */
package com.huawei.phoneservice.faq.base.entity;

import java.util.HashMap;
import java.util.Map;

public class Builder {
    private final Map<String, String> values = new HashMap<>();

    public Builder set(String key, String value) {
        values.put(key, value);
        return this;
    }

    public String get(String key) {
        return values.get(key);
    }
}
