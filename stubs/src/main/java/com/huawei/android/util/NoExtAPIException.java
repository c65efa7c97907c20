/*
 * Stand-in for com.huawei.android.util.NoExtAPIException (vendor framework the tree lacks): thrown
 * when a vendor API is absent.
 */
package com.huawei.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
