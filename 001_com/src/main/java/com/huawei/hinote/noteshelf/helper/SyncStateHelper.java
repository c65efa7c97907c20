package com.huawei.hinote.noteshelf.helper;

/**
 * No members; holds no state.
 */
public final class SyncStateHelper {
}
