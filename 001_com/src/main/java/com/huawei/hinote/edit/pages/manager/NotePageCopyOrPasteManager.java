/*
 * Holds one staged copy of a note page and turns it into new pages on paste. copyContent clears
 * any earlier copy, clones the page entity, and duplicates its element and attachment files
 * without writing to the database; it keeps the source bookmarks by reference. Each paste clones
 * the staged page again, copies the files a second time, and inserts elements, attachments,
 * recording tags and bookmarks with fresh ids. pasteContent then sends a page-add message, while
 * getCopyContent returns the page instead. clear deletes the staged files, and
 * copyAttachmentsToNotes copies an attachment list into another note by itself.
 */
package com.huawei.hinote.edit.pages.manager;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.hinote.common.dialog.StorageFullDialog;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.edit.attachment.utils.AttachmentUtils;
import com.huawei.hinote.edit.constants.AddNotePageType;
import com.huawei.hinote.edit.convert.manager.EngineToolManager;
import com.huawei.hinote.edit.pages.message.NotePageAddMsg;
import com.huawei.hinote.edit.record.RecordTagManager;
import com.huawei.hinote.thumbnail.utils.ThumbnailUtils;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 笔记页拷贝（复制）与粘贴操作的管理类
 *
 */
public class NotePageCopyOrPasteManager {

    /**
     * 需要复制的笔记内容
     */
    private NotePageEntity srcPage;

    /**
     * 需要复制的页面元素
     */
    private List<PageElementEntity> pageElements;

    /**
     * 需要复制的附件
     */
    private List<AttachmentEntity> attachments;

    /**
     * Bookmarks of the copied page, taken by reference in copyContent and duplicated only when a
     * paste runs; clear leaves this list in place.
     */
    private List<NotePageBookMarkEntity> bookMarks;

    /**
     * Copies an attachment's file next to the source file, under a name built from the destination
     * page id, attachment id and note id, and points the destination at it. If the source path is
     * empty, the file is missing, the file has no parent, or getCanonicalPath throws, the
     * destination keeps the path copied from its source.
     */
    private void copyAttachmentFile(AttachmentEntity source, AttachmentEntity destAttachment) {
        String filePath = source.getFilePath();
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists() || file.getParentFile() == null) {
            return;
        }
        try {
            String copiedFilePath = file.getParentFile().getCanonicalPath() + "/" + FileUtils
                    .buildTargetFileName(destAttachment.getNotePageId(), filePath, destAttachment.getId(),
                            destAttachment.getNotesId());
            // Attach type 0 goes through the engine's clonePageFile; every other type gets a plain
            // buffered copy.
            if (source.getAttachType() == 0) {
                try {
                    EngineToolManager.getInstance().getEngineUtil().clonePageFile(filePath, copiedFilePath);
                } catch (NativeException e) {
                    Logger.logErrorWithTag("NotePageCopyOrPasteManager", "copyAttachmentFile cloneBinFile err");
                }
                Logger.logInfoWithTag("NotePageCopyOrPasteManager", "copyAttachmentFile cloneBinFile ok");
            } else {
                FileUtils.copyFileBuffered(filePath, copiedFilePath);
            }
            // The new file gets the S3 security level before its path is stored on the
            // destination.
            DataSafeUtils.setSecurityLevelS3(copiedFilePath);
            destAttachment.setFilePath(copiedFilePath);
        } catch (IOException e) {
            Logger.logErrorWithTag("NotePageCopyOrPasteManager", "copyAttachmentFile fail to get parent file path");
        }
    }

    /**
     * With no staged bookmarks this returns without touching the page; otherwise the page's list
     * is replaced by the new copies.
     */
    private void copyBookMarks(NotePageEntity newNotePage, AddNotePageType type) {
        if (CollectionUtils.isEmpty(bookMarks)) {
            Logger.logInfoWithTag("NotePageCopyOrPasteManager", "copyBookMarkData -> no bookmark");
            return;
        }
        Logger.logDebugWithTag("NotePageCopyOrPasteManager", "copyBookMarkData");
        List<NotePageBookMarkEntity> copyBookMarks = new ArrayList<>();
        bookMarks.forEach(bookMark -> copyBookMark(type, newNotePage, copyBookMarks, bookMark));
        newNotePage.setPageBookMarks(copyBookMarks);
    }

    /**
     * Element type 6 keeps its path here; during a paste with insertToDb true,
     * copyElementAttachment copies its file instead. Other elements get a sibling file named by a
     * new UUID plus the original suffix.
     */
    private void copyElementFile(PageElementEntity mSrcPageElement, PageElementEntity destPageElement) {
        if (mSrcPageElement.getElementType() == 6) {
            return;
        }
        String filePath = mSrcPageElement.getFilePath();
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists() || file.getParentFile() == null) {
            return;
        }
        try {
            String copiedFilePath = file.getParentFile().getCanonicalPath() + "/" + StringUtils.generateUuid() + FileUtils.getSuffix(filePath);
            FileUtils.copyFileBuffered(filePath, copiedFilePath);
            DataSafeUtils.setSecurityLevelS3(copiedFilePath);
            destPageElement.setFilePath(copiedFilePath);
        } catch (IOException e) {
            Logger.logWarnWithTag("NotePageCopyOrPasteManager", "copyElementFile fail to get parent file path");
        }
    }

    /**
     * Clones a page entity with a new UUID, a null index id, last-page tag 0, cloud sync state 1,
     * and a thumbnail copied by ThumbnailUtils. copyContent restores the source id on its staged
     * clone, while pastes keep the new id.
     */
    private NotePageEntity cloneNotePage(NotePageEntity entityData) {
        NotePageEntity newNotePage = new NotePageEntity(entityData);
        newNotePage.setId(StringUtils.generateUuid());
        newNotePage.setIndexId(null);
        newNotePage.setLastPageTag(0);
        newNotePage.setCloudSyncState(1);
        String bkPath = ThumbnailUtils.copyPageThumbnail(newNotePage, entityData);
        newNotePage.setThumbnail(bkPath);
        return newNotePage;
    }

    /**
     * With insertToDb false (staging), copies keep their source ids and page ids and only get new
     * files. With true (pasting), each copy is moved to newNotePage with a new id, its attachment
     * is copied, and it is written. Deleted elements are dropped in both modes.
     */
    private List<PageElementEntity> copyPageElements(List<PageElementEntity> pageElements, NotePageEntity newNotePage, boolean insertToDb) {
        List<PageElementEntity> result = CollectionUtils.newArrayList();
        if (CollectionUtils.isEmpty(pageElements)) {
            return result;
        }
        for (PageElementEntity entityData : pageElements) {
            if (entityData.getIsDelete() == 1) {
                continue;
            }
            PageElementEntity pageElement = new PageElementEntity(entityData);
            AttachmentEntity mattachment;
            pageElement.setIndexId(null);
            pageElement.setCloudSyncState(1);
            copyElementFile(entityData, pageElement);
            result.add(pageElement);
            if (insertToDb) {
                // The new id is set before the attachment copy, so the copied attachment's
                // pageElementId points at the new element.
                pageElement.setNotePageId(newNotePage.getId());
                pageElement.setId(StringUtils.generateUuid());
                if (entityData.getElementType() == 6 && !StringUtils.isBlank(entityData.getFilePath())) {
                    copyElementAttachment(newNotePage, pageElement, entityData);
                }
                // The lookup uses the source element's id. During a paste that source is a staged
                // element, which still carries the original element id from copyContent.
                mattachment = AppDatabase.getInstance().getAttachmentDao().getEntityByPageElementId(entityData.getId());
                // An attachment with a blank file path is treated as absent.
                if ((mattachment != null) && (StringUtils.isBlank(mattachment.getFilePath()))) {
                    mattachment = null;
                }
                if (mattachment != null) {
                    AttachmentEntity mCopiedAttachment = new AttachmentEntity(mattachment);
                    mCopiedAttachment.setIndexId(null);
                    mCopiedAttachment.setId(StringUtils.generateUuid());
                    mCopiedAttachment.setNotePageId(newNotePage.getId());
                    mCopiedAttachment.setPageElementId(pageElement.getId());
                    mCopiedAttachment.setCloudSyncState(1);
                    mCopiedAttachment.setCreateTime(System.currentTimeMillis());
                    mCopiedAttachment.setModifiedTime(System.currentTimeMillis());
                    mCopiedAttachment.setIsDelete(0);
                    // Moves the copy's file path to a new file in the page's attachmentThumbnail
                    // folder; if mkdir fails, the path stays unchanged.
                    copyAttachmentThumbnail(newNotePage, mCopiedAttachment);
                    AppDatabase.getInstance().getAttachmentDao().insertOrReplace(mCopiedAttachment);
                }
                AppDatabase.getInstance().getPageElementDao().insertOrReplace(pageElement);
            }
        }
        return result;
    }

    /**
     * Receives elements that already carry the new page ids. Each non-deleted type 4 element gets
     * a recording-tag row under the new page's note id, and all of them go to RecordTagManager in
     * one call that uses the first tag's name.
     */
    private void copyRecordingTags(List<PageElementEntity> pageElements, NotePageEntity newNotePage) {
        List<RecordTagManager.BriefRecordTagInfo> briefRecordTagInfos = new ArrayList<>();
        for (PageElementEntity entityData : pageElements) {
            if (entityData.getElementType() == 4 && entityData.getIsDelete() == 0) {
                RecordingTagEntity recordingTagEntity = new RecordingTagEntity(entityData, newNotePage.getNotesId());
                recordingTagEntity.setCloudSyncState(1);
                AppDatabase.getInstance().getRecordingTagDao().insertOrReplace(recordingTagEntity);
                RecordTagManager.BriefRecordTagInfo briefRecordTag = new RecordTagManager.BriefRecordTagInfo(entityData.getId(), entityData.getNotePageId(), entityData.getPlaybackProgress());
                briefRecordTagInfos.add(briefRecordTag);
            }
        }
        if (briefRecordTagInfos.size() > 0) {
            RecordTagManager.getInstance().addTagsToPage(briefRecordTagInfos, briefRecordTagInfos.get(0).getTagName(), true);
        }
    }

    /**
     * Attach type 4 is skipped. Each copy gets the new page's note id, page id and a new UUID.
     * During staging that page id is the clone's temporary UUID; during a paste it is the target
     * page's id.
     */
    private List<AttachmentEntity> copyAttachments(List<AttachmentEntity> attachments, NotePageEntity newNotePage, boolean insertToDb) {
        List<AttachmentEntity> result = CollectionUtils.newArrayList();
        if (CollectionUtils.isEmpty(attachments)) {
            return result;
        }
        for (AttachmentEntity attachment : attachments) {
            if (attachment.getAttachType() == 4) {
                continue;
            }
            AttachmentEntity mCopiedAttachment = new AttachmentEntity(attachment);
            mCopiedAttachment.setNotesId(newNotePage.getNotesId());
            mCopiedAttachment.setNotePageId(newNotePage.getId());
            mCopiedAttachment.setId(StringUtils.generateUuid());

            mCopiedAttachment.setIndexId(null);
            mCopiedAttachment.setCloudSyncState(1);
            mCopiedAttachment.setData1(attachment.getData1());
            mCopiedAttachment.setData2(attachment.getData2());
            mCopiedAttachment.setData3(attachment.getData3());
            mCopiedAttachment.setData4(attachment.getData4());
            mCopiedAttachment.setData5(attachment.getData5());
            copyAttachmentFile(attachment, mCopiedAttachment);
            result.add(mCopiedAttachment);
            if (insertToDb) {
                AppDatabase.getInstance().getAttachmentDao().insertOrReplace(mCopiedAttachment);
            }
        }
        return result;
    }

    /**
     * Copies the attachment file into an attachmentThumbnail folder under the new page, naming it
     * from the current time to the millisecond plus the original suffix, and points the attachment
     * at it. File.mkdir creates only the last directory level, so a missing parent makes it return
     * false.
     */
    private boolean copyAttachmentThumbnail(NotePageEntity newNotePage, AttachmentEntity mCopiedAttachment) {
        String folder = AttachmentUtils.getAttachmentParentPath(newNotePage.getId(), "attachmentThumbnail");
        File file = new File(folder);
        if (!file.exists()) {
            boolean mkdirflag = file.mkdir();
            if (!mkdirflag) {
                Logger.logWarnWithTag("NotePageCopyOrPasteManager", "copyAttachmentFile mkdir is fail");
                return false;
            }
        }
        String filenames = FileUtils.getFileName(mCopiedAttachment.getFilePath());
        String filePostfix = FileUtils.getSuffix(filenames);
        String fileDate = DateTimeFormatter.ofPattern("yyyyMMddHHmm_ssSSS").format(LocalDateTime.now());
        String destFileName = fileDate + filePostfix;
        final String destPath = folder + "/" + destFileName;

        FileUtils.copyFileBuffered(mCopiedAttachment.getFilePath(), destPath);
        DataSafeUtils.setSecurityLevelS3(destPath);
        mCopiedAttachment.setFilePath(destPath);
        return true;
    }

    /**
     * 复制单个书签；未指定粘贴类型时只复制源页面的书签
     *
     * @param mType         mType
     * @param newNotePage   newNotePage
     * @param copyBookMarks copyBookMarks
     * @param bookMark      bookMark
     */
    private void copyBookMark(AddNotePageType mType, NotePageEntity newNotePage, List<NotePageBookMarkEntity> copyBookMarks, NotePageBookMarkEntity bookMark) {
        // A null type, as passed by getCopyContent, copies only bookmarks whose page id equals
        // srcPage's id (the source id restored by copyContent) and also sets the note id. Any
        // other type copies every staged bookmark and keeps its note id.
        if (mType == null) {
            if (bookMark.getNotePageId().equals(srcPage.getId())) {
                NotePageBookMarkEntity copy = bookMark.copy();
                copy.setId(StringUtils.generateUuid());
                copy.setNotePageId(newNotePage.getId());
                copy.setNoteId(newNotePage.getNotesId());
                copyBookMarks.add(copy);
                AppDatabase.getInstance().getBookMarkDao().insertOrReplace(copy);
            }
        } else {
            NotePageBookMarkEntity copy = bookMark.copy();
            copy.setId(StringUtils.generateUuid());
            copy.setNotePageId(newNotePage.getId());
            copyBookMarks.add(copy);
            AppDatabase.getInstance().getBookMarkDao().insertOrReplace(copy);
        }
    }

    /**
     * Copies a type 6 element's file into the new page's attachment folder. The name is the source
     * file name with its unique suffix removed, then a timestamp, then the suffix. Returns false
     * and leaves the element path unchanged when mkdir fails or the stripped name is blank.
     */
    private boolean copyElementAttachment(NotePageEntity pageEntity, PageElementEntity pageElement, PageElementEntity mSrcPageElement) {
        String folder = AttachmentUtils.getAttachmentParentPath(pageEntity.getId(), "attachment");
        File file = new File(folder);
        if (!file.exists()) {
            boolean mkdirflag = file.mkdir();
            if (!mkdirflag) {
                Logger.logWarnWithTag("NotePageCopyOrPasteManager", "copyAttachmentFile mkdir is fail");
                return false;
            }
        }
        String sourceCopyFileName = FileUtils.getFileName(mSrcPageElement.getFilePath());
        String filePrefix = AttachmentUtils.removeUniqueSuffix(sourceCopyFileName);
        if (StringUtils.isBlank(filePrefix)) {
            Logger.logWarnWithTag("NotePageCopyOrPasteManager", "copyAttachmentFile->sourceCopyFileName is null");
            return false;
        }
        String filePostfix = FileUtils.getSuffix(sourceCopyFileName);
        String fileDate = DateTimeFormatter.ofPattern("yyyyMMddHHmm_ssSSS").format(LocalDateTime.now());
        String destFileName = filePrefix + fileDate + filePostfix;

        final String destPath = folder + "/" + destFileName;
        FileUtils.copyFileBuffered(mSrcPageElement.getFilePath(), destPath);
        DataSafeUtils.setSecurityLevelS3(destPath);
        pageElement.setFilePath(destPath);
        return true;
    }

    /**
     * 清除已复制的数据
     */
    public void clear() {
        // Deletes the files of the staged entities, which copyContent created as copies, before
        // dropping the references. Among elements, only type 1 has its file removed here.
        if (!CollectionUtils.isEmpty(attachments)) {
            for (AttachmentEntity tAttachmentEntity : attachments) {
                if (tAttachmentEntity != null) {
                    FileUtils.deleteFile(tAttachmentEntity.getFilePath());
                }
            }
        }
        attachments = null;
        if (!CollectionUtils.isEmpty(pageElements)) {
            for (PageElementEntity pageElemeny : pageElements) {
                if (pageElemeny != null && pageElemeny.getElementType() == 1) {
                    FileUtils.deleteFile(pageElemeny.getFilePath());
                }
            }
        }
        pageElements = null;
        // This thumbnail was created by ThumbnailUtils.copyPageThumbnail in cloneNotePage.
        if (srcPage != null) {
            FileUtils.deleteFile(srcPage.getThumbnail());
        }
        srcPage = null;
    }

    public void copyContent(NotePageEntity pageEntity) {
        // Any earlier staged copy and its files are discarded first, even when the new page turns
        // out to be null.
        clear();
        if (pageEntity == null) {
            Logger.logWarnWithTag("NotePageCopyOrPasteManager", "copyContent is invalid");
            return;
        }
        bookMarks = pageEntity.getPageBookMarks();
        // Attachment copies below take this clone's temporary id as their page id; a later paste
        // overwrites it.
        srcPage = cloneNotePage(pageEntity);
        List<PageElementEntity> mPageElementEntities = AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(pageEntity.getId());
        pageElements = copyPageElements(mPageElementEntities, srcPage, false);
        List<AttachmentEntity> mAttachments = AppDatabase.getInstance().getAttachmentDao().getAttachmentListByPageId(pageEntity.getId());
        attachments = copyAttachments(mAttachments, srcPage, false);
        // Restoring the source id lets copyBookMark match the source page's bookmarks; later
        // clones still get new ids.
        srcPage.setId(pageEntity.getId());
    }

    /**
     * 拷贝附件.
     *
     * @param mAttachments 附件列表.
     * @param newNotesId   拷贝文件后的新ID.
     */
    public Map<String, String> copyAttachmentsToNotes(List<AttachmentEntity> mAttachments, String newNotesId) {
        List<AttachmentEntity> result = CollectionUtils.newArrayList();
        // Maps each source attachment id to its copy's id, and returns an empty map for empty
        // input. Copies keep the source page id, skip attach type 4, and are written straight to
        // the database.
        Map<String, String> notes = new HashMap<>();
        if (CollectionUtils.isEmpty(mAttachments)) {
            return notes;
        }
        for (AttachmentEntity attachment : mAttachments) {
            if (attachment.getAttachType() == 4) {
                continue;
            }

            AttachmentEntity mCopiedAttachment = new AttachmentEntity(attachment);
            mCopiedAttachment.setNotesId(newNotesId);
            mCopiedAttachment.setId(StringUtils.generateUuid());

            mCopiedAttachment.setIndexId(null);
            mCopiedAttachment.setCloudSyncState(1);
            mCopiedAttachment.setData1(attachment.getData1());
            mCopiedAttachment.setData2(attachment.getData2());
            mCopiedAttachment.setData3(attachment.getData3());
            mCopiedAttachment.setData4(attachment.getData4());
            mCopiedAttachment.setData5(attachment.getData5());
            copyAttachmentFile(attachment, mCopiedAttachment);
            result.add(mCopiedAttachment);
            notes.put(attachment.getId(),mCopiedAttachment.getId());
            AppDatabase.getInstance().getAttachmentDao().insertOrReplace(mCopiedAttachment);
        }
        return notes;
    }

    @Nullable
    public NotePageEntity getSrcPage() {
        return srcPage;
    }

    /**
     * 获取要复制的数据
     *
     * @return 根据源页面复制出的新页面
     */
    public Optional<NotePageEntity> getCopyContent(Context context) {
        // Without a staged page, or when StorageFullDialog reports no space, nothing is written
        // and an empty Optional is returned.
        if (srcPage == null) {
            Logger.logWarnWithTag("NotePageCopyOrPasteManager", "mSrcPage is  invalid");
            return Optional.empty();
        }
        if (!StorageFullDialog.checkStorageAvailable(context)) {
            Logger.logDebugWithTag("NotePageCopyOrPasteManager",
                    "getCopyContent -> isStorageAvailable false");
            return Optional.empty();
        }
        // Same steps as pasteContent, except bookmarks are copied with a null type and no add
        // message is sent; the caller receives the page.
        NotePageEntity newNotePage = cloneNotePage(srcPage);
        List<PageElementEntity> copiedElements = copyPageElements(this.pageElements, newNotePage, true);
        copyRecordingTags(copiedElements, newNotePage);
        copyAttachments(this.attachments, newNotePage, true);
        copyBookMarks(newNotePage, null);
        return Optional.of(newNotePage);
    }

    /**
     * 是否存在拷贝内容
     *
     * @return true 存在
     */
    public boolean hasCopyContent() {
        return srcPage != null;
    }

    public void pasteCopyContent(Context context) {
        // Pastes with the TO_NEXT placement.
        pasteContent(context, AddNotePageType.TO_NEXT);
    }

    /**
     * 把先前复制的内容粘贴到页面中
     */
    public void pasteContent(Context context, AddNotePageType mType) {
        if (srcPage == null) {
            Logger.logWarnWithTag("NotePageCopyOrPasteManager", "mSrcPage is  invalid");
            return;
        }
        if (!StorageFullDialog.checkStorageAvailable(context)) {
            Logger.logDebugWithTag("NotePageCopyOrPasteManager",
                    "pasteCopyContent -> isStorageAvailable false");
            return;
        }
        // Each paste clones from the staged copy, so repeated pastes produce independent pages
        // with their own ids and files.
        NotePageEntity newNotePage = cloneNotePage(srcPage);
        List<PageElementEntity> copiedElements= copyPageElements(pageElements, newNotePage, true);
        copyRecordingTags(copiedElements, newNotePage);
        copyAttachments(attachments, newNotePage, true);
        copyBookMarks(newNotePage, mType);
        // The message is sent only after all database rows exist, and it carries the requested
        // placement type.
        NotePageAddMsg.obtain(mType, newNotePage).sendInActivity(context);
    }

    public void clearSourcePage() {
        // Drops only the page reference. Staged files and lists stay, but hasCopyContent becomes
        // false and pastes return early.
        this.srcPage = null;
    }
}
