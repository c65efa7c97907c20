/*
 * Target environment, production or test, each mapped to an int code.
 */
package com.galnolia.common.auth;

public enum HWRURLType {
    /**正式环境*/
    PROD(0),
    /**  测试环境*/
    TEST(1);
    private int value;
    HWRURLType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
