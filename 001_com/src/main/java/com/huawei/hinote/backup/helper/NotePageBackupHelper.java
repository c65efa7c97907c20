/*
 * Converts note pages between database entities and backup NotePage objects, in both directions.
 * For export, buildNotePage gathers file paths from page elements, attachments and the thumbnail,
 * groups them with the inherited buildUnstructMap, and has NotePageMapper build the page, whose
 * content data1 then gets the entity's localData1 under the "localData1" key. For restore,
 * updatePageData, reached from updateBatchPages, reverses this for each page. It maps the page to
 * an entity and moves localData1 out of data1. It then deletes the existing page's trans text,
 * attachment and element rows before inserting the backup's rows, replacing bookmarks and updating
 * the page row. A single shared instance is created lazily behind instanceLock.
 */
package com.huawei.hinote.backup.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.NotePage;
import com.huawei.hinote.cloud.data.NotePageContent;
import com.huawei.hinote.cloud.data.PageElement;
import com.huawei.hinote.cloud.mapper.AttachmentMapper;
import com.huawei.hinote.cloud.mapper.NotePageMapper;
import com.huawei.hinote.cloud.mapper.PageElementMapper;
import com.huawei.hinote.cloud.mapper.TransTextMapper;
import com.huawei.hinote.cloud.utils.ConvertStylusFileUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backup page handler
 */
public class NotePageBackupHelper extends AbstractBackupHelper {
    private static final String TAG = "HiNoteBackup::" + NotePageBackupHelper.class.getSimpleName();

    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null value also sees a fully built helper.
     */
    private static volatile NotePageBackupHelper instance;

    private static final Object instanceLock = new Object();

    private NotePageBackupHelper() {
    }

    /**
     * Reads the "localData1" extend value from the page content's data1. A null page or null
     * content logs a warning and returns StringUtils.emptyString() instead.
     */
    private String extractLocalData(NotePage notePage) {
        if (notePage != null && notePage.getContent() != null) {
            return ExtendDataProcessUtils.getExtendValue(notePage.getContent().getData1(), "localData1");
        } else {
            Logger.warn(TAG, "getExtendDataByLocalData: param is null");
            return StringUtils.emptyString();
        }
    }

    /**
     * Paths are added in this order: each non-empty element file path, then each attachment's
     * upload path, then the thumbnail. The thumbnail is added only if its path is set and the file
     * exists. Duplicates are not removed here, and both lists must be non-null, which
     * buildNotePage checks first.
     */
    private List<String> collectFilePaths(NotePageEntity notePageEntity,
        List<PageElementEntity> pageElementEntities, List<AttachmentEntity> attachmentEntities) {
        List<String> filePaths = new ArrayList<>();
        for (PageElementEntity entity : pageElementEntities) {
            if (!StringUtils.isEmpty(entity.getFilePath())) {
                filePaths.add(entity.getFilePath());
            }
        }

        attachmentEntities.forEach(attachment -> addAttachmentFile(notePageEntity, filePaths, attachment));
        // 添加缩略图
        if (!StringUtils.isEmpty(notePageEntity.getThumbnail()) && FileUtils.isFileExists(notePageEntity.getThumbnail())) {
            filePaths.add(notePageEntity.getThumbnail());
        } else {
            Logger.info(TAG, "getFilePathList -> thumbnail file not exist");
        }
        return filePaths;
    }

    /**
     * 获取实例
     *
     * @return NotePageBackupHelper
     */
    public static NotePageBackupHelper getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads that both saw null from
        // creating two instances.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new NotePageBackupHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Attachments with attachType 0 are resolved through
     * ConvertStylusFileUtils.getUploadStylusFile, and a null file there yields null. Any other
     * type returns the stored file path unchanged, and a null entity returns null.
     */
    private String getUploadAttachmentFile(AttachmentEntity entity, NotePageEntity notePageEntity) {
        if (entity == null) {
            Logger.warn(TAG, "getUploadAttachmentFile -> attachmentEntity is null");
            return null;
        }
        String result = entity.getFilePath();
        if (entity.getAttachType() == 0) {
            File uploadVideoFile = ConvertStylusFileUtils.getUploadStylusFile(notePageEntity, entity.getFilePath());
            if (uploadVideoFile != null) {
                result = uploadVideoFile.getPath();
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * Expects notePage.getContent() to be non-null. Null attachments are skipped in
     * saveAttachment, while page elements are passed on without a null check. Bookmarks are
     * written even when the page has no attachments or elements.
     */
    private void saveAttachmentsAndElements(NotePageEntity notePageEntity, NotePage notePage) {
        List<Attachment> attachments = notePage.getContent().getAttachment();
        if (!CollectionUtils.isEmpty(attachments)) {
            attachments.forEach(attachment -> saveAttachment(attachment));
        }

        List<PageElement> pageElements = notePage.getContent().getPageElement();
        if (!CollectionUtils.isEmpty(pageElements)) {
            pageElements.forEach(element -> savePageElement(element));
        }
        saveBookMarks(notePageEntity);
    }

    private static NotePageBookMarkEntity[] createBookMarkArray(int size) {
        return new NotePageBookMarkEntity[size];
    }

    private void addAttachmentFile(NotePageEntity notePageEntity, List<String> filePaths, AttachmentEntity attachment) {
        String result = getUploadAttachmentFile(attachment, notePageEntity);
        if (!StringUtils.isEmpty(result)) {
            filePaths.add(result);
        }
    }

    private static void saveAttachment(Attachment attachment) {
        if (attachment == null) {
            return;
        }
        AppDatabase.getInstance().getAttachmentDao()
            .insertOrReplace(AttachmentMapper.INSTANCE.toAttachmentEntity(attachment));
    }

    private static void savePageElement(PageElement element) {
        AppDatabase.getInstance().getPageElementDao()
            .insertOrReplace(PageElementMapper.instance.toEntity(element));
        // A trans text row is written only when the element carries one.
        if (element.getTranstext() != null) {
            AppDatabase.getInstance().getTransTextDao()
                .insertOrReplace(TransTextMapper.instance.toEntity(element.getTranstext()));
        }
    }

    private void updatePageData(NotePageEntity notePageEntity, NotePage notePage) {
        // Child rows are written before the page row itself is updated.
        saveAttachmentsAndElements(notePageEntity, notePage);
        NotePageDaoImpl.getInstance().updatePage(notePageEntity);
    }

    private void saveBookMarks(NotePageEntity notePageEntity) {
       // Deleting by page id first makes the stored bookmarks exactly the entity's current set, so
       // bookmarks absent from the backup do not survive. getPageBookMarks must not return null.
       AppDatabase.getInstance().getBookMarkDao().deleteEntityByPageId(notePageEntity.getId());
        Collection<NotePageBookMarkEntity> boomMarks = notePageEntity.getPageBookMarks();
        AppDatabase.getInstance().getBookMarkDao()
            .insertOrReplace(boomMarks.stream().toArray(NotePageBackupHelper::createBookMarkArray));
    }

    /**
     * Bookmarks are not touched here, since saveBookMarks clears them itself during the later
     * update.
     */
    private void deletePageRelatedData(@NonNull NotePageEntity pageEntity) {
        AppDatabase.getInstance().getTransTextDao().deleteEntityByPageIdExist(pageEntity.getId());
        AppDatabase.getInstance().getAttachmentDao().deleteAttachmentByPageId(pageEntity.getId());
        AppDatabase.getInstance().getPageElementDao().deleteElementByPageId(pageEntity.getId());
    }

    /**
     * Build NotePage for backup
     *
     * @param notePageEntity NotePageEntity
     * @param pageElementEntities List of PageElementEntity
     * @param attachmentEntities List of AttachmentEntity
     * @return NotePage
     */
    @Nullable
    public NotePage buildNotePage(NotePageEntity notePageEntity, List<PageElementEntity> pageElementEntities,
                                  List<AttachmentEntity> attachmentEntities) {
        // Any null argument makes the whole page unbuildable, so null is returned rather than a
        // partial page.
        if (notePageEntity == null || pageElementEntities == null || attachmentEntities == null) {
            Logger.warn(TAG, "getBackupNotePage -> param is null");
            return null;
        }
        Logger.info(TAG, "pageElementEntities {0}, attachmentEntities {1}",
            CollectionUtils.safeSize(pageElementEntities),
            CollectionUtils.safeSize(attachmentEntities));

        List<String> filePaths = collectFilePaths(notePageEntity, pageElementEntities, attachmentEntities);

        Map<String, Set<Unstruct>> zipFileMap = buildUnstructMap(filePaths);

        List<Unstruct> uploadPaths = new ArrayList<>();
        // Flattens every set in the map into one list. For example, two keys holding one Unstruct
        // each give an uploadPaths list of size 2.
        zipFileMap.values().forEach(uploadPaths::addAll);
        NotePage notePage = NotePageMapper.instance
            .buildPage(notePageEntity, pageElementEntities, attachmentEntities, zipFileMap, uploadPaths);
        if (notePage == null) {
            Logger.warn(TAG, "notePage is null");
            return null;
        }
        NotePageContent notePageContent = notePage.getContent();
        // Embeds the entity's localData1 in data1 under "localData1". On restore, extractLocalData
        // reads it back from the same key.
        notePageContent.setData1(
            ExtendDataProcessUtils.updateExtendData(
                notePageContent.getData1(), "localData1", notePageEntity.getLocalData1()));
        notePage.setContent(notePageContent);
        // 若缩略图丢失则重置缩略图为空
        if (notePage.getContent() != null
            && !StringUtils.isEmpty(notePageEntity.getThumbnail())
            && !FileUtils.isFileExists(notePageEntity.getThumbnail())) {
            // A thumbnail path whose file is gone was already left out of filePaths by
            // collectFilePaths, so the content's thumbnail is cleared to match.
            Logger.warn(TAG, "thumbnail is lost, reset thumbnail");
            notePage.getContent().setThumbnail("");
        }
        return notePage;
    }

    /**
     * 批量更新页面结构数据
     *
     * @param notePageList 页面结构信息列表
     * @param noteEntity 笔记信息
     * @param isFromZip 是否是从zip中解析而来
     */
    public void updateBatchPages(NoteMainEntity noteEntity, List<NotePage> notePageList, boolean isFromZip) {
        // A null note or an empty list returns before any delete, so existing pages stay
        // untouched.
        if (noteEntity == null || CollectionUtils.isEmpty(notePageList)) {
            Logger.error(TAG, "updateBatchPageStructData -> param is null");
            return;
        }
        for (NotePage page : notePageList) {
            // 备份:NotePage->PageEntity
            NotePageEntity pageEntity = NotePageMapper.instance.pageToEntity(page);
            pageEntity.setLocalData1(extractLocalData(page));
            // data1 is passed through the inherited stripLocalData after its localData1 value has
            // been copied into the entity's own field.
            pageEntity.setData1(stripLocalData(pageEntity.getData1()));
            if (isFromZip) {
                // Pages parsed from a zip also run localData1 through the inherited getErrorState.
                pageEntity.setLocalData1(getErrorState(pageEntity.getLocalData1()));
            }
            NotePageEntity existPage = NotePageDaoImpl.getInstance().getPageInfo(pageEntity.getId());
            // Existing rows are looked up by the id from the backup. Clearing them first means
            // elements or attachments missing from the backup do not linger alongside the inserted
            // ones.
            if (existPage != null) {
                deletePageRelatedData(existPage);
            }
            updatePageData(pageEntity, page);
        }
    }
}
