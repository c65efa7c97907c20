/*
 * Marker interface that DelNoteManager implements; it declares no methods.
 */
package com.huawei.hinote.data.delnote;

public interface DelNote {
}
