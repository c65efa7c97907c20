package com.huawei.hinote.data.noteversion;

/**
 * NoteVersionReservedJ
 */
public final class NoteVersionReservedJ {
}
