/*
 * Final class that declares no members, so it cannot be subclassed.
 */
package com.huawei.wisesecurity.kfs.util;

public final class GrsUtil {
}
