/*
 * Declares an empty final class with no members.
 */
package com.huawei.hinote.edit.editor.page;

public final class PageDefaults {
}
