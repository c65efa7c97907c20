/*
 * Names three editing states: busy, editable and not editable.
 */
package com.huawei.hinote.edit.view.content;

enum EditStatus {
    BUSY,
    CAN_EDIT,
    CAN_NOT_EDIT
}
