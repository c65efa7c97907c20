/*
 * Lists configuration kinds with integer codes; fromValue scans the constants in declaration order
 * and returns the first whose code matches.
 */
package com.huawei.hinote.data.enums;

public enum ConfigTypeEnum {
    CONFIG_TYPE_APP_NONE(-1),
    CONFIG_TYPE_APP(1),
    CONFIG_TYPE_VERSION(2),
    CONFIG_TYPE_COVER_USER(3),
    CONFIG_TYPE_COVER_RECENTLY_USED(4),
    CONFIG_TYPE_STICKER(5),
    CONFIG_TYPE_NEW_COVER(6),
    CONFIG_TYPE_PAPER(7);

    private final int mValue;

    ConfigTypeEnum(int value) {
        mValue = value;
    }

    public static ConfigTypeEnum fromValue(int value) {
        for (ConfigTypeEnum item : ConfigTypeEnum.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        // An unknown code, e.g. 0 or 8, falls back to CONFIG_TYPE_APP_NONE, whose code is -1.
        return CONFIG_TYPE_APP_NONE;
    }

    public int getValue() {
        return mValue;
    }
}
