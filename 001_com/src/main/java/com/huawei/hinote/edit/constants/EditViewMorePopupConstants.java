/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.huawei.hinote.edit.constants;

public class EditViewMorePopupConstants {
}
