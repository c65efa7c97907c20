package com.huawei.hinote.data.noteversion.version;

/**
 * Maps a database schema version to a note version.
 */
public interface NoteVersionConvert {

    /**
     * get version from db
     *
     * @param dbVersion
     * @return note version
     */
    NoteVersion convertFromDbVersion(int dbVersion);
}
