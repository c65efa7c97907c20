/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hinote.noteshelf;

public final class NoteShelfSpacer {
}
