package com.huawei.hinote.data.noteversion.version;

/**
 * Package-private contract used by NoteVersionConvertImpl.
 */
interface NoteVersionConvertFromDb {

    /**
     * get version from db
     *
     * @param dbVersion
     * @return note version
     */
    NoteVersion convertFromDbVersion(int dbVersion);
}
