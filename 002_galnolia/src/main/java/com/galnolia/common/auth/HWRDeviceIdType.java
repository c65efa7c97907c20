/*
 * Device identifier kinds for authorization, each tied to a fixed int code from 0 to 4.
 */
package com.galnolia.common.auth;

public enum HWRDeviceIdType {
    WLAN_MAC(0),
    ETH_MAC(1),
    ANDROID_ID(2),
    SERIAL_NO(3),
    BOOT_SERIAL_NO(4),
    ;
    int value;
    HWRDeviceIdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
