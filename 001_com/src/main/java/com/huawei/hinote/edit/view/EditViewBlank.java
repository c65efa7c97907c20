/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hinote.edit.view;

public final class EditViewBlank {
}
