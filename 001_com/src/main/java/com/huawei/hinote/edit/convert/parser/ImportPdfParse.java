/*
 * Imports a PDF file into notes. convertFileToNote opens the file through the renderer inherited
 * from PdfFileParserBase and reads its page count and first page. It then either creates a new PDF
 * note or appends to the note already held in the ImportParam. It builds one page entity per PDF
 * page, all backed by a single attachment, saves them, reports the import, and advances the
 * param's start index so a following file continues the numbering. Page ids and attachment data
 * are also kept as a JSON record in NewNoteSp. On an open failure the file is deleted off-thread
 * and a fault is reported.
 */
package com.huawei.hinote.edit.convert.parser;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.operationlog.enums.InsertNoteType;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.event.ImportFaultEvent;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.ShadingTemplateInfo;
import com.huawei.hinote.data.paper.entity.PaperEntity;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.data.utils.NotePageEntityBuilder;
import com.huawei.hinote.edit.convert.loading.HintDialogProcessor;
import com.huawei.hinote.edit.convert.loading.ImportLoadingProcessor;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.convert.model.ImportParam;
import com.huawei.hinote.edit.convert.model.ParseFileBmpResult;
import com.huawei.hinote.edit.convert.model.RedundancyDataRecord;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ImportPdfParse extends PdfFileParserBase {
    private static final String TAG = "ImportPdfParse";

    /**
     * Key under which recordData stores the JSON RedundancyDataRecord; each call overwrites the
     * previous value.
     */
    private static final String IMPORT_FILE_REDUNDANT_DATA = "import_file_redundant";

    /**
     * Lazily created single instance; volatile so the double-checked lock in getInstance publishes
     * a fully built object. The same instance carries the renderer state from PdfFileParserBase
     * between calls.
     */
    private static volatile ImportPdfParse instance = null;

    private static final Object lock = new Object();

    private ImportPdfParse() {
    }

    public static ImportPdfParse getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ImportPdfParse();
                }
            }
        }
        return instance;
    }

    /**
     * 开始将pdf文件转换成笔记
     *
     * @param filePath 源文件路径
     * @param file 需要转换文件
     * @param param 参数
     */
    public void convertFileToNote(String filePath, File file, ImportParam param) {
        // A null file or param returns before anything is opened, so nothing is released or
        // reported for it.
        if (file == null || param == null) {
            Logger.logWarnWithTag(TAG, "convertFileToNote file or importParam is empty");
            return;
        }
        long importStartTime = System.currentTimeMillis();
        String newPath = null;
        PdfRenderer.Page page = null;
        try {
            // The canonical path keys the renderer in openPdf and is the path deleted on failure;
            // if this throws, newPath stays null and the catch skips deletion and reporting.
            newPath = file.getCanonicalPath();
            Logger.logInfoFormatted(TAG, "start convert pdf file");
            openPdf(newPath);
            int pageCount = renderer.getPageCount();
            Logger.logDebugFormatted(TAG, "the pdf page is :{0}", pageCount);
            if (pageCount < 1) {
                Logger.logWarnWithTag(TAG, "the pdf page is 0");
                return;
            }
            // Only page 0 is opened; its width and height size a new note and are reused for every
            // page entity built below.
            page = openPage(0);
            if (page == null) {
                return;
            }
            NoteMainEntity noteMainEntity = param.getMainEntity();
            // Converted is true only when no note exists yet; getNotePageEntities then derives
            // orientation from the page, otherwise it reuses param.getTotal().
            param.setConverted(noteMainEntity == null);
            if (noteMainEntity == null) {
                noteMainEntity = createNoteEntity(filePath, file, param, pageCount, page);
            } else {
                List<NotePageEntity> notePageList = NotePageDaoImpl.getInstance()
                    .getNotePageList(noteMainEntity.getId());
                // Appending: the existing pages and the insertion index are handed on before the
                // new entities are numbered from startIndex + 1.
                int startIndex = param.getStartIndex();
                shiftPageNumbers(notePageList, startIndex, pageCount);
                operateLogImportPdfInNote(file, pageCount, noteMainEntity, startIndex, notePageList);
            }
            addPageEntities(param, newPath, pageCount, noteMainEntity, page);
            reportImport(param, noteMainEntity, pageCount, System.currentTimeMillis() - importStartTime);
            param.setMainEntity(noteMainEntity);
            // Advance the index so the next file in the same import continues numbering: starting
            // at 0 with 5 pages leaves 5, and the next file's first page gets number 6.
            param.setStartIndex(param.getStartIndex() + pageCount);
        } catch (IOException | SecurityException e) {
            Logger.logWarnWithTag(TAG, "pdfToBitmaps error, create PdfRenderer failed.");
            // newPath is null only when getCanonicalPath failed; then there is no path to delete
            // and no fault is reported.
            if (newPath != null) {
                deletePdfFileAsync(newPath);
                showTipsMsg(param);
                ImportFaultEvent.create(param.getMode(), 3).report();
            }
        } finally {
            // PdfRenderer allows only one open page at a time, so the page is closed before
            // onRelease closes the renderer.
            closePage(page);
            onRelease();
        }
    }

    private void closePage(PdfRenderer.Page page){
        if (page != null) {
            try {
                page.close();
            } catch (IllegalStateException e) {
                Logger.logError(TAG, "page close exception");
            }
        }
    }

    @NonNull
    private NoteMainEntity createNoteEntity(String filePath, File file, ImportParam param, int pageCount, PdfRenderer.Page page) {
        // A new note always numbers its pages from index 0, overriding any index carried in the
        // param.
        param.setStartIndex(0);
        // The title is the source path without its extension, and the note size comes from the
        // first PDF page.
        NoteMainEntity noteMainEntity = createNoteMain(
            stripExtension(filePath), page.getWidth(), page.getHeight(),
            "document_import_pdf");
        noteMainEntity.setNoteType(NoteType.PDF_NOTE.getNoteType());
        // 操作日志
        operateLogImportPdfNewNote(file, pageCount, noteMainEntity);
        return noteMainEntity;
    }

    private void addPageEntities(ImportParam param,String pdfPath, int pageCount, NoteMainEntity noteMainEntity, PdfRenderer.Page page) {
        if (param == null || noteMainEntity == null) {
            Logger.logWarnWithTag(TAG,"addPageEntities param is empty");
            return;
        }
        // One attachment is created for the whole PDF before any entity is built; every page
        // shares its id and differs only by bkgAttachmentIndex.
        List<NotePageEntity> entities = getNotePageEntities(param,
            createAttachment(pdfPath, noteMainEntity.getId(), param).getId(), pageCount, noteMainEntity, page);
        // An empty list means getNotePageEntities saw the task cancelled; the record is still
        // written, but no page is saved.
        if (CollectionUtils.isEmpty(entities)) {
            Logger.logWarnWithTag(TAG,"addPageEntities entities is null");
            recordData(param);
            return;
        }
        Logger.logInfoFormatted(TAG,"save pages");
        // Each id is added and the whole record is rewritten before addPages runs, so the stored
        // record already lists every new page id when the save starts.
        entities.forEach(entity -> recordPageEntityId(param, entity));
        NotePageDaoImpl.getInstance().addPages(entities);
    }

    private void recordPageEntityId(ImportParam importParam, NotePageEntity notePageEntity){
        if (notePageEntity!=null && !StringUtils.isEmpty(notePageEntity.getId())){
            // Page ids go into the param's failed-files list, which recordData stores as the
            // record's page entity ids.
            importParam.getFailedFiles().add(notePageEntity.getId());
            recordData(importParam);
        }
    }

    private void recordData(ImportParam importParam) {
        if (importParam == null) {
            Logger.logWarnWithTag(TAG,"recordData -> importParam null");
            return;
        }
        Logger.logInfoFormatted(TAG,"recordData importParam");
        RedundancyDataRecord redundancyDataRecord = new RedundancyDataRecord();
        // Skipped names become attachment file paths and imported names become attachment ids in
        // the stored record.
        redundancyDataRecord.setAttachmentFilePaths(importParam.getSkippedNames());
        redundancyDataRecord.setAttachmentIds(importParam.getImportedNames());
        redundancyDataRecord.setPageEntityIds(importParam.getFailedFiles());
        // The record is serialized with FastJsonUtil and written as one string, replacing the
        // previous value under the same key.
        String data = FastJsonUtil.toJsonString(redundancyDataRecord);
        NewNoteSp.newNoteEditor().putString(IMPORT_FILE_REDUNDANT_DATA, data);
    }

    private List<NotePageEntity> getNotePageEntities(ImportParam param, String attachmentId, int pageCount, NoteMainEntity noteMainEntity, PdfRenderer.Page page) {
        List<NotePageEntity> entities = new LinkedList<>();
        for (int i = 0; i < pageCount; i++) {
            // Checked before each page: a task time that no longer matches the dialog's current
            // task, or a finished loading task, drops every page built so far and returns an empty
            // list.
            if (param.getTaskTime() != HintDialogProcessor.getInstance().getCurrentTaskTime() || ImportLoadingProcessor.getInstance().isTaskFinished()) {
                Logger.logWarnWithTag(TAG, "getNotePageEntities current task canceled");
                return CollectionUtils.newArrayList();
            }
            // The first page's dimensions are used for every entity, so a PDF with mixed page
            // sizes gets one orientation; the value is stored back as the param's total.
            int orientation = param.isConverted() ? FileParser.getOrientation(page.getWidth(), page.getHeight()) :param.getTotal();
            param.setTotal(orientation);
            // An empty encoding name is passed through unchanged; otherwise a shading template may
            // be swapped for one in the page's orientation.
            String bkgPath = StringUtils.isEmpty(param.getEncodingName()) ? param.getEncodingName() : convertShadingPath(orientation, param.getEncodingName());

            // Page numbers are 1-based after startIndex: startIndex 3 and pageCount 2 give pages 4
            // and 5.
            int pageNumber = param.getStartIndex() + i + 1;
            NotePageEntity notePageEntity = new NotePageEntityBuilder()
                .setNotesId(noteMainEntity.getId())
                .setBackground(bkgPath)
                .setPageNumber(pageNumber)
                .build();
            notePageEntity.setBkgAttachmentId(attachmentId);
            notePageEntity.setBkgAttachmentIndex(i);
            notePageEntity.setPageColor(param.getMaxCount());
            notePageEntity.setPageOrientation(orientation);
            // With the feature disabled, the ratio comes from the first PDF page; otherwise every
            // page takes the note's ratio.
            notePageEntity.setPageRatio(HiNoteUtils.isDisabledFeature() ? FileParser.getPageRatio(page.getWidth(), page.getHeight())
                : noteMainEntity.getPageRatio());
            // The finished counter lives in the param and is not reset here, so pdfIndex keeps
            // rising across files and maps each running index to its page id.
            int pdfIndex = param.getFinishedCount().getAndIncrement();
            Logger.logDebugFormatted(TAG, "getNotePageEntities->pdfIndex={0}", pdfIndex);
            param.getIndexNameMap().put(pdfIndex, notePageEntity.getId());
            entities.add(notePageEntity);
        }
        return entities;
    }

    private static void deleteFile(String filePath) {
        // The path goes through FileUtils.getSavePath first; a null or literal "null" result skips
        // deletion.
        String safeFilePath = FileUtils.getSavePath(filePath);
        if (StringUtils.isNullOrLiteralNull(safeFilePath)) {
            Logger.logWarnWithTag(TAG, "safeFilePath is null");
            return;
        }
        File file = new File(safeFilePath);
        // Only an existing regular file is deleted; directories are left alone, and the delete
        // result is only logged.
        if (file.exists() && file.isFile()) {
            Logger.logDebugFormatted(TAG, "file delete result : {0}", file.delete());
        }
    }

    private void deletePdfFileAsync(String filePath) {
        Logger.logInfoFormatted(TAG, "start delete pdf file");
        // Deletion runs on the common thread pool, so the failing import returns without waiting
        // on disk I/O.
        CommonThreadPoolManager.INSTANCE.execute(() -> deleteFile(filePath));
    }

    /**
     * shading图Id映射为当前横/竖屏shading图
     * @param ori 笔记横/竖屏
     * @param encodingName 文件路径
     * @return 封装后路径
     */
    private String convertShadingPath(int ori, String encodingName) {
        // Non-shading backgrounds are returned as they are. So is a template already tagged for
        // the wanted orientation, where ori 1 means landscape.
        if (!encodingName.startsWith("ShadingFile://")) {
            return encodingName;
        }
        if (encodingName.contains(ori == 1
            ? "LandscapeScreen" : "PortraitScreen")) {
            return encodingName;
        }
        // The text after the scheme prefix is JSON for a ShadingTemplateInfo; unparsable JSON or
        // an empty file path leaves the name unchanged.
        ShadingTemplateInfo template =
            GsonUtils.fromJson(encodingName.substring("ShadingFile://".length()),
                ShadingTemplateInfo.class);
        if (template == null) {
            return encodingName;
        }
        String filePath = template.getFilePath();
        if (StringUtils.isEmpty(filePath)) {
            return encodingName;
        }
        // For ori 1, curOri is land and srcOri is port, and the sibling paper is queried with flag
        // 0; any other ori swaps all three. A path such as a/port/b becomes a/land/b.
        String curOri = ori == 1
            ? "land" : "port";
        String srcOri = "land".equals(curOri)
            ? "port" : "land";
        if (!filePath.contains(srcOri)) {
            return encodingName;
        }
        String paperId = template.getId();
        // The paper is found by the template id; its sibling with the same collection, name and
        // type in the other orientation supplies the PDF to copy.
        PaperEntity paperEntity = AppDatabase.getInstance().getPaperDao().findLatestById(paperId);
        if (paperEntity == null) {
            return encodingName;
        }
        int isLandscape = ori == 1 ? 0 : 1;
        PaperEntity paper = AppDatabase.getInstance().getPaperDao().findByCollectionNameOrientation(paperEntity.getCollectionId(),
            paperEntity.getName(), isLandscape, paperEntity.getType());
        if (paper == null || StringUtils.isEmpty(paper.getFilePath())) {
            return encodingName;
        }
        String srcPdfPath = paper.getFilePath();
        String filePathNew = filePath.replace(srcOri, curOri);
        // Any failed lookup or copy falls back to the original encoding name, so the page still
        // gets a background.
        if (!copyPdfToTemplate(srcPdfPath, filePathNew)) {
            return encodingName;
        }
        // The rebuilt template points at the sibling paper's PDF and id and at the rewritten path,
        // then is re-encoded behind the same scheme prefix.
        template.setPdf(srcPdfPath);
        template.setFilePath(filePathNew);
        template.setId(paper.getId());
        String templateJson = GsonUtils.toJson(template);
        if (StringUtils.isEmpty(templateJson)) {
            return encodingName;
        }
        return "ShadingFile://" + templateJson;
    }

    private boolean copyPdfToTemplate(String srcPdfPath, String pdfNewPath){
        File file = new File(srcPdfPath);
        if (!file.exists()){
            return false;
        }
        String filePath;
        try {
            // The destination is filesDir/pdf_template/ plus the rewritten path, so a copy stays
            // on disk and later imports of the same template reuse it.
            filePath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() + File.separator + "pdf_template" + File.separator + pdfNewPath;
            File dest = new File(filePath);
            if (dest.getParentFile() != null && !dest.getParentFile().exists()){
                if(!dest.getParentFile().mkdirs()) {
                    Logger.logWarnWithTag(TAG, "create file dir failed");
                    return false;
                }
            }
            // An existing destination counts as success without copying again.
            return dest.exists() || FileUtils.copyFileWithCreate(file,dest);
        } catch (IOException e) {
            Logger.logError(TAG, "getCurrentBackground->shading path is empty");
            return false;
        }
    }

    /**
     * 记录导入pdf笔记事件
     *
     * @param pdfFile 导入文件
     * @param pageCount pdf页数
     * @param notesMainEntity MainEntity
     */
    private void operateLogImportPdfNewNote(File pdfFile, int pageCount, NoteMainEntity notesMainEntity) {
        // The log message masks the note id and title; file size and page count are logged as
        // plain numbers.
        if (pdfFile != null && notesMainEntity != null) {
            // 操作日志
            LogCollectHelper.getInstance().logInsert(InsertNoteType.CREATE_NOTE_IMPORT_PDF,
                OperaLogUtil.getLogMsg("noteId:%s noteN:%s fileS:%d pageC:%d",
                    OperaLogUtil.getMaskId(notesMainEntity.getId()), OperaLogUtil.getMaskName(notesMainEntity.getNoteTitle()),
                    pdfFile.length(), pageCount));
            return;
        }
        Logger.logError(TAG, "operateLogImportPdfNewNote -> file is null");
    }

    /**
     * 记录导入pdf文件到笔记事件
     *
     * @param file 导入文件
     * @param pageCount pdf页数
     * @param noteMainEntity MainEntity
     * @param startIndex 起始index
     * @param notePageEntityList notePageEntityList
     */
    private void operateLogImportPdfInNote(File file, int pageCount, NoteMainEntity noteMainEntity, int startIndex, List<NotePageEntity> notePageEntityList) {
        // The logged total is existing pages plus added pages: 4 existing and 3 imported gives 7.
        if (file != null && noteMainEntity != null) {
            LogCollectHelper.getInstance()
                .logUpdate(UpdateNoteType.IMPORT_PDF_IN_NOTE,
                    OperaLogUtil.getLogMsg("noteId:%s noteN:%s fileS:%d pageN:%d addPageC:%d pageC:%d",
                        OperaLogUtil.getMaskId(noteMainEntity.getId()),
                        OperaLogUtil.getMaskName(noteMainEntity.getNoteTitle()),
                        file.length(), startIndex, pageCount,
                        CollectionUtils.safeSize(notePageEntityList) + pageCount));
            return;
        }
        Logger.logError(TAG, "operateLogImportPdfInNote -> file or noteMainEntity is null");
    }

    // 显示导入通知
    private void showTipsMsg(ImportParam importInfo) {
        // On failure, only an import that skips existing files ends the PDF import process here.
        if (importInfo.isSkipExisting()) {
            ImportManager.getInstance().finishImportPdfProcess(importInfo);
        }
    }

    /**
     * This parser renders nothing; all three bitmap and id hooks return null.
     */
    @Override
    ParseFileBmpResult fetchBitmapByRect(String filePath, int pageNumber, Rect srcRect, Rect desRect) {
        return null;
    }

    @Override
    String generateFileId() {
        return null;
    }

    @Override
    Bitmap decodeBitmap(String filePath, int pageNumber, int targetSize) {
        return null;
    }
}
