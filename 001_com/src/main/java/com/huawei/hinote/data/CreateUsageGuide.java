/*
 * Keeps a built-in guide note under a fixed id and registers itself with DataNotifyUtil as a
 * filter that hides guide and preset-copied notes from search. createUsageGuide clears a
 * SharedPreferences flag, then reuses the stored guide or inserts a new one. refreshGuideUsage
 * acts only after that flag has been cleared. refreshPresetNotes stamps the current app version
 * into the extend fields of preset notes and the guide. The guideNote field is shared by these
 * methods.
 */
package com.huawei.hinote.data;

import android.content.Context;

import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.DataNotifyUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.note.PresetNoteEditSp;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.search.fwk.IndexesWorkManager;

import java.util.List;

public class CreateUsageGuide implements DataNotifyUtil.OnDataShieldingSearch {
    private static final String TAG = "CreateUsageGuide";

    /**
     * Preference key; when it is absent the read defaults to true, which refreshGuideUsage treats
     * as "creation not yet run".
     */
    private static final String INIT_HI_NOTE_GUIDE_USAGE_KEY = "initHiNoteGuideUsage";

    /**
     * Serves both as the exact id of the guide note and as the prefix that shouldShield matches.
     */
    private static final String GUIDE_USAGE_ID_PRE = "guideUsageUuid";

    /**
     * Last guide note loaded or created; createGuideNote does nothing while it is non-null.
     */
    private NoteMainEntity guideNote;

    private void createGuideNote() {
        if (guideNote != null) {
            return;
        }

        // The new note is pinned, has a cover, sits in the unclassified category, and carries the
        // current app version in its extend fields, so refreshPresetNotes skips rewriting it until
        // the version changes.
        guideNote = NoteDbUtils.createBlankNote();
        guideNote.setId(GUIDE_USAGE_ID_PRE);
        guideNote.setPageOrientation(0);
        guideNote.setBackground("base4");
        guideNote.setNoteTitle(AppGlobalContext.getApplication()
            .getString(com.huawei.hinote.R.string.hinote_preset_notes_name));
        guideNote.setCloudSyncState(0);
        guideNote.setIsTop(1);
        guideNote.setHasCover(1);
        guideNote.setCategoryId(CategoryDbUtils.getUnclassifiedCategoryUuid());
        guideNote.setExtendFields(ProfileProcessor.getInstance().getCurrentAppVersion());

        NotesMainDaoImpl.getInstance().addNote(guideNote);
    }

    @Override
    public boolean shouldShield(String uuid) {
        // A null id is never shielded. Otherwise "guideUsageUuid" and any id starting with it,
        // such as "guideUsageUuid2", are shielded, as is an id equal to the stored preset-copied
        // id.
        if (uuid == null) {
            return false;
        }
        String presetCopiedId = PresetNoteEditSp.getPresetCopiedId();
        return uuid.startsWith(GUIDE_USAGE_ID_PRE)
            || StringUtils.isEqual(uuid, presetCopiedId);
    }

    /**
     * 刷新新手引导笔记
     */
    public void refreshGuideUsage() {
        // 如果是第一次刷新。需要先触发初始化
        boolean flag = SpUtils.getCommonSharedPreferences(
            AppGlobalContext.getApplication()).getBoolean(INIT_HI_NOTE_GUIDE_USAGE_KEY, true);
        // true (the default) means createUsageGuide has not yet cleared the flag, so nothing is
        // refreshed.
        if (flag) {
            return;
        }

        // 删除存量,更新本地搜索等服务的引擎
        final NoteMainEntity oldGuideUsage = NotesMainDaoImpl.getInstance().getNote(GUIDE_USAGE_ID_PRE);
        // When an old guide exists, listeners are told it was deleted, and index tasks are started
        // afterwards.
        if (oldGuideUsage != null) {
            DataNotifyUtil.notifyDataDeleted(1,
                oldGuideUsage.getCategoryId(), oldGuideUsage.getId());
            IndexesWorkManager.getInstance().startIndexTasks();
        }

        // Registration happens whether or not an old guide was found.
        DataNotifyUtil.registerShieldingSearch(this);
    }

    /**
     * 创建新手引导笔记
     */
    public void createUsageGuide() {
        Logger.logInfoFormatted(TAG, "createUsageGuide:start");

        // The flag is cleared first, so later refreshGuideUsage calls go ahead even if creation
        // returns early.
        setInitGuideUsageFlag(AppGlobalContext.getApplication(), false);

        guideNote = NotesMainDaoImpl.getInstance().getNote(GUIDE_USAGE_ID_PRE);

        // An existing guide is not recreated; it only gets the delete notification and the search
        // shielding.
        if (guideNote != null) {
            DataNotifyUtil.notifyDataDeleted(1,
                guideNote.getCategoryId(), guideNote.getId());
            DataNotifyUtil.registerShieldingSearch(this);
            Logger.logInfoFormatted(TAG, "createUsageGuide: exists");
            return;
        }

        // The filter is registered before the note is inserted.
        DataNotifyUtil.registerShieldingSearch(this);
        createGuideNote();

        Logger.logInfoFormatted(TAG, "generateUsageGuide:end");
    }

    /**
     * 设置初始化新手引导的标志
     *
     * @param context 应用上下文
     * @param flag    标志，true表示需要初始化新手引导
     */
    public void setInitGuideUsageFlag(Context context, boolean flag) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "setInitGuideUsageSpValue->context is null");
            return;
        }
        // apply() writes the preference asynchronously; an immediate read in this process still
        // sees the new value.
        SpUtils.getCommonSharedPreferences(context).edit().putBoolean(INIT_HI_NOTE_GUIDE_USAGE_KEY, flag).apply();
    }

    /**
     * Ignores null, so callers can pass a getNote result without checking it; otherwise it stamps
     * the version and writes the note through addNote.
     */
    private static void addNoteWithExtendFields(NoteMainEntity noteMainEntity) {
        if (noteMainEntity != null) {
            noteMainEntity.setExtendFields(ProfileProcessor.getInstance().getCurrentAppVersion());
            NotesMainDaoImpl.getInstance().addNote(noteMainEntity);
        }
    }

    /**
     * 刷新预置笔记的扩展字段
     **/
    public void refreshPresetNotes() {
        // 同步到新手指南增减后的扩展字段
        final String presetNoteUuid = PresetNoteEditSp.getPresetNoteId();
        if (!StringUtils.isEmpty(presetNoteUuid)) {
            addNoteWithExtendFields(NotesMainDaoImpl.getInstance().getNote(presetNoteUuid));
        }
        List<NoteMainEntity> presetNoteList = NotesMainDaoImpl.getInstance().
            getNotesByParentId("system_category_preset_category_id");
        if (!CollectionUtils.isEmpty(presetNoteList)) {
            for (NoteMainEntity oldGuideUsage : presetNoteList) {
                addNoteWithExtendFields(oldGuideUsage);
            }
        }
        guideNote = NotesMainDaoImpl.getInstance().getNote(GUIDE_USAGE_ID_PRE);
        if (guideNote == null) {
            return;
        }

        // The guide is rewritten only when its stored version differs; for example, a guide
        // stamped with an older version string is rewritten, and one with the current string is
        // left alone.
        if (StringUtils.isEqual(guideNote.getExtendFields(), ProfileProcessor.getInstance().getCurrentAppVersion())) {
            return;
        }
        addNoteWithExtendFields(guideNote);
    }
}
