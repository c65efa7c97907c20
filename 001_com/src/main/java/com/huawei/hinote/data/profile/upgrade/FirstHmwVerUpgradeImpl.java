/*
 * Migrates notes from an older page format once the base compatibility check passes. For each
 * note, applyProfileToNote stamps the app's current version into extendFields and repairs ratio,
 * background and colour. upgradeNotePages then repairs and saves every page, rescales its
 * elements, and finally copies each of the note's recording tags into a page element. Every record
 * it rewrites gets cloudSyncState 1 and has its modifiedTime raised by one before it is saved. The
 * template map built in the constructor is the only instance state and is only read after
 * construction.
 */
package com.huawei.hinote.data.profile.upgrade;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.noteversion.NoteVersionUtils;
import com.huawei.hinote.data.noteversion.upgrade.HmwToGoetheUpgradeUtil;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.profile.def.AppProfileDef;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 首次hmw版本升级实现
 */

public class FirstHmwVerUpgradeImpl extends AbstractVerUpgrade {
    private static final String LOG_TAG = "FirstHmwVerUpgradeImpl";

    /**
     * Maps old template style names to new background codes, for example template_grid_style to
     * base3. Backgrounds not in the map, including null, are left as they are.
     */
    private final HashMap<String, String> templateStyleMap;

    public FirstHmwVerUpgradeImpl() {
        super();
        templateStyleMap = new HashMap<>();
        templateStyleMap.put("template_blank_style", "base1");
        templateStyleMap.put("template_line_style", "base4");
        templateStyleMap.put("template_dot_style", "base6");
        templateStyleMap.put("template_grid_style", "base3");
        templateStyleMap.put("template_meeting_summary_style", "plan3");
        templateStyleMap.put("template_schedule_style", "plan2");
        templateStyleMap.put("template_cornell_style", "learning3");
        templateStyleMap.put("template_reading_notes_style", "learning2");
        templateStyleMap.put("template_swot_style", "learning5");
    }

    /**
     * Builds a page element of type 4 from a recording tag. It reuses the tag's id, so a repeated
     * run writes to the same element id rather than a new one.
     */
    private void convertRecordingTagToElement(RecordingTagEntity recordingTagEntity) {
        PageElementEntity pageElementEntity = new PageElementEntity();
        pageElementEntity.setId(recordingTagEntity.getId());
        pageElementEntity.setNotePageId(recordingTagEntity.getNotePageId());
        pageElementEntity.setElementType(4);
        pageElementEntity.setIsDelete(recordingTagEntity.getIsDelete());
        pageElementEntity.setContentText(recordingTagEntity.getTagNum());
        pageElementEntity.setPositionX(recordingTagEntity.getPositionX());
        pageElementEntity.setPositionY(recordingTagEntity.getPositionY());
        pageElementEntity.setWidth(HmwToGoetheUpgradeUtil.getBottomMarginRatio());
        pageElementEntity.setHeight(HmwToGoetheUpgradeUtil.getTopMarginRatio());
        pageElementEntity.setPlaybackProgress(NumberUtils.parseIntOrZero(recordingTagEntity.getTagProgress()));
        pageElementEntity.setCreateTime(recordingTagEntity.getCreateTime());
        pageElementEntity.setModifiedTime(recordingTagEntity.getModifiedTime() + 1);
        pageElementEntity.setCloudSyncState(1);
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(pageElementEntity);
    }

    private void upgradePage(NotePageEntity pageEntity) {
        // Float.compare treats a zero or negative ratio as missing and swaps in the default aspect
        // ratio from HmwToGoetheUpgradeUtil.
        if (Float.compare(pageEntity.getPageRatio(), 0F) <= 0) {
            pageEntity.setPageRatio(HmwToGoetheUpgradeUtil.getAspectRatio());
        }
        String pageStyle = pageEntity.getBackground();
        if (templateStyleMap.containsKey(pageStyle)) {
            pageEntity.setBackground(templateStyleMap.get(pageStyle));
        }
        // A colour of 0 becomes -1 and any other colour is kept, the same rule applyProfileToNote
        // uses for the note itself.
        if (pageEntity.getPageColor() == 0) {
            pageEntity.setPageColor(-1);
        }
        pageEntity.setCloudSyncState(1);
        pageEntity.setModifiedTime(pageEntity.getModifiedTime() + 1);
        NotePageDaoImpl pageDao = NotePageDaoImpl.getInstance();
        // The page is saved before its elements are processed; upgradePageElements then loads the
        // elements by this page's id.
        pageDao.updatePage(pageEntity);
        upgradePageElements(pageEntity);
    }

    private void upgradeRecordingTag(RecordingTagEntity recordingTagEntity) {
        // 录音元素升级
        recordingTagEntity.setCloudSyncState(1);
        // The tag itself is saved again with the sync flag set and only then copied into a page
        // element, so both records exist after the upgrade.
        AppDatabase.getInstance().getRecordingTagDao().insertOrReplace(recordingTagEntity);
        convertRecordingTagToElement(recordingTagEntity);
    }


    private void upgradePageElements(NotePageEntity notePageEntity) {
        List<PageElementEntity> dataList
                = AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(notePageEntity.getId());
        // Every element gets a positive scale and a raised modifiedTime. Only type 1 elements also
        // get their size reduced and their position shifted by the padding helpers.
        for (PageElementEntity pageElementEntity : dataList) {
            if (pageElementEntity == null) {
                continue;
            }
            pageElementEntity.setScale(HmwToGoetheUpgradeUtil.ensurePositive(pageElementEntity.getScale()));
            pageElementEntity.setModifiedTime(pageElementEntity.getModifiedTime() + 1);
            if (pageElementEntity.getElementType() == 1) {
                pageElementEntity.setWidth(HmwToGoetheUpgradeUtil.subtractLeftPadding(pageElementEntity.getWidth()));
                pageElementEntity.setHeight(HmwToGoetheUpgradeUtil.subtractTopPadding(pageElementEntity.getHeight()));
                pageElementEntity
                        .setPositionX(HmwToGoetheUpgradeUtil.addRightPadding(pageElementEntity.getPositionX()));
                pageElementEntity
                        .setPositionY(HmwToGoetheUpgradeUtil.addBottomPadding(pageElementEntity.getPositionY()));
            }
            AppDatabase.getInstance().getPageElementDao().insertOrReplace(pageElementEntity);
        }
    }

    private void applyProfileToNote(NoteMainEntity noteMainEntity, AppProfileDef appProfile) {
        // extendFields must be tested before it is overwritten below. Only notes whose
        // extendFields is still null or empty get their origin device type set.
        if (NoteVersionUtils.isNullOrEmpty(noteMainEntity.getExtendFields())) {
            noteMainEntity.setOriginDeviceType("eink");
        }
        // The profile's currentVersion becomes the note's stored version. HiNoteUpgradeImpl later
        // compares this value to decide whether a note needs upgrading.
        noteMainEntity.setExtendFields(appProfile.getCurrentVersion());
        noteMainEntity.setCloudSyncState(1);
        noteMainEntity.setModifiedTime(noteMainEntity.getModifiedTime() + 1);

        if (Float.compare(noteMainEntity.getPageRatio(), 0F) <= 0) {
            noteMainEntity.setPageRatio(HmwToGoetheUpgradeUtil.getAspectRatio());
        }
        String background = noteMainEntity.getBackground();
        if (templateStyleMap.containsKey(background)) {
            noteMainEntity.setBackground(templateStyleMap.get(background));
        }
        if (noteMainEntity.getPageColor() == 0) {
            noteMainEntity.setPageColor(-1);
        }
        NotesMainDaoImpl noteDao = NotesMainDaoImpl.getInstance();
        noteDao.updateNote(noteMainEntity);
    }

    private void upgradeNotePages(NoteMainEntity noteMainEntity) {
        NotePageDaoImpl notePageDao = NotePageDaoImpl.getInstance();
        // Null pages are skipped. Recording tags are handled once per note, after all of its
        // pages, through upgradeNoteRecordingTags.
        notePageDao.getNotePageList(noteMainEntity.getId()).stream()
                .filter(Objects::nonNull)
                .forEach(this::upgradePage);
        upgradeNoteRecordingTags(noteMainEntity);
    }

    private void upgradeNoteRecordingTags(NoteMainEntity noteMainEntity) {
        AppDatabase.getInstance().getRecordingTagDao().getAllPageRecordingTagByNoteId(noteMainEntity.getId()).stream()
                .filter(Objects::nonNull)
                .forEach(this::upgradeRecordingTag);
    }

    @Override
    public boolean upgradeNote(NoteMainEntity noteMainEntity) {
        // 执行版本升级逻辑
        if (!super.upgradeNote(noteMainEntity)) {
            return false;
        }
        AppProfileDef appProfile = ProfileProcessor.getInstance().getAppProfile();
        if (appProfile == null) {
            Logger.logError(LOG_TAG, "upgrade -> fail version empty");
            return false;
        }
        // The note row is updated before its pages, so the note is already stamped with the new
        // version while its pages are still being processed.
        applyProfileToNote(noteMainEntity, appProfile);
        upgradeNotePages(noteMainEntity);
        return true;
    }

    @Override
    public boolean upgradeNotes(List<NoteMainEntity> noteMainEntityList) {
        // 执行版本升级逻辑
        if (!super.upgradeNotes(noteMainEntityList)) {
            return false;
        }
        AppProfileDef appProfile = ProfileProcessor.getInstance().getAppProfile();
        if (appProfile == null) {
            Logger.logError(LOG_TAG, "upgrade -> fail version empty");
            return false;
        }
        // The compatibility gate and the profile lookup run once for the whole list. Each note,
        // with its pages and tags, is then fully written before the next one starts.
        for (NoteMainEntity noteMainEntity : noteMainEntityList) {
            applyProfileToNote(noteMainEntity, appProfile);
            upgradeNotePages(noteMainEntity);
        }
        return true;
    }
}
