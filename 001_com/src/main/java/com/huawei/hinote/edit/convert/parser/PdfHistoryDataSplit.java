/*
 * Finds a note's large PDF attachments, cuts each into smaller PDF files on a background thread,
 * and later replaces each original attachment in the database with one attachment per piece.
 * startSplit stores the note id, sets the processing flag and queues runSplitTask. That task
 * selects attachments over the size threshold, loads each one using temp files, splits it by page
 * count and splits again any piece that is still too large. When keepResults is true, the split
 * records are held in originalPdfFiles until updateDataAsync runs updateData, which in one
 * transaction inserts the piece attachments, remaps page ranges and deletes the originals;
 * otherwise the piece files are deleted. One shared instance carries this state, so
 * updateDataAsync has something to apply only after a split run that kept its results.
 */
package com.huawei.hinote.edit.convert.parser;

import android.database.SQLException;

import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.PdfFileSplitRecord;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.data.utils.NotePageDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.convert.manager.PdfCustomResourceCache;
import com.huawei.hinote.edit.convert.model.ImportParam;
import com.huawei.hinote.edit.convert.model.OriginalPdfFileRecord;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.Splitter;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class PdfHistoryDataSplit {
    private static final String TAG = "PdfSplitParser";

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private volatile static PdfHistoryDataSplit instance;

    private static final Object LOCK = new Object();

    /**
     * Split results kept after a successful run with keepResults set; updateData reads and then
     * clears them, and startSplit resets them to null.
     */
    private List<OriginalPdfFileRecord> originalPdfFiles;

    /**
     * Set by startSplit and cleared on each exit of the split task, including the finally in
     * splitHistoryLargePdfFiles; while it is true, startSplit ignores new calls.
     */
    private boolean processing = false;

    /**
     * startSplit forces this to true; if it is false when splitting finishes, the piece files are
     * deleted instead of being kept for updateData.
     */
    private boolean keepResults = false;

    private String noteId;

    /**
     * Tolerates null, and an IOException is logged rather than thrown, so the loop in
     * splitPDDocument keeps going.
     */
    private void closeDocument(PDDocument document) {
        if (document == null) {
            return;
        }

        try {
            document.close();
        } catch (IOException e) {
            Logger.error(TAG, "closeDocument exception");
        }
    }

    /**
     * Removes every piece file recorded under each original, skipping null entries and originals
     * without pieces; no attachment rows are touched. Both exits clear processing because this is
     * the last step of a run that discards its results.
     */
    private void deleteSplitFiles(List<OriginalPdfFileRecord> originalPdfFiles) {
        if (CollectionUtils.isEmpty(originalPdfFiles)) {
            Logger.warn(TAG, "deleteSpiltPdfFile originalPdfFiles is empty");
            processing = false;
            return;
        }

        Logger.info(TAG, "deleteSpiltPdfFile start delete");
        for (OriginalPdfFileRecord orgPdfFile : originalPdfFiles) {
            if (orgPdfFile == null) {
                Logger.warn(TAG, "deleteSpiltPdfFile originalPdfFile is null");
                continue;
            }

            List<PdfFileSplitRecord> splitPdfFiles = orgPdfFile.getSplitRecords();
            if (CollectionUtils.isEmpty(splitPdfFiles)) {
                Logger.warn(TAG, "deleteSpiltPdfFile pdfFiles is null");
                continue;
            }

            for (PdfFileSplitRecord splitPdfFile : splitPdfFiles) {
                if (splitPdfFile == null) {
                    Logger.warn(TAG, "deleteSpiltPdfFile pdfFile is null");
                    continue;
                }

                FileUtils.deleteFile(splitPdfFile.getFilePath());
            }
        }
        processing = false;
        Logger.info(TAG, "deleteSpiltPdfFile end delete");
    }

    /**
     * For example "/data/notes/big.pdf" yields "big.pdf"; a path ending in the separator yields an
     * empty name, which splitOriginalPdfFiles rejects.
     */
    private static String extractFileName(String filePath) {
        return filePath.contains(File.separator) ? filePath.substring(filePath.lastIndexOf(File.separator) + 1) : filePath;
    }

    /**
     * A missing file reports 0 bytes, so getPdfAttachments drops it as below the threshold.
     */
    private static long getFileSize(String filePath) {
        long fileSize = 0L;
        File file = new File(filePath);
        if (file.exists()) {
            fileSize = file.length();
        }
        return fileSize;
    }

    public static PdfHistoryDataSplit getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PdfHistoryDataSplit();
                }
            }
        }
        return instance;
    }

    /**
     * Builds one record for each attachment of the note that passes every filter below; returns an
     * empty list, not null, when none qualify.
     */
    private List<OriginalPdfFileRecord> getPdfAttachments(String noteId) {
        List<OriginalPdfFileRecord> originalPdfFileList = new LinkedList<>();
        List<AttachmentEntity> attachmentEntities = AppDatabase.getInstance().getAttachmentDao().getAttachmentsByNoteId(noteId);
        if (CollectionUtils.isEmpty(attachmentEntities)) {
            Logger.warn(TAG, "getPdfAttachmentListBynNoteEntity attachmentEntities is empty");
            return originalPdfFileList;
        }

        for (AttachmentEntity attachment : attachmentEntities) {
            if (attachment == null) {
                Logger.warn(TAG, "getPdfAttachmentListBynNoteEntity attachment is empty");
                continue;
            }

            // Attachments whose cloud sync state is 0 are skipped.
            if (attachment.getCloudSyncState() == 0) {
                Logger.warn(TAG, "getPdfAttachmentListBynNoteEntity cloudSynced");
                continue;
            }

            String attachmentId = attachment.getId();
            String attachmentFilePath = attachment.getFilePath();
            if (StringUtils.isBlank(attachmentId)
                    || StringUtils.isBlank(attachmentFilePath)
                    || !PdfParser.getInstance().isPdfFile(attachmentFilePath)) {
                Logger.warn(TAG, "getPdfAttachmentListBynNoteEntity attachmentId or attachmentFilePath is blank");
                continue;
            }

            // 小于阈值的附件不处理
            long fileSize = getFileSize(attachmentFilePath);
            // Only files of at least 590000000 bytes are split; handlePdfFileData uses the same
            // limit to decide whether a saved piece must be split again.
            if (fileSize < 590000000L) {
                Logger.warn(TAG, "getPdfAttachmentListBynNoteEntity fileSize less than 200");
                continue;
            }

            OriginalPdfFileRecord originalPdfFile = new OriginalPdfFileRecord();
            originalPdfFile.setNoteId(noteId);
            originalPdfFile.setAttachmentId(attachmentId);
            originalPdfFile.setOriginalPath(attachmentFilePath);
            originalPdfFileList.add(originalPdfFile);
        }
        return originalPdfFileList;
    }

    /**
     * Either records a saved piece or splits it again when its file is over 590000000 bytes and it
     * has more than one page. For example, a 700000000-byte piece with 40 pages is split again,
     * its nested records are appended and the intermediate file is deleted. An empty nested result
     * becomes an IOException, so splitPDDocument discards the whole list instead of keeping a
     * partial set.
     */
    private void handlePdfFileData(List<PdfFileSplitRecord> pdfFiles,
        PDDocument document,
        File file,
        int splitSize,
        ImportParam importParam) throws IOException {
        if ((file.length() > 590000000L) && (splitSize > 1)) {
            // importParam is shared, so this overwrites the size for the nested call;
            // splitOriginalPdfFiles sets it again before each original.
            importParam.setFileSize(file.length());
            List<PdfFileSplitRecord> nestedRecords = splitPdfDocument(document, importParam);
            if (nestedRecords.isEmpty()) {
                throw new IOException("handPdfFileData nested split failed");
            }
            pdfFiles.addAll(nestedRecords);
            boolean isDeleteSuccess = file.delete();
            Logger.info(TAG, "handPdfFileData isDeleteSuccess:{0}", isDeleteSuccess);
        } else {
            PdfFileSplitRecord pdfFileSplitRecord = new PdfFileSplitRecord();
            // The canonical path is what updateDatabase and deleteSplitFiles later open or delete.
            pdfFileSplitRecord.setFilePath(file.getCanonicalPath());
            pdfFileSplitRecord.setTotalPages(splitSize);
            pdfFiles.add(pdfFileSplitRecord);
        }
    }

    /**
     * The finally block makes sure processing is false when the task ends, even when an unchecked
     * exception escapes, so later startSplit calls are not blocked.
     */
    private void splitHistoryLargePdfFiles() {
        try {
            if (StringUtils.isBlank(noteId)) {
                Logger.warn(TAG, "synSplitHistoryLargePdfFile noteId is empty");
                processing = false;
                return;
            }
            List<OriginalPdfFileRecord> originalPdfFiles = getPdfAttachments(noteId);
            if (CollectionUtils.isEmpty(originalPdfFiles)) {
                Logger.warn(TAG, "handHistoryLargePdfFile originalPdfFiles is empty");
                processing = false;
                return;
            }
            splitOriginalPdfFiles(originalPdfFiles);
        } finally {
            if (processing) {
                processing = false;
            }
        }
    }

    /**
     * Works out a piece count from the file size, turns it into pages per piece and has the
     * Splitter cut every pageSize pages. Trace: 1200000000 bytes gives 1200000000 / 585000000 = 2,
     * and 2 % 585000000 = 2 > 0, so mb becomes 3; a 300-page document then gets pageSize 100 and
     * splits into three documents. Returns an empty list when splitting failed.
     */
    private List<PdfFileSplitRecord> splitPdfDocument(PDDocument document, ImportParam importParam) {
        Logger.info(TAG, "start split pdf files");
        int mb = (int) (importParam.getFileSize() / 585000000L);
        if (mb % 585000000 > 0) {
            mb++;
        }
        Logger.info(TAG, "the split size is : {0}", mb);
        // 看pdf页数是否需要分页
        int totalPage = document.getNumberOfPages();
        // Math.max keeps at least one page per piece when the document has fewer pages than mb.
        int pageSize = Math.max(totalPage / mb, 1);
        Splitter splitter = new Splitter();
        // PDFBox buffers the split output in temp files rather than main memory, which matters for
        // documents of this size.
        splitter.setMemoryUsageSetting(MemoryUsageSetting.setupTempFileOnly());
        splitter.setSplitAtPage(pageSize);
        Logger.info(TAG, "the split pdf, total page is {0}, split page is {1}", totalPage, pageSize);
        List<PdfFileSplitRecord> pdfFileSplitRecordList = new LinkedList<>();
        splitPDDocument(document, splitter, pdfFileSplitRecordList, importParam);
        return pdfFileSplitRecordList;
    }

    private void runSplitTask() {
        splitHistoryLargePdfFiles();
    }

    /**
     * Stores one attachment row for a piece file with type 3, sync state 1, not deleted and tagged
     * in data1. It then marks the owning note with sync state 1 and raises its modified time by 1,
     * so the note records a change too. This runs once per piece, so a note split into three
     * pieces has its time raised by 3.
     */
    private AttachmentEntity insertSplitAttachment(String pdfFilePath, String noteId) {
        AttachmentEntity splitAttachment = NotePageDbUtils.createAttachment();
        splitAttachment.setAttachType(3);
        splitAttachment.setModifiedTime(System.currentTimeMillis());
        // 设置为未同步状态
        splitAttachment.setCloudSyncState(1);
        splitAttachment.setIsDelete(0);
        splitAttachment.setFilePath(pdfFilePath);
        splitAttachment.setNotesId(noteId);
        splitAttachment.setData1(ExtendDataProcessUtils.updateExtendData("",
                "synDataTpye", "memonote"));
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(splitAttachment);
        String attachmentNoteId = splitAttachment.getNotesId();
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(attachmentNoteId);
        if (noteMainEntity != null) {
            noteMainEntity.setCloudSyncState(1);
            noteMainEntity.setModifiedTime(noteMainEntity.getModifiedTime() + 1L);
            NotesMainDaoImpl.getInstance().updateNote(noteMainEntity);
        }
        return splitAttachment;
    }

    /**
     * Returns true to tell splitOriginalPdfFiles to stop (load failure, null document or no
     * pieces) and false when the record received its pieces. Try-with-resources closes the stream
     * and the source document in every case.
     */
    private boolean splitPdfFile(ImportParam importParam, OriginalPdfFileRecord record, File file) {
        try (InputStream inputStream = new FileInputStream(file);
            PDDocument document = PDDocument.load(inputStream, MemoryUsageSetting.setupTempFileOnly());) {
            if (document == null) {
                processing = false;
                Logger.warn(TAG, "splitPdfFile document is null");
                return true;
            }

            int totalPage = document.getNumberOfPages();
            Logger.info(TAG, "splitPdfFile totalPages:{0}", totalPage);
            // 设置自定义资源缓存
            document.setResourceCache(new PdfCustomResourceCache());
            List<PdfFileSplitRecord> pdfFileSplitRecords = splitPdfDocument(document, importParam);
            if (CollectionUtils.isEmpty(pdfFileSplitRecords)) {
                processing = false;
                Logger.warn(TAG, "splitPdfFile pdfFiles is empty");
                return true;
            }

            record.setSplitRecords(pdfFileSplitRecords);
        } catch (IOException | SecurityException e) {
            Logger.warn(TAG, "split pdf file by uri failed");
            processing = false;
            return true;
        }
        return false;
    }

    /**
     * Splits the document, saves each part under the name derived from the source path, then
     * records it or splits it again through handlePdfFileData and closes it. Any IOException or
     * IllegalStateException clears the list, so callers get either all pieces or none.
     */
    private void splitPDDocument(PDDocument document,
        Splitter splitter,
        List<PdfFileSplitRecord> pdfFileSplitRecordList,
        ImportParam importParam) {
        try {
            // 拆成多个pdf文档
            List<PDDocument> documentList = splitter.split(document);
            // The same derived name is passed when saving every part of this document.
            String saveTempPdfFilePath = PdfParser.getInstance().getFileSuffix(importParam.getSourcePath());
            for (PDDocument doc : documentList) {
                if (doc == null) {
                    Logger.warn(TAG, "splitPDDocument document is null");
                    continue;
                }

                // 保存拆分后的文档
                File file = PdfParser.getInstance().saveDocumentFile(doc, saveTempPdfFilePath, importParam, true);
                if (file == null) {
                    Logger.warn(TAG, "splitPDDocument file is null");
                    closeDocument(doc);
                    throw new IOException("splitPDDocument save file failed");
                }

                int splitSize = doc.getNumberOfPages();
                handlePdfFileData(pdfFileSplitRecordList, doc, file, splitSize, importParam);
                closeDocument(doc);
            }
        } catch (IOException | IllegalStateException e) {
            Logger.error(TAG, "split pdf files failed");
            pdfFileSplitRecordList.clear();
        }
    }

    /**
     * Splits each original in order; the first blank path, missing or empty file, empty name or
     * failed split ends the run with processing cleared and nothing kept. One ImportParam is
     * reused, with the source name and size reset for each original.
     */
    private void splitOriginalPdfFiles(List<OriginalPdfFileRecord> originalPdfFiles) {
        ImportParam importParam = new ImportParam();
        for (OriginalPdfFileRecord orgPdfFile : originalPdfFiles) {
            String originalFilePath = orgPdfFile.getOriginalPath();
            if (StringUtils.isBlank(originalFilePath)) {
                processing = false;
                Logger.warn(TAG, "splitPdfFile originalFilePath is blank");
                return;
            }

            File file = new File(originalFilePath);
            if (!file.exists() || file.length() <= 0) {
                processing = false;
                Logger.warn(TAG, "splitPdfFile file is not exists or length less than 0");
                return;
            }

            String fileName = extractFileName(originalFilePath);
            if (StringUtils.isEmpty(fileName)) {
                processing = false;
                Logger.warn(TAG, "splitPdfFile fileName is empty");
                return;
            }

            long fileSize = file.length();
            importParam.setSourcePath(fileName);
            importParam.setFileSize(fileSize);
            if (splitPdfFile(importParam, orgPdfFile, file)) {
                return;
            }
        }
        // Reached only when every original was split.
        if (keepResults) {
            this.originalPdfFiles = originalPdfFiles;
            processing = false;
            Logger.info(TAG, "splitPdfFile originalPdfFiles success");
        } else {
            deleteSplitFiles(originalPdfFiles);
        }
    }

    /**
     * Applies the kept results in one transaction. On a runtime exception the transaction ends
     * without being marked successful, so the changes roll back, and the exception is rethrown.
     * After the commit, the entry written by handRedundancyData is emptied and the results are
     * dropped so they cannot be applied twice.
     */
    private void updateData() {
        if (CollectionUtils.isEmpty(originalPdfFiles)) {
            Logger.warn(TAG, "updateData -> pdfFileSplitRecords is empty");
            return;
        }

        Logger.info(TAG, "start update data");
        AppDatabase.getInstance().getOpenHelper().getReadableDatabase().beginTransaction();
        try {
            updateDatabase(originalPdfFiles);
            AppDatabase.getInstance().getOpenHelper().getReadableDatabase().setTransactionSuccessful();
        } catch (RuntimeException e) {
            Logger.error(TAG, "updateDatabase exception");
            AppDatabase.getInstance().getOpenHelper().getReadableDatabase().endTransaction();
            throw e;
        }
        try {
            AppDatabase.getInstance().getOpenHelper().getReadableDatabase().endTransaction();
            // 冗余数据清理
            NewNoteSp.newNoteEditor().putString("history_file_split_redundant", "");
            originalPdfFiles = null;
        } catch (SQLException | IllegalStateException e) {
            Logger.error(TAG, "endTransaction -> sqLite exception");
        }
        Logger.info(TAG, "end update data");
    }

    /**
     * For each original, walks its pieces in order and gives each one a contiguous page range. For
     * example, pieces of 100, 100 and 50 pages get start/end 0–100, 100–200 and 200–250. Each
     * piece gets a new attachment and its filled record goes to updatePdfPages; the original
     * attachment is deleted only after all of its pieces.
     */
    private void updateDatabase(List<OriginalPdfFileRecord> originalPdfFileRecords) {
        if (CollectionUtils.isEmpty(originalPdfFileRecords)) {
            Logger.warn(TAG, "updateDataBase originalPdfFileRecords is empty");
            return;
        }

        for (OriginalPdfFileRecord orgPdfFile : originalPdfFileRecords) {
            if (orgPdfFile == null) {
                Logger.warn(TAG, "updateData orgPdfFile is empty");
                continue;
            }

            String noteId = orgPdfFile.getNoteId();
            String orgAttachmentId = orgPdfFile.getAttachmentId();
            if (StringUtils.isEmpty(noteId) || StringUtils.isEmpty(orgAttachmentId)) {
                Logger.warn(TAG, "updateData noteId or orgAttachmentId is empty");
                continue;
            }

            List<PdfFileSplitRecord> pdfFileSplitRecords = orgPdfFile.getSplitRecords();
            int startIndex = 0;
            for (PdfFileSplitRecord splitPdfFileRecord : pdfFileSplitRecords) {
                // A bad piece, a missing file or an empty new id returns from the whole method.
                // Later originals are not processed and this original attachment stays, while the
                // rows already written remain in the transaction that updateData then commits.
                if (splitPdfFileRecord == null || splitPdfFileRecord.getTotalPages() <= 0) {
                    Logger.warn(TAG, "updateData splitPdfFileRecord is empty or totalPages less than zero");
                    return;
                }

                int endIndex = startIndex + splitPdfFileRecord.getTotalPages();
                String pdfFilePath = splitPdfFileRecord.getFilePath();
                File file = new File(pdfFilePath);
                if (!file.exists()) {
                    Logger.warn(TAG, "file is not exist");
                    return;
                }

                AttachmentEntity splitAttachment = insertSplitAttachment(pdfFilePath, noteId);
                if (StringUtils.isEmpty(splitAttachment.getId())) {
                    Logger.warn(TAG, "updateData splitAttachment or id is empty");
                    return;
                }

                // 设置数据
                splitPdfFileRecord.setNoteId(noteId);
                splitPdfFileRecord.setOriginalAttachmentId(orgAttachmentId);
                splitPdfFileRecord.setAttachmentId(splitAttachment.getId());
                splitPdfFileRecord.setStartIndex(startIndex);
                splitPdfFileRecord.setEndIndex(endIndex);
                NotePageDaoImpl.getInstance().updatePdfPages(splitPdfFileRecord);
                // The next piece starts where this one ended, so the ranges follow each other
                // without gaps.
                startIndex = endIndex;
            }

            AppDatabase.getInstance().getAttachmentDao().deleteAttachmentById(orgAttachmentId);
        }
    }

    /**
     * Stores importParam's skipped names as a JSON list under the key that updateData empties
     * after a commit; a null param, empty list or empty JSON leaves the stored value unchanged.
     */
    public void handRedundancyData(ImportParam importParam) {
        // 缓存冗余数据到sp中
        if (importParam == null) {
            Logger.warn(TAG, "handRedundancyData importParam or file is null");
            return;
        }

        List<String> filePaths = importParam.getSkippedNames();
        if (CollectionUtils.isEmpty(filePaths)) {
            Logger.warn(TAG, "handRedundancyData attachmentFilePath is empty");
            return;
        }

        // 转为json
        String json = FastJsonUtil.toJsonString(filePaths);
        if (StringUtils.isEmpty(json)) {
            Logger.warn(TAG, "handRedundancyData json is empty");
            return;
        }

        NewNoteSp.newNoteEditor().putString("history_file_split_redundant", json);
    }

    /**
     * True from startSplit until the split task finishes, whether or not it kept results.
     */
    public boolean isProcessing() {
        return processing;
    }

    public void setKeepResults(boolean keepResults) {
        this.keepResults = keepResults;
    }

    /**
     * Ignores the call while a split runs, or when the note id is blank or the activity is null;
     * the activity is only checked, not stored. Clears earlier results and forces keepResults to
     * true before queuing the task.
     */
    public void startSplit(String noteId, EditActivity editActivity) {
        if (processing || StringUtils.isBlank(noteId) || editActivity == null) {
            return;
        }

        this.noteId = noteId;
        processing = true;
        keepResults = true;
        originalPdfFiles = null;
        CommonThreadPoolManager.EXECUTOR.execute(this::runSplitTask);
    }

    /**
     * Runs updateData on the shared executor; with no kept results it only logs and returns.
     */
    public void updateDataAsync() {
        CommonThreadPoolManager.EXECUTOR.execute(this::updateData);
    }
}
