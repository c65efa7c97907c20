/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hinote.lock.helper;

public final class LockHelperPlaceholderB {}
