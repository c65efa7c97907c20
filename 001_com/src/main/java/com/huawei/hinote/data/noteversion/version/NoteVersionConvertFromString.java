package com.huawei.hinote.data.noteversion.version;

interface NoteVersionConvertFromString {

    /**
     * get version from version string
     *
     * @param version
     * @return note version
     */
    NoteVersion convertFromString(String version);
}
