/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.huawei.hinote.rescenter.network;

public final class NetworkPlaceholder {
}
