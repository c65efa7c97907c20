/*
 * Declares an empty call event type with no fields or methods.
 */
package com.huawei.wisesecurity.kfs.ha.statistic;

public class CallEvent {
}
