/*
 * Single-method callback that returns an untyped Object, so callers must cast the result.
 */
package com.galnolia.common.callback;

public interface CoreCheckConditionCallback {
    public Object checkCondition();
}
