/*
 * Brings notes up to the app's current version by writing the profile's currentVersion into each
 * note's extendFields, once the base compatibility check passes. Only the version stamp, the sync
 * state and modifiedTime change; pages and elements are not touched.
 */
package com.huawei.hinote.data.profile.upgrade;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.profile.def.AppProfileDef;

import java.util.List;
import java.util.stream.Collectors;

/**
 * HiNote升级实现
 */

public class HiNoteUpgradeImpl extends AbstractVerUpgrade {
    private static final String LOG_TAG = "HiNoteUpgradeImpl";

    /**
     * Used to filter a batch so that notes already on the current version are not rewritten.
     */
    private static boolean needsUpgrade(AppProfileDef appProfile, NoteMainEntity noteMainEntity) {
        return !StringUtils.isEqual(noteMainEntity.getExtendFields(), appProfile.getCurrentVersion());
    }

    @Override
    public boolean upgradeNote(NoteMainEntity noteMainEntity) {
        if (!super.upgradeNote(noteMainEntity)) {
            return false;
        }
        // 执行版本升级逻辑
        AppProfileDef appProfile = ProfileProcessor.getInstance()
            .getAppProfile();
        if (appProfile == null) {
            Logger.logError(LOG_TAG, "upgrade -> fail version empty");
            return false;
        }
        // A note already on the current version returns false, so callers get false both for a
        // failed check and for a note that needed nothing.
        if (StringUtils.isEqual(noteMainEntity.getExtendFields(), appProfile.getCurrentVersion())) {
            Logger.logInfoFormatted(LOG_TAG, "wrong update path-> Version equals");
            return false;
        }
        noteMainEntity.setExtendFields(appProfile.getCurrentVersion());
        noteMainEntity.setCloudSyncState(1);
        noteMainEntity.setModifiedTime(noteMainEntity.getModifiedTime() + 1);
        NotesMainDaoImpl notesMainDao = NotesMainDaoImpl.getInstance();
        notesMainDao.updateNote(noteMainEntity);
        return true;
    }

    @Override
    public boolean upgradeNotes(List<NoteMainEntity> noteMainEntityList) {
        if (!super.upgradeNotes(noteMainEntityList)) {
            Logger.logError(LOG_TAG, "upgrade -> fail");
            return false;
        }
        // 执行版本升级逻辑
        AppProfileDef appProfile = ProfileProcessor.getInstance()
            .getAppProfile();
        if (appProfile == null) {
            Logger.logError(LOG_TAG, "upgrade -> fail version empty");
            return false;
        }
        // Filtering happens only after the whole list has passed the compatibility gate; notes
        // that are already current are skipped without being saved.
        List<NoteMainEntity> resultList = noteMainEntityList.stream()
            .filter(note -> needsUpgrade(appProfile, note))
            .collect(Collectors.toList());
        for (NoteMainEntity result : resultList) {
            result.setExtendFields(appProfile.getCurrentVersion());
            result.setCloudSyncState(1);
            result.setModifiedTime(result.getModifiedTime() + 1);
        }
        // All changed notes are saved in one insertOrReplaceNotes call. When nothing needed
        // upgrading, the list is empty and the method still returns true.
        AppDatabase.getInstance()
            .getNotesMainDao()
            .insertOrReplaceNotes(resultList);
        return true;
    }
}
