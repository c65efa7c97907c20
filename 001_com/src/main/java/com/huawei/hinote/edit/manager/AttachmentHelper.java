/*
 * Copies or relocates attachment files and their database records when an attachment element is
 * pasted from the clipboard, and sizes attachment elements to the current page layout.
 * pasteAttachment is the entry point: a copied attachment goes through copyAttachmentToPage, which
 * first stores a thumbnail copy and record via saveThumbnailFile and saveAttachmentRecord. A cut
 * attachment goes through prepareAttachmentPath and then updateAttachmentThumbnail, which moves
 * the existing record via relocateAttachment. Both paths finish in adjustAttachmentSizeForPage,
 * which resizes only when the target note differs. setPageIds must be called before pasting lasso
 * selections, because the lasso lookups and the target page lookup read the ids it stores.
 */
package com.huawei.hinote.edit.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.attachment.utils.AttachmentUtils;
import com.huawei.hinote.edit.clipboard.ClipBoardManager;
import com.huawei.hinote.edit.clipboard.data.ClipItem;
import com.huawei.hinote.edit.clipboard.data.EleClipItem;
import com.huawei.hinote.edit.clipboard.data.LassoClipItem;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 附件操作助手
 */
public class AttachmentHelper {
    private static final String TAG = "AttachmentHelper";
    /**
     * Appended between the base name and the suffix of every new attachment or thumbnail file:
     * twelve date-time digits, an underscore, then two seconds digits and three millisecond
     * digits, so copies made within the same millisecond get the same stamp.
     */
    private static final String TIME_STAMP_FORMAT = "yyyyMMddHHmm_ssSSS";
    private static final String DATA_TYPE = "memopage";
    private static final String FLOATER_ATTACHMENT_DIR = "attachment";
    private static final String FLOATER_THUMBNAIL_DIR = "attachmentThumbnail";
    /**
     * Element type value that switches on attachment handling in pasteAttachment,
     * adjustAttachmentSizeForPage, saveThumbnailFile and updateAttachmentThumbnail; other element
     * types pass through pasteAttachment untouched.
     */
    private static final int ELEMENT_TYPE_ATTACHMENT = 6;
    /**
     * Fractions used by computeAttachmentSize; height factors differ by device class, and the
     * tablet width applies only when the page count does not exceed the page type.
     */
    private static final float TABLET_ATTACHMENT_HEIGHT = 0.25F;
    private static final float PHONE_ATTACHMENT_HEIGHT = 0.3F;
    private static final float TABLET_ATTACHMENT_WIDTH = 0.5F;
    private final Context context;
    private final NoteManager noteManager;

    /**
     * Target page id from setPageIds; read by adjustAttachmentSizeForPage to find the destination
     * note and by the lasso branch of updateAttachmentThumbnail as the page the cut attachment
     * came from.
     */
    private String mNotePageId;
    /**
     * Element id from setPageIds, used to find the attachment record whenever the clipboard item
     * is a lasso selection.
     */
    private String mLassoElementId;

    public AttachmentHelper(@NonNull Context context,
                            @NonNull NoteManager noteManager) {
        this.context = context;
        this.noteManager = noteManager;
    }

    /**
     * 计算附件的尺寸调整
     *
     * @param element 附件元素信息
     */
    public void adjustAttachmentSize(@Nullable PageElementEntity element) {
        // Null element or missing page context leaves the element size unchanged; otherwise the
        // size follows the current page count and page type.
        if (element == null) {
            Logger.logWarnWithTag(TAG, "adjustAttachmentSize param error");
            return;
        }
        final PageContext pageContext = noteManager.getPageContext();
        if (pageContext == null) {
            Logger.logWarnWithTag(TAG, "adjustAttachmentSize pageContext null");
            return;
        }
        computeAttachmentSize(element, pageContext.getPageCount(),
                pageContext.getPageType());
    }

    /**
     * 粘贴附件
     *
     * @param pageEntity     页面对象
     * @param newElementInfo 新增的控件信息的对象
     * @return 粘贴结果
     */
    public boolean pasteAttachment(@Nullable NotePageEntity pageEntity,
                                   PageElementEntity newElementInfo) {
        // Returns false only on a null element, a full attachment quota, or a failed file step;
        // any non-attachment element returns true without changes.
        if (newElementInfo == null) {
            Logger.logWarnWithTag(TAG, "pasteAttachment param invalid");
            return false;
        }

        // Copy-paste: the source file stays where it is and a new, uniquely named copy is made for
        // the target page.
        if (newElementInfo.getElementType() == ELEMENT_TYPE_ATTACHMENT
                && !ClipBoardManager.getInstance().isCut()) {
            if (!noteManager.canAddAttachment()) {
                Logger.logError(TAG, "attachment size is max");
                return false;
            }
            if (!copyAttachmentToPage(pageEntity, newElementInfo)) {
                Logger.logError(TAG, "nameAttachmentFile is error");
                return false;
            }
        }

        // Cut-paste: the existing file is reused, moved into the target page's folder if needed,
        // and the existing database record is reassigned instead of a new one being created.
        if (ClipBoardManager.getInstance().isCut()
                && newElementInfo.getElementType() == ELEMENT_TYPE_ATTACHMENT) {
            if (!noteManager.canAddAttachment()) {
                Logger.logError(TAG, "attachment size is max");
                return false;
            }
            if (!prepareAttachmentPath(newElementInfo)) {
                return false;
            }

            updateAttachmentThumbnail(newElementInfo);
        }
        // Runs after the file work so that the size is computed for the element whose path has
        // already been updated.
        adjustAttachmentSizeForPage(pageEntity, newElementInfo);

        return true;
    }

    /**
     * 设置页面相关ID
     */
    public void setPageIds(String notePageId, String lassoElementId) {
        // Either id may be null; the lasso and size paths then find no record or page and skip
        // their work.
        this.mNotePageId = notePageId;
        this.mLassoElementId = lassoElementId;
    }

    /**
     * Recomputes the size only when the destination page (mNotePageId) belongs to a different note
     * than pageEntity; pasting within the same note keeps the copied width and height.
     */
    private void adjustAttachmentSizeForPage(NotePageEntity pageEntity, PageElementEntity newElementInfo) {
        if (newElementInfo.getElementType() != ELEMENT_TYPE_ATTACHMENT) {
            return;
        }

        NotePageEntity newNotePageEntity = NotePageDaoImpl.getInstance().getPageInfo(mNotePageId);
        if (newNotePageEntity == null || StringUtils.isEmpty(newNotePageEntity.getNotesId())) {
            return;
        }
        String newNotePageEntityNotesId = newNotePageEntity.getNotesId();
        // A null source page maps to an empty notes id, so any destination note with a non-empty
        // id counts as different and triggers a resize.
        String pageEntityNotesId = pageEntity == null ? "" : pageEntity.getNotesId();
        PageContext pageContext = noteManager.getPageContext();
        if (!newNotePageEntityNotesId.equals(pageEntityNotesId) && pageContext != null) {
            computeAttachmentSize(newElementInfo, pageContext.getPageCount(), pageContext.getPageType());
        }
    }

    @Nullable
    private List<String> listMatchingAttachments(String sourceFileName, String attachmentDirPath) {
        File attachmentDirFile = new File(attachmentDirPath);
        // mkdir creates only the last folder level, so this fails when the parent folder is
        // missing too.
        if (!attachmentDirFile.exists() && !attachmentDirFile.mkdir()) {
            Logger.logWarnWithTag(TAG, "nameAttachmentFile()->attachmentDirFile mkdir is failed");
            return null;
        }
        List<String> matchingFileNames = new ArrayList<>();
        File[] attachments = attachmentDirFile.listFiles();
        if (attachments == null || attachments.length <= 0) {
            return matchingFileNames;
        }
        for (File attachment : attachments) {
            String attachmentName = AttachmentUtils.removeUniqueSuffix(attachment.getName());
            if (attachmentName.contains(sourceFileName)) {
                matchingFileNames.add(attachmentName);
            }
        }
        return matchingFileNames;
    }

    /**
     * Writes width and height as fractions; only the ratio of pageCount to pageType changes the
     * result, and the phone width stays 0.6 unless pageCount exceeds pageType.
     */
    private void computeAttachmentSize(PageElementEntity pageElementEntity, int pageCount,
                                       int pageType) {
        float floatWidth = 0.6F;
        float floatHeight;
        // More pages than the page type: width shrinks by pageType/pageCount and the height
        // formula cancels to 0.6 times the height factor; e.g. pageCount 4, pageType 2 on a tablet
        // gives width 0.3 and height 4*0.3*0.25/2 = 0.15.
        if (pageCount > pageType) {
            if (Utils.isTablet()) {
                floatWidth = 0.6F * (float) pageType / (float) pageCount;
                floatHeight = (float) pageCount * floatWidth * TABLET_ATTACHMENT_HEIGHT / (float) pageType;
            } else {
                floatWidth = 0.6F * (float) pageType / (float) pageCount;
                floatHeight = (float) pageCount * floatWidth * PHONE_ATTACHMENT_HEIGHT / (float) pageType;
            }
        } else if (Utils.isTablet()) {
            floatWidth = TABLET_ATTACHMENT_WIDTH;
            floatHeight = (float) pageCount * TABLET_ATTACHMENT_WIDTH * TABLET_ATTACHMENT_HEIGHT / (float) pageType;
        } else {
            // Phone keeps width 0.6; e.g. pageCount 2, pageType 2 gives height 2*0.6*0.3/2 = 0.18.
            floatHeight = (float) pageCount * 0.6F * PHONE_ATTACHMENT_HEIGHT / (float) pageType;
        }
        pageElementEntity.setWidth(floatWidth);
        pageElementEntity.setHeight(floatHeight);
    }

    /**
     * Builds the new name from the source name without its unique suffix, then the timestamp, then
     * the original suffix, and copies the file into the target page's attachment folder; returns
     * false on any empty path part or failed copy.
     */
    private boolean copyAttachmentToPage(NotePageEntity pageEntity, PageElementEntity newElementInfo) {
        String pageElementFilePath = newElementInfo.getFilePath();
        if (StringUtils.isEmpty(pageElementFilePath)) {
            Logger.logWarnWithTag(TAG, "pageElementEntity->filePath is null");
            return false;
        }
        String fileName = FileUtils.getLastSegment(pageElementFilePath);
        if (StringUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag(TAG, "pageElementEntity->fileName is null");
            return false;
        }
        String sourceCopyFileName = AttachmentUtils.removeUniqueSuffix(fileName);
        if (StringUtils.isEmpty(sourceCopyFileName)) {
            Logger.logWarnWithTag(TAG, "pageElementEntity->sourceCopyFileName is null");
            return false;
        }
        String attachmentParentPath = AttachmentUtils.getAttachmentParentPath(newElementInfo.getNotePageId(), FLOATER_ATTACHMENT_DIR);
        if (StringUtils.isEmpty(attachmentParentPath)) {
            Logger.logWarnWithTag(TAG, "attachmentParentPath is null");
            return false;
        }
        // The thumbnail copy and its record are written before the attachment copy, so they stay
        // in place even if the copy below fails.
        saveThumbnailFile(pageEntity, newElementInfo);

        List<String> matchingAttachments = listMatchingAttachments(sourceCopyFileName, attachmentParentPath);
        if (!CollectionUtils.isEmpty(matchingAttachments)) {
            // When names containing the base already exist in the folder, the base is first made
            // unique against that list before the timestamp is added.
            String finalSourceFileName = AttachmentUtils.generateUniqueName(matchingAttachments, sourceCopyFileName);
            String sourceFileSuffix = FileUtils.getSuffix(fileName);
            String timeStamp = DateTimeFormatter.ofPattern(TIME_STAMP_FORMAT).format(LocalDateTime.now());
            String finalFileName = finalSourceFileName + timeStamp + sourceFileSuffix;
            String newFilePath = attachmentParentPath + File.separator + finalFileName;
            // The element points at newFilePath only when the copy succeeded.
            if (!FileUtils.copyFileBuffered(newElementInfo.getFilePath(), newFilePath)) {
                Logger.logWarnWithTag(TAG, "copyAttachmentToPage->copy failed");
                return false;
            }
            DataSafeUtils.setSecurityLevelS3(newFilePath);
            newElementInfo.setFilePath(newFilePath);
            return true;
        }

        // No matching names (or no list): the stripped source name is used as the base as it is.
        String sourceFileSuffix = FileUtils.getSuffix(fileName);
        String timeStamp = DateTimeFormatter.ofPattern(TIME_STAMP_FORMAT).format(LocalDateTime.now());
        String finalFileName = sourceCopyFileName + timeStamp + sourceFileSuffix;
        String newFilePath = attachmentParentPath + File.separator + finalFileName;
        if (!FileUtils.copyFileBuffered(newElementInfo.getFilePath(), newFilePath)) {
            Logger.logWarnWithTag(TAG, "copyAttachmentToPage->copy failed");
            return false;
        }
        DataSafeUtils.setSecurityLevelS3(newFilePath);
        newElementInfo.setFilePath(newFilePath);
        return true;
    }

    /**
     * For a cut, the file keeps its name; it is copied into the target page's attachment folder
     * only when its relative path differs, and the element is pointed at the copy. A file already
     * in that folder is left as it is.
     */
    private boolean prepareAttachmentPath(PageElementEntity newElementInfo) {
        String pageElementFilePath = newElementInfo.getFilePath();
        String relativeFilePath = FileUtils.getRelativeFilePath(pageElementFilePath);
        if (StringUtils.isEmpty(relativeFilePath)) {
            Logger.logWarnWithTag(TAG, "pasteAttachment->relativeFilePath is null");
            return false;
        }
        String attachmentParentPath = AttachmentUtils.getAttachmentParentPath(newElementInfo.getNotePageId(), FLOATER_ATTACHMENT_DIR);
        if (StringUtils.isEmpty(attachmentParentPath)) {
            Logger.logWarnWithTag(TAG, "pasteAttachment->attachmentParentPath is null");
            return false;
        }

        File attachmentDirFile = new File(attachmentParentPath);
        if (!attachmentDirFile.exists() && !attachmentDirFile.mkdir()) {
            Logger.logWarnWithTag(TAG, "pasteAttachment->copyAttachmentFile mkdir is fail");
            return false;
        }

        // Target path is the page's attachment folder plus the source file's last path segment.
        String newFilePath = attachmentParentPath + File.separator + FileUtils.getLastSegment(pageElementFilePath);
        String newRelativeFilePath = FileUtils.getRelativeFilePath(newFilePath);
        if (StringUtils.isEmpty(newRelativeFilePath)) {
            Logger.logWarnWithTag(TAG, "prepareAttachmentFilePath->newRelativeFilePath is null");
            return false;
        }

        if (!relativeFilePath.equals(newRelativeFilePath)) {
            // The element's path is switched only after the copy has produced the new file.
            File originalFile = new File(pageElementFilePath);
            File newFile = new File(newFilePath);
            if (!FileUtils.copyFileWithCreate(originalFile, newFile)) {
                Logger.logWarnWithTag(TAG, "prepareAttachmentFilePath->copy failed");
                return false;
            }
            newElementInfo.setFilePath(newFilePath);
        }
        return true;
    }

    /**
     * Inserts a new thumbnail record with a fresh UUID linked to the pasted element and page,
     * stamped with the current time for creation and modification and marked as not deleted; the
     * notes id is empty when pageEntity is null.
     */
    private void saveAttachmentRecord(NotePageEntity pageEntity, PageElementEntity newElementInfo, String thumbnailFilepath) {
        AttachmentEntity attachmentEntity = new AttachmentEntity();
        attachmentEntity.setId(StringUtils.generateUuid());
        attachmentEntity.setNotesId(pageEntity == null ? "" : pageEntity.getNotesId());
        attachmentEntity.setNotePageId(newElementInfo.getNotePageId());
        attachmentEntity.setPageElementId(newElementInfo.getId());
        attachmentEntity.setAttachType(4);
        attachmentEntity.setFilePath(thumbnailFilepath);
        attachmentEntity.setCloudSyncState(1);
        attachmentEntity.setCreateTime(System.currentTimeMillis());
        attachmentEntity.setModifiedTime(System.currentTimeMillis());
        attachmentEntity.setIsDelete(0);
        attachmentEntity.setData1(ExtendDataProcessUtils.updateExtendData(
                "", "synDataTpye", DATA_TYPE));
        // insertOrReplace with a freshly generated id normally adds a new row rather than
        // overwriting one.
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);
    }

    /**
     * Finds the clipboard source's attachment record, copies its file into the target page's
     * thumbnail folder as timestamp plus suffix, and records that copy; returns silently when
     * there is no clip item, no record or no file path.
     */
    private void saveThumbnailFile(NotePageEntity pageEntity, PageElementEntity newElementInfo) {
        AttachmentEntity attachment = null;
        ClipItem clipItem = ClipBoardManager.getInstance().getCurrentItem();
        if (clipItem == null) {
            Logger.logWarnWithTag(TAG, "saveThumbnailFile->clipItem is null");
            return;
        }
        // Element clips are looked up by their own element id, and only when the clip is an
        // attachment.
        if (clipItem instanceof EleClipItem) {
            EleClipItem elementItem = (EleClipItem) clipItem;
            if (elementItem.getElementType() == ELEMENT_TYPE_ATTACHMENT) {
                attachment = AppDatabase.getInstance().getAttachmentDao().getEntityByPageElementId(elementItem.getElementId());
            }
        }

        // Lasso clips carry no single element id here, so the id stored by setPageIds is used.
        if (clipItem instanceof LassoClipItem) {
            attachment = AppDatabase.getInstance().getAttachmentDao().getEntityByPageElementId(mLassoElementId);
        }

        if (attachment == null || StringUtils.isEmpty(attachment.getFilePath())) {
            Logger.logInfoFormatted(TAG, "saveThumbnailFile->attachment or attachment.getFilePath() is null");
            return;
        }

        // 拷贝到附件缩略图文件夹下
        String thumbnailParentPath = AttachmentUtils.getAttachmentParentPath(newElementInfo.getNotePageId(), FLOATER_THUMBNAIL_DIR);
        if (StringUtils.isEmpty(thumbnailParentPath)) {
            Logger.logWarnWithTag(TAG, "saveThumbnailFile->thumbnailParentPath is null");
            return;
        }
        String sourceFileSuffix = FileUtils.getSuffix(FileUtils.getLastSegment(attachment.getFilePath()));
        String timeStamp = DateTimeFormatter.ofPattern(TIME_STAMP_FORMAT).format(LocalDateTime.now());
        String thumbnailFilepath = thumbnailParentPath + File.separator + timeStamp + sourceFileSuffix;
        File thumbnailFile = new File(thumbnailFilepath);
        FileUtils.createDirRecursive(thumbnailFile.getParentFile(), 0, 10);
        // The copy result is not checked; the security level and the record are set for this path
        // in every case.
        FileUtils.copyFileBuffered(attachment.getFilePath(), thumbnailFilepath);
        DataSafeUtils.setSecurityLevelS3(thumbnailFilepath);

        // 缩略图数据入库
        saveAttachmentRecord(pageEntity, newElementInfo, thumbnailFilepath);
    }

    /**
     * Finds the record of the cut attachment and hands it to relocateAttachment with the page it
     * came from: the clip's own page for element clips, or mNotePageId for lasso clips.
     */
    private void updateAttachmentThumbnail(PageElementEntity newElementInfo) {
        ClipItem clipItem = ClipBoardManager.getInstance().getCurrentItem();
        if (clipItem == null) {
            Logger.logWarnWithTag(TAG, "updateAttachmentThumbnail->clipItem is null");
            return;
        }
        if (clipItem instanceof EleClipItem) {
            EleClipItem elementItem = (EleClipItem) clipItem;
            if (elementItem.getElementType() == ELEMENT_TYPE_ATTACHMENT) {
                AttachmentEntity attachment = AppDatabase.getInstance().getAttachmentDao()
                        .getEntityByPageElementId(elementItem.getElementId());
                if (attachment == null) {
                    return;
                }
                // Returns right away so an element clip never falls through to the lasso branch.
                relocateAttachment(newElementInfo, attachment, elementItem.getNotePageId());
                return;
            }
        }
        if (clipItem instanceof LassoClipItem) {
            AttachmentEntity attachment = AppDatabase.getInstance().getAttachmentDao()
                    .getEntityByPageElementId(mLassoElementId);
            if (attachment == null) {
                return;
            }
            // Checked after the record lookup because the lasso branch needs a source page id to
            // compare against.
            if (StringUtils.isEmpty(mNotePageId)) {
                Logger.logWarnWithTag(TAG, "updateAttachmentThumbnail->mNotePageId is null");
                return;
            }
            relocateAttachment(newElementInfo, attachment, mNotePageId);
        }
    }

    /**
     * Points the record at the new element and page and, when the page changed, moves its file to
     * a path under the new page; the record is saved with a new modified time and sync state 1.
     */
    private void relocateAttachment(PageElementEntity newElementInfo, AttachmentEntity attachment,
                                    String notePageId) {
        attachment.setPageElementId(newElementInfo.getId());
        attachment.setNotePageId(newElementInfo.getNotePageId());
        String attachmentFilePath = attachment.getFilePath();
        // Returning here skips the insertOrReplace, so the reassigned element and page ids are not
        // saved.
        if (StringUtils.isEmpty(attachmentFilePath)) {
            Logger.logWarnWithTag(TAG, "updateAttachmentThumbnail->attachmentFilePath is null");
            return;
        }

        // Same page: the file stays and only the record metadata is updated.
        if (!notePageId.equals(newElementInfo.getNotePageId())) {
            Optional<File> sourceFile = FileUtils.toOptionalFile(attachmentFilePath);
            if (!sourceFile.isPresent()) {
                Logger.logWarnWithTag(TAG, "updateAttachmentThumbnail->sourceFile or desFile is null");
                return;
            }
            // String.replace swaps every occurrence of the old page id in the path, not just the
            // folder segment.
            String newFilePath = attachmentFilePath.replace(notePageId, newElementInfo.getNotePageId());
            File desFile = new File(newFilePath);
            if (desFile.getParentFile() != null
                    && !desFile.getParentFile().exists() && !desFile.getParentFile().mkdirs()) {
                Logger.logWarnWithTag(TAG, "updateAttachmentThumbnail->create file dir failed");
                return;
            }

            try {
                // On a failed move the method returns before saving, so the record keeps its old
                // path and ids in the database.
                FileUtils.moveFile(sourceFile.get(), desFile, false);
            } catch (IOException e) {
                Logger.logWarnWithTag(TAG, "updateAttachmentThumbnail->e=IOException");
                return;
            }
            attachment.setFilePath(newFilePath);
        }

        attachment.setModifiedTime(System.currentTimeMillis());
        attachment.setCloudSyncState(1);
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachment);
    }
}
