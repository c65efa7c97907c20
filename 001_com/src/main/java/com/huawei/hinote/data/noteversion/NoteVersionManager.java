package com.huawei.hinote.data.noteversion;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.huawei.hinote.data.entity.NoteMainEntity;

import java.security.InvalidParameterException;
import java.util.List;

/**
 * NoteVersionManager
 *
 */
public interface NoteVersionManager {
    /**
     * Check entry between appversion and dbversion
     *
     * @return boolean
     */
    boolean needsUpgrade();

    /**
     * check need upgrade
     *
     * @return boolean
     */
    boolean hasPendingUpgrade();

    /**
     * check whether the version is upgradable
     *
     * @param schemaVer database version
     * @return whether the version is upgradable
     */
    boolean isVersionUpgradable(String schemaVer);

    /**
     * set DatabaseVersion status
     */
    void resetVersionState();

    /**
     * get note version state
     * @param version of note
     * @return note version state
     */

    int getNoteVersionState(String version);

    /**
     * parse note version to int
     *
     * @param version of note
     * @return int value
     */
    int parseVersionRank(String version) throws InvalidParameterException;

    /**
     * set auto upgrade
     * @param isAuto
     */
    void setAutoUpgradeEnabled(boolean isAuto);

    /**
     * set Database to upgrade
     * @param database
     */
    void prepareDatabase(SupportSQLiteDatabase database);

    /**
     * get upgrade dbversion
     * @param database
     * @param version
     * @return dbversion
     */
    int upgradeDatabaseVersion(SupportSQLiteDatabase database, int version);

    /**
     * get note all versions
     * @return note all versions
     */
    List<String> getNoteVersions();

    /**
     * get note error state
     * @param noteMainEntity
     * @return note error state
     */
    int getNoteErrorState(NoteMainEntity noteMainEntity);

    /**
     * get note version upgrade status
     * @param noteEntity of note
     * @return upgrade need
     */
    boolean needsNoteUpgrade(NoteMainEntity noteEntity);

    /**
     * get note version Compatible status
     * @param entity
     * @return Compatible status
     */
    boolean isNoteCompatible(NoteMainEntity entity);

    /**
     * get compare note version
     *
     * @param currentVersionStr
     * @param comparedVersionStr
     * @return int state
     */
    int compareNoteVersions(String currentVersionStr, String comparedVersionStr) throws InvalidParameterException;

    /**
     * get note all version
     * @param versions
     * @return upgrade need
     */
    boolean isAllVersionsCompatible(List<String> versions);

    /**
     * get note version Compatible status
     * @param versionStr
     * @return Compatible status
     */
    boolean isVersionSupported(String versionStr);
}
