/*
 * Static helpers that build unsaved note and lock entities with default values and answer yes/no
 * questions about a note's state. Lock state lives in a separate lock table keyed by note id:
 * lockNote writes a row built by buildNoteLock, and isNoteLocked, isNoteLockedById,
 * isLockedByCurrentUser and getLockedNoteIds read it back. isPasswordRequired combines that lock
 * row with PasswordAuthManager's per-note auth state. The create methods only return entities, and
 * storing them is up to the caller.
 */
package com.huawei.hinote.data.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hinote.R;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.common.auth.DeviceSecureManager;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 笔记db相关工具类
 */
public class NoteDbUtils {
    /**
     * Private constructor so the class is used only through its static methods.
     */
    private NoteDbUtils() {
    }

    /**
     * 锁定笔记
     *
     * @param noteItem note
     * @param context context
     */
    public static void lockNote(NoteMainEntity noteItem, Context context) {
        // Both checks are needed before the call below, because buildNoteLock returns an empty
        // Optional for a null note or context and get() on it would throw.
        if (noteItem == null || context == null) {
            return;
        }
        // The lock row carries a fresh id, this note's id and the current account data, all filled
        // in by buildNoteLock.
        NotesMainDaoImpl.getInstance().addLockedNote(buildNoteLock(noteItem, context).get());
    }

    /**
     * 创建空白笔记
     *
     * @return NoteMainEntity
     */
    public static NoteMainEntity createEmptyNote() {
        NoteMainEntity noteItem = new NoteMainEntity();
        noteItem.setId(StringUtils.generateUuid());
        // The orientation flag is 1 when the app is in landscape at creation time and 0 otherwise,
        // so a note made while the device is sideways starts in landscape.
        noteItem.setPageOrientation(ScreenUtils.isLandscape(AppGlobalContext.getApplication()) ? 1 : 0);
        // E-ink mode gets an empty cover icon, and other modes take the default cover id from
        // NoteCoverManager.
        noteItem.setNoteIcon(ScreenUtils.isEInkMode() ? StringUtils.emptyString() : NoteCoverManager.getInstance().getDefaultCoverId());
        noteItem.setPageRatio(PageSize.getDefaultForDevice().getRatio());
        // The page color is read from a color resource with a null theme, so it is the plain
        // resource value.
        noteItem.setPageColor(AppGlobalContext.getApplication().getResources().getColor(R.color.note_background_color_mi, null));
        noteItem.setCreateTime(System.currentTimeMillis());
        noteItem.setModifiedTime(System.currentTimeMillis());
        noteItem.initOriginDeviceType();
        // A new note starts with cloud sync state 1 and with the favorite, top and delete-tag
        // flags at 0, so isInRecycleBin, which looks for delete tag 1, reports it as outside the
        // recycle bin.
        noteItem.setCloudSyncState(1);
        noteItem.setNoteTitle("");
        noteItem.setNoteType(NoteType.COMMON_NOTE.getNoteType());
        noteItem.setBackground("base1");
        // The extend fields hold the current app version, so unless that string is empty,
        // isHmwNote counts this note only when its origin device type is "eink".
        noteItem.setExtendFields(ProfileProcessor.getInstance().getCurrentAppVersion());
        noteItem.setIsFavorite(0);
        noteItem.setIsTop(0);
        noteItem.setDeleteTag(0);
        return noteItem;
    }

    /**
     * 创建随手记
     *
     * @return NoteMainEntity
     */
    public static NoteMainEntity createQuickNote() {
        // Same defaults as createEmptyNote except the page color resource and a localized
        // quick-note title in place of an empty title, so a change to the shared defaults has to
        // be made in both methods.
        NoteMainEntity noteItem = new NoteMainEntity();
        noteItem.setId(StringUtils.generateUuid());
        noteItem.setPageOrientation(ScreenUtils.isLandscape(AppGlobalContext.getApplication()) ? 1 : 0);
        noteItem.setNoteIcon(ScreenUtils.isEInkMode() ? StringUtils.emptyString() : NoteCoverManager.getInstance().getDefaultCoverId());
        noteItem.setPageRatio(PageSize.getDefaultForDevice().getRatio());
        noteItem.setPageColor(AppGlobalContext.getApplication().getResources().getColor(R.color.note_background_color_white, null));
        noteItem.setCreateTime(System.currentTimeMillis());
        noteItem.setModifiedTime(System.currentTimeMillis());
        noteItem.initOriginDeviceType();
        noteItem.setCloudSyncState(1);
        noteItem.setNoteTitle(AppGlobalContext.getApplication().getString(com.huawei.hinote.data.R.string.hinote_quick_note));
        noteItem.setNoteType(NoteType.COMMON_NOTE.getNoteType());
        noteItem.setBackground("base1");
        noteItem.setExtendFields(ProfileProcessor.getInstance().getCurrentAppVersion());
        noteItem.setIsFavorite(0);
        noteItem.setIsTop(0);
        noteItem.setDeleteTag(0);
        return noteItem;
    }


    /**
     * 根据笔记id获取笔记最后一页
     *
     * @param noteId 笔记id
     * @return 笔记最后一页
     */
    public static NotePageEntity getLastPage(String noteId) {
        // The DAO lookup also receives whether E-ink mode is active, so the result depends on the
        // display mode as well as on the note id.
        return NotePageDaoImpl.getInstance().getLastPageEntity(noteId, ScreenUtils.isEInkMode());
    }

    /**
     * 删除超期未还原的笔记
     *
     * @param curDeleteTime curDeleteTime
     */
    public static void deleteOverTimeRecycleNote(long curDeleteTime) {
        // Recycle-bin notes are selected by the DAO against curDeleteTime. An empty result returns
        // early, so deleteNoteList is never called with nothing to delete.
        List<NoteMainEntity> delList = NotesMainDaoImpl.getInstance().getRecycleDelNoteBefore(curDeleteTime);
        if (CollectionUtils.isEmpty(delList)) {
            return;
        }
        NotesMainDaoImpl.getInstance().deleteNoteList(delList);
    }

    /**
     * 获取所有被锁笔记id
     *
     * @return 被锁笔记id
     */
    public static Set<String> getLockedNoteIds() {
        // Every lock row is read and only its note id is kept. Collecting to a Set drops repeats
        // if one note has several lock rows.
        return AppDatabase.getInstance()
            .getNoteLockDao()
            .getAllEntities()
            .stream()
            .map(NoteLockEntity::getNoteId)
            .collect(Collectors.toSet());
    }

    /**
     * 判断是否需要输入密码
     *
     * @param context context
     * @param id id
     * @return true/false
     */
    public static boolean isPasswordRequired(Context context, String id) {
        // Trace: a null context, an id rejected by isNullOrLiteralNull, or no lock row gives
        // false. A locked note with valid auth gives false only when the lock belongs to the
        // signed-in account. Valid auth for a lock held by another account gives true, and no
        // valid auth also gives true.
        if (context == null || StringUtils.isNullOrLiteralNull(id) || !isNoteLockedById(id)) {
            return false;
        } else if (PasswordAuthManager.getInstance().isAuthValid(id)) {
            return !isLockedByCurrentUser(context, id);
        }
        return true;
    }

    /**
     * 判断是否是预置笔记
     *
     * @param noteItem 笔记
     * @return true/false
     */
    public static boolean isNoteCached(NoteItem noteItem) {
        if (noteItem == null) {
            return false;
        } else {
            // The result rests entirely on DbCommonUtils.isGuideUsageFinalUuid for the note id.
            return DbCommonUtils.isGuideUsageFinalUuid(noteItem.getId());
        }
    }

    /**
     * 判断是否是预置笔记
     *
     * @param noteItem 笔记
     * @return true/false
     */
    public static boolean isNoteRemote(NoteItem noteItem) {
        if (noteItem == null) {
            return false;
        } else {
            // This differs from isNoteCached only in calling DbCommonUtils.isGuideUsageUuid
            // instead of the ...FinalUuid check.
            return DbCommonUtils.isGuideUsageUuid(noteItem.getId());
        }
    }

    /**
     * 是否是eink设备创建或无扩展字段的笔记
     *
     * @param noteItem 笔记
     * @return true/false
     */
    public static boolean isHmwNote(NoteItem noteItem) {
        if (noteItem == null) {
            Logger.logWarnWithTag("NoteDbUtils", "isHmwNote: noteItem is null");
            return false;
        }
        // Returns true when the origin device type is exactly "eink" or the extend fields are null
        // or empty. For example, a note from any other device type with extend fields "" still
        // returns true.
        return "eink".equals(noteItem.getOriginDeviceType()) || TextUtils.isEmpty(noteItem.getExtendFields());
    }

    /**
     * 判断扩展数据中是否标记为inf笔记
     *
     * @param noteItem 笔记
     * @return true/false
     */
    public static boolean isInfNote(NoteItem noteItem) {
        if (noteItem == null) {
            return false;
        }
        // Reads key "isInfNote" from the data1 extend data. Only the exact string "1" counts, so
        // "true", a missing key or a null value all give false.
        return Objects.equals(ExtendDataProcessUtils.getExtendValue(noteItem.getData1(), "isInfNote"), "1");
    }

    /**
     * 笔记是否被锁定
     *
     * @param noteMainEntity 笔记
     * @return true/false
     */
    public static boolean isNoteLocked(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            return false;
        } else {
            // Locked means a lock row exists for this note's id. The row's locked status is not
            // consulted.
            return AppDatabase.getInstance().getNoteLockDao().getEntityByNoteId(noteMainEntity.getId()) != null;
        }
    }

    /**
     * 根据笔记id,笔记是否被锁定
     *
     * @param noteId 笔记id
     * @return true/false
     */
    public static boolean isNoteLockedById(String noteId) {
        // Same lookup as isNoteLocked but from a raw id. TextUtils.isEmpty treats both null and ""
        // as not locked without touching the database.
        if (TextUtils.isEmpty(noteId)) {
            return false;
        } else {
            return AppDatabase.getInstance().getNoteLockDao().getEntityByNoteId(noteId) != null;
        }
    }

    /**
     * 笔记是否在回收站
     *
     * @param noteItem 笔记
     * @return true/false
     */
    public static boolean isInRecycleBin(NoteItem noteItem) {
        if (noteItem == null) {
            return false;
        } else {
            // Only delete tag 1 means the note is in the recycle bin, and setNoteDeleted writes
            // exactly 1 or 0.
            return noteItem.getDeleteTag() == 1;
        }
    }

    /**
     * 是否是预置笔记
     *
     * @param noteItem NoteItem
     * @return true/false
     */
    public static boolean isNoteHidden(NoteItem noteItem) {
        if (noteItem == null) {
            return false;
        } else {
            // Delegates to DbCommonUtils.isPresetNoteUuid on the note id.
            return DbCommonUtils.isPresetNoteUuid(noteItem.getId());
        }
    }

    /**
     * 是否被当前登入账号锁定
     *
     * @param context context
     * @param id id
     * @return true/false
     */
    public static boolean isLockedByCurrentUser(Context context, String id) {
        if (context == null || StringUtils.isNullOrLiteralNull(id)) {
            return false;
        }

        NoteLockEntity noteLock = AppDatabase.getInstance().getNoteLockDao().getEntityByNoteId(id);
        // Compares the row's stored account name, which buildNoteLock fills from getHwAccountId,
        // with the signed-in account through isSameHwId. A missing lock row gives false.
        return noteLock != null && DeviceSecureManager.isSameHwId(noteLock.getAccoutName());
    }

    /**
     * 构建笔记锁信息
     *
     * @param item item
     * @param context context
     * @return NoteLockEntity
     */
    public static Optional<NoteLockEntity> buildNoteLock(NoteMainEntity item, Context context) {
        if (context == null || item == null) {
            Logger.logWarn("context is null");
            return Optional.empty();
        }

        // The new lock row gets a fresh uuid, the note's id, locked type 0, status 1 and version
        // 1, and the bound account as user id. The account id is stored both as the account name
        // and in data1.
        NoteLockEntity noteLockEntity = new NoteLockEntity();
        noteLockEntity.setId(StringUtils.generateUuid());
        noteLockEntity.setNoteId(item.getId());
        noteLockEntity.setLockedType(0);
        noteLockEntity.setLockedStatus(1);
        noteLockEntity.setLockedVersion(1);
        noteLockEntity.setUserId(DeviceSecureManager.getBoundAccount());
        noteLockEntity.setAccoutName(DeviceSecureManager.getHwAccountId());
        noteLockEntity.setData1(DeviceSecureManager.getHwAccountId());

        // noteLockEntity is never null at this point, so the Optional is present whenever both
        // arguments are non-null.
        return Optional.ofNullable(noteLockEntity);
    }

    /**
     * 创建空白笔记
     *
     * @return noteItem
     */
    public static NoteMainEntity createBlankNote() {
        // A minimal note: unlike createEmptyNote it sets no cover icon, page ratio, color, title,
        // background, sync state or extend fields. It also forces portrait orientation 0 and sets
        // hasCover to 0.
        NoteMainEntity noteItem = new NoteMainEntity();
        noteItem.setId(StringUtils.generateUuid());
        noteItem.setHasCover(0);
        noteItem.setPageOrientation(0);
        noteItem.initOriginDeviceType();
        noteItem.setCreateTime(System.currentTimeMillis());
        noteItem.setModifiedTime(System.currentTimeMillis());
        noteItem.setIsFavorite(0);
        noteItem.setIsTop(0);
        noteItem.setDeleteTag(0);
        noteItem.setNoteType(NoteType.COMMON_NOTE.getNoteType());
        return noteItem;
    }

    /**
     * 设置是否已经被删除
     *
     * @param noteMainEntity NoteMainEntity
     * @param hasDel 是否已经被删除
     * @return NoteMainEntity
     */
    public static NoteMainEntity setNoteDeleted(NoteMainEntity noteMainEntity, boolean hasDel) {
        // A null entity comes back as null. Marking a note deleted stamps the delete time, while
        // clearing the flag keeps the old delete time and only resets the tag to 0.
        if (noteMainEntity != null) {
            noteMainEntity.setDeleteTag(hasDel ? 1 : 0);
            if (hasDel) {
                noteMainEntity.setDeleteTime(System.currentTimeMillis());
            }
        }
        return noteMainEntity;
    }
}
