/*
 * Empty final class with no members or behaviour of its own.
 */
package com.huawei.hinote.cloud.manager;

public final class PlaceholderClassB {
}
