/*
 * Turns a database schema version into a NoteVersion. A table keyed by schema version supplies the
 * version string of the nearest key at or below the input. A string converter injected through the
 * setter then parses that string. Until that converter is set, every path returns null, so
 * setNoteVersionConvertFromString must be called before convertFromDbVersion.
 */
package com.huawei.hinote.data.noteversion.version;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.noteversion.NoteVersionConstant.DatabaseVersion;
import com.huawei.hinote.data.noteversion.NoteVersionConstant.NoteVersionStr;
import com.huawei.hinote.data.noteversion.NoteVersionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class NoteVersionConvertFromDbImpl implements NoteVersionConvertFromDb {
    private static final String TAG = "NoteVersionConvertFromDbImpl";

    /**
     * Filled once by the constructor and only read afterwards; its keys are the schema versions
     * from DatabaseVersion.
     */
    private HashMap<Integer, String> versionNameByDbVersion = new HashMap<Integer, String>();

    private NoteVersionConvertFromString noteConvert;

    public void setNoteVersionConvertFromString(NoteVersionConvertFromString convert) {
        noteConvert = convert;
    }

    /**
     * NoteVersionConvertFromDbImpl
     *
     */
    public NoteVersionConvertFromDbImpl() {
        versionNameByDbVersion.put(DatabaseVersion.NONSUPPORT_DATABASE_VERSION, NoteVersionStr.NONSUPPORT_VERSION_STR);
        versionNameByDbVersion.put(DatabaseVersion.MERGE_ITEM_VERSION, NoteVersionStr.DEFAULT_NOTE_VERSION_V1);
        versionNameByDbVersion.put(DatabaseVersion.MERGE_FLAG_VERSION, NoteVersionStr.DEFAULT_NOTE_VERSION_V2);
        versionNameByDbVersion.put(DatabaseVersion.ROBUSTNESS_MEASURES, NoteVersionStr.DEFAULT_NOTE_VERSION_V3);
        versionNameByDbVersion.put(DatabaseVersion.EXPORT_MERGE_DELTA, NoteVersionStr.DEFAULT_NOTE_VERSION_V4);
        versionNameByDbVersion.put(DatabaseVersion.SYNC_DATA_DOWNLOAD, NoteVersionStr.DEFAULT_NOTE_VERSION_V4);
    }

    private NoteVersion convertFromString(String version) {
        if (noteConvert == null) {
            Logger.logWarnWithTag(TAG,
                "getNoteVersion mConvertFromString is null");
            return null;
        }
        return noteConvert.convertFromString(version);
    }

    /**
     * Walks the ascending keys and returns the input itself when it is a key, otherwise the key
     * just below it; an input above every key falls back to the last key. Example with keys 13,
     * 22, 23, 28, 33, 500: input 25 stops at 28 and returns 23, and input 600 matches nothing and
     * returns 500. An input below the first key would also fall back to the last key, so callers
     * must pass values of at least the first key, as convertFromDbVersion ensures.
     */
    private int findFloorVersionKey(List<Integer> versionList, int currentDbVersion) {
        Integer floorVersion = null;
        for (int i = 0, size = versionList.size(); i < size; i++) {
            Integer dbVersion = versionList.get(i);
            if (dbVersion < currentDbVersion) {
                continue;
            }
            if (dbVersion == currentDbVersion) {
                floorVersion = dbVersion;
                break;
            }
            floorVersion = i == 0 ? null : versionList.get(i - 1);
            break;
        }
        if (floorVersion == null) {
            floorVersion = versionList.get(versionList.size() - 1);
        }
        return floorVersion;
    }

    @Override
    public NoteVersion convertFromDbVersion(int dbVersion) {
        Logger.logInfoFormatted(TAG, "getNoteVersion dbVersion: {0}", dbVersion);
        // Zero and negative schema versions have no note version and return null without using the
        // string converter.
        if (dbVersion <= 0) {
            return null;
        }
        // Schemas older than the first key never reach the table: an e-ink screen gets the empty
        // version string and any other screen gets the bare name.
        if (dbVersion < DatabaseVersion.NONSUPPORT_DATABASE_VERSION) {
            return NoteVersionUtils.isLargeScreen()
                    ? convertFromString(NoteVersionStr.EMPTY_NOTE_VERSION_STR)
                    : convertFromString(NoteVersionStr.NONSUPPORT_VERSION_STR);
        }
        // The keys must be sorted because HashMap iteration order is unspecified and the floor
        // search relies on ascending order.
        List<Integer> versionList = versionNameByDbVersion.keySet().stream()
                .sorted()
                .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(versionList)) {
            Logger.logWarnWithTag(TAG,
                    "getNoteVersion dbVersion map is empty");
            return null;
        }
        // Always a key present in the table, so the get below finds a string.
        int currentDbVersion = findFloorVersionKey(versionList, dbVersion);
        return convertFromString(versionNameByDbVersion.get(currentDbVersion));
    }
}
