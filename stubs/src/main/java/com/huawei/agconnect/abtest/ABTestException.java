/*
 * Stand-in for com.huawei.agconnect.abtest.ABTestException (the vendor's A/B testing SDK, which the
 * tree lacks).
 */
package com.huawei.agconnect.abtest;

public class ABTestException extends Exception {
    public ABTestException(String message) {
        super(message);
    }
}
