package com.huawei.hinote.rescenter.utils;

/**
 * Declares an empty final class that has no fields or methods.
 */
public final class ConstantsHolder {
}
