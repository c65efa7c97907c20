/*
 * Declares a final class with no members, so it has no state or behaviour.
 */
package com.huawei.hinote.data.dao.note.page;

public final class NotePageHelper {
}
