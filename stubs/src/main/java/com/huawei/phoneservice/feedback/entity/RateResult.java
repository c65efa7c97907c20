/*
 * Stand-in for com.huawei.phoneservice.feedback.entity.RateResult (feedback SDK the tree lacks): the
 * server's answer to a rating.
 */
package com.huawei.phoneservice.feedback.entity;

public class RateResult {
}
