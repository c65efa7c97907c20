/*
 * Writes operation-log records for home-screen actions through LogCollectHelper, plus two usage
 * reports under event id 109. The public log methods check their arguments, mask note ids and
 * titles with OperaLogUtil before formatting, then file the message under an update, delete or
 * other type. Several pick the format label and log type from an UpdateNoteType or a flag.
 * logBrokenNote and logFolderDelete also query the database or NotebookContainer for counts.
 * Top-state messages log the inverse of the item's current flag, which matches the new state only
 * if they run before the flag changes.
 */
package com.huawei.hinote.noteshelf.common;

import com.huawei.hinote.cloud.helper.NoteRelationHelper;
import com.huawei.hinote.cloud.mapper.NoteMapper;
import com.huawei.hinote.common.operationlog.enums.DeleteNoteType;
import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 首页相关的日志工具类
 */
public class HomeLogUtil {
    private HomeLogUtil() {
    }

    /**
     * 异常笔记点击打点
     *
     * @param note 笔记条目
     */
    public static void logBrokenNote(NoteItem note) {
        if (note == null) {
            Logger.logWarnWithTag("HomeLogUtil", "Null parameter");
            return;
        }

        // Relation pages and tags come back as JSON strings; each is parsed as a list and only its
        // size is kept.
        NoteRelationHelper noteRelationHelper = NoteRelationHelper.instance;
        String relationPagesStr = noteRelationHelper.getRelationPages(note);
        String relationTagsStr = noteRelationHelper.getRelationTags(note);

        int relationPageCount = CollectionUtils.safeSize(GsonUtils.fromJsonType(relationPagesStr,
            NoteMapper.modifiedTimeListType));
        int relationTagCount = CollectionUtils.safeSize(GsonUtils.fromJsonType(relationTagsStr,
            NoteMapper.modifiedTimeListType));
        // Arguments follow the placeholders in order: masked id, masked title, stored page count
        // (read as a long and narrowed to int), recording tag count, then the two relation counts
        // parsed above.
        String message = OperaLogUtil.getLogMsg("noteId:%s noteN:%s pageC:%d tagC:%d " +
                        "relationPC:%d relationTC:%d",
            OperaLogUtil.getMaskId(note.getId()),
            OperaLogUtil.getMaskName(note.getNoteTitle()),
            Long.valueOf(NotePageDaoImpl.getInstance().queryPageCountsByNoteId(note.getId())).intValue(),
            CollectionUtils.safeSize(
                AppDatabase.getInstance().getRecordingTagDao().getRecordingTagListByNoteId(note.getId())),
            relationPageCount,
            relationTagCount
        );
        LogCollectHelper.getInstance().logOther(OtherType.CLICK_BROKEN_NOTE, message);
    }

    /**
     * 首页埋点: dType=2, oType=3
     */
    public static void reportNoteBookAction3Log() {
        // Sends the same event as HomeBigDataUtil.reportNoteBookAction3: event 109 with dtype 2
        // and otype 3 for the current category.
        int currentCategoryReportId = NoteBookUtil.getCurrentCategoryReportId();
        HiNoteReportManager.getInstance().report(109,
                "{\"ctype\":%d,\"dtype\":%d,\"otype\":%d}",
                currentCategoryReportId, 2, 3);
    }

    /**
     * 首页埋点: dType=1, oType=2
     */
    public static void reportNoteBookAction1() {
        // Only the category id varies; dtype 1 and otype 2 are fixed.
        int currentCategoryReportId = NoteBookUtil.getCurrentCategoryReportId();
        HiNoteReportManager.getInstance().report(109,
                "{\"ctype\":%d,\"dtype\":%d,\"otype\":%d}",
                currentCategoryReportId, 1, 2);
    }

    /**
     * idLable must hold three placeholders, for the masked id, the masked title and the favorite
     * value. The value written is the negation of isFavorite, so passing true logs false.
     */
    private static void logFavoriteChange(NoteItem noteItem, UpdateNoteType updateType, String idLable, boolean isFavorite) {
        String message = OperaLogUtil.getLogMsg(idLable, OperaLogUtil.getMaskId(noteItem.getId()),
            OperaLogUtil.getMaskName(noteItem.getNoteTitle()), !isFavorite);

        LogCollectHelper.getInstance().logUpdate(updateType, message);
    }

    /**
     * 点击收藏标识打点，可收藏笔记或者文件夹
     *
     * @param noteItem       笔记条目
     * @param isFavorite     是否收藏 true:收藏  false:取消收藏
     * @param updateNoteType 修改收藏类型
     */
    public static void logFavoriteUpdate(NoteItem noteItem, boolean isFavorite, UpdateNoteType updateNoteType) {
        if (noteItem == null || updateNoteType == null) {
            Logger.logWarnWithTag("HomeLogUtil", "Null parameter");
            return;
        }

        // Only FAVORITE_NOTE and FAVORITE_FOLDER produce a record, and they differ only in the
        // note or folder label; any other type just writes an info line.
        if (updateNoteType == UpdateNoteType.FAVORITE_NOTE) {
            logFavoriteChange(noteItem, updateNoteType, "noteId:%s noteN:%s isFavorite:%s", isFavorite);
        } else if (updateNoteType == UpdateNoteType.FAVORITE_FOLDER) {
            logFavoriteChange(noteItem, updateNoteType, "folderId:%s folderN:%s isFavorite:%s", isFavorite);
        } else {
            Logger.logInfoFormatted("HomeLogUtil", "Note note type.");
        }
    }

    /**
     * 记日志:单个笔记置顶状态
     */
    public static void logPinToTop(NoteItem note) {
        if (note == null) {
            Logger.logWarnWithTag("HomeLogUtil", "Null parameter");
            return;
        }
        // isTop is logged as the inverse of the current flag: a pinned item (1) logs false, and
        // anything else logs true.
        final String logMsg = OperaLogUtil.getLogMsg("noteId:%s noteN:%s isTop:%s",
                OperaLogUtil.getMaskId(note.getId()),
                OperaLogUtil.getMaskName(note.getNoteTitle()), note.getIsTop() != 1);
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.PIN_TO_TOP_NOTE, logMsg);
    }

    /**
     * 记日志:单个笔记置顶状态
     */
    public static void logTopState(NoteItem noteItem) {
        if (noteItem == null) {
            Logger.logWarnWithTag("HomeLogUtil", "Null parameter");
            return;
        }
        // Builds the same message under the same type as logPinToTop, from the item's current flag
        // inverted.
        final String logMsg = OperaLogUtil.getLogMsg("noteId:%s noteN:%s isTop:%s",
                OperaLogUtil.getMaskId(noteItem.getId()),
                OperaLogUtil.getMaskName(noteItem.getNoteTitle()), noteItem.getIsTop() != 1);
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.PIN_TO_TOP_NOTE, logMsg);
    }

    /**
     * 笔记删除打日志
     *
     * @param note   noteItem
     * @param isAll  false-软删除，true-永久删除
     * @param mPages page
     */
    public static void logSoftDelete(NoteItem note, boolean isAll, int mPages) {
        if (note == null) {
            Logger.logWarnWithTag("HomeLogUtil", "Null parameter");
            return;
        }

        // isSoft is the inverse of isAll, and mPages is written as the page count; the delete type
        // is DELETE_NOTE_BY_BUTTON for both soft and permanent deletes.
        final String message = OperaLogUtil.getLogMsg("noteId:%s noteN:%s isSoft:%s pageC:%d",
                OperaLogUtil.getMaskId(note.getId()),
                OperaLogUtil.getMaskName(note.getNoteTitle()),
                !isAll, mPages);
        LogCollectHelper.getInstance().logDelete(DeleteNoteType.DELETE_NOTE_BY_BUTTON, message);
    }

    private static void logRename(NoteItem noteItem, String newTitle, String idLable, UpdateNoteType renameType) {
        // Records the masked new title, not the old one; idLable needs two placeholders, for the
        // id and the title.
        String logMsg = OperaLogUtil.getLogMsg(idLable,
            OperaLogUtil.getMaskId(noteItem.getId()), OperaLogUtil.getMaskName(newTitle));

        LogCollectHelper.getInstance().logUpdate(renameType, logMsg);
    }

    /**
     * 重命名日志打印
     *
     * @param newTitle       新标题
     * @param noteItem       原条目
     * @param updateNoteType 笔记更新类型
     */
    public static void logRenameType(String newTitle, NoteItem noteItem, UpdateNoteType updateNoteType) {
        // An empty newTitle passes this check; only null is rejected.
        if (newTitle == null || noteItem == null
            || updateNoteType == null) {
            Logger.logWarnWithTag("HomeLogUtil", "Null parameter");
            return;
        }

        // Each accepted type is passed on unchanged with its own label; other types only write an
        // info line.
        if (updateNoteType == UpdateNoteType.RENAME_NOTE) {
            logRename(noteItem, newTitle, "noteId:%s noteN:%s", UpdateNoteType.RENAME_NOTE);
        } else if (updateNoteType == UpdateNoteType.RENAME_FOLDER) {
            logRename(noteItem, newTitle, "folderId:%s folderN:%s", UpdateNoteType.RENAME_FOLDER);
        } else {
            Logger.logInfoFormatted("HomeLogUtil", "Note note type.");
        }
    }

    /**
     * 删除文件夹日志打印
     *
     * @param folderItem 文件夹条目
     * @param isForever  是否永久删除
     */
    public static void logFolderDelete(NoteItem folderItem, boolean isForever) {
        // A null item or a plain note returns without writing any log line.
        if (folderItem == null || !folderItem.isFolder()) {
            return;
        }

        // The folder's notes come from NotebookContainer, so the count reflects what that
        // container currently holds for the folder.
        List<String> noteIds = NotebookContainer.getInstance().getNotesOfItem(folderItem)
            .stream()
            .map(NoteMainEntity::getId)
            .collect(Collectors.toList());

        final String logMsg;
        String folderName = OperaLogUtil.getMaskName(folderItem.getNoteTitle());
        int noteCount = CollectionUtils.safeSize(noteIds);
        String maskId = OperaLogUtil.getMaskId(folderItem.getId());
        // A permanent delete also adds the contained note ids and uses the hard-delete type; a
        // soft delete records only the count under the soft-delete type.
        if (isForever) {
            logMsg = OperaLogUtil.getLogMsg("folderId:%s folderN:%s noteC:%d noteIds:%s",
                maskId, folderName, noteCount, OperaLogUtil.getIdListMsg(noteIds));

            LogCollectHelper.getInstance().logDelete(DeleteNoteType.HARD_DELETE_FOLDER_BY_BUTTON, logMsg);
        } else {
            logMsg = OperaLogUtil.getLogMsg("folderId:%s folderN:%s noteC:%d", maskId, folderName, noteCount);

            LogCollectHelper.getInstance().logDelete(DeleteNoteType.SOFT_DELETE_FOLDER_BY_BUTTON, logMsg);
        }
    }
}
