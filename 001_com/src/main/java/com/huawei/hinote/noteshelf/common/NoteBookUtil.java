/*
 * Provides static helpers for the note shelf list: sorting note items, working out display titles,
 * menu and full-edit flags and cloud sync badges, and stopping a note from opening while it
 * downloads or is busy. Sorting starts at sortNotes, which reads the sort type and current
 * category from the home page state manager and picks a List.sort comparator. Those comparators
 * share a name comparator that splits off a common digit run, orders numeric names by value and
 * otherwise compares segmented pinyin keys, with the newest modification time as a tie-break. Sync
 * badges come from updateSyncStatusForList, which gathers id sets from the sync count helper and
 * stamps each item's status; getSyncImageOfStatus then maps that status to a drawable. Other
 * helpers create note and attachment entities, update modified times in the database, open the
 * editor after an import, and size grid columns and widths from the column system.
 */
package com.huawei.hinote.noteshelf.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hinote.HomeContext;
import com.huawei.hinote.R;
import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.cloud.helper.CloudSyncNumHelper;
import com.huawei.hinote.cloud.manager.CloudSyncStatusManager;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.constants.OperateStatus;
import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.report.NoteCategoryReportHelper;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.MarketDeviceUtils;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.DisplayUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.NoteListFunctionHelper;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.data.sp.note.NoteTemplateSp;
import com.huawei.hinote.data.sp.note.PresetNoteEditSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.utils.NoteCreateUtil;
import com.huawei.hinote.edit.utils.PresetNotesResourceUtils;
import com.huawei.hinote.noteshelf.manager.HomePageStateManager;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class NoteBookUtil {
    private static final String TAG = "NoteBookUtil";
    /**
     * Only ever matched against a one-character string, so it matches exactly when that character
     * is an ASCII 0-9. Elsewhere, Character.isDigit also accepts other Unicode digits.
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]*");

    /**
     * All members are static, so the private constructor keeps the class from being created.
     */
    private NoteBookUtil() {
        // do nothing.
    }

    /**
     * get note title
     *
     * @param noteItem noteItem
     * @param context  context
     * @return title
     */
    public static String getNoteDisplayTitle(NoteItem noteItem, Context context) {
        // A null item gets an empty title, not null.
        if (noteItem == null) {
            return StringUtils.emptyString();
        }

        // hasDuplicateNote scans every note item the container holds, so each call is linear in
        // the total note count.
        boolean duplicateName = hasDuplicateNote(noteItem, context);
        if (duplicateName) {
            // Another item with the same title, the same parent and the same folder-or-note kind
            // exists, so the copy-style title from NoteCreateUtil is shown instead of the stored
            // one.
            return NoteCreateUtil.getCopyTitle(noteItem);
        } else {
            return noteItem.getNoteTitle();
        }
    }

    /**
     * Reads the run of digits at the start of the string. For example, "0012abc" stops at index 4
     * and yields 12, and "abc" yields ZERO. BigInteger keeps long digit runs such as a 25-digit
     * name from overflowing.
     */
    private static BigInteger parseLeadingNumber(String str) {
        int numberEnd = 0;
        while (numberEnd < str.length() && Character.isDigit(str.charAt(numberEnd))) {
            numberEnd++;
        }
        if (numberEnd > 0) {
            return new BigInteger(str.substring(0, numberEnd));
        } else {
            return BigInteger.ZERO;
        }
    }

    /**
     * getSyncImageOfStatus
     *
     * @param syncStatus sync status.
     * @return drawable recourse.
     */
    public static int getSyncImageOfStatus(int syncStatus) {
        // Starts from the e-ink upload icon, which case 0 keeps in e-ink mode and case 1 keeps in
        // e-ink mode while a sync is running.
        int recourse = R.drawable.hinote_hmw_cloud_sync_upload;
        // Status 0, 1 and 2 match the values updateSyncStatusFromSets gives to ids in the
        // uploading, downloading and failed sets.
        switch (syncStatus) {
            case 0:
                if (!ScreenUtils.isEInkMode()) {
                    recourse = R.drawable.hinote_cloud_sync_upload;
                }
                break;
            case 1:
                if (ScreenUtils.isEInkMode()) {
                    if (!CloudSyncUtils.isCloudSyncRunning()) {
                        recourse = R.drawable.hinote_hmw_cloud_sync_download;
                    }
                } else {
                    recourse = R.drawable.hinote_cloud_sync_download;
                }
                break;
            case 2:
                recourse = ScreenUtils.isEInkMode()
                    ? R.drawable.hinote_hmw_cloud_sync_limit : R.drawable.hinote_cloud_sync_limit;
                break;
            // Any other status, including the -1 set by markSyncUnknown, yields resource id 0,
            // meaning no icon.
            default:
                recourse = 0;
                Logger.logInfoFormatted(TAG, "getSyncImageOfStatus default");
        }
        return recourse;
    }

    /**
     * if the note is downloading, give a toast and back it
     *
     * @param noteItem note.
     * @return is pause download or not.
     */
    public static boolean isOpenBlockedByDownload(NoteItem noteItem) {
        // Demo devices are never blocked from opening a note.
        if (MarketDeviceUtils.isDemoDevice()) {
            return false;
        }
        if (noteItem == null || noteItem.isFolder()) {
            Logger.logWarnFormatted(TAG, "Null parameter or Folder");
            return false;
        }
        // The downloading flag is read per note id from the cloud sync preferences.
        boolean isDownloading = CloudSyncSp.isDownloading(noteItem.getId());
        Logger.logInfoFormatted(TAG, "isDownloading {0}", isDownloading);
        // Every blocking branch shows a toast on the top activity and returns true, so the caller
        // must not open the note. Downloading while sync runs only shows the syncing tip;
        // downloading with no sync running also logs the note as broken and restarts sync.
        if (isDownloading && CloudSyncUtils.isCloudSyncRunning()) {
            ToastUtils.showShortToastOnUi(ActivityStacker.getInstance().getTopActivity(), R.string.hinote_note_syncing_tips);
            return true;
        } else if (isDownloading) {
            HomeLogUtil.logBrokenNote(noteItem);
            ToastUtils.showShortToastOnUi(ActivityStacker.getInstance().getTopActivity(),
                R.string.hinote_note_download_fault_tips);
            CloudSyncUtils.startSync();
            return true;
        } else {
            // The page-count database query runs only when the extend fields are empty, because &&
            // short-circuits. A note with no extend fields and zero pages cannot be opened, and
            // the toast depends on whether sync is running.
            if (StringUtils.isEmpty(
                    noteItem.getExtendFields()) && NotePageDaoImpl.getInstance().queryPageCountsByNoteId(
                    noteItem.getId()) == 0) {
                Logger.logErrorFormatted(TAG, "can not open old hmw empty note");
                if (CloudSyncUtils.isCloudSyncRunning()) {
                    ToastUtils.showShortToastOnUi(ActivityStacker.getInstance().getTopActivity(),
                        R.string.hinote_note_syncing_tips);
                    return true;
                }
                ToastUtils.showShortToastOnUi(ActivityStacker.getInstance().getTopActivity(),
                    R.string.hinote_note_download_fault_tips);
                return true;
            }
        }
        return false;
    }

    /**
     * is contain
     *
     * @param noteItemList noteItemList
     * @param noteItem     item
     * @return is contain true else false
     */
    public static boolean containsNoteById(List<NoteItem> noteItemList, @NonNull NoteItem noteItem) {
        // Matches by id with equals on each list element's id, so every element must have a
        // non-null id.
        if (CollectionUtils.isEmpty(noteItemList) || noteItem == null) {
            Logger.logWarnFormatted(TAG, "isContain -> param is invalid");
            return false;
        }
        for (NoteItem item : noteItemList) {
            if (item.getId().equals(noteItem.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * is exist check
     *
     * @param noteItemList noteItemList
     * @param noteItem     item
     * @return is contain true else false
     */
    public static boolean isNoteInList(List<NoteItem> noteItemList, @NonNull NoteItem noteItem) {
        // Same id match as containsNoteById. Here a null item returns false silently, and the
        // warning is logged only for an empty list.
        if (noteItem == null) {
            return false;
        }
        if (CollectionUtils.isEmpty(noteItemList)) {
            Logger.logWarnFormatted(TAG, "isExist -> param is invalid");
            return false;
        }
        for (NoteItem item : noteItemList) {
            if (item.getId().equals(noteItem.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * whether the note is currently being operated
     *
     * @param context  context
     * @param noteItem noteItem
     * @return is state true else false
     */
    public static boolean isNoteBusy(Context context, NoteItem noteItem) {
        // A finishing activity returns false before any toast is shown. The instanceof test is
        // false for null, so this check can safely run before the null check below.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (ActivityUtils.isActivityFinishing(activity)) {
                return false;
            }
        }
        if (context == null || noteItem == null) {
            return false;
        }
        // The operation status is looked up by note id. showConflictToast shows a toast for edit,
        // record, select and export states. Any status other than UN_OPERATE counts as busy, even
        // one that shows no toast.
        OperateStatus opStatus = ApplicationStates.getInstance().getOperateStatus(noteItem.getId());
        showConflictToast(context, opStatus);
        return !(opStatus == OperateStatus.UN_OPERATE);
    }

    /**
     * An item with no name or no pinyin string has no sort key, and compareByNameAndPinyin places
     * it after every item that has one.
     */
    private static boolean isSortKeyMissing(NoteItem item) {
        return item == null || StringUtils.isEmpty(item.getName()) || item.getPinyinString() == null;
    }

    /**
     * whether the note is a preset note
     *
     * @param noteId noteId
     * @return is preset note
     */
    public static boolean isPresetNote(String noteId) {
        // The preferences are checked first. If they say no, the database row decides by its
        // category id, and a note missing from the database is not preset.
        boolean isPresetNote = PresetNoteEditSp.isPresetNoteId(noteId);
        if (isPresetNote) {
            return true;
        }
        NoteMainEntity mainEntity = AppDatabase.getInstance().getNotesMainDao().getNote(noteId);
        if (mainEntity != null) {
            isPresetNote = StringUtils.isEqual(
                mainEntity.getCategoryId(), "system_category_preset_category_id");
        }
        return isPresetNote;
    }

    /**
     * whether it is deleted or not
     *
     * @param currentItem note item
     * @return true if the note is deleted,otherwise, false
     */
    public static boolean isDeleted(@NonNull NoteItem currentItem) {
        // Delete tag 1 marks a deleted note. A null item returns false despite @NonNull.
        if (currentItem == null) {
            return false;
        }
        return currentItem.getDeleteTag() == 1;
    }

    /**
     * 用于判断当前页面是否是最近删除分类
     *
     * @return true代表当前是最近删除分类
     */
    public static boolean isRecentDeletedCategory() {
        // Reads the category cached in the home page state preferences, not the live page state
        // manager.
        return "recentDelCategoryUuid".equals(
            HomePageStateSp.getCachedQuery().getString("NOTE_CURRENT_CATEGORY"));
    }

    /**
     * 判断笔记能否展示菜单选项
     *
     * @param functions 当前列表支持的功能集合
     * @param noteItem 笔记item对象
     * @return true 可展示
     */
    public static boolean canShowNoteMenu(List<String> functions, NoteItem noteItem) {
        if (CollectionUtils.isEmpty(functions) || noteItem == null) {
            Logger.logWarnFormatted(TAG, "param is null");
            return false;
        }
        // Full-edit items need only the menu function. Other items also need a cloud record, a
        // cloud backup, or extend fields starting with "infinite_".
        boolean hasMenuFunction = NoteListFunctionHelper.isFunctionSupported(functions, NoteListFunctionEnum.NOTE_FUNC_MENU);
        if (noteItem.isFullEdit()) {
            return hasMenuFunction;
        }
        // 迁移笔记
        boolean isOldHw = !StringUtils.isEmpty(noteItem.getExtendFields())
            && noteItem.getExtendFields().startsWith("infinite_");
        boolean noteExist = CloudSyncSp.hasCloudRecord(noteItem.getId())
            || CloudSyncSp.hasCloudBackup(noteItem.getId()) || isOldHw;
        return hasMenuFunction && noteExist;
    }

    private static boolean startsWithDigit(String s) {
        boolean startsWithNumber;
        // Null or empty strings do not start with a digit.
        if (StringUtils.isEmpty(s)) {
            return false;
        }

        Matcher matcher = DIGITS_PATTERN.matcher("" + s.charAt(0));
        startsWithNumber = matcher.matches();
        return startsWithNumber;
    }

    /**
     * 笔记是否云端已同步
     *
     * @param noteItem noteItem
     * @return 是否已同步
     */
    public static boolean isNoteCloudSynced(NoteItem noteItem) {
        if (noteItem == null) {
            Logger.logWarnFormatted(TAG, "noteItem is null.");
            return false;
        }
        // The profile is refreshed before any isSupportFullEdit check here, unlike canOperateNote,
        // which performs the same check without refreshing.
        ProfileProcessor.getInstance().refreshProfile();
        // 笔记分类同样判断分类下的笔记是否全部云端同步
        if (noteItem.isFolder()) {
            // A folder counts as synced only if each note in it passes, so an empty folder returns
            // true.
            List<NoteMainEntity> noteMainEntityList = NotebookContainer.getInstance().getNotesOfItem(noteItem);
            for (NoteMainEntity entity : noteMainEntityList) {
                if (!CloudNotesUtils.isSupportFullEdit(entity, true)) {
                    return false;
                }
            }
            return true;
        }
        // The container's entity for this id is preferred; the entity attached to the item is used
        // only when the container has none.
        NoteMainEntity mainEntity = Optional.ofNullable(
            NotebookContainer.getInstance().getNoteEntity(noteItem.getId())).orElse(noteItem.getNoteEntity());
        return CloudNotesUtils.isSupportFullEdit(mainEntity, true);
    }

    /**
     * 判断当前是否处于宽屏分屏状态
     *
     * @param activity 当前activity
     * @return true为宽屏分屏
     */
    public static boolean isWideTablet(Activity activity) {
        if (activity == null) {
            return false;
        }
        // All three must hold: tablet, multi-window, and a width scale strictly above 0.4. A
        // half-screen split at 0.5 qualifies; exactly 0.4 does not.
        boolean isFreeFormEnable = DisplayUtils.isInMultiWindow(activity);
        float splitRatio = DisplayUtils.getCurrentScreenWidthScale(activity);
        return Utils.isTablet() && isFreeFormEnable && Float.compare(splitRatio, 0.4F) > 0;
    }

    /**
     * The item itself is skipped by id, so only another note with the same title and parent
     * counts as a duplicate.
     */
    private static boolean hasDuplicateNote(NoteItem noteItem, Context context) {
        NotebookContainer container = NotebookContainer.getInstance();
        // The whole list is filtered and collected even though only its emptiness is used.
        List<NoteItem> noteItemList = container.getAllNoteItems(context);
        List<NoteItem> sameTitleNotes =
            noteItemList.stream().filter(item -> !TextUtils.equals(item.getId(), noteItem.getId())
                && isSameTitleAndParent(noteItem, item)).collect(Collectors.toList());
        return !CollectionUtils.isEmpty(sameTitleNotes);
    }

    /**
     * is top
     *
     * @param noteItem item
     * @return is operate true else false
     */
    public static boolean isTopNote(NoteItem noteItem) {
        // Only isTop value 1 counts as pinned; null gives false.
        if (noteItem != null) {
            return noteItem.getIsTop() == 1;
        }
        return false;
    }

    /**
     * 值为空或不为-1时返回true
     *
     * @param src src
     * @return boolean
     */
    public static boolean isNotMinusOne(Long src) {
        // Null returns true because of short-circuiting before unboxing. For example, 5 gives true
        // and -1 gives false.
        return src == null || src != -1L;
    }

    /**
     * Takes the items out of their current parents' child index, as they move into a new folder;
     * the index takes them under the folder when they are saved.
     *
     * @param noteItems the items that move
     * @param context context
     */
    public static void updateChildIndexes(List<NoteItem> noteItems, Context context) {
        // Each item is removed from its parent's child index through the container singleton; the
        // list itself is left unchanged, and a null list throws.
        noteItems.forEach(item -> NotebookContainer.getInstance().removeFromParentChildren(item));
    }

    /**
     * Runs on the main thread after saveImportedNote has already added the note. If the weakly
     * held context was collected, the note stays added but the editor is not opened.
     */
    private static void openEditAfterImport(WeakReference context, boolean fromPreset, NoteMainEntity noteMainEntity) {
        Logger.logInfoFormatted(TAG, "getAfterImportTask start");
        Context contextDate = (Context) context.get();
        if (contextDate == null) {
            return;
        }
        // A preset import with the delete-tag flag set passes true into getStartIntent. A preset
        // import without it gets the padPresetNoteType extra instead, and a non-preset import gets
        // neither.
        boolean isPadPreNoteType = fromPreset && PresetNotesResourceUtils.getDeleteTagFlag();
        Intent intent = EditActivity.getStartIntent(contextDate, noteMainEntity.getId(), isPadPreNoteType);
        if (fromPreset && !isPadPreNoteType) {
            intent.putExtra("padPresetNoteType", true);
        }
        ActivityUtils.startActivitySafely(contextDate, intent);
    }

    /**
     * The category is replaced only by a non-empty id. The note is added to the container on the
     * calling thread, and only opening the editor is posted to the main thread.
     */
    private static void saveImportedNote(String categoryId, WeakReference context, boolean fromPreset, NoteMainEntity mainEntity) {
        if (!StringUtils.isEmpty(categoryId)) {
            mainEntity.setCategoryId(categoryId);
        }
        NotebookContainer.getInstance().addNote(mainEntity);
        ThreadUtils.runOnMainThread(() -> openEditAfterImport(context, fromPreset, mainEntity));
    }

    /**
     * TextUtils.equals treats two null parents or titles as equal. A folder and a note with the
     * same title never match.
     */
    private static boolean isSameTitleAndParent(NoteItem lhs, NoteItem rhs) {
        return TextUtils.equals(lhs.getParentId(), rhs.getParentId()) &&
            TextUtils.equals(lhs.getNoteTitle(), rhs.getNoteTitle()) && lhs.isFolder() == rhs.isFolder();
    }

    /**
     * Pinned items come first, and each group is ordered by name. For example, pinned "b" sorts
     * before unpinned "a".
     */
    private static int compareByTopThenName(NoteItem lhs, NoteItem rhs) {
        if (lhs.getIsTop() == 1) {
            if (rhs.getIsTop() == 1) {
                return compareByNameAndPinyin(lhs, rhs);
            }
            return -1;
        }
        if (rhs.getIsTop() == 1) {
            return 1;
        }
        return compareByNameAndPinyin(lhs, rhs);
    }

    /**
     * Used for the recently deleted category, where pinning is ignored and only the name order
     * applies.
     */
    private static int compareByNameOnly(NoteItem lhs, NoteItem rhs) {
        return compareByNameAndPinyin(lhs, rhs);
    }

    /**
     * Pinned items come first, and each group is ordered newest-modified first.
     */
    private static int compareByTopThenModified(NoteItem lhs, NoteItem rhs) {
        if (lhs.getIsTop() == 1) {
            if (rhs.getIsTop() == 1) {
                return compareByModifiedTime(lhs, rhs);
            }
            return -1;
        }
        if (rhs.getIsTop() == 1) {
            return 1;
        }
        return compareByModifiedTime(lhs, rhs);
    }

    /**
     * The recently deleted type sort has no pinned group; it orders by note type, then by newest
     * deletion.
     */
    private static int compareByTypeAfterTopTime(NoteItem lhs, NoteItem rhs) {
        return compareByTypeThenTime(lhs, rhs, true);
    }

    /**
     * Pinned items come first; each group is ordered by note type, then newest modified.
     */
    private static int compareByTopThenType(NoteItem lhs, NoteItem rhs) {
        if (isTopNote(lhs)) {
            if (isTopNote(rhs)) {
                return compareByTypeThenTime(lhs, rhs, false);
            }
            return -1;
        }
        if (isTopNote(rhs)) {
            return 1;
        }
        return compareByTypeThenTime(lhs, rhs, false);
    }

    /**
     * Folders are checked against the category menu function and notes against the note menu
     * function.
     */
    private static void applyMenuFlags(List functions, NoteItem item) {
        if (item.isFolder()) {
            updateFullEditFlag(functions, NoteListFunctionEnum.CATEGORY_FUNC_MENU, item);
        } else {
            updateFullEditFlag(functions, NoteListFunctionEnum.NOTE_FUNC_MENU, item);
        }
    }

    /**
     * With -1, getSyncImageOfStatus returns 0, so no sync icon is shown.
     */
    private static void markSyncUnknown(NoteItem item) {
        item.setSyncStatus(-1);
    }

    private static void markSyncStatusFromSets(Set uploadingIds, Set successIds, Set failIds, NoteItem item) {
        // Resetting to -1 first means an id found in none of the sets ends as -1, not with a stale
        // status. The three sets are passed on positionally in the order received.
        item.setSyncStatus(-1);
        updateSyncStatusFromSets(uploadingIds, successIds, failIds, item);
    }

    /**
     * 创建附件实体
     *
     * @return AttachmentEntity
     */
    public static AttachmentEntity createAttachmentEntity() {
        // Each attachment gets a fresh uuid. The create and modified times come from two separate
        // clock reads, so they can differ by a millisecond.
        AttachmentEntity attachmentEntity = new AttachmentEntity();
        attachmentEntity.setId(StringUtils.generateUuid());
        attachmentEntity.setAttachType(5);
        attachmentEntity.setCloudSyncState(1);
        attachmentEntity.setCreateTime(System.currentTimeMillis());
        attachmentEntity.setModifiedTime(System.currentTimeMillis());
        attachmentEntity.setIsDelete(0);
        // The extend data starts from an empty string with one key set; the result is stored in
        // data1.
        String extendFiled =
            ExtendDataProcessUtils.updateExtendData("", "synDataTpye", "memonote");
        attachmentEntity.setData1(extendFiled);
        return attachmentEntity;
    }

    /**
     * Create note and open note
     *
     * @param activity The activity
     * @param category category Uuid
     */
    public static void createNoteAndOpen(Activity activity, String category) {
        // The activity stacker is asked to finish EditActivity instances in the same task before
        // the new editor starts.
        ActivityStacker.getInstance().finishSameTaskActivities(activity, EditActivity.class);
        NoteMainEntity note = NoteCreateUtil.createNote(activity);
        // The intent is built first; the entity goes into the bundle only after its category and
        // cover flag are set below.
        Intent intent = EditActivity.getStartIntent(activity, note.getId());
        note.setCategoryId(category);
        // The cover flag is 1 when the template preference is_content_cover is true, and 0
        // otherwise.
        boolean isCoverOpen = NoteTemplateSp.templateQuery().getBoolean("is_content_cover");
        note.setIsContentCover(isCoverOpen ? 1 : 0);
        Bundle data = new Bundle();
        data.putSerializable("note_entity", note);
        intent.putExtras(data);
        intent.putExtra("auto_name", true);
        // Report event 103 is sent before the editor activity is started.
        HiNoteReportManager.getInstance().reportEvent(103);
        ActivityUtils.startActivitySafely(activity, intent);
    }

    private static void updateFullEditFlag(List functions, NoteListFunctionEnum categoryFuncMenu, NoteItem item) {
        // Full edit is true only when the list offers this menu function and canOperateNote
        // passes; otherwise the flag is cleared.
        boolean containsModifyKey = NoteListFunctionHelper.isFunctionSupported(functions, categoryFuncMenu);
        if (containsModifyKey) {
            item.setFullEdit(canOperateNote(item));
        } else {
            item.setFullEdit(false);
        }
    }

    /**
     * 设置当前item的缩略图，需要根据是否在 “最近删除”分类来决定
     *
     * @param view            view
     * @param item            笔记对象
     * @param cornerRadius    radius 圆角半径，单位dp
     * @param isRecentDeleted 是否是近期删除分类下的笔记
     */
    public static void loadThumbnail(ImageView view, NoteItem item, float cornerRadius, boolean isRecentDeleted) {
        // A null view or item leaves whatever image is already shown.
        if (view == null || item == null) {
            Logger.logWarnFormatted(TAG, "setThumbnail is null");
            return;
        }
        // Locked notes show a centered lock icon and never load a thumbnail through Glide.
        boolean isSecretNote = NoteDbUtils.isNoteLockedById(item.getId());
        if (isSecretNote) {
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(R.drawable.ic_lock);
            return;
        }
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Context context = view.getContext();
        // Returns before Glide.with, which rejects a destroyed activity.
        if (ActivityUtils.isActivityFinishing(context)) {
            return;
        }
        // In recently deleted, the thumbnail is that of the note's last page from the database, or
        // an empty string when no page exists; elsewhere the item's own thumbnail is used.
        String thumbUrl = isRecentDeleted
            ? Optional.ofNullable(NoteDbUtils.getLastPage(item.getId())).map(NotePageEntity::getThumbnail).orElse(
            StringUtils.emptyString()) : item.getThumbnail();
        // 使用Glide去设置当前的缩略图
        Glide.with(context).load(thumbUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            .apply(RequestOptions.bitmapTransform(new RoundedCorners(DimenUtils.dipToPx(context, cornerRadius))))
            .into(view);
    }

    private static void showConflictToast(Context context, OperateStatus checkResult) {
        // A resource id of 0 means no toast; only the four listed states produce one.
        int toastResId = 0;
        switch (checkResult) {
            case IN_EDIT:
                toastResId = R.string.hinote_double_note_has_open;
                break;
            case IN_RECORDER:
                toastResId = R.string.hinote_double_note_conflict_recording;
                break;
            case IN_SELECT:
                toastResId = R.string.hinote_double_note_conflict;
                break;
            case IN_EXPORT:
                toastResId = R.string.hinote_double_note_conflict_export;
                break;
            default:
                break;
        }
        if (toastResId > 0) {
            ToastUtils.showShortToastRes(context, toastResId);
        }
    }

    /**
     * 笔记排序
     *
     * @param noteItemList noteItemList
     * @param context      context
     */
    public static void sortNotes(List<NoteItem> noteItemList, Context context) {
        // Sorts the list in place; an empty list or null context leaves it untouched.
        if (CollectionUtils.isEmpty(noteItemList) || context == null) {
            Logger.logInfoFormatted(TAG, "sort -> param is invalid");
            return;
        }
        HomePageStateManager manager = HomeContext.getHomeContext(context).getPageStateManager();
        if (manager == null) {
            Logger.logWarnFormatted(TAG, "homePageStateManager is null.");
            return;
        }
        int homeSortType = manager.getSortType();
        // The recently deleted check uses the manager's current category, not the cached
        // preference read by isRecentDeletedCategory.
        boolean isDeletedCategory = "recentDelCategoryUuid".equals(manager.getCurrentCategory());
        Logger.logInfoFormatted(TAG, "sort notes, sort type is: {0}.", homeSortType);
        // Type 0 sorts by time, type 1 by name, and any other value by note type. The recently
        // deleted variants drop pin grouping and use deletion time where time is used.
        switch (homeSortType) {
            case 0:
                if (isDeletedCategory) {
                    sortByDeleteTime(noteItemList);
                } else {
                    sortByTopThenModified(noteItemList);
                }
                break;
            case 1:
                if (isDeletedCategory) {
                    sortByName(noteItemList);
                } else {
                    sortByTopThenName(noteItemList);
                }
                break;
            default:
                sortByTypeAndTime(noteItemList, isDeletedCategory);
                break;
        }
    }

    /**
     * Newest deletion comes first. A null deletion time counts as 0 and sorts last. For example,
     * times 200 and 100 put the 200 item first; equal times fall back to newest
     * modified-or-created.
     */
    private static int compareByDeleteTime(NoteItem lhs, NoteItem rhs) {
        long lDeleteTime = getDeleteTimeOrZero(lhs);
        long rDeleteTime = getDeleteTimeOrZero(rhs);
        if (lDeleteTime == rDeleteTime) {
            // deleteTime 相同按照生成时间/修改时间
            return Long.compare(getModifiedOrCreateTime(rhs), getModifiedOrCreateTime(lhs));
        } else {
            // 最新删除的在最前
            return Long.compare(rDeleteTime, lDeleteTime);
        }
    }

    private static void sortByDeleteTime(List<NoteItem> noteItemList) {
        noteItemList.sort((lhs, rhs) -> compareByDeleteTime(lhs, rhs));
    }

    private static void sortByTopThenName(List<NoteItem> noteItemList) {
        noteItemList.sort((lhs, rhs) -> compareByTopThenName(lhs, rhs));
    }

    /**
     * 判断笔记是否满足可编辑条件
     *
     * @param noteItem 笔记对象
     * @return 能够编辑则返回true，否则，返回false
     */
    public static boolean canOperateNote(NoteItem noteItem) {
        // Same check as isNoteCloudSynced, but without refreshing the profile first.
        if (noteItem == null) {
            Logger.logWarnFormatted(TAG, "canOperateNote -> noteItem null.");
            return false;
        }
        // 笔记分类同样判断分类下的笔记是否全部满足可编辑条件
        if (noteItem.isFolder()) {
            List<NoteMainEntity> noteMainEntities = NotebookContainer.getInstance().getNotesOfItem(noteItem);
            for (NoteMainEntity entity : noteMainEntities) {
                if (!CloudNotesUtils.isSupportFullEdit(entity, true)) {
                    return false;
                }
            }
            return true;
        }
        NoteMainEntity mainEntity = Optional.ofNullable(NotebookContainer.getInstance().getNoteEntity(noteItem.getId()))
            .orElse(noteItem.getNoteEntity());
        return CloudNotesUtils.isSupportFullEdit(mainEntity, true);
    }

    /**
     * Spaces are removed, then a shared digit run is cut off. For example, "Note12" and "Note3"
     * share "Note", differ at index 4 where both are digits, and leave "12" and "3". Both start
     * with digits, so 3 < 12 puts "Note3" first.
     */
    private static int compareByNameAndPinyin(NoteItem lhs, NoteItem rhs) {
        if (isSortKeyMissing(lhs)) {
            // 如果当前笔记没有排序key,优先级往后放
            if (isSortKeyMissing(rhs)) {
                return 0;
            }
            return 1;
        } else if (isSortKeyMissing(rhs)) {
            return -1;
        } else {
            String leftKey = lhs.getName().replace(" ", "");
            String rightKey = rhs.getName().replace(" ", "");
            int commonDigitEnd = commonDigitPrefixIndex(leftKey, rightKey);
            // An index at or past the left key's end resets to 0, so the whole keys are compared.
            // For example, "a1" against "a12" gives 1, which is kept, leaving "1" and "12".
            if (commonDigitEnd < 0 || commonDigitEnd >= leftKey.length()) {
                commonDigitEnd = 0;
            }
            String leftResult = commonDigitEnd == 0 ? leftKey : leftKey.substring(commonDigitEnd);
            String rightResult = commonDigitEnd == 0 ? rightKey : rightKey.substring(commonDigitEnd);
            // A suffix starting with a digit sorts before one that does not.
            boolean leftFlag = startsWithDigit(leftResult);
            boolean rightFlag = startsWithDigit(rightResult);
            if (leftFlag && rightFlag) {
                return compareNumericPrefixNames(leftResult, rightResult, lhs.getModifiedTime(), rhs.getModifiedTime());
            } else if (leftFlag) {
                return -1;
            } else if (rightFlag) {
                return 1;
            } else {
                // 拼音排序，按照分段排序，如果一个名称分段小，该名称小，否则，比较下一段名称
                return compareSegmentedPaths(
                    updatePinyinKey(lhs, leftResult), updatePinyinKey(rhs, rightResult), lhs.getModifiedTime(),
                    rhs.getModifiedTime());
            }
        }
    }

    private static int compareNumericPrefixNames(String leftKey, String rightKey, long leftTime, long rightTime) {
        // Identical keys sort newest-modified first, which keeps the comparator consistent for
        // equal names.
        if (TextUtils.equals(leftKey, rightKey)) {
            // 按照修改时间排序
            return Long.compare(rightTime, leftTime);
        }
        // An empty key sorts after a non-empty one.
        if (StringUtils.isEmpty(leftKey)) {
            return 1;
        }
        if (StringUtils.isEmpty(rightKey)) {
            return -1;
        }
        BigInteger bigIntegerLeft = parseLeadingNumber(leftKey);
        BigInteger bigIntegerRight = parseLeadingNumber(rightKey);
        // 转换后还是相等，则使用字符排序
        if (bigIntegerLeft.equals(bigIntegerRight)) {
            return leftKey.compareTo(rightKey);
        } else {
            return bigIntegerLeft.compareTo(bigIntegerRight);
        }
    }

    private static void sortByName(List<NoteItem> noteItemList) {
        noteItemList.sort((lhs, rhs) -> compareByNameOnly(lhs, rhs));
    }

    private static int comparePinyinSegments(String source, String target) {
        // 相等返回 0 ，否则比较英文大小写切换后的英文排序
        return source.equals(target) ? 0 : swapCase(source).compareTo(swapCase(target));
    }

    private static int compareSegmentedPaths(String sourceKey, String targetKey, long sourceTime,
        long targetTime) {
        // Identical keys sort newest first.
        if (sourceKey.equals(targetKey)) {
            return Long.compare(targetTime, sourceTime);
        }
        // String.split drops trailing empty strings, so "ab/" yields a single segment.
        String[] sourceSplit = sourceKey.split("/");
        String[] targetSplit = targetKey.split("/");
        int minLength = Math.min(sourceSplit.length, targetSplit.length);
        // 比较各分段名称大小，如果一个名称分段小，该各名称小，否则，比较下一段名称
        for (int i = 0; i < minLength; i++) {
            int result = comparePinyinSegments(sourceSplit[i], targetSplit[i]);
            if (result != 0) {
                return result;
            }
        }
        // 比较分段数，少的小
        return sourceSplit.length - targetSplit.length;
    }

    /**
     * 大小写切换
     *
     * @param str 待切换文字
     * @return 切换后文字
     */
    private static String swapCase(String str) {
        // Characters that are neither upper- nor lowercase, such as digits or CJK, pass through
        // unchanged.
        StringBuilder builder = new StringBuilder(str.length() + 1);
        for (char c : str.toCharArray()) {
            if (Character.isUpperCase(c)) {
                c = Character.toLowerCase(c);
            } else if (Character.isLowerCase(c)) {
                c = Character.toUpperCase(c);
            }
            builder.append(c);
        }
        return builder.toString();
    }

    private static void sortByTopThenModified(List<NoteItem> noteItemList) {
        noteItemList.sort((lhs, rhs) -> compareByTopThenModified(lhs, rhs));
    }

    /**
     * 创建新笔记的实体
     *
     * @return 新笔记的实体
     */
    public static NoteMainEntity createNewNoteEntity() {
        // A new SecureRandom draws each RGB channel in 0-255, so each new note gets a random page
        // color.
        SecureRandom random = new SecureRandom();
        int red = random.nextInt(256);
        int green = random.nextInt(256);
        int blue = random.nextInt(256);
        int rgb = Color.rgb(red, green, blue);
        NoteMainEntity noteEntity = new NoteMainEntity();
        noteEntity.setPageColor(rgb);
        noteEntity.setId(String.valueOf(-100));
        noteEntity.setIndexId(-1L);
        // The note joins the read-book category only when that category is selected; otherwise its
        // category id is an empty string.
        String currentCategory = HomePageStateSp.getCachedQuery().getString("selectCategoryUuid");
        // 如果是在阅读例子分类内创建笔记，则笔记归入阅读例子分类
        String categoryId = TextUtils.equals(
            currentCategory, "system_category_uuid_read_book") ? "system_category_uuid_read_book" : "";
        noteEntity.setCategoryId(categoryId);
        noteEntity.setNoteTitle(String.valueOf(-1));
        noteEntity.setNoteType(NoteType.COMMON_NOTE.getNoteType());
        // 设置为无封面
        noteEntity.setHasCover(0);
        // The page ratio follows the device's default page size, and orientation is set to 1.
        noteEntity.setPageRatio(PageSize.getDefaultForDevice().getRatio());
        noteEntity.setPageOrientation(1);
        noteEntity.setCreateTime(System.currentTimeMillis());
        noteEntity.setModifiedTime(System.currentTimeMillis());
        noteEntity.setCloudSyncState(1);
        noteEntity.setUserId(String.valueOf(-1));
        noteEntity.setIsFavorite(0);
        noteEntity.initOriginDeviceType();
        noteEntity.setExtendFields(AbstractDataHelper.getCurrentExtendField());
        return noteEntity;
    }

    /**
     * Newest first; a modified time of 0 falls back to the create time.
     */
    private static int compareByModifiedTime(NoteItem lhs, NoteItem rhs) {
        long lModified = getModifiedOrCreateTime(lhs);
        long rModified = getModifiedOrCreateTime(rhs);
        return Long.compare(rModified, lModified);
    }

    /**
     * 创建导入的回调
     *
     * @param context     上下文
     * @param categoryId  待导入笔记分类
     * @param fromPreset  是否过预装机型导入
     * @return Consumer
     */
    public static Consumer<NoteMainEntity> createImportCallback(Context context, String categoryId, boolean fromPreset) {
        // The context is held weakly so the callback does not keep it alive; each call saves one
        // entity and then opens it.
        WeakReference weakContext = new WeakReference<>(context);
        return originEntity -> saveImportedNote(categoryId, weakContext, fromPreset, originEntity);
    }

    /**
     * The recently deleted variant ignores pinning and breaks type ties by deletion time.
     */
    private static void sortByTypeAndTime(List<NoteItem> noteItemList, boolean isDeletedCategory) {
        if (isDeletedCategory) {
            noteItemList.sort((lhs, rhs) -> compareByTypeAfterTopTime(lhs, rhs));
        } else {
            noteItemList.sort((lhs, rhs) -> compareByTopThenType(lhs, rhs));
        }
    }

    private static String updatePinyinKey(NoteItem item, String key) {
        // Stores pinyin derived from the stripped key on the item, then reads it back as the
        // comparison key.
        item.checkAndSavePinyin(key, false);
        return item.getPinyin();
    }

    private static int compareByTypeThenTime(NoteItem lhs, NoteItem rhs, boolean isDeletedCategory) {
        NoteType lType = NoteType.fromNoteType(lhs.getNoteType());
        NoteType rType = NoteType.fromNoteType(rhs.getNoteType());
        // An unknown type on either side compares as equal, so such items keep no defined order
        // relative to others.
        if (lType == null || rType == null) {
            Logger.logWarnFormatted(TAG, "sortByTypeAfterTop noteItem is null");
            return 0;
        }
        if (lType.equals(rType)) {
            return isDeletedCategory ? compareByDeleteTime(lhs, rhs) : compareByModifiedTime(lhs, rhs);
        }

        // Different types order by enum declaration order, since enum compareTo uses ordinals.
        return lType.compareTo(rType);
    }

    /**
     * 获取当前所在分类对应的埋点编号
     *
     * @return 各分类对应的编号
     */
    public static int getCurrentCategoryReportId() {
        // With no home context, the report id of the all-notes category is returned.
        if (HomeContext.getCurrentHomeContext() == null) {
            return NoteCategoryReportHelper.getCategoryType("allNoteCategoryUuid");
        }
        // The page state manager is assumed non-null here, unlike in sortNotes, which checks it.
        HomePageStateManager homePageStateManager = HomeContext.getCurrentHomeContext().getPageStateManager();
        return NoteCategoryReportHelper.getCategoryType(homePageStateManager.getCurrentCategory());
    }

    /**
     * 设置内容区域的宽度为屏幕宽度
     *
     * @param activity 当前的activity
     * @param rootView rootView内容区域，为空则告警并直接退出
     */
    public static void updateContentWidth(Activity activity, View rootView) {
        if (rootView == null) {
            Logger.logWarnFormatted(TAG, "rootView is null");
            return;
        }
        // The root view must already have layout params; their width is replaced with the screen
        // width in pixels and reapplied.
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        Logger.logInfoFormatted(TAG, "updateContentWidth screenWidth:{0}", screenWidth);
        // 设置渲染区域的宽度
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = screenWidth;
        rootView.setLayoutParams(layoutParams);
    }

    private static long getDeleteTimeOrZero(NoteItem item) {
        // A missing deletion time becomes 0, which puts such items last in deletion-time order.
        return item.getDeleteTime() == null ? 0 : item.getDeleteTime();
    }

    private static void updateSyncStatusFromSets(Set<String> uploading, Set<String> failed, Set<String> downloading,
        NoteItem item) {
        // Checks run in priority order, so an id in both the uploading and failed sets gets 0. An
        // id in none of the sets keeps its current status.
        if (uploading.contains(item.getId())) {
            item.setSyncStatus(0);
        } else if (failed.contains(item.getId())) {
            item.setSyncStatus(2);
        } else if (downloading.contains(item.getId())) {
            item.setSyncStatus(1);
        } else {
            Logger.logInfoFormatted(TAG, "updateSyncStatus default");
        }
    }

    /**
     * Walks the common prefix, tracking where the current run of matching digits starts; a
     * matching non-digit resets it to 0. At the first mismatch of two digits outside a run, that
     * index becomes the start. For example, "a12x" against "a12y" returns 1, and "ab" against "ac"
     * returns 0.
     */
    private static int commonDigitPrefixIndex(String left, String right) {
        if (StringUtils.isEmpty(left) || StringUtils.isEmpty(right)) {
            return 0;
        }
        int leftLength = left.length();
        int rightLength = right.length();

        int digitStart = 0;
        boolean inDigit = false;

        int index = 0;
        while (index < leftLength && index < rightLength) {
            char leftChar = left.charAt(index);
            char rightChar = right.charAt(index);

            if (leftChar == rightChar) {
                boolean isDigit = Character.isDigit(leftChar);

                if (!isDigit) {
                    digitStart = 0;
                    inDigit = false;
                } else if (!inDigit) {
                    digitStart = index; // 记录数字部分开始位置
                    inDigit = true;
                }
                index++;
            } else {
                if (Character.isDigit(leftChar) && Character.isDigit(rightChar) && !inDigit) {
                    digitStart = index; // 记录数字部分开始位置
                }
                break; // 结束比较
            }
        }
        return digitStart;
    }

    /**
     * 更新列表中笔记的fullEdit标志
     *
     * @param noteItemList    noteItemList
     * @param isHorizontal    isHorizontal
     * @param currentCategory currentCategory
     */
    public static void updateNoteFullEditFlags(List<NoteItem> noteItemList, boolean isHorizontal, String currentCategory) {
        // Functions are resolved once for the page type and orientation, and the profile is
        // refreshed once before each item's canOperateNote check.
        if (CollectionUtils.isEmpty(noteItemList)) {
            Logger.logInfoFormatted(TAG, "updateNoteFullEdit list is empty");
            return;
        }
        List<String> functions = NoteListFunctionHelper.getFunctionsByPageType(currentCategory, isHorizontal);
        ProfileProcessor.getInstance().refreshProfile();
        noteItemList.forEach(item -> applyMenuFlags(functions, item));
    }

    /**
     * 获取置顶或取消置顶的文本字符串
     *
     * @param noteItem noteItem
     * @return 字符串资源id
     */
    public static int getFixTopLabelRes(NoteItem noteItem) {
        // A null or unpinned item gets the pin label; only a pinned item gets the unpin label.
        if (noteItem != null) {
            if (noteItem.getIsTop() == 1) {
                return R.string.hinote_note_book_fix_top_cancel;
            } else {
                return R.string.hinote_note_book_fix_top;
            }
        }
        return R.string.hinote_note_book_fix_top;
    }

    /**
     * touchNoteModifiedTime
     *
     * @param noteId 笔记id
     */
    public static void touchNoteModifiedTime(@NonNull String noteId) {
        // Reads the note, sets its modified time to now and sync state 1, then writes it back; an
        // unknown id is only logged.
        NoteMainEntity mainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (mainEntity == null) {
            Logger.log("NoteMainEntity is null.");
            return;
        }
        mainEntity.setModifiedTime(System.currentTimeMillis());
        mainEntity.setCloudSyncState(1);
        NotesMainDaoImpl.getInstance().updateNote(mainEntity);
    }

    /**
     * 获取分屏显示的列数
     *
     * @param activity 上下文对象
     * @return 分屏显示的列数
     */
    public static int getMainSpanCount(@NonNull Activity activity) {
        // A null activity returns 6 despite @NonNull.
        if (activity == null) {
            return 6;
        }
        int spanCount;
        HwColumnSystem columnSystem = new HwColumnSystem(activity);
        int totalColumnCount = columnSystem.getTotalColumnCount();
        // The size is floored, so 12.9 becomes 12 and does not count as a big screen.
        double deviceSize = Math.floor(DeviceUtil.getDeviceSize(activity));
        Logger.logInfoFormatted(TAG, "getMainSpanCount->deviceSize={0},ColumnSystem totalColumnCount:{1},isSplitScreenState={2}",
                deviceSize, totalColumnCount, ScreenUtils.isInSplitOrFreeForm(activity));
        boolean isBigScreen = Double.compare(deviceSize, 12.0) > 0;
        // Five columns give 4; eight give 5 on a big screen, else 4. Twelve give 6 only in
        // full-screen landscape on a big screen outside fold full mode, else 5. Any other count
        // gives 3.
        switch (totalColumnCount) {
            case 5:
                spanCount = 4;
                break;
            case 8:
                spanCount = isBigScreen ? 5 : 4;
                break;
            case 12:
                spanCount = ScreenUtils.isInSplitOrFreeForm(activity) || !ScreenUtils.isLandscape(activity)
                    || ScreenUtils.isFoldScreenFullMode() || !isBigScreen ? 5 : 6;
                break;
            default:
                // 其他列数均为3
                spanCount = 3;
                break;
        }
        return spanCount;
    }

    /**
     * touchPageModifiedTime
     *
     * @param pageId 页面id
     */
    public static void touchPageModifiedTime(@NonNull String pageId) {
        // Skips when the page is missing or has a blank note id. Otherwise the page and then its
        // owning note are both marked with sync state 1 and the current time, using separate clock
        // reads.
        NotePageEntity notePageEntity = NotePageDaoImpl.getInstance().getPageInfo(pageId);
        if (notePageEntity == null || StringUtils.isBlank(notePageEntity.getNotesId())) {
            Logger.log("note id is blank.");
            return;
        }
        notePageEntity.setCloudSyncState(1);
        notePageEntity.setModifiedTime(System.currentTimeMillis());
        NotePageDaoImpl.getInstance().updatePage(notePageEntity);
        AppDatabase.getInstance().getNotesMainDao().updateModifyTime(
            System.currentTimeMillis(), 1, notePageEntity.getNotesId());
    }

    /**
     * 获取笔记列表显示区域宽度
     *
     * @param activity 上下文信息
     * @return 笔记列表占位宽度
     */
    public static int getNoteGridViewWidth(@NonNull Activity activity) {
        int gridViewWidth;
        // On a full-screen landscape tablet, the width is the span of two fewer columns than the
        // total plus two margins and two gutters. With 12 columns that is a 10-column span;
        // otherwise the activity width in dp is converted to pixels.
        if (Utils.isTablet() && !DisplayUtils.isInMultiWindow(activity) && ScreenUtils.isLandscape(activity)) {
            HwColumnSystem columnSystem = new HwColumnSystem(activity);
            // 去掉两列后的宽度
            gridViewWidth = (int) columnSystem.getColumnWidth(columnSystem.getTotalColumnCount() - 2)
                + columnSystem.getMargin() * 2 + columnSystem.getGutter() * 2;
        } else {
            gridViewWidth = DimenUtils.dipToPx(activity, ScreenUtils.getActivityWidthDp(activity));
        }
        Logger.logInfoFormatted(TAG, "getNoteGridViewWidth:{0}", gridViewWidth);
        return gridViewWidth;
    }

    /**
     * 更新笔记的云端同步信息
     *
     * @param list List<NoteItem>
     * @return 更新后的笔记列表
     */
    public static List<NoteItem> updateSyncStatusForList(List<NoteItem> list) {
        // Works on a shallow copy; a null input yields an empty list. The items are shared, so
        // status changes also show through the caller's list.
        List<NoteItem> noteItems = CollectionUtils.isEmpty(list) ? new ArrayList<>() : new ArrayList<>(list);
        CloudSyncUtils.refreshCloudSwitchStatus();
        // With the cloud switch off, every item gets -1, so no sync icon is shown.
        if (!CloudSyncUtils.isCloudSwitchOn()) {
            Logger.logInfoFormatted(TAG, "updateSyncStatus: UNKNOWN");
            noteItems.forEach(noteItem -> markSyncUnknown(noteItem));
            return noteItems;
        }
        CloudSyncNumHelper cloudSyncNumHelper = CloudSyncStatusManager.getInstance().getNumHelper();
        Set<String> uploading = new HashSet<>();
        // Uploading and downloading include both note and category ids with status 0 and 1. The
        // failed set takes only note ids with status 2.
        uploading.addAll(cloudSyncNumHelper.getNoteIds(0));
        uploading.addAll(cloudSyncNumHelper.getCategoryIds(0));
        Set<String> failed = new HashSet<>();
        failed.addAll(cloudSyncNumHelper.getNoteIds(2));
        Set<String> downloading = new HashSet<>();
        downloading.addAll(cloudSyncNumHelper.getNoteIds(1));
        downloading.addAll(cloudSyncNumHelper.getCategoryIds(1));
        noteItems.forEach(noteItem ->
            markSyncStatusFromSets(uploading, failed, downloading, noteItem));
        return noteItems;
    }

    private static long getModifiedOrCreateTime(NoteItem item) {
        // A modified time of 0 falls back to the create time.
        return item.getModifiedTime() != 0 ? item.getModifiedTime() : item.getCreateTime();
    }
}
