/*
 * Serializes a note, or a chosen subset of its pages, into JSON strings plus the list of local
 * files those strings refer to, while keeping running byte totals for the export.
 * createCustomParam is the entry point: it copies the given pages, then fillNoteData writes the
 * note-level JSON, fillPageData writes the per-page JSON, and modifySpecParam finally takes type-6
 * attachment files back out of the collected set. All collected state lives in the returned
 * CustomParam: imageIds and skippedIds act as dedupe sets so each path's size is added once, and
 * the length counters grow as each step runs. When only part of the note is exported, pages with a
 * PDF background are re-rendered into a new PDF under the cache "export" directory, which
 * clearExportCache empties. Page conversion runs as one pooled task per page, and every task
 * writes to the same CustomParam.
 */
package com.huawei.hinote.edit.convert.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.hicloud.sync.service.aidl.UnstructData;
import com.huawei.hinote.backup.manager.BackupThreadPoolManager;
import com.huawei.hinote.cloud.data.Attachment;
import com.huawei.hinote.cloud.data.PageElement;
import com.huawei.hinote.cloud.data.Transtext;
import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.cloud.mapper.AttachmentMapper;
import com.huawei.hinote.cloud.mapper.PageElementMapper;
import com.huawei.hinote.cloud.mapper.TransTextMapper;
import com.huawei.hinote.cloud.utils.CloudFileUtils;
import com.huawei.hinote.cloud.utils.ConvertStylusFileUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.data.entity.TransTextEntity;
import com.huawei.hinote.edit.convert.export.PdfConverter;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.model.CustomNote;
import com.huawei.hinote.edit.convert.model.CustomNoteContent;
import com.huawei.hinote.edit.convert.model.CustomNotePage;
import com.huawei.hinote.edit.convert.model.CustomNotePageContent;
import com.huawei.hinote.edit.convert.model.CustomParam;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class CustomDataManager {
    private static final String TAG = "CustomDataManager";

    /**
     * Attachment type codes compared against AttachmentEntity.getAttachType() to decide how a file
     * is collected; codes not listed here fall through to the plain image branch of
     * collectAttachmentFile.
     */
    private static final int STYLUS_TYPE = 0;

    private static final int RECORD_TYPE = 2;

    private static final int BACKGROUND_TYPE = 3;

    private static final int STREAM_TYPE = 7;

    private static final int MARKER_TYPE = 8;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile CustomDataManager sInstance;

    private static final Object LOCK = new Object();

    private CustomDataManager() {
    }

    /**
     * Sorts the page numbers of customParam in place as a side effect, then makes sure a
     * "tempStream" directory exists under the app files directory. The returned string is the
     * empty value set at the top in every branch shown, so the empty-check in
     * collectAttachmentFile keys stream attachments by their own file path.
     */
    private static String getTempStreamPath(CustomParam customParam) {
        String streamTextFilePath = StringUtils.emptyString();
        Collections.sort(customParam.getPageNumbers());
        try {
            if (!FileUtils.createDir(AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                    + File.separator + "tempStream")) {
                Logger.logError(CustomDataManager.TAG, "create tempStreamDir error");
                return streamTextFilePath;
            }
        } catch (IOException ioException) {
            Logger.logError(CustomDataManager.TAG, "getStreamTextFilePath ERROR");
        }
        return streamTextFilePath;
    }

    /**
     * Turns file paths into Unstruct descriptors (file name plus content hash) keyed by file name.
     * Empty paths, files that no longer exist and files whose hash comes back empty are skipped
     * with a warning, so the map can hold fewer entries than the input; a null or empty list gives
     * an empty map.
     */
    private Map<String, Set<Unstruct>> createUnstructMap(List<String> filePathList) {
        Map<String, Set<Unstruct>> unstructMap = new HashMap<>();
        if (CollectionUtils.isEmpty(filePathList)) {
            return unstructMap;
        }
        for (String filePath : filePathList) {
            if (StringUtils.isEmpty(filePath)) {
                continue;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                Logger.logWarnWithTag(TAG, "file is lost");
                continue;
            }
            UnstructData data = new UnstructData();
            data.setName(file.getName());
            String fileHash = CloudFileUtils.getFileHash(file);
            if (StringUtils.isEmpty(fileHash)) {
                Logger.logWarnWithTag(TAG, "file hash is error");
                continue;
            }
            data.setHash(fileHash);
            // putUnstruct replaces any earlier entry with the same file name, so /a/x.png and
            // /b/x.png collapse into one entry, the later one.
            putUnstruct(unstructMap, data);
        }
        return unstructMap;
    }

    /**
     * Stylus attachments are resolved to a separate upload file through ConvertStylusFileUtils
     * using the page entity; other types use the stored path. Returns null when the entity is null
     * or no stylus file is produced, which the caller treats like an empty path.
     */
    private String getAttachmentFilePath(AttachmentEntity attachmentEntity, NotePageEntity notePageEntity) {
        if (attachmentEntity == null) {
            Logger.logWarnWithTag(TAG, "getUploadAttachmentFile -> attachmentEntity is null");
            return null;
        }
        if (attachmentEntity.getAttachType() == STYLUS_TYPE) {
            File file = ConvertStylusFileUtils.getUploadStylusFile(notePageEntity, attachmentEntity.getFilePath());
            return file != null ? file.getPath() : null;
        } else {
            return attachmentEntity.getFilePath();
        }
    }

    /**
     * Used only for partial exports: renders every selected page with a PDF background into one
     * new PDF and adds a copy of the note's first background attachment that points at it. Nothing
     * happens when the note has no background attachment or the selection holds no PDF page.
     */
    private void addPdfAttachment(CustomParam customParam, List<AttachmentEntity> newAttachmentEntities,
            List<String> filePaths, Long hasSize, List<AttachmentEntity> attachmentEntities) {
        AtomicLong totalSize = new AtomicLong();
        AttachmentEntity pdfAttachment = attachmentEntities.stream()
                .filter(CustomDataManager::isBackgroundPdfAttachment).findFirst().orElse(null);
        List<NotePageEntity> pdfPageEntities = customParam.getPageEntities().stream()
                .filter(CustomDataManager::isPdfPage).collect(Collectors.toList());

        if (pdfAttachment == null || CollectionUtils.isEmpty(pdfPageEntities)) {
            return;
        }

        // The file name is a generated UUID plus "_pdf.pdf" inside the cache "export" directory,
        // so repeated exports do not overwrite each other.
        String exportDirPath = getExportPdfDir().toString();
        String pdfPath = exportDirPath + File.separator + StringUtils.generateUuid() + "_pdf" + ".pdf";
        FileUtils.createNewFile(pdfPath);
        // If rendering fails, exportPagesToPdf only logs, so the file created just above stays and
        // is still registered below.
        exportPagesToPdf(pdfPageEntities, pdfPath);

        // The copy keeps the original's other fields but gets a new 32-character id (a random UUID
        // with its dashes removed) and a null index id.
        AttachmentEntity newAttachmentEntity = new AttachmentEntity(pdfAttachment);
        String newAttachmentEntityId = UUID.randomUUID().toString().replace("-", "");
        newAttachmentEntity.setFilePath(pdfPath);
        newAttachmentEntity.setId(newAttachmentEntityId);
        newAttachmentEntity.setIndexId(null);
        // Rebinds each selected PDF page to the new file by position: with three PDF pages they
        // get indices 0, 1 and 2 in list order, whatever pages of the source PDF they used before.
        // fillNoteData runs before fillPageData so the page JSON can carry these values when
        // getPageEntities hands back the list set in createCustomParam.
        for (int index = 0; index < pdfPageEntities.size(); index++) {
            pdfPageEntities.get(index).setBkgAttachmentIndex(index);
            pdfPageEntities.get(index).setBkgAttachmentId(newAttachmentEntityId);
        }
        // The size counts only when the path is new to imageIds, which keeps the running total
        // free of double counting.
        boolean added = customParam.getImageIds().add(pdfPath);
        File file = new File(pdfPath);
        if (added && file.exists() && file.isFile()) {
            totalSize.addAndGet(file.length());
        }
        filePaths.add(pdfPath);
        newAttachmentEntities.add(newAttachmentEntity);
        // totalSize is a local accumulator here, so at most this one file's length is added.
        customParam.addFileLength(totalSize.get());
    }

    /**
     * Draws one page's shading and background into the document, with a fresh empty map per page.
     */
    private static void appendPageToPdf(PDDocument pdDocument, ExportParam exportParam, NotePageEntity notePageEntity) {
        PdfConverter.fillShadingAndBackground(pdDocument, notePageEntity, exportParam, new HashMap<>());
    }

    /**
     * Maps an attachment and attaches its transcription text looked up by attachment id; returns
     * null when the mapper does, and toAttachments filters that out.
     */
    private static Attachment toAttachmentWithText(AttachmentEntity attachmentEntity) {
        Attachment attachment = AttachmentMapper.INSTANCE.toAttachment(attachmentEntity);
        if (attachment == null) {
            return null;
        }
        TransTextEntity transTextEntity = AppDatabase.getInstance().getTransTextDao()
                .getEntityByRecordId(attachment.getId());
        if (transTextEntity != null) {
            attachment.setTransText(TransTextMapper.instance.toTranstext(transTextEntity));
        }
        return attachment;
    }

    /**
     * Sorts one note-level attachment into the right dedupe set and size counter. Marker
     * attachments are always dropped, and background attachments are dropped for partial exports
     * (isPdf is the caller's isExportPart) because addPdfAttachment supplies a re-rendered PDF
     * instead. Attachments with an empty path are dropped too.
     */
    private void collectAttachmentFile(Boolean isPdf, CustomParam customParam, AtomicLong audioSize, AtomicLong imageSize,
            List<String> filePaths, List<AttachmentEntity> newAttachmentEntities, AttachmentEntity attachmentEntity) {
        if (attachmentEntity.getAttachType() == MARKER_TYPE) {
            return;
        }
        if (attachmentEntity.getAttachType() == BACKGROUND_TYPE && isPdf) {
            return;
        }
        String attachmentFilePath = attachmentEntity.getFilePath();
        if (StringUtils.isEmpty(attachmentFilePath)) {
            return;
        }
        // Recordings go to skippedIds and the audio counter rather than imageIds.
        // convertRecordSuffix may first rewrite the entity's path from .wav to .m4a, so skippedIds
        // and the copied entity hold the new name, while the size check and filePaths use the path
        // read before the call.
        if (attachmentEntity.getAttachType() == RECORD_TYPE) {
            convertRecordSuffix(attachmentEntity, customParam);
            boolean added = customParam.getSkippedIds().add(attachmentEntity.getFilePath());
            File file = new File(attachmentFilePath);
            if (added && file.exists() && file.isFile()) {
                audioSize.addAndGet(file.length());
            }
        } else if (attachmentEntity.getAttachType() == STREAM_TYPE) {
            String streamTempPath = getTempStreamPath(customParam);
            boolean added = TextUtils.isEmpty(streamTempPath) ? customParam.getImageIds().add(attachmentFilePath)
                    : customParam.getImageIds().add(streamTempPath);
            File file = new File(attachmentFilePath);
            if (added && file.exists() && file.isFile()) {
                imageSize.addAndGet(file.length());
            }
        } else {
            boolean added = customParam.getImageIds().add(attachmentFilePath);
            File file = new File(attachmentFilePath);
            if (added && file.exists() && file.isFile()) {
                imageSize.addAndGet(file.length());
            }
        }
        // Every attachment that passed the filters is listed and copied even if its path was
        // already counted, so filePaths may hold duplicates; createUnstructMap later collapses
        // them by file name.
        filePaths.add(attachmentFilePath);
        newAttachmentEntities.add(new AttachmentEntity(attachmentEntity));
    }

    /**
     * Page-level counterpart of collectAttachmentFile: every resolved path goes into imageIds and
     * filePaths, while its size counts only the first time the path is seen.
     */
    private void collectUploadAttachment(NotePageEntity notePageEntity, CustomParam customParam,
            List<String> filePaths, AtomicLong totalSize, AttachmentEntity attachmentEntity) {
        String attachmentFilePath = getAttachmentFilePath(attachmentEntity, notePageEntity);
        if (StringUtils.isEmpty(attachmentFilePath)) {
            return;
        }
        boolean added = customParam.getImageIds().add(attachmentFilePath);
        filePaths.add(attachmentFilePath);
        File file = new File(attachmentFilePath);
        if (added && file.exists() && file.isFile()) {
            totalSize.addAndGet(file.length());
        }
    }

    /**
     * Maps an element together with the transcription text stored under the element id; a null
     * element gives null, which buildPageContent drops.
     */
    private static PageElement toPageElement(PageElementEntity pageElementEntity) {
        if (pageElementEntity == null) {
            return null;
        }
        TransTextEntity transTextEntity = AppDatabase.getInstance().getTransTextDao()
                .getEntityByPageContentId(pageElementEntity.getId());
        Transtext transtext = TransTextMapper.instance.toTranstext(transTextEntity);
        return PageElementMapper.instance.toPageElement(pageElementEntity, transtext);
    }

    /**
     * Matches background attachments; addPdfAttachment uses only the first match.
     */
    private static boolean isBackgroundPdfAttachment(AttachmentEntity entity) {
        return entity.getAttachType() == BACKGROUND_TYPE;
    }

    /**
     * A page counts as a PDF page when ImportManager reports a PDF background for it.
     */
    private static boolean isPdfPage(NotePageEntity entity) {
        return ImportManager.getInstance().hasPdfBackground(entity);
    }

    private CustomNote buildCustomNote(CustomNoteContent noteContent, List<Unstruct> fileList) {
        CustomNote customNote = new CustomNote();
        customNote.setCustomNoteContent(noteContent);
        customNote.setFileList(fileList);
        return customNote;
    }

    /**
     * Copies the note fields into the export model. data1 is rebuilt from an empty string and
     * holds only originDeviceType and isContentCover (as text), and extendFields carries the value
     * fillNoteData set just before.
     */
    private CustomNoteContent toCustomNoteContent(@NonNull NoteMainEntity entity,
            @NonNull List<AttachmentEntity> attachmentEntities) {
        List<Attachment> attachment = toAttachments(attachmentEntities);
        CustomNoteContent customNoteContent = new CustomNoteContent();
        customNoteContent.setAttachment(attachment);
        customNoteContent.setId(entity.getId());
        customNoteContent.setBookIntroduction(entity.getBookIntroduction());
        customNoteContent.setNoteTitle(entity.getNoteTitle());
        customNoteContent.setHasCover(entity.getHasCover());
        customNoteContent.setPageRatio(entity.getPageRatio());
        customNoteContent.setPageOrientation(entity.getPageOrientation());
        customNoteContent.setUserId(entity.getUserId());
        customNoteContent.setIsFavorite(entity.getIsFavorite());
        customNoteContent.setIsTop(entity.getIsTop());
        customNoteContent.setBackground(entity.getBackground());
        customNoteContent.setNoteType(entity.getNoteType());
        customNoteContent.setNoteTemplate(entity.getNoteTemplate());
        customNoteContent.setNoteIcon(entity.getNoteIcon());
        customNoteContent.setPageColor(entity.getPageColor());
        String extData = "";
        extData = ExtendDataProcessUtils.updateExtendData(extData, "originDeviceType", entity.getOriginDeviceType());
        extData = ExtendDataProcessUtils.updateExtendData(extData, "isContentCover",
                String.valueOf(entity.getIsContentCover()));
        customNoteContent.setData1(extData);
        customNoteContent.setExtendFields(entity.getExtendFields());
        return customNoteContent;
    }

    /**
     * Copies the page fields into the export model and attaches the mapped elements, attachments
     * and the bookmarks loaded by fillPageBookMarks; data1 is always null. Returns null for a null
     * page.
     */
    private CustomNotePageContent toCustomNotePageContent(NotePageEntity notePageEntity,
            List<PageElement> pageElementList, List<Attachment> pagerAttachmentList) {
        if (notePageEntity == null) {
            Logger.logWarnWithTag(TAG, "notePageEntityToNotePageContentDefault->params is null");
            return null;
        }
        CustomNotePageContent customNotePageContent = new CustomNotePageContent();
        customNotePageContent.setModifiedTime(notePageEntity.getModifiedTime());
        customNotePageContent.setNotesId(notePageEntity.getNotesId());
        customNotePageContent.setPageType(notePageEntity.getPageType());
        customNotePageContent.setPageNumber(notePageEntity.getPageNumber());
        customNotePageContent.setBackground(notePageEntity.getBackground());
        customNotePageContent.setThumbnail(notePageEntity.getThumbnail());
        customNotePageContent.setCloudSyncState(notePageEntity.getCloudSyncState());
        customNotePageContent.setIsDelete(notePageEntity.getIsDelete());
        customNotePageContent.setGuid(notePageEntity.getGuid());
        customNotePageContent.setLastPageTag(notePageEntity.getLastPageTag());
        customNotePageContent.setCreateTime(notePageEntity.getCreateTime());
        customNotePageContent.setUnStructUuid(notePageEntity.getUnStructUuid());
        customNotePageContent.setId(notePageEntity.getId());
        customNotePageContent.setChapterNumber(notePageEntity.getChapterNumber());
        customNotePageContent.setPageRatio(notePageEntity.getPageRatio());
        customNotePageContent.setPageOrientation(notePageEntity.getPageOrientation());
        customNotePageContent.setPageColor(notePageEntity.getPageColor());
        customNotePageContent.setBkgAttachmentId(notePageEntity.getBkgAttachmentId());
        customNotePageContent.setBkgAttachmentIndex(notePageEntity.getBkgAttachmentIndex());
        customNotePageContent.setData1(null);
        customNotePageContent.setPageElement(pageElementList);
        customNotePageContent.setAttachment(pagerAttachmentList);
        customNotePageContent.setPageBookMarks(notePageEntity.getPageBookMarks());
        return customNotePageContent;
    }

    /**
     * Loads bookmarks with one database query per page and stores them on the entities before
     * conversion, so toCustomNotePageContent can copy them.
     */
    private void fillPageBookMarks(List<NotePageEntity> pageEntities) {
        for (NotePageEntity pageEntity : pageEntities) {
            pageEntity.setPageBookMarks(
                    AppDatabase.getInstance().getBookMarkDao().getEntitiesByPageId(pageEntity.getId()));
        }
    }

    /**
     * Keys by file name and puts a new one-element set, so a later file with the same name
     * replaces the earlier entry instead of joining its set.
     */
    private void putUnstruct(Map<String, Set<Unstruct>> syncDataHashMap, UnstructData unstructData) {
        Set<Unstruct> unstructSet = new HashSet<>();
        unstructSet.add(new Unstruct(unstructData.getHash(), unstructData.getName()));
        syncDataHashMap.put(unstructData.getName(), unstructSet);
    }

    /**
     * Renames .wav to .m4a in every record item path, but only while customParam reports stopped;
     * otherwise the paths stay as stored. A null or empty list, or a null param, does nothing.
     */
    private void convertRecordItemSuffix(List<RecordItemEntity> recordItemEntities, CustomParam customParam) {
        if (CollectionUtils.isEmpty(recordItemEntities) || customParam == null) {
            return;
        }
        if (!customParam.isStopped()) {
            Logger.logDebugFormatted(TAG, "convertRecordItemSuffix---no need convert");
            return;
        }
        for (RecordItemEntity item : recordItemEntities) {
            item.setFilePath(item.getFilePath().replace(".wav", ".m4a"));
        }
    }

    /**
     * Runs last in createCustomParam: finds the note's attachments of type 6 (the title holds the
     * note id) and takes their paths back out of imageIds, subtracting their sizes from the total.
     * Example: two such files of 100 and 50 bytes that were counted earlier give
     * addFileLength(-150). A removed path whose file is missing or not a regular file is logged
     * and not subtracted.
     */
    private void modifySpecParam(CustomParam param) {
        AppDatabase appDatabase = AppDatabase.getInstance();
        List<AttachmentEntity> attachmentListExcludeOther = appDatabase.getAttachmentDao()
                .getAttachmentsByNoteIdAndType(param.getTitle(), 6);
        Set<String> imageIds = param.getImageIds();
        long subtractSize = 0;
        for (AttachmentEntity attachmentEntity : attachmentListExcludeOther) {
            if (imageIds.contains(attachmentEntity.getFilePath())) {
                boolean removed = imageIds.remove(attachmentEntity.getFilePath());
                File file = new File(attachmentEntity.getFilePath());
                if (removed && file.exists() && file.isFile()) {
                    subtractSize -= file.length();
                } else {
                    Logger.logWarnFormatted(TAG, "modifySpecParam error file :{0}", attachmentEntity.getFilePath());
                }
            }
        }
        // subtractSize is zero or negative, so this call can only lower the total.
        param.addFileLength(subtractSize);
    }

    /**
     * Same .wav to .m4a rename as convertRecordItemSuffix, applied to one attachment and only
     * while customParam is stopped.
     */
    private void convertRecordSuffix(AttachmentEntity attachmentEntity, CustomParam customParam) {
        if (!customParam.isStopped()) {
            Logger.logDebugFormatted(TAG, "convertRecordSuffix---no need convert");
            return;
        }
        attachmentEntity
                .setFilePath(attachmentEntity.getFilePath().replace(".wav", ".m4a"));
    }

    /**
     * Renders the pages into a PDF at pdfPath, buffering through temp files rather than main
     * memory. Expects a non-empty list, which addPdfAttachment checks; IO and state errors are
     * logged and leave whatever file already exists at pdfPath.
     */
    private void exportPagesToPdf(List<NotePageEntity> pageEntities, String pdfPath) {
        try (PDDocument pdDocument = new PDDocument(MemoryUsageSetting.setupTempFileOnly())) {
            pdDocument.setResourceCache(new PdfCustomResourceCache());
            NotePageEntity firstEntity = pageEntities.get(0);
            List<String> outputNames = new ArrayList<>();
            // The single output name is the note id of the first page.
            outputNames.add(firstEntity.getNotesId());
            ExportParam exportParam = new ExportParam();
            exportParam.setMerged(false);
            exportParam.setFileIndex(1);
            exportParam.setExportType(1);
            exportParam.setTaskTime(ExportLoadingProcessor.getInstance().getTaskTime());
            exportParam.setOutputNames(outputNames);
            pdDocument.setResourceCache(new PdfCustomResourceCache());
            pageEntities.forEach(pageEntity -> appendPageToPdf(pdDocument, exportParam, pageEntity));
            pdDocument.save(pdfPath);
        } catch (IOException | IllegalStateException exception) {
            Logger.logError(CustomDataManager.TAG, "exportPages to PDF failed");
        }
    }

    /**
     * Builds the note-level JSON. Order matters: note attachments are collected first, the
     * partial-export PDF is added next (which also rebinds the selected pages), and only then are
     * the descriptors and content model built from the final attachment list.
     */
    private void fillNoteData(NoteMainEntity noteMainEntity, CustomParam customParam, boolean isExportPart) {
        if (noteMainEntity == null || customParam == null) {
            Logger.logWarnWithTag(TAG, "noteMainEntity is null");
            return;
        }
        // Extend fields are replaced with the current value before serialization.
        noteMainEntity.setExtendFields(AbstractDataHelper.getCurrentExtendField());
        List<AttachmentEntity> pdfConverAttachmentEntities = NotesMainDaoImpl.getInstance()
                .getNoteAttachmentListExcludeOther(noteMainEntity.getId(), "memonote");
        List<AttachmentEntity> newAttachmentEntities = CollectionUtils.newArrayList();
        List<String> filePathList = collectNoteFilePaths(
                pdfConverAttachmentEntities, customParam, newAttachmentEntities, isExportPart);
        if (isExportPart) {
            addPdfAttachment(customParam, newAttachmentEntities, filePathList,
                    customParam.getTotalFilesLength(), pdfConverAttachmentEntities);
        }
        Map<String, Set<Unstruct>> unstructMap = createUnstructMap(filePathList);
        CustomNoteContent customNoteContent = toCustomNoteContent(noteMainEntity, newAttachmentEntities);
        List<RecordItemEntity> recordItemEntities = AppDatabase.getInstance().getRecordItemDao()
                .getEntityByNoteId(noteMainEntity.getId());
        // Record items get the same suffix rename as record attachments.
        convertRecordItemSuffix(recordItemEntities, customParam);
        customNoteContent.setRecordItemEntities(recordItemEntities);
        fillOutlineAttachment(noteMainEntity, customNoteContent, isExportPart);
        List<Unstruct> unstructList = new ArrayList<>();
        unstructMap.values().forEach(unstructList::addAll);
        // The JSON is stored in fileName, and its UTF-8 byte length rather than its character
        // count is added to the total, so a multi-byte title counts more than one byte per
        // character.
        customParam.setFileName(GsonUtils.toJson(buildCustomNote(customNoteContent, unstructList)));
        customParam.addFileLength(GsonUtils.toJson(buildCustomNote(customNoteContent, unstructList))
                .getBytes(StandardCharsets.UTF_8).length);
    }

    /**
     * Stores each page's JSON in renameMap under the page content id and adds its UTF-8 size;
     * pages whose task failed or returned null are absent.
     */
    private void fillPageData(List<NotePageEntity> notePageEntities, CustomParam customParam) {
        List<CustomNotePage> customNotePages = buildCustomNotePages(notePageEntities, customParam);
        for (CustomNotePage customNotePage : customNotePages) {
            String id = customNotePage.getCustomNotePageContent().getId();
            customParam.getRenameMap().put(id, GsonUtils.toJson(customNotePage));
            customParam.addFileLength(GsonUtils.toJson(customNotePage).getBytes(StandardCharsets.UTF_8).length);
        }
    }

    /**
     * Partial exports carry an empty outline list; full exports copy every outline entity of the
     * note.
     */
    private void fillOutlineAttachment(NoteMainEntity entity, CustomNoteContent customNoteContent,
            boolean isExportPart) {
        if (isExportPart) {
            customNoteContent.setOutLineAttachment(new ArrayList<>());
            return;
        }

        List noteOutlineEntities
                = AppDatabase.getInstance().getNoteOutlineDao().getEntitiesByNoteId(entity.getId());
        customNoteContent.setOutLineAttachment(new ArrayList<>(noteOutlineEntities));
    }

    @NotNull
    private List<Attachment> toAttachments(@NonNull List<AttachmentEntity> attachmentEntities) {
        return attachmentEntities.stream().map(CustomDataManager::toAttachmentWithText).filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Creates cache/export if it is missing; the mkdirs result is only logged, so a failure shows
     * up later when the PDF file is created.
     */
    private Path getExportPdfDir() {
        File exportTmpDir = new File(AppGlobalContext.getApplication().getCacheDir(), "export");
        if (!exportTmpDir.exists() || !exportTmpDir.isDirectory()) {
            boolean res = exportTmpDir.mkdirs();
            Logger.logInfoFormatted(TAG, "getExportPdfTmpDir mkdir {0}", res);
        }
        return exportTmpDir.toPath();
    }

    /**
     * Double-checked locking: the unsynchronized check skips taking LOCK after the first creation,
     * and the second check keeps two threads that both saw null from building two instances.
     */
    public static CustomDataManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new CustomDataManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Empties the directory addPdfAttachment writes into; the directory itself is kept.
     */
    public void clearExportCache() {
        File exportCacheDir = new File(AppGlobalContext.getApplication().getCacheDir(), "export");
        if (exportCacheDir.exists() && exportCacheDir.isDirectory()) {
            FileUtils.clearDirectory(exportCacheDir);
        }
    }

    /**
     * Runs collectAttachmentFile over every note attachment, then adds the image and audio totals
     * to customParam once. AtomicLong is used because the lambda cannot write to a local long.
     */
    @NonNull
    private List<String> collectNoteFilePaths(List<AttachmentEntity> attachmentEntities,
            CustomParam customParam, List<AttachmentEntity> newAttachmentEntities, Boolean isExportPart) {
        List<String> filePathList = new ArrayList<>();
        AtomicLong totalSize = new AtomicLong();
        AtomicLong audioSize = new AtomicLong();
        attachmentEntities.forEach(attachmentEntity -> collectAttachmentFile(isExportPart, customParam, audioSize,
                totalSize, filePathList, newAttachmentEntities, attachmentEntity));
        customParam.addFileLength(totalSize.get());
        customParam.addAudioFileLength(audioSize.get());
        return filePathList;
    }

    /**
     * Gathers one page's files in order: element files, then page attachments, then the thumbnail
     * when it exists on disk. Every path is listed, but a size counts only for a path new to
     * imageIds, so an image shared by several pages adds its size once.
     */
    private List<String> collectPageFilePaths(NotePageEntity notePageEntity, List<PageElementEntity> pageElementEntities,
            List<AttachmentEntity> attachmentEntities, CustomParam customParam) {
        List<String> filePathList = new ArrayList<>();
        AtomicLong totalSize = new AtomicLong();
        for (PageElementEntity pageElementEntity : pageElementEntities) {
            String filePath = pageElementEntity.getFilePath();
            if (StringUtils.isEmpty(filePath)) {
                continue;
            }
            boolean added = customParam.getImageIds().add(filePath);
            filePathList.add(filePath);
            File file = new File(filePath);
            if (added && file.exists() && file.isFile()) {
                totalSize.addAndGet(file.length());
            }
        }

        attachmentEntities.forEach(attachmentEntity ->
                collectUploadAttachment(notePageEntity, customParam, filePathList, totalSize, attachmentEntity));

        String thumbnail = notePageEntity.getThumbnail();
        if (StringUtils.isEmpty(thumbnail) || !FileUtils.isFileExists(thumbnail)) {
            Logger.logDebugFormatted(TAG, "getFilePathList -> thumbnail file not exist");
        } else {
            boolean added = customParam.getImageIds().add(thumbnail);
            filePathList.add(thumbnail);
            File file = new File(thumbnail);
            if (added && file.exists() && file.isFile()) {
                totalSize.addAndGet(file.length());
            }
        }

        customParam.addFileLength(totalSize.get());
        return filePathList;
    }

    /**
     * Element mapping drops nulls; attachments are mapped without transcription text and nulls are
     * kept.
     */
    private CustomNotePageContent buildPageContent(@NonNull NotePageEntity entity,
            @NonNull List<PageElementEntity> elementEntities, @NonNull List<AttachmentEntity> attachmentEntities) {
        List<PageElement> pageElements = elementEntities.stream().map(CustomDataManager::toPageElement)
                .filter(Objects::nonNull).collect(Collectors.toList());
        List<Attachment> attachments = attachmentEntities.stream()
                .map(AttachmentMapper.INSTANCE::toAttachment).collect(Collectors.toList());
        return toCustomNotePageContent(entity, pageElements, attachments);
    }

    @NonNull
    private List<CustomNotePage> buildCustomNotePages(List<NotePageEntity> notePageEntities, CustomParam customParam) {
        fillPageBookMarks(notePageEntities);
        List<String> pageIds = notePageEntities.stream().map(NotePageEntity::getId)
                .collect(Collectors.toList());
        List<PageElementEntity> pageElementEntities = NotePageDaoImpl.getInstance()
                .getElementListInPageIds(pageIds);
        List<AttachmentEntity> attachmentEntities = NotePageDaoImpl.getInstance()
                .getAttachmentListInPageIds(pageIds);
        List<Callable<CustomNotePage>> taskList = new ArrayList<>();
        for (NotePageEntity pageEntity : notePageEntities) {
            taskList.add(new ConvertPageTask(pageEntity, pageElementEntities, attachmentEntities, customParam));
        }
        Logger.logDebugFormatted(TAG, "taskList size is {0}", CollectionUtils.safeSize(taskList));
        List<CustomNotePage> customNotePageList = new ArrayList<>();
        try {
            // The tasks run on the backup pool and all share customParam, so imageIds and the size
            // counters are updated from pool threads.
            List<Future<CustomNotePage>> resultList = BackupThreadPoolManager.getInstance().invokeAllTasks(taskList);
            Logger.logDebugFormatted(TAG, "resultList size is {0}", CollectionUtils.safeSize(resultList));
            for (Future<CustomNotePage> future : resultList) {
                CustomNotePage customNotePage = future.get();
                if (customNotePage == null) {
                    Logger.logWarnWithTag(TAG, "ConvertPageTask result is null");
                } else {
                    customNotePageList.add(customNotePage);
                }
            }
        } catch (InterruptedException | ExecutionException e) {
            Logger.logWarnWithTag(TAG, "ConvertPageTask happen error");
        }
        return customNotePageList;
    }

    /**
     * Entry point. A null or empty list returns an empty CustomParam without touching the
     * database. Otherwise the note id of the first page becomes the title, so all pages are
     * expected to belong to one note.
     */
    public CustomParam createCustomParam(List<NotePageEntity> notePageEntities) {
        if (notePageEntities == null || notePageEntities.isEmpty()) {
            return new CustomParam();
        }
        List<NotePageEntity> sortedNotePageEntities = new ArrayList<>(notePageEntities.size());
        CustomParam customParam = new CustomParam();
        for (NotePageEntity notePageEntity : notePageEntities) {
            // Page numbers are stored zero-based: page 1 becomes 0.
            customParam.getPageNumbers().add(notePageEntity.getPageNumber() - 1);
            // Works on new entities built from the caller's ones, so later changes such as the PDF
            // rebinding go to these instead.
            sortedNotePageEntities.add(new NotePageEntity(notePageEntity));
        }
        String title = sortedNotePageEntities.get(0).getNotesId();
        customParam.setTitle(title);
        NotesMainDaoImpl mainDao = NotesMainDaoImpl.getInstance();
        NoteMainEntity noteMainEntity = mainDao.getNote(title);
        // stopped is set to false before fillNoteData; the .wav-to-.m4a renames only happen while
        // it reads true.
        customParam.setStopped(false);
        customParam.setPageEntities(sortedNotePageEntities);
        List<NotePageEntity> notePages = NotePageDaoImpl.getInstance().getNotePageList(title);
        // A partial export is any selection whose size differs from the note's page count:
        // choosing 3 of 10 pages gives true, choosing all 10 gives false.
        boolean isExportPart = notePages.size() == sortedNotePageEntities.size() ? false : true;
        // Note data must come before page data, because addPdfAttachment rewrites the selected
        // pages' background binding.
        fillNoteData(noteMainEntity, customParam, isExportPart);
        fillPageData(sortedNotePageEntities, customParam);
        // modifySpecParam runs after both fills so it can remove type-6 paths added by either of
        // them.
        modifySpecParam(customParam);
        return customParam;
    }

    /**
     * Callable that converts one page; it receives the full element and attachment lists of all
     * pages and filters them itself in call().
     */
    private class ConvertPageTask implements Callable<CustomNotePage> {
        private final NotePageEntity page;

        private final List<PageElementEntity> elementEntities;

        private final List<AttachmentEntity> attachmentEntities;

        private final CustomParam param;

        public ConvertPageTask(NotePageEntity page, List<PageElementEntity> elementEntities,
                List<AttachmentEntity> attachmentEntities, CustomParam param) {
            this.page = page;
            this.elementEntities = elementEntities;
            this.attachmentEntities = attachmentEntities;
            this.param = param;
        }

        /**
         * Returns null when any input is null or the content model cannot be built. Descriptors
         * come from the page's own files, and a thumbnail that is set but missing on disk is
         * cleared in the output while the entity keeps it.
         */
        private CustomNotePage buildPage(NotePageEntity notePageEntity, List<PageElementEntity> pageElementEntities,
                List<AttachmentEntity> pageAttachmentEntities, CustomParam customParam) {
            if (notePageEntity == null || pageElementEntities == null || pageAttachmentEntities == null) {
                Logger.logWarnWithTag(TAG, "getBackupNotePage -> param is null");
                return null;
            }
            Logger.logDebugFormatted(TAG, "pageElementEntities {0}, attachmentEntities {1}, customFilePathList {2}",
                    CollectionUtils.safeSize(pageElementEntities), CollectionUtils.safeSize(pageAttachmentEntities));
            List<String> filePathList = collectPageFilePaths(
                    notePageEntity, pageElementEntities, pageAttachmentEntities, customParam);
            Map<String, Set<Unstruct>> unstructMap = createUnstructMap(filePathList);
            List<Unstruct> unstructList = new ArrayList<>();
            unstructMap.values().forEach(unstructList::addAll);
            CustomNotePageContent notePageContent = buildPageContent(
                    notePageEntity, pageElementEntities, pageAttachmentEntities);
            if (notePageContent == null) {
                Logger.logWarnWithTag(TAG, "notePageContent is null");
                return null;
            }
            CustomNotePage customNotePage = new CustomNotePage();
            customNotePage.setCustomNotePageContent(notePageContent);
            customNotePage.setFileList(unstructList);
            if (customNotePage.getCustomNotePageContent() != null && !StringUtils.isEmpty(notePageEntity.getThumbnail())
                    && !FileUtils.isFileExists(notePageEntity.getThumbnail())) {
                Logger.logWarnWithTag(TAG, "thumbnail is lost, reset thumbnail");
                customNotePage.getCustomNotePageContent().setThumbnail("");
            }
            return customNotePage;
        }

        /**
         * Matches by calling equals on the element's page id, so each element is expected to carry
         * a page id.
         */
        private boolean isElementOfPage(PageElementEntity entity) {
            return entity.getNotePageId().equals(page.getId());
        }

        private boolean isAttachmentOfPage(AttachmentEntity entity) {
            return entity.getNotePageId().equals(page.getId());
        }

        @Override
        public CustomNotePage call() throws Exception {
            // Filtering happens inside the task, so it runs on the pool thread; each task scans
            // the whole list, which is linear in the elements of all pages.
            List<PageElementEntity> elementEntities
                    = this.elementEntities.stream().filter(this::isElementOfPage).collect(Collectors.toList());
            List<AttachmentEntity> attachmentEntities
                    = this.attachmentEntities.stream().filter(this::isAttachmentOfPage).collect(Collectors.toList());
            return buildPage(page, elementEntities, attachmentEntities, param);
        }
    }
}
