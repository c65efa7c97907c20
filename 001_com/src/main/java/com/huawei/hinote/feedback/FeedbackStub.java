/*
 * Empty final class with no fields or methods.
 */
package com.huawei.hinote.feedback;

public final class FeedbackStub {
}
