/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hinote.provider;

public final class ProviderConstants {
}
