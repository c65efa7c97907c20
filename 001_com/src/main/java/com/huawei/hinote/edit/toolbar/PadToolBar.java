/*
 * Declares an empty interface with no methods or constants.
 */
package com.huawei.hinote.edit.toolbar;

public interface PadToolBar {
}
