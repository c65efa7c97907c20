/*
 * Computes the on-disk size of a note or a single page by adding up the lengths of files
 * referenced from database rows: attachments, page thumbnails and the files of type-1 page
 * elements. getNoteSize and getNotePageSize load rows through the DAOs and pass pages to
 * getPagesSize. That method adds thumbnail sizes and then queries the elements for all collected
 * page ids at once. Paths that are empty, missing or not regular files add 0, so the result
 * reflects only files present at the time of the call.
 */
package com.huawei.hinote.data.utils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 笔记大小计算
 */
public class NoteSizeUtils {
    private NoteSizeUtils() {
    }

    private static final String TAG = "NoteSizeUtils";

    /**
     * 获取可附列表的大小,不包含无用数据和缺失数据
     */
    private static long getAttachmentsSize(List<AttachmentEntity> attachmentList) {
        // Null entries are skipped, and each attachment adds its file length or 0.
        if (CollectionUtils.isEmpty(attachmentList)) {
            return 0L;
        }

        long size = 0L;
        for (AttachmentEntity attachment : attachmentList) {
            if (attachment == null) {
                continue;
            }

            String attachmentFilePath = attachment.getFilePath();
            size += getFileSize(attachmentFilePath);
        }

        return size;
    }

    /**
     * 获取类型为1的页面元素文件大小,不包含缺失数据
     */
    private static long getElementsSize(List<PageElementEntity> allPageElements) {
        if (CollectionUtils.isEmpty(allPageElements)) {
            return 0L;
        }

        long size = 0L;
        for (PageElementEntity element : allPageElements) {
            // An element of any other type adds nothing, even if it has a file path.
            if (element.getElementType() != 1) {
                continue;
            }
            String attachmentFilePath = element.getFilePath();
            size += getFileSize(attachmentFilePath);
        }

        return size;
    }

    /**
     * 获取Pages列表的大小,不包含无用数据和缺失数据
     */
    private static long getPagesSize(List<NotePageEntity> noteList, boolean isSingleNote) {
        if (CollectionUtils.isEmpty(noteList)) {
            return 0L;
        }

        long size = 0L;
        // Page ids are collected so that element rows for all pages come from one DAO query after
        // the loop instead of one query per page.
        List<String> pageIdList = new ArrayList<>();
        for (NotePageEntity notePageEntity : noteList) {
            if (notePageEntity == null) {
                continue;
            }

            String pageId = notePageEntity.getId();
            if (!StringUtils.isEmpty(pageId)) {
                pageIdList.add(pageId);
            }

            // 缩略图大小
            size += getFileSize(notePageEntity.getThumbnail());
            // Only the single-page path looks up attachments per page. For example, a page with a
            // 4096-byte thumbnail, one 1000-byte attachment and one 2000-byte type-1 element gives
            // 7096.
            if (isSingleNote) {
                // 单页计算附件信息
                size += getAttachmentsSize(AppDatabase.getInstance().getAttachmentDao().getAttachmentListByPageId(notePageEntity.getId()));
            }
        }

        // A page without an id still adds its thumbnail and attachments, but its elements are
        // never queried.
        List<PageElementEntity> allPageElements = NotePageDaoImpl.getInstance().getElementListInPageIds(pageIdList);
        size += getElementsSize(allPageElements);
        return size;
    }

    /**
     * 根据路径拿到文件大小,不包含无用数据和缺失数据
     */
    private static long getFileSize(String path) {
        if (StringUtils.isEmpty(path)) {
            return 0L;
        }
        File file = new File(path);
        // Checking isFile as well as exists keeps a directory from being counted through its
        // length.
        if (file.exists() && file.isFile()) {
            return file.length();
        } else {
            return 0L;
        }
    }

    /**
     * 根据pageId获取Note大小
     *
     * @param pageId pageId
     * @return Note大小
     */
    public static long getNotePageSize(String pageId) {
        if (StringUtils.isEmpty(pageId)) {
            return 0L;
        }
        NotePageEntity page = NotePageDaoImpl.getInstance().getPageInfo(pageId);
        // The page row is wrapped in a one-item list so the multi-page code can be reused with
        // isSingleNote set to true.
        long accumulatedSize = NoteSizeUtils.getPagesSize(Collections.singletonList(page), true);

        Logger.logInfoFormatted(TAG, "getNotePageSize:{0}.", accumulatedSize);
        return accumulatedSize;
    }

    /**
     * 获取Note模式大小
     *
     * @param noteId noteId
     * @return Note大小
     */
    public static long getNoteSize(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            Logger.logWarnWithTag(TAG, "getNoteSize:noteId invalid.");
            return 0L;
        }

        // The note row must exist. Its attachments are then found by the given id and its pages by
        // the note's stored id.
        NoteMainEntity note = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (note == null) {
            Logger.logWarnWithTag(TAG, "getNoteSize:note not exist");
            return 0L;
        }
        long accumulatedSize = 0L;

        List<AttachmentEntity> attachmentList = AppDatabase.getInstance().getAttachmentDao().getAttachmentsByNoteId(noteId);
        accumulatedSize += getAttachmentsSize(attachmentList);

        List<NotePageEntity> pageList = NotePageDaoImpl.getInstance().getNotePageList(note.getId());
        // false here skips per-page attachment lookups, so attachments are counted only through
        // the note-id query above.
        accumulatedSize += getPagesSize(pageList, false);

        Logger.logInfoFormatted(TAG, "getNoteSize:{0}.", accumulatedSize);
        return accumulatedSize;
    }
}
