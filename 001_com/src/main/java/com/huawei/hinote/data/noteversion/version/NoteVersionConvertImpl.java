/*
 * Wires a string converter into a database converter at construction and forwards each
 * schema-version lookup to it, so callers need no setup.
 */
package com.huawei.hinote.data.noteversion.version;

public class NoteVersionConvertImpl implements NoteVersionConvert {
    private final NoteVersionConvertFromString noteConvertString;

    private final NoteVersionConvertFromDb noteVersionConvertFromDb;

    /**
     * NoteVersionConvertImpl
     *
     */
    public NoteVersionConvertImpl() {
        noteConvertString = new NoteVersionConvertFromStringImpl();
        // The setter exists only on the implementation class, hence the cast on the next line.
        noteVersionConvertFromDb = new NoteVersionConvertFromDbImpl();
        ((NoteVersionConvertFromDbImpl) noteVersionConvertFromDb).
                setNoteVersionConvertFromString(noteConvertString);
    }

    @Override
    public NoteVersion convertFromDbVersion(int dbVersion) {
        return noteVersionConvertFromDb.convertFromDbVersion(dbVersion);
    }
}
