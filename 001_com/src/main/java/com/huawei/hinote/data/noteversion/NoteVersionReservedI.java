package com.huawei.hinote.data.noteversion;

/**
 * NoteVersionReservedI
 */
public final class NoteVersionReservedI {
}
