/*
 * Empty final class with no members, state or behaviour.
 */
package com.huawei.hinote.edit.asr;

public final class AsrReservedMarker {
}
