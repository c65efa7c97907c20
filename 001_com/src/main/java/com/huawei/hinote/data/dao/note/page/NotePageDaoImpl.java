/*
 * Data-access layer for note pages and the elements, attachments, recording tags and bookmarks
 * that hang off them, reached through one lazily created instance. Page writes set cloud sync
 * state 0 on guide or preset note pages before storing them. After a write, listeners are notified
 * with the note id and the affected page ids. Copying a page duplicates each element row with a
 * fresh id and copies its backing file beside the source or into the target page's folder.
 * Attachment elements also get their linked attachment record duplicated. Deletes clear files and
 * child rows before the page row, record the deleted page id in CloudSyncSp and notify; bulk
 * lookups split id lists into groups of 800, and raw SQL updates set cloud_sync to 1 and change
 * modified_time.
 */
package com.huawei.hinote.data.dao.note.page;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.DataNotifyUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.PdfFileSplitRecord;
import com.huawei.hinote.data.entity.RecordingTagEntity;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.utils.DbCommonUtils;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@NotObfuscationPointCut
public class NotePageDaoImpl {
    private static final String TAG = "NotePageDaoImpl";

    /**
     * Page count above which the pages of a note are queried in chunks of this size
     */
    private static final long MAX_PAGE_COUNT = 1000L;
    /**
     * Date-time pattern stamped into copied attachment file names; its output has the same 12
     * digits, underscore, 5 digits shape that SOURCE_FILE_NAME_MATCH finds, so a copied name can
     * itself be copied again.
     */
    private static final String FILE_NAME_STAMP = "yyyyMMddHHmm_ssSSS";
    /**
     * Always 18, the length of one regex match, so subtracting it from the end of a match gives
     * that match's start.
     */
    private static final int TIME_STAMP_LENGTH = FILE_NAME_STAMP.length();
    /**
     * Folder under the app files directory that holds one attachment folder per page id, as built
     * by getAttachmentParentPath.
     */
    private static final String FILE_DIR = "attachment";

    // yyyyMMddHHmm_#####
    private static final Pattern SOURCE_FILE_NAME_MATCH = Pattern.compile("[0-9]{12}_[0-9]{5}");

    /**
     * Private so the only instance is the one built by InstanceHolder.
     */
    private NotePageDaoImpl() {
    }

    /**
     * Returns the same instance on every call.
     */
    public static NotePageDaoImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Add Note page
     *
     * @param notePageEntity Notepad page information
     */
    public void addPage(NotePageEntity notePageEntity) {
        // A null page is ignored without logging or notifying.
        if (notePageEntity == null) {
            return;
        }
        // Guide or preset note pages are stored with cloud sync state 0, overriding whatever the
        // caller set.
        if (DbCommonUtils.isGuideOrPresetNoteUuid(notePageEntity.getNotesId())) {
            notePageEntity.setCloudSyncState(0);
        }
        AppDatabase.getInstance().getNotePageDao().insertOrReplace(notePageEntity);
        DataNotifyUtil.notifyDataAdded(2, notePageEntity.getNotesId(),
            notePageEntity.getId());
    }

    /**
     * Add Note page in batches
     *
     * @param notePageEntities Notepad page information collection
     */
    public void addPages(List<NotePageEntity> notePageEntities) {
        // The flag is true only when the list was null or empty, in which case nothing was written
        // and get(0) below would fail, so the method returns before notifying.
        boolean isGuideOrPresetNoteUuid = doInsertOrReplacePages(notePageEntities);
        if (isGuideOrPresetNoteUuid) {
            return;
        }
        // All pages are expected to belong to one note, since the note id for the notification is
        // taken from the first entry only.
        DataNotifyUtil.notifyDataAddedList(2, notePageEntities.get(0).getNotesId(),
            notePageEntities.stream().map(NotePageEntity::getId).collect(Collectors.toList()));
    }

    /**
     * Get the pages of a note by noteId
     *
     * @param noteId note ID
     * @return List<NotePageEntity>
     */
    public List<NotePageEntity> getNotePageList(String noteId) {
        // A null or null-like id gives an empty list without touching the database.
        if (StringUtils.isNullOrLiteralNull(noteId)) {
            return CollectionUtils.newEmptyArrayList();
        }
        try {
            // The whole note is first read in one query; only a SQLException sends control into
            // the fallback below.
            long oneTime = System.currentTimeMillis();
            List<NotePageEntity> oneResult = AppDatabase.getInstance().getNotePageDao().getNotePageList(noteId);
            Logger.logDebugFormatted(TAG, "getNotePageList->one time is {0}ms", (System.currentTimeMillis() - oneTime));
            return oneResult;
        } catch (SQLException e) {
            // The exception itself is not logged, and execution carries on into the fallback.
            Logger.logError(TAG, "getNotePageList->error");
        }

        // fall back to querying large notes in chunks
        long pageCount = AppDatabase.getInstance().getNotePageDao().queryPageCountsByNoteId(noteId);
        List<NotePageEntity> result = CollectionUtils.newArrayList();
        List<NotePageEntity> pageEntitiesList;
        long time = System.currentTimeMillis();
        // Example: 2500 pages are read as three chunks at offsets 0, 1000 and 2000, because each
        // pass advances the offset by the number of rows it actually got back.
        if (pageCount > MAX_PAGE_COUNT) {
            for (long offset = 0; offset < pageCount; offset += pageEntitiesList.size()) {
                long offsetTemp = Math.max(offset, 0);
                // Each chunk asks for at most 1000 rows starting at the current offset.
                pageEntitiesList = AppDatabase.getInstance().getNotePageDao().getNotePageList(noteId, MAX_PAGE_COUNT, offsetTemp);
                result.addAll(pageEntitiesList);
            }
            // The merged chunks are re-sorted by page number so the result is ordered by page
            // number whatever order the chunks came back in.
            result = result.stream().sorted(Comparator.comparing(NotePageEntity::getPageNumber))
                .collect(Collectors.toList());
        } else {
            // Notes with 1000 pages or fewer simply repeat the single full query.
            List<NotePageEntity> pageEntities = AppDatabase.getInstance().getNotePageDao().getNotePageList(noteId);
            result.addAll(pageEntities);
        }
        Logger.logInfoFormatted(TAG, "getNotePageList->time is {0}ms", (System.currentTimeMillis() - time));
        return result;
    }

    /**
     * Returns true when there is nothing to write and false after writing; addPages and
     * updatePages use it to skip notification.
     */
    private boolean doInsertOrReplacePages(List<NotePageEntity> entities) {
        if (CollectionUtils.isEmpty(entities)) {
            return true;
        }

        for (NotePageEntity item : entities) {
            // Each page is checked on its own, so in a mixed list only the guide or preset pages
            // are reset.
            if (DbCommonUtils.isGuideOrPresetNoteUuid(item.getNotesId())) {
                item.setCloudSyncState(0);
            }
        }
        // All pages reach the DAO in a single insertOrReplace call as one array.
        AppDatabase.getInstance().getNotePageDao().insertOrReplace(entities.toArray(new NotePageEntity[entities.size()]));
        return false;
    }

    /**
     * Get the attachment ids with background type attachments based on notesId
     *
     * @param notesId notesId
     * @return List<String>
     */
    public List<String> getBkgAttachmentIds(String notesId) {
        // An empty id gives an empty list without a query.
        if (StringUtils.isEmpty(notesId)) {
            return CollectionUtils.newEmptyArrayList();
        }
        return AppDatabase.getInstance().getNotePageDao().getBkgAttachmentIds(notesId);
    }

    /**
     * Query the page based on the note ID and page number
     *
     * @param notesId note ID
     * @param position page number
     * @return Optional<NotePageEntity>
     */
    public Optional<NotePageEntity> getNotePageByPageNumber(String notesId, int position) {
        // An empty note id logs an error and returns an empty Optional instead of querying.
        if (StringUtils.isEmpty(notesId)) {
            Logger.logError(TAG, "getNotePageByPageNumber :: noteId is empty");
            return Optional.empty();
        }
        NotePageEntity byNoteIdAndPageNumber = AppDatabase.getInstance().getNotePageDao()
            .getEntityByNoteIdAndPageNumber(notesId, position);
        // A missing row becomes an empty Optional rather than null.
        return Optional.ofNullable(byNoteIdAndPageNumber);
    }

    /**
     * Insert or replace note page in batches
     *
     * @param notePageEntityList List<NotePageEntity>
     */
    public void updatePages(List<NotePageEntity> notePageEntityList) {
        // Same empty-list guard as addPages; a written list is reported as an update under the
        // first entry's note id.
        boolean isExcluded = doInsertOrReplacePages(notePageEntityList);
        if (isExcluded) {
            return;
        }
        DataNotifyUtil.notifyDataListUpdated(2, notePageEntityList.get(0).getNotesId(),
            notePageEntityList.stream().map(NotePageEntity::getId).collect(Collectors.toList()));
    }

    /**
     * Insert or replace note page
     *
     * @param notePageEntity Notebook page information
     */
    public void updatePage(NotePageEntity notePageEntity) {
        if (notePageEntity == null) {
            Logger.logWarnWithTag(TAG, "note page is null.");
            return;
        }
        if (DbCommonUtils.isGuideOrPresetNoteUuid(notePageEntity.getNotesId())) {
            notePageEntity.setCloudSyncState(0);
        }
        AppDatabase.getInstance().getNotePageDao().insertOrReplace(notePageEntity);
        // Same guard and guide/preset reset as addPage; only the notification differs, reporting
        // an update for this page.
        DataNotifyUtil.notifyDataUpdated(2, notePageEntity.getNotesId(), notePageEntity.getId());
    }

    /**
     * Get thumbnail information
     *
     * @return Map<String, String>
     */
    public Map<String, String> getThumbnails() {
        return AppDatabase.getInstance().getNotePageDao().getThumbnailMapFirstPage();
    }

    /**
     * Builds a map from every page id to its note id with one raw query over note_page. When the
     * notes_id column is empty, the note id is read from the noteId key of the DATA1 extended data
     * instead, so a value can still be empty or null if neither holds it. Query or cursor errors
     * are logged and whatever was collected up to that point is returned.
     */
    public Map<String, String> getPageId2NoteMap() {
        Map<String, String> result = new HashMap<>();
        SupportSQLiteOpenHelper supportSQLiteOpenHelper = AppDatabase.getInstance().getOpenHelper();
        try (Cursor cursor = supportSQLiteOpenHelper
            .getReadableDatabase()
            .query("select id,notes_id,DATA1 from note_page", null)
        ) {
            if (cursor == null) {
                Logger.logWarnWithTag(TAG, "cursor is null.");
                return result;
            }
            // Column indexes follow the select list: 0 is id, 1 is notes_id, 2 is DATA1.
            while (cursor.moveToNext()) {
                String noteUuid = cursor.getString(1);
                if (TextUtils.isEmpty(noteUuid)) {
                    String noteIdFromExtend = ExtendDataProcessUtils.getExtendValue(cursor.getString(2), "noteId");
                    noteUuid = noteIdFromExtend;
                }
                result.put(cursor.getString(0), noteUuid);
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException
                | IllegalArgumentException e) {
            Logger.logError(TAG, "find note page is fail");
        }
        return result;
    }

    /**
     * Move the pages of a split pdf range to the attachment of the split record
     *
     * @param pdfFileSplitRecord pdfFileSplitRecord
     */
    public void updatePdfPages(PdfFileSplitRecord pdfFileSplitRecord) {
        if (pdfFileSplitRecord == null) {
            return;
        }
        String oldAttachmentId = pdfFileSplitRecord.getOriginalAttachmentId();
        String newAttachmentId = pdfFileSplitRecord.getAttachmentId();
        // Example: startIndex 10 and endIndex 20 move the pages with stored indexes 10 through 19,
        // which the update renumbers to 0 through 9 under the new attachment.
        int start = pdfFileSplitRecord.getStartIndex();

        // the end index of database query is included, and the end index of the segmentation pdf is not included
        int end = pdfFileSplitRecord.getEndIndex() - 1;
        // A null-like attachment id on either side leaves the table untouched.
        if (StringUtils.isNullOrLiteralNull(oldAttachmentId) || StringUtils.isNullOrLiteralNull(newAttachmentId)) {
            return;
        }
        SupportSQLiteOpenHelper supportSQLiteOpenHelper = AppDatabase.getInstance().getOpenHelper();
        try {
            // One statement moves every matching page: it points bkg_attachment_id at the new
            // attachment, subtracts start so indexes restart at 0, sets cloud_sync to 1 and adds 1
            // to modified_time; no listeners are notified.
            supportSQLiteOpenHelper.getReadableDatabase().execSQL("update note_page set " +
                    "bkg_attachment_id = ?," +
                    "bkg_attachment_index = bkg_attachment_index - ?," +
                    "cloud_sync = ?," +
                    "modified_time = modified_time+1 " +
                    "where bkg_attachment_id = ? and bkg_attachment_index between ? and ?",
                new Object[] {newAttachmentId, start, 1, oldAttachmentId, start, end}
            );
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            // Failures are only logged; the caller cannot tell whether any row changed.
            Logger.logError(TAG, "insertOrReplace pdf pages is fail");
        }
    }

    /**
     * Get the first page when isPaper is set, otherwise the last page
     *
     * @param noteUuid note ID
     * @param isPaper  Whether the remark type is a paper type
     * @return NotePageEntity
     */
    public NotePageEntity getLastPageEntity(String noteUuid, boolean isPaper) {
        // Paper notes always resolve to their first page; other notes go through the
        // lost-last-page check.
        if (isPaper) {
            return AppDatabase.getInstance().getNotePageDao().getFirstPageEntity(noteUuid);
        }
        return getLastPageEntity(noteUuid);
    }

    /**
     * Get the last page of a note, or its first page when the last page is lost
     *
     * @param noteUuid note ID
     * @return NotePageEntity  End page
     */
    public NotePageEntity getLastPageEntity(String noteUuid) {
        // When the last page is judged lost, the note's first page is used as the fallback.
        NotePageEntity lastPageEntity = AppDatabase.getInstance().getNotePageDao().getLastPageEntity(noteUuid);
        if (isLostLastPage(lastPageEntity)) {
            return AppDatabase.getInstance().getNotePageDao().getFirstPageEntity(noteUuid);
        }
        return lastPageEntity;
    }

    /**
     * Determine whether the last page is lost: missing, or without last page tag and still to be synced
     *
     * @param lastPageEntity NotePageEntity
     * @return boolean
     */
    private boolean isLostLastPage(NotePageEntity lastPageEntity) {
        if (lastPageEntity == null) {
            return true;
        }
        // Example: a page with last page tag 0 and cloud sync state 1 counts as lost, while tag 0
        // with state 0, or any non-zero tag, does not.
        return lastPageEntity.getLastPageTag() == 0 && lastPageEntity.getCloudSyncState() == 1;
    }

    /**
     * Copy the elements of a note page to a target page
     *
     * @param oldPageEntity The source page
     * @param targetPage    The target page
     * @param isUpdate      Whether to save the target page and its recording tags
     */
    public void copyPage(NotePageEntity oldPageEntity, NotePageEntity targetPage, boolean isUpdate) {
        boolean isOldEmpty = oldPageEntity == null;
        boolean isNewEmpty = targetPage == null;
        // Nothing is copied unless both pages are present.
        if (isOldEmpty || isNewEmpty) {
            return;
        }
        String pageUuid = oldPageEntity.getId();

        // 1. Copy page information: Query all elements in the old page
        List<PageElementEntity> elements = AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(pageUuid);
        List<RecordingTagEntity> recordingTagList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(elements)) {
            // Each copy gets state 1 and a fresh UUID and is moved to the target page before its
            // page id is read for recording tags or attachment paths.
            for (PageElementEntity element : elements) {
                PageElementEntity newPageElement = new PageElementEntity(element);

                newPageElement.setCloudSyncState(1);

                // a new row must be inserted for the copy
                newPageElement.setIndexId(null);

                newPageElement.setId(StringUtils.generateUuid());
                newPageElement.setNotePageId(targetPage.getId());
                // Type 4 elements also yield a recording tag built from the copy, so the tag
                // carries the target page and note; tags are only stored when isUpdate is set.
                if (newPageElement.getElementType() == 4) {
                    RecordingTagEntity newRecordingTagEntity = new RecordingTagEntity(newPageElement, targetPage.getNotesId());
                    newRecordingTagEntity.setCloudSyncState(1);
                    recordingTagList.add(newRecordingTagEntity);
                }
                // Type 0 elements without a source dpi get one from getSourceDpi, which may still
                // return 0.
                if (newPageElement.getElementType() == 0
                    && newPageElement.getSourceDpi() == 0) {
                    newPageElement.setSourceDpi(getSourceDpi(targetPage, newPageElement));
                }
                // copyElement copies the backing file and inserts the element row, whether or not
                // isUpdate is set.
                copyElement(element, newPageElement, targetPage);
            }
        }

        // addPage stores the target with state 1 and notifies an addition; a second addition
        // notice follows once the recording tags are written, an empty array when there were none.
        if (isUpdate) {
            targetPage.setCloudSyncState(1);
            addPage(targetPage);
            AppDatabase.getInstance().getRecordingTagDao().insertOrReplace(
                recordingTagList.toArray(new RecordingTagEntity[recordingTagList.size()]));
            DataNotifyUtil.notifyDataAdded(2, targetPage.getNotesId(), targetPage.getId());
        }
    }

    /**
     * Elements without source dpi on a note from an eink device get 320 dpi
     *
     * @param targetPage NotePageEntity
     * @param element    PageElementEntity
     * @return int
     */
    private int getSourceDpi(NotePageEntity targetPage, PageElementEntity element) {
        // Only when the target page's note records its origin device type as eink and the element
        // has no dpi is 320 returned; every other case returns the element's own dpi, 0 included,
        // and each call looks the note up again.
        if (targetPage != null && element.getElementType() == 0) {
            NoteMainEntity noteMainEntity =
                NotesMainDaoImpl.getInstance().getNote(targetPage.getNotesId());
            if (noteMainEntity != null && StringUtils.isEqual(
                noteMainEntity.getOriginDeviceType(), "eink")
                && element.getSourceDpi() == 0) {
                return 320;
            }
        }
        return element.getSourceDpi();
    }

    /**
     * Copy a note page element and its file, then save the copy
     *
     * @param element        PageElementEntity
     * @param newPageElement PageElementEntity
     * @param targetPage     NotePageEntity
     */
    private void copyElement(PageElementEntity element, PageElementEntity newPageElement, NotePageEntity targetPage) {
        // Type 6 elements take the attachment path, which handles the file, the attachment record
        // and the row insert itself.
        if (element.getElementType() == 6) {
            addAttachment(element, newPageElement, targetPage);
        } else {
            String filePath = element.getFilePath();
            if (!StringUtils.isEmpty(filePath)) {
                // The copy is written into the source's own directory under a random UUID name
                // ending in .jpg and is given security level S3.
                File file = new File(filePath);
                File parentFile = file.getParentFile();
                // A path with no parent directory stops the copy before any row is written.
                if (parentFile == null) {
                    Logger.logWarnWithTag(TAG, "copyElement fail to get parent file");
                    return;
                }
                try {
                    String parentPath = parentFile.getCanonicalPath();
                    String newFilePath = parentPath + File.separator + StringUtils.generateUuid() + ".jpg";
                    FileUtils.copyFileBuffered(filePath, newFilePath);
                    DataSafeUtils.setSecurityLevelS3(newFilePath);
                    newPageElement.setFilePath(newFilePath);
                } catch (IOException e) {
                    // If the canonical parent path cannot be read, no file is copied and the copy
                    // keeps the path it already had.
                    Logger.logWarnWithTag(TAG, "copyElement fail to get parent file path");
                }
            }
            String adaptFilePath = newPageElement.getFilePath();
            // For a user other than the primary one, the path is rewritten with
            // FileUtils.adaptUserPath before it is checked and stored.
            if (!CommonUtils.isPrimaryUser()) {
                adaptFilePath = FileUtils.adaptUserPath(newPageElement.getFilePath());
            }
            newPageElement.setFilePath(adaptFilePath);
            // An element whose non-empty path points at no file is not inserted; an element with
            // no path at all is still inserted.
            if (!StringUtils.isEmpty(newPageElement.getFilePath())
                && !new File(newPageElement.getFilePath()).exists()) {
                Logger.logError(TAG, "copyElement -> copyFile is not exists");
                return;
            }
            AppDatabase.getInstance().getPageElementDao().insertOrReplace(newPageElement);
        }
    }

    /**
     * Copies the file of an attachment element into the target page's folder and inserts the
     * element row. The new path is the source path with the source page id replaced by the target
     * page id, so it depends on that id appearing in the path. The new name keeps the part before
     * the last timestamp and appends the current time in FILE_NAME_STAMP form plus the old suffix.
     * The linked attachment record is copied before the element row is written.
     */
    private void addAttachment(PageElementEntity element, PageElementEntity newPageElement, NotePageEntity targetPage) {
        String filePath = element.getFilePath();
        if (!StringUtils.isEmpty(filePath)) {
            String newFilePath = filePath.replace(element.getNotePageId(), targetPage.getId());
            File file = new File(newFilePath);
            // A missing target directory is created; if that fails, neither the attachment record
            // nor the element row is written.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                Logger.logInfoFormatted(TAG, "create file");
                if (!file.getParentFile().mkdirs()) {
                    Logger.logWarnWithTag(TAG, "create file dir failed");
                    return;
                }
            }
            String fileName = FileUtils.getLastSegment(newFilePath);
            String copyFileName = getSourceFileName(fileName);
            // A name with no timestamp after a non-empty prefix aborts the whole copy, so nothing
            // is written for this element.
            if (StringUtils.isEmpty(copyFileName)) {
                Logger.logWarnWithTag(TAG, "copyAttachmentFile->sourceCopyFileName is null");
                return;
            }
            String suffix = FileUtils.getSuffix(fileName);
            // Example: for img123456789012_12345.png the prefix is img, and the copy is named img
            // followed by the current stamp and the suffix FileUtils.getSuffix returns.
            String destFileName = copyFileName + LocalDateTime.now().format(DateTimeFormatter.ofPattern(FILE_NAME_STAMP)) + suffix;
            String path = file.getParent();
            String filenameAbsolutePath = path + "/" + destFileName;
            newPageElement.setFilePath(filenameAbsolutePath);
            FileUtils.copyFileBuffered(filePath, filenameAbsolutePath);
            DataSafeUtils.setSecurityLevelS3(filenameAbsolutePath);
        }
        // Runs even when the element has no file path, so the attachment record can be copied
        // without an element file.
        addAttachmentThumbnailFile(element, newPageElement, targetPage);
        // Same existence check as copyElement: a non-empty copied path with no file on disk skips
        // the insert.
        if (!StringUtils.isEmpty(newPageElement.getFilePath())
            && !new File(newPageElement.getFilePath()).exists()) {
            Logger.logError(TAG, "insertOrReplace -> copyFile is not exists");
            return;
        }
        AppDatabase.getInstance().getPageElementDao().insertOrReplace(newPageElement);
    }

    /**
     * Copies the attachment record linked to the source element so it belongs to the target note,
     * page and copied element, with a fresh id, current create and modified times and cloud sync
     * state 1. Its file goes into the target page's directory, found by replacing the source page
     * id in the path, under a name made only of the current stamp and the old suffix. Returns true
     * when there was nothing to copy or the record was inserted, false when directory creation,
     * the path checks or the copied file failed.
     */
    private boolean addAttachmentThumbnailFile(PageElementEntity element, PageElementEntity newPageElement,
        NotePageEntity targetPage) {
        AttachmentEntity oldAttachment =
            AppDatabase.getInstance().getAttachmentDao().getEntityByPageElementId(element.getId());
        if (oldAttachment == null || StringUtils.isEmpty(oldAttachment.getFilePath())) {
            return true;
        }
        AttachmentEntity newAttachmentEntity = new AttachmentEntity(oldAttachment);
        // A null index id, as for copied elements, makes the write add a new row rather than
        // replace the source attachment.
        newAttachmentEntity.setIndexId(null);
        newAttachmentEntity.setId(StringUtils.generateUuid());
        newAttachmentEntity.setNotesId(targetPage.getNotesId());
        newAttachmentEntity.setNotePageId(newPageElement.getNotePageId());
        newAttachmentEntity.setCreateTime(System.currentTimeMillis());
        newAttachmentEntity.setModifiedTime(System.currentTimeMillis());
        newAttachmentEntity.setPageElementId(newPageElement.getId());
        newAttachmentEntity.setCloudSyncState(1);
        String oldPath = newAttachmentEntity.getFilePath();
        if (StringUtils.isEmpty(oldPath)) {
            return false;
        }
        String newFilePath = oldPath.replace(element.getNotePageId(), newPageElement.getNotePageId());
        File file = new File(newFilePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            Logger.logInfoFormatted(TAG, "create file");
            boolean isMkdirs = file.getParentFile().mkdirs();
            if (!isMkdirs) {
                Logger.logWarnWithTag(TAG, "create file dir failed");
                return false;
            }
        }
        String pic = file.getName();
        String suffix = FileUtils.getSuffix(pic);
        String destFileName = LocalDateTime.now().format(DateTimeFormatter.ofPattern(FILE_NAME_STAMP)) + suffix;
        String path = file.getParent();
        String filenameAbsolutePath = path + "/" + destFileName;
        // The file is copied before the record points at it, and the existence check below decides
        // whether the record is inserted.
        FileUtils.copyFileBuffered(oldPath, filenameAbsolutePath);
        DataSafeUtils.setSecurityLevelS3(filenameAbsolutePath);
        newAttachmentEntity.setFilePath(filenameAbsolutePath);
        if (!StringUtils.isEmpty(newAttachmentEntity.getFilePath())
            && !new File(newAttachmentEntity.getFilePath()).exists()) {
            Logger.logError(TAG, "addAttachmentThumbnailFile -> copyFile is not exists");
            return false;
        }
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(newAttachmentEntity);
        return true;
    }

    /**
     * Returns the canonical app files directory joined with dirName and notePageId, or an empty
     * string when either argument is empty or the canonical path cannot be read. The delete
     * methods pass the result straight to FileUtils.deleteDirectory and log a warning when it
     * reports failure.
     */
    private String getAttachmentParentPath(String notePageId, String dirName) {
        if (StringUtils.isEmpty(notePageId) || StringUtils.isEmpty(dirName)) {
            Logger.logWarnWithTag(TAG, "getAttachmentParentPath->pageId or attachmentDir is null");
            return "";
        }
        try {
            String appDir = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath();
            return appDir + File.separator + dirName + File.separator + notePageId;
        } catch (IOException e) {
            Logger.logError(TAG, "getAttachmentParentPath is error->IOEx");
            return "";
        }
    }

    /**
     * Delete notepad page element
     *
     * @param elementId Element UUID
     */
    public void deleteElement(String elementId, boolean deleteIfNoReference) {
        // The element is loaded by id first; if the lookup returns null, the overload does
        // nothing.
        deleteElement(AppDatabase.getInstance().getPageElementDao().getEntityById(elementId), deleteIfNoReference);
    }

    public void deletePageAndRelationInfo(String notesPageId) {
        // Looks the page up by id and runs the full page delete on it; a lookup that returns null
        // does nothing.
        deletePageAndRelationInfo(getPageInfo(notesPageId));
    }

    /**
     * Same cleanup as deletePageAndRelationInfo(NotePageEntity) for the attachment folder,
     * attachment records and files, elements, recording tag files and thumbnail, followed by
     * recording the deleted page id and notifying. It leaves the recording tag rows, bookmarks and
     * the page row itself in the database.
     */
    public void deleteAllPageAndRelationInfo(NotePageEntity page) {
        if (page == null) {
            return;
        }
        String pageId = page.getId();
        // attachment
        boolean isRemove = FileUtils.deleteDirectory(getAttachmentParentPath(pageId, FILE_DIR));
        if (!isRemove) {
            Logger.logWarnWithTag(TAG, "deletePageAndRelationInfo->deleteDirectory attachmentParentPath failed");
        }
        // Attachment rows are still queried after their folder is gone; deleting each removes its
        // row and then any file its path names.
        List<AttachmentEntity> attachments = AppDatabase.getInstance().getAttachmentDao().getAttachmentListByPageId(pageId);
        if (!CollectionUtils.isEmpty(attachments)) {
            for (AttachmentEntity attachmentEntity : attachments) {
                deleteAttachment(attachmentEntity);
            }
        }

        // delete element
        List<PageElementEntity> elementList =
                AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(pageId);
        if (!CollectionUtils.isEmpty(elementList)) {
            for (PageElementEntity element : elementList) {
                deleteElement(element, true);
            }
        }

        List<RecordingTagEntity> recordingTagEntities = AppDatabase.getInstance().getRecordingTagDao()
                .getRecordingTagListByPage(pageId);
        for (RecordingTagEntity recordingTagEntity : recordingTagEntities) {
            if (!StringUtils.isEmpty(recordingTagEntity.getFilePath())) {
                FileUtils.deleteFile(recordingTagEntity.getFilePath());
            }
        }

        if (!StringUtils.isEmpty(page.getThumbnail())) {
            FileUtils.deleteFile(page.getThumbnail());
        }

        // delete page
        CloudSyncSp.putDeletedPageId(page.getNotesId(), pageId);
        DataNotifyUtil.notifyDataDeleted(2, page.getNotesId(), pageId);
    }

    /**
     * Deletes the element's translated text rows first and the element row last. For type 1
     * elements with isDeleteFile set, the backing file is deleted too unless another element on
     * the same page uses the same path, in which case only the row goes. Other types never touch
     * files here.
     */
    public void deleteElement(PageElementEntity element, boolean isDeleteFile) {
        if (element == null) {
            return;
        }
        AppDatabase.getInstance().getTransTextDao().deleteEntityByPageContentId(element.getId());
        if (element.getElementType() == 1 && isDeleteFile) {
            String pageId = element.getNotePageId();
            // Example: two type 1 elements on one page share a.png; deleting the first finds the
            // second, keeps the file and returns after deleting only the row.
            List<PageElementEntity> elements = AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(pageId);
            for (PageElementEntity item : elements) {
                if (element.getId().equals(item.getId())) {
                    continue;
                }
                if (StringUtils.isEmpty(item.getFilePath())) {
                    continue;
                }
                if (item.getFilePath().equals(element.getFilePath())) {
                    AppDatabase.getInstance().getPageElementDao().delete(element);
                    return;
                }
            }
            FileUtils.deleteFile(element.getFilePath());
        }
        AppDatabase.getInstance().getPageElementDao().delete(element);
    }

    /**
     * Remove pages as well as page attachments, page elements
     *
     * @param page NotePageEntity
     */
    public void deletePageAndRelationInfo(NotePageEntity page) {
        if (page == null) {
            return;
        }
        String pageId = page.getId();
        // attachment
        boolean isRemove = FileUtils.deleteDirectory(getAttachmentParentPath(pageId, FILE_DIR));
        if (!isRemove) {
            Logger.logWarnWithTag(TAG, "deletePageAndRelationInfo->deleteDirectory attachmentParentPath failed");
        }
        List<AttachmentEntity> attachments = AppDatabase.getInstance().getAttachmentDao().getAttachmentListByPageId(pageId);
        if (!CollectionUtils.isEmpty(attachments)) {
            for (AttachmentEntity attachmentEntity : attachments) {
                deleteAttachment(attachmentEntity);
            }
        }

        // delete element
        List<PageElementEntity> elementList =
            AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(pageId);
        // Elements are deleted with isDeleteFile true, so type 1 files go too unless another
        // element on the page shares them.
        if (!CollectionUtils.isEmpty(elementList)) {
            for (PageElementEntity element : elementList) {
                deleteElement(element, true);
            }
        }

        // Recording tag files are removed while their rows still exist, since the paths come from
        // those rows; the rows are deleted right after.
        List<RecordingTagEntity> recordingTagEntities = AppDatabase.getInstance().getRecordingTagDao().
            getRecordingTagListByPage(pageId);
        for (RecordingTagEntity recordingTagEntity : recordingTagEntities) {
            if (!StringUtils.isEmpty(recordingTagEntity.getFilePath())) {
                FileUtils.deleteFile(recordingTagEntity.getFilePath());
            }
        }

        // The page row goes only after its attachments, elements, recording tags and bookmarks are
        // cleared.
        AppDatabase.getInstance().getRecordingTagDao().deleteRecordingTagsByPageId(pageId);
        AppDatabase.getInstance().getBookMarkDao().deleteEntityByPageId(pageId);
        AppDatabase.getInstance().getNotePageDao().delete(page);

        if (!StringUtils.isEmpty(page.getThumbnail())) {
            FileUtils.deleteFile(page.getThumbnail());
        }

        // delete page
        CloudSyncSp.putDeletedPageId(page.getNotesId(), pageId);
        DataNotifyUtil.notifyDataDeleted(2, page.getNotesId(), pageId);
    }

    /**
     * Removes only the page row and its thumbnail file; elements, attachments, recording tags and
     * bookmarks stay, no deleted page id is recorded and no listener is notified.
     */
    public void deletePageByPageId(String notesPageId) {
        if (StringUtils.isEmpty(notesPageId)) {
            Logger.logWarnWithTag(TAG, "deletePageAndAttachment noteId is empty");
            return;
        }
        // Get Page
        NotePageEntity pageInfo = getPageInfo(notesPageId);
        if (pageInfo == null) {
            Logger.logWarnWithTag(TAG, "deletePageAndAttachment pageInfo is empty");
            return;
        }
        // delete page
        AppDatabase.getInstance().getNotePageDao().delete(pageInfo);
        if (!StringUtils.isEmpty(pageInfo.getThumbnail())) {
            FileUtils.deleteFile(pageInfo.getThumbnail());
        }
    }

    public void deleteAttachment(AttachmentEntity attachmentEntity) {
        if (attachmentEntity == null) {
            return;
        }
        // The row is deleted first, then the file when the record has a path.
        AppDatabase.getInstance().getAttachmentDao().deleteAttachment(attachmentEntity);
        if (!StringUtils.isEmpty(attachmentEntity.getFilePath())) {
            FileUtils.deleteFile(attachmentEntity.getFilePath());
        }
    }

    /**
     * Get the Note page entity by pageId
     *
     * @param notesPageId UUID
     * @return NotePageEntity
     */
    public NotePageEntity getPageInfo(String notesPageId) {
        // A null-like id gives the shared NotePageEntity.EMPTY object rather than null; otherwise
        // the DAO result is returned as is.
        if (StringUtils.isNullOrLiteralNull(notesPageId)) {
            return NotePageEntity.EMPTY;
        }
        return AppDatabase.getInstance().getNotePageDao().getPageInfo(notesPageId);
    }

    /**
     * Get the ids of all pages that have page attachments
     *
     * @return List<String>
     */
    public List<String> getAllPageIdHasAttachment() {
        SupportSQLiteOpenHelper supportSQLiteOpenHelper = AppDatabase.getInstance().getOpenHelper();
        // pageId
        List<String> result = new ArrayList<>();
        try (Cursor cursor = supportSQLiteOpenHelper.getReadableDatabase()
            .query(
                "select note_page_id,DATA1 from attachment",
                null)) {
            if (cursor == null) {
                Logger.logWarnWithTag(TAG, "getAllPageIdHasAttachment->cursor is null.");
                return result;
            }
            // A row counts when its note_page_id is set and the synDataTpye value in DATA1 is
            // empty or memopage; each matching attachment adds its page id, so a page with several
            // attachments appears several times.
            while (cursor.moveToNext()) {
                if (TextUtils.isEmpty(cursor.getString(0))) {
                    continue;
                }
                String data1String = cursor.getString(1);
                String pageId = ExtendDataProcessUtils.getExtendValue(data1String, "synDataTpye");
                if (!StringUtils.isEmpty(pageId) && !pageId.equals("memopage")) {
                    continue;
                }
                result.add(cursor.getString(0));
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
            | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "getAllPageIdHasAttachment->find note page is fail");
        }
        return result;
    }

    /**
     * Query the attachment collection of specified pages in batches
     *
     * @param pageIds List<String>
     * @return List<AttachmentEntity>
     */
    public List<AttachmentEntity> getAttachmentListInPageIds(List<String> pageIds) {
        if (CollectionUtils.isEmpty(pageIds)) {
            return CollectionUtils.newEmptyArrayList();
        }
        // Ids are queried in groups of 800 per IN query; example: 1700 ids make three queries of
        // 800, 800 and 100.
        Iterable<List<String>> partitions = CollectionUtils.partition(new ArrayList<>(pageIds), 800);
        List<AttachmentEntity> result = new ArrayList<>();
        partitions.forEach(section -> {
            List<AttachmentEntity> entities =
                AppDatabase.getInstance().getAttachmentDao().getEntitiesByInPageIds(section);
            if (entities != null && !entities.isEmpty()) {
                result.addAll(entities);
            }
        });
        Iterator<AttachmentEntity> iterator = result.iterator();
        while (iterator.hasNext()) {
            AttachmentEntity attachmentEntity = iterator.next();
            String data1String = attachmentEntity.getData1();
            String attachmentDataType =
                ExtendDataProcessUtils.getExtendValue(data1String, "synDataTpye");
            // Same synDataTpye rule as getAllPageIdHasAttachment: attachments with any other
            // non-empty value are removed.
            if (!TextUtils.isEmpty(attachmentDataType) && !TextUtils.equals(attachmentDataType, "memopage")) {
                iterator.remove();
            }
        }
        return result;
    }

    /**
     * Query the page attachments of a note page, excluding attachments of other sync data types
     *
     * @param pageId String
     * @return List<AttachmentEntity>
     */
    public List<AttachmentEntity> getCloudPageAttachmentsExcludeOthers(String pageId) {
        // An empty page id gives a new empty list without querying.
        if (StringUtils.isEmpty(pageId)) {
            return new ArrayList<>();
        }
        List<AttachmentEntity> attachmentList = AppDatabase.getInstance().getAttachmentDao().getAttachmentListByPageId(pageId);
        // The DAO's own list is filtered in place through its iterator and is what gets returned.
        Iterator<AttachmentEntity> iterator = attachmentList.iterator();
        while (iterator.hasNext()) {
            AttachmentEntity attachmentEntity = iterator.next();
            String data1String = attachmentEntity.getData1();
            String attachmentDataType =
                ExtendDataProcessUtils.getExtendValue(data1String, "synDataTpye");
            if (!TextUtils.isEmpty(attachmentDataType)
                && !TextUtils.equals(attachmentDataType, "memopage")) {
                iterator.remove();
            }
        }
        return attachmentList;
    }

    /**
     * Get the page ids of a note
     *
     * @param noteId noteId
     * @return List<String>
     */
    public List<String> getNotePageIds(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            Logger.logWarnWithTag(TAG, "noteUuid is empty.");
            return new ArrayList<>();
        }
        return AppDatabase.getInstance().getNotePageDao().getNotePageIds(noteId);
    }

    /**
     * Find note pages by pageIds
     *
     * @param pageIds pageIds
     * @return List<NotePageEntity>
     */
    public List<NotePageEntity> findByIds(Collection<String> pageIds) {
        if (CollectionUtils.isEmpty(pageIds)) {
            return new ArrayList<>();
        }
        // Results are concatenated in chunk order; ids with no row add nothing.
        Iterable<List<String>> partitions = CollectionUtils.partition(new ArrayList<>(pageIds), 800);
        List<NotePageEntity> result = new ArrayList<>();
        partitions.forEach(section -> {
            List<NotePageEntity> entities =
                AppDatabase.getInstance().getNotePageDao().getEntitiesInIds(section);
            if (entities != null && !entities.isEmpty()) {
                result.addAll(entities);
            }
        });
        return result;
    }

    /**
     * Set the page ratio of the pages of a note whose page ratio is 0
     *
     * @param noteId    noteId
     * @param pageRatio float
     */
    public void batchRepairsPageRatio(String noteId, float pageRatio) {
        // A blank note id or a ratio PageAttr.isValidRatio rejects changes nothing.
        if (TextUtils.isEmpty(noteId) || !PageAttr.isValidRatio(pageRatio)) {
            return;
        }
        SupportSQLiteOpenHelper supportSQLiteOpenHelper = AppDatabase.getInstance().getOpenHelper();
        try {
            // Only rows whose page_ratio is exactly 0 are set; each also gets cloud_sync 1 and
            // modified_time plus 1, and errors are only logged.
            supportSQLiteOpenHelper.getReadableDatabase().execSQL(
                "update note_page set page_ratio = ?,modified_time = modified_time + 1,cloud_sync = ? "
                    + "where notes_id = ? and  page_ratio = 0",
                new Object[] {
                    pageRatio,
                    1,
                    noteId
                });
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "batch repairs page ratio fail");
        }
    }

    /**
     * Query the last viewed page number of a note
     *
     * @param notesUuid NotesUuid
     * @return int
     */
    public int getLastViewedPageNumber(String notesUuid) {
        // The id is passed straight to the DAO without an empty check.
        return AppDatabase.getInstance().getNotePageDao().getLastViewedPageNumber(notesUuid);
    }

    /**
     * Modify all pages after the current page based on the current page number
     * Push back
     *
     * @param currentPageNumber current page number
     * @param notesUuid         noteId
     * @param pageCount         page count
     */
    public void batchUpdatePageNumber(int currentPageNumber, String notesUuid, int pageCount) {
        // A negative current page number or an empty note id is logged and skipped.
        if (currentPageNumber < 0 || StringUtils.isEmpty(notesUuid)) {
            Logger.logWarnFormatted("NotePageDaoImpl", "batchUpdatePageNumber param empty->currentPage:{0},noteId:{1}",
                (Object) currentPageNumber, (Object) notesUuid);
            return;
        }
        SupportSQLiteOpenHelper supportSQLiteOpenHelper = AppDatabase.getInstance().getOpenHelper();
        try {
            // Example: currentPageNumber 3 and pageCount 2 turn pages 4 and 5 into 6 and 7,
            // leaving 4 and 5 free; the current page and earlier ones are untouched, and
            // modified_time is set to now rather than incremented.
            supportSQLiteOpenHelper.getReadableDatabase().execSQL(
                "update note_page set page_number = page_number + ?,modified_time = ?,cloud_sync = ? "
                    + "where notes_id = ? and  page_number > ?",
                new Object[] {
                    pageCount,
                    System.currentTimeMillis(),
                    1,
                    notesUuid,
                    currentPageNumber
                });
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "batch update page number is fail");
        }
    }

    /**
     * Query the first sketch attachment of a page
     *
     * @param notesPageId page ID
     * @return Optional<AttachmentEntity>
     */
    public Optional<AttachmentEntity> findSketchAttachmentByPageId(String notesPageId) {
        if (StringUtils.isEmpty(notesPageId)) {
            Logger.logWarnWithTag(TAG, "page id is null or empty.");
            return Optional.empty();
        }

        // The DAO list is used as returned, so it must not be null; only its first entry is kept.
        Optional<AttachmentEntity> optional = Optional.empty();
        List<AttachmentEntity> attachments = AppDatabase.getInstance()
            .getAttachmentDao()
            .findSketchAttachmentByPageId(notesPageId);

        if (!attachments.isEmpty()) {
            optional = Optional.of(attachments.get(0));
        }

        return optional;
    }

    /**
     * Query the elements of specified pages in batches
     *
     * @param pageIds Collection<String>
     * @return List<PageElementEntity>
     */
    public List<PageElementEntity> getElementListInPageIds(Collection<String> pageIds) {
        if (CollectionUtils.isEmpty(pageIds)) {
            return CollectionUtils.newEmptyArrayList();
        }
        Iterable<List<String>> partitions = CollectionUtils.partition(new ArrayList<>(pageIds), 800);
        List<PageElementEntity> result = new ArrayList<>();
        // Elements from all chunks are appended into one list in chunk order.
        partitions.forEach(section -> {
            List<PageElementEntity> elements =
                AppDatabase.getInstance().getPageElementDao().findEntitiesInPageIds(section);
            if (elements != null && !elements.isEmpty()) {
                result.addAll(elements);
            }
        });
        return result;
    }

    public long queryPageCountsInNoteIds(Collection<String> noteIds) {
        if (CollectionUtils.isEmpty(noteIds)) {
            return 0L;
        }
        long result = 0L;
        Iterable<List<String>> partitions = CollectionUtils.partition(new ArrayList<>(noteIds), 800);
        // Per-chunk counts are added together; an empty or null collection gives 0 without
        // querying.
        for (List<String> section : partitions) {

            result += AppDatabase.getInstance().getNotePageDao().queryPageCountsInNoteIds(section);
        }
        return result;
    }

    public long queryPageCountsByNoteId(String noteId) {
        if (StringUtils.isNullOrLiteralNull(noteId)) {
            return 0L;
        }
        return AppDatabase.getInstance().getNotePageDao().queryPageCountsByNoteId(noteId);
    }

    public long countDirtyNotePages() {
        // When notes are being edited, their ids are copied into a list for the DAO overload that
        // takes one; with none, the no-argument overload is used.
        Collection<String> noteIds = ApplicationStates.getInstance().getEditingNoteIds();
        if (!CollectionUtils.isEmpty(noteIds)) {
            List<String> noExcludedNoteIds = noteIds.stream().collect(Collectors.toList());
            return AppDatabase.getInstance().getNotePageDao().countDirtyNotePages(noExcludedNoteIds);
        }
        return AppDatabase.getInstance().getNotePageDao().countDirtyNotePages();
    }

    /**
     * Pass a cursor over all note pages to the consumer
     *
     * @param consumer Consumer<Cursor>
     */
    public void getPageCursorForCloudConsumer(Consumer<Cursor> consumer) {
        if (consumer == null) {
            Logger.logWarnWithTag(TAG, "getPageCursorForCloudConsumer->consumer is null.");
            return;
        }
        SupportSQLiteOpenHelper supportSQLiteOpenHelper = AppDatabase.getInstance().getOpenHelper();
        // The cursor is closed by try-with-resources as soon as accept returns, so the consumer
        // must finish with it inside accept; its columns are id, notes_id, thumbnail and
        // cloud_sync in that order, and listed exceptions thrown by the consumer are caught here
        // too.
        try (Cursor cursor = supportSQLiteOpenHelper.getReadableDatabase()
            .query("select id as id,notes_id,thumbnail as thumbnail,cloud_sync from note_page", null)) {
            if (cursor == null) {
                Logger.logWarnWithTag(TAG, "getPageCursorForCloudConsumer->cursor is null.");
                return;
            }
            consumer.accept(cursor);
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
            | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "getPageCursorForCloudConsumer->find note page is fail");
        }
    }

    /**
     * Returns the part of fileName before the last run of 12 digits, underscore and 5 digits,
     * found by taking the end of the last regex match and stepping back 18 characters. An empty
     * name, a name with no match or a match at the very start gives an empty string. Example:
     * img123456789012_12345.png has its last match ending at 21, so the cut falls at 3 and img is
     * returned.
     */
    private String getSourceFileName(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag(TAG, "fileName is null");
            return "";
        }
        // yyyyMMddHHmm_ssSSS
        Matcher matcher = SOURCE_FILE_NAME_MATCH.matcher(fileName);
        int end = 0;
        while (matcher.find()) {
            end = matcher.end();
        }
        int lastIndex = end - TIME_STAMP_LENGTH;
        if (lastIndex <= 0) {
            Logger.logWarnFormatted(TAG, "fileName is invalided,fileName={0}", fileName);
            return "";
        }
        return fileName.substring(0, lastIndex);
    }

    /**
     * Holds the single instance; the JVM creates it when getInstance first touches this class, and
     * class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final NotePageDaoImpl INSTANCE = new NotePageDaoImpl();

        static NotePageDaoImpl getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

}
