/*
 * Chooses an upgrader for note entities from the version data in each entity's extend fields and
 * runs it on one entity or on a whole list. ProfileProcessor decides whether an entity is at the
 * earlier version. Earlier-version entities go to FirstHmwVerUpgradeImpl, and all others go to
 * HiNoteUpgradeImpl. The chosen upgrader is held in an instance field between calls, so
 * selectUpgrader must run before each upgrade, and calls on the same instance affect one another.
 */
package com.huawei.hinote.data.profile.upgrade;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.profile.ProfileProcessor;

import java.util.List;
import java.util.stream.Collectors;

public class VerUpgradeFactory {
    private static final String TAG = "VerUpgradeFactory";

    /**
     * Kept between calls; upgradeEntity reselects it for each entity, and upgradeEntities for each
     * group.
     */
    private AbstractVerUpgrade upgrader;

    /**
     * Used as the stream filter in upgradeEntities; it applies the same version test that
     * selectUpgrader uses.
     */
    private static boolean isHmwUpgradeNeeded(NoteMainEntity entity) {
        return ProfileProcessor.getInstance().isEarlierHmwVersion(entity.getExtendFields());
    }

    /**
     * 根据笔记版本选择升级器
     *
     * @param noteMainEntity 内存pb笔记实体
     */
    public void selectUpgrader(NoteMainEntity noteMainEntity) {
        // A null entity returns without touching the field, so an upgrader chosen by an earlier
        // call stays selected.
        if (noteMainEntity == null) {
            Logger.logWarnWithTag(TAG, "produce -> noteMainEntity null");
            return;
        }
        if (ProfileProcessor.getInstance().isEarlierHmwVersion(noteMainEntity.getExtendFields())) {
            upgrader = new FirstHmwVerUpgradeImpl();
        } else {
            upgrader = new HiNoteUpgradeImpl();
        }
    }

    /**
     * Selects the upgrader for this entity's version, then upgrades the entity with it.
     */
    public boolean upgradeEntity(NoteMainEntity noteMainEntity) {
        selectUpgrader(noteMainEntity);
        // The field is still null only when no call on this instance has ever selected an
        // upgrader, for example a first call made with a null entity.
        if (upgrader == null) {
            Logger.logWarnWithTag(TAG, "startUpgrade -> noteMainEntity null");
            return false;
        }
        return upgrader.upgradeNote(noteMainEntity);
    }

    /**
     * 笔记实体类批量升级
     *
     * @param noteMainEntityList List<NoteMainEntity>
     * @return 升级结果
     */
    public boolean upgradeEntities(List<NoteMainEntity> noteMainEntityList) {
        if (CollectionUtils.isEmpty(noteMainEntityList)) {
            Logger.logWarnWithTag(TAG, "startUpgrade entity list is empty");
            return false;
        }
        // The list is split by version so that each group can be handed in one batch to a single
        // upgrader.
        List<NoteMainEntity> hmwLowerList =
            noteMainEntityList.stream().filter(entity -> isHmwUpgradeNeeded(entity)).collect(
                Collectors.toList());
        // This mutates the caller's list, so the caller must pass a modifiable list. Afterwards
        // the list holds only the entities that are not at the earlier version, with matches found
        // through equals.
        noteMainEntityList.removeAll(hmwLowerList);
        boolean result = true;
        if (!CollectionUtils.isEmpty(hmwLowerList)) {
            // Every entity in this group passed the same test, so the first one decides the
            // upgrader for all of them. For example, in a list of three where one entity is at the
            // earlier version, that one goes to FirstHmwVerUpgradeImpl and the other two go to
            // HiNoteUpgradeImpl.
            selectUpgrader(hmwLowerList.get(0));
            if (upgrader != null) {
                result = upgrader.upgradeNotes(hmwLowerList);
                Logger.logInfoFormatted(TAG, "startUpgrade hmw upgrade result:{0}", result);
            }
        }
        if (!CollectionUtils.isEmpty(noteMainEntityList)) {
            selectUpgrader(noteMainEntityList.get(0));
            if (upgrader != null) {
                // Because of the && short-circuit, the remaining group is not upgraded at all when
                // the earlier-version group returned false.
                result = result && upgrader.upgradeNotes(noteMainEntityList);
                Logger.logInfoFormatted(TAG, "startUpgrade upgrade result:{0}", result);
            }
        }
        return result;
    }
}
