/*
 * Names the kinds of partial refresh passed as RecyclerView payloads, each carrying a string
 * value. fromValue maps a string back to its constant by comparing with StringUtils.isEqual, and
 * returns null when no constant matches.
 */
package com.huawei.hinote.thumbnail.adapter;

import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.Arrays;

public enum PayLoadType {
    REFRESH_BITMAP("REFRESH_BITMAP"),
    REFRESH_CONTENT("REFRESH_CONTENT"),

    REFRESH_SELECTED_STATUS("REFRESH_SELECTED_STATUS"),

    REFRESH_BOOKMARK("REFRESH_BOOKMARK"),

    REFRESH_DRAG("REFRESH_DRAG"),
    REFRESH_RESET_DRAG("REFRESH_RESET_DRAG");
    private final String value;

    PayLoadType(String typeValue) {
        this.value = typeValue;
    }

    public static PayLoadType fromValue(String value) {
        return Arrays.stream(PayLoadType.values())
                .filter(recordType -> matchesValue(value, recordType))
                .findFirst()
                .orElse(null);
    }

    private static boolean matchesValue(String value, PayLoadType recordType) {
        return StringUtils.isEqual(value, recordType.getValue());
    }

    public String getValue() {
        return value;
    }
}
