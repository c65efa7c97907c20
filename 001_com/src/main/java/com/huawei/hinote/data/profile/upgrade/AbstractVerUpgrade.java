/*
 * Base for note upgrade strategies. upgradeNote and upgradeNotes only check notes with
 * NoteVersionManagerImpl.isNoteCompatible and report whether upgrading may go on, without changing
 * anything. Subclasses call these first and do their own writes only when they return true.
 */
package com.huawei.hinote.data.profile.upgrade;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.noteversion.NoteVersionManager;
import com.huawei.hinote.data.noteversion.NoteVersionManagerImpl;

import java.util.List;

/**
 * 版本升级抽象类
 */

public abstract class AbstractVerUpgrade {
    private static final String LOG_TAG = "AbstractVerUpgrade";

    /**
     * 升级笔记。
     *
     * @param noteMainEntity 笔记实体
     * @return 是否需要后续处理
     */
    public boolean upgradeNote(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            Logger.logWarnWithTag(LOG_TAG, "upgrade note is null");
            return false;
        }
        Logger.logInfoFormatted(LOG_TAG, "upgrade note: {0}", noteMainEntity.getId());
        // 校验当前笔记完整性
        NoteVersionManager noteVersionManager = new NoteVersionManagerImpl();
        // A null note returns false before the check; otherwise the answer is exactly what
        // isNoteCompatible returns.
        return noteVersionManager.isNoteCompatible(noteMainEntity);
    }

    /**
     * 升级多篇笔记
     *
     * @param noteMainEntityList 多篇笔记的集合
     * @return 是否需要后续处理
     */
    public boolean upgradeNotes(List<NoteMainEntity> noteMainEntityList) {
        if (CollectionUtils.isEmpty(noteMainEntityList)) {
            Logger.logWarnWithTag(LOG_TAG, "upgrade notes is null");
            return false;
        }
        // 校验所有笔记完整性
        NoteVersionManager noteVersionManager = new NoteVersionManagerImpl();
        // One incompatible note makes the whole batch return false, so subclasses change no note
        // in a batch unless every note passes.
        for (NoteMainEntity noteMainEntity : noteMainEntityList) {
            if (!noteVersionManager.isNoteCompatible(noteMainEntity)) {
                Logger.logWarnWithTag(LOG_TAG, "upgrade notes: isCompleteNote");
                return false;
            }
        }
        return true;
    }
}
