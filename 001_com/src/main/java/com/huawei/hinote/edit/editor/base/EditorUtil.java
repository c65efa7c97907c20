/*
 * Finds where a note page's handwriting data lives, and records new handwriting file paths back
 * into the database. That location is either a file under the app's private files directory or the
 * file path stored on the page's attachment row. The private helper getOrCreatePageAttachment
 * serves both the read path (getStylusPath) and the write path (updateHwFilePath). It picks the
 * single active attachment for a page or builds a new in-memory one, and only updateHwFilePath
 * persists it. Failures are logged and reported as an empty Optional or a silent return, never
 * thrown.
 */
package com.huawei.hinote.edit.editor.base;

import android.content.Context;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.NotePageDbUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 编辑器工具类
 */
public class EditorUtil {
    private static final String TAG = "EditorUtil";

    private EditorUtil() {

    }

    /**
     * 获取页面手写内容的保存路径，文件位于应用私有目录的hwFile目录下，不存在时创建
     *
     * @param context     上下文环境
     * @param pageEntity 笔记页面ID
     * @return 当前页面手写内容保存文件
     */
    public static Optional<String> getHwSavePath(Context context, String pageEntity) {
        if (context == null) {
            Logger.logError(TAG, "context is null");
            return Optional.empty();
        }
        if (StringUtils.isEmpty(pageEntity)) {
            Logger.logError(TAG, "pageId invalid");
            return Optional.empty();
        }

        // The directory path is built from the canonical form of the files dir, so symbolic links
        // and relative segments are resolved. If resolution throws, no directory or file is
        // created.
        String hwFileDirectory;
        try {
            hwFileDirectory = context.getFilesDir().getCanonicalPath() + "/hwFile/";
        } catch (IOException e) {
            Logger.logError(TAG, "getHwSavePath fail to get directory path");
            return Optional.empty();
        }


        File fileDir = new File(hwFileDirectory);
        // The directory is created only on first use; mkdirs also creates any missing parents, and
        // later calls reuse the existing directory.
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                Logger.logError(TAG, "file dir mk failed.");
                return Optional.empty();
            }
        }

        String noteFileName = FileUtils.getFileName(pageEntity);
        File noteFile = new File(hwFileDirectory, noteFileName);
        String canonicalPath = "";
        try {
            // An existing file is reused as is, so repeated calls for the same page return the
            // same path without truncating earlier content.
            if (!noteFile.exists()) {
                if (!noteFile.createNewFile()) {
                    Logger.logError(TAG, "create file failed. ");
                    return Optional.empty();
                }
            }
            canonicalPath = noteFile.getCanonicalPath();
            // The ownerOnly argument of true limits the read and write bits to the file owner. A
            // failure here is only logged, and the path is still returned.
            if (!noteFile.setReadable(true, true)) {
                Logger.logWarnWithTag(TAG, "getHwSavePath set file readable fail");
            }
            if (!noteFile.setWritable(true, true)) {
                Logger.logWarnWithTag(TAG, "getHwSavePath set file writeable fail");
            }
        } catch (IOException e) {
            Logger.logError(TAG, "create file failed. ");
        }

        return Optional.of(canonicalPath);
    }

    private static Optional<AttachmentEntity> getOrCreatePageAttachment(String notesId,
            String pageId) {
        //  这里进行容错校验，最多只能有一个有效附件
        List<AttachmentEntity> attachmentEntityList = AppDatabase.getInstance()
                .getAttachmentDao()
                .getAttachmentListByPageId(pageId)
                .stream()
                .filter(EditorUtil::isActiveAttachment)
                .collect(
                        Collectors.toList());
        // Two or more active attachments for one page count as inconsistent data. The helper
        // returns empty instead of picking one, so getStylusPath returns empty and
        // updateHwFilePath writes nothing.
        if (attachmentEntityList.size() > 1) {
            Logger.logError(TAG, "list size is illegal.");
            return Optional.empty();
        }

        AttachmentEntity finalAttachmentEntityToUse;
        // With no active attachment, a new entity is built and linked to the note and page but not
        // inserted here. It reaches the database only if updateHwFilePath saves it.
        if (Integer.valueOf(0).equals(attachmentEntityList.size())) {
            finalAttachmentEntityToUse = NotePageDbUtils.createAttachment();
            finalAttachmentEntityToUse.setNotesId(notesId);
            finalAttachmentEntityToUse.setNotePageId(pageId);
        } else {
            finalAttachmentEntityToUse = attachmentEntityList.get(0);
        }

        return Optional.of(finalAttachmentEntityToUse);
    }

    /**
     * 获取对应页面ID的Stylus文件路径
     *
     * @param notesId 笔记ID
     * @param pageId 笔记页面ID
     * @return Stylus文件路径
     */
    public static Optional<String> getStylusPath(String notesId, String pageId) {
        if (StringUtils.isEmpty(notesId) || StringUtils.isEmpty(pageId)) {
            Logger.logWarnWithTag(TAG, "getStylusPath param invalid");
            return Optional.empty();
        }

        Optional<AttachmentEntity> pageAttachmentEntity = getOrCreatePageAttachment(notesId,
                pageId);
        // This is empty only when the page has more than one active attachment, because otherwise
        // the helper always yields an entity.
        if (!pageAttachmentEntity.isPresent()) {
            Logger.logDebugFormatted(TAG, "pageAttachmentEntity is not exist.");
            return Optional.empty();
        }

        String filePath = pageAttachmentEntity.get().getFilePath();
        // A path rejected by StringUtils.isNullOrLiteralNull gives empty. This read path writes
        // nothing to the database, even when the helper built a new attachment.
        if (StringUtils.isNullOrLiteralNull(filePath)) {
            Logger.logDebugFormatted(TAG, "file path is not exist.");
            return Optional.empty();
        }

        return Optional.of(filePath);
    }

    /**
     * 获取当前页面的手写文件路径
     *
     * @param notePageEntity 笔记页面
     * @return 手写文件
     */
    public static Optional<String> getCurrentAttachmentPath(NotePageEntity notePageEntity) {
        List<AttachmentEntity> attachmentEntityList = AppDatabase.getInstance()
                .getAttachmentDao()
                .getAttachmentListByPageId(notePageEntity.getId());
        // Returns early, before any filtering, when the page has no attachment rows at all.
        if (attachmentEntityList.size() == 0) {
            return Optional.empty();
        }

        attachmentEntityList = attachmentEntityList.stream()
                .filter(childAttachment -> isPageAttachment(notePageEntity,
                        childAttachment) && isActiveAttachment(childAttachment))
                .collect(Collectors.toList());
        // Zero or several matching active type-0 attachments both count as failure. As in
        // isActiveAttachment, deleted rows are filtered out here.
        if (attachmentEntityList.size() != 1) {
            Logger.logError(TAG, "current attachment is not exist.");
            return Optional.empty();
        }
        return Optional.of(attachmentEntityList.get(0).getFilePath());
    }

    /**
     * 获取手写编辑可用状态
     *
     * @param context 上下文环境
     * @return 手写功能是否可用
     */
    public static boolean isHwEditEnabled(Context context) {
        return EditContext.getInstance(context).isHwEnabled();
    }

    private static boolean isActiveAttachment(AttachmentEntity attachmentEntity) {
        // Active means attach type 0 and delete flag 0. Comparing through
        // Integer.valueOf(0).equals makes a null Integer count as a mismatch instead of throwing.
        return Integer.valueOf(0).equals(attachmentEntity.getAttachType()) &&
                Integer.valueOf(0).equals(attachmentEntity.getIsDelete());
    }

    private static boolean isPageAttachment(NotePageEntity notePageEntity,
            AttachmentEntity childAttachment) {
        // Checks the page id again on top of the DAO's page-id query and repeats the type-0 test.
        // The delete flag is left to isActiveAttachment.
        return childAttachment.getNotePageId().equals(notePageEntity.getId()) && Integer.valueOf(
                0).equals
                (childAttachment.getAttachType());
    }

    /**
     * 更新当前手写文件路径
     *
     * @param notesId  笔记ID
     * @param pageId   笔记页面ID
     * @param filePath 手写文件路径
     */
    public static void updateHwFilePath(String notesId, String pageId, String filePath) {
        Logger.logDebugFormatted(TAG, "updateHwFilePath");

        // The file path is validated before the page id. notesId is not checked here; it only
        // matters when a new attachment has to be created.
        if (StringUtils.isNullOrLiteralNull(filePath)) {
            Logger.logError(TAG, "filePath is blank.");
            return;
        }

        if (StringUtils.isNullOrLiteralNull(pageId)) {
            Logger.logError(TAG, "pageId is blank.");
            return;
        }

        Optional<AttachmentEntity> pageAttachmentEntity = getOrCreatePageAttachment(notesId,
                pageId);
        if (pageAttachmentEntity.isPresent()) {
            // Path, cloud sync state and modified time are set together before a single
            // insertOrReplace. That call updates the existing row or inserts the newly built one.
            pageAttachmentEntity.get().setFilePath(filePath);
            pageAttachmentEntity.get().setCloudSyncState(1);
            pageAttachmentEntity.get().setModifiedTime(System.currentTimeMillis());
            // Once the row is saved, the page's own modified time is refreshed as well. If the
            // helper returned empty, neither write happens.
            AppDatabase.getInstance().getAttachmentDao().insertOrReplace(pageAttachmentEntity.get
                    ());

            // 刷新页面的修改时间
            NoteBookUtil.touchPageModifiedTime(pageId);
        }
    }
}
