/*
 * Marker interface with no members; it declares no behavior.
 */
package com.huawei.hinote.edit.toolbar;

public interface IToolBar {
}
