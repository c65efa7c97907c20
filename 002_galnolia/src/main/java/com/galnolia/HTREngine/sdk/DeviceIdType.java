/*
 * Device id kinds, each with its int code; only MAC, code 0, exists.
 */
package com.galnolia.HTREngine.sdk;

public enum DeviceIdType {
    MAC(0);
    int value;

    DeviceIdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
