/*
 * Renders PDF pages into bitmaps and imports picked PDF files, splitting large ones into smaller
 * saved files. One shared parser comes from double-checked locking, and rendering uses openPdf and
 * the renderer from the base class, with onRelease after a failed open. Import starts from a
 * content URI or an already loaded PDDocument. Files under 590000000 bytes are saved whole and
 * passed to ImportPdfParse; larger ones are cut by Splitter into page ranges, and each part is
 * saved and converted, or split again while it stays over the limit. Task time and the finished
 * flag from the loading processors are checked at each stage so a cancelled import stops early.
 */
package com.huawei.hinote.edit.convert.parser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.text.TextUtils;

import com.huawei.android.content.IntentExEx;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.report.event.ImportFaultEvent;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.edit.convert.loading.HintDialogProcessor;
import com.huawei.hinote.edit.convert.loading.ImportLoadingProcessor;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.edit.convert.manager.PdfCustomResourceCache;
import com.huawei.hinote.edit.convert.model.ImportParam;
import com.huawei.hinote.edit.convert.model.ParseFileBmpResult;
import com.huawei.hinote.edit.convert.model.RedundancyDataRecord;
import com.huawei.hinote.edit.convert.util.ImportFaultEventUtil;
import com.huawei.hinote.edit.outline.ImportSplitCallBack;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.Splitter;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class PdfParser extends PdfFileParserBase {
    private static final String TAG = "PdfParser";

    /**
     * Monitor held only while getInstance creates the parser for the first time.
     */
    private static final Object lock = new Object();

    /**
     * Volatile so a thread that reads it outside the lock in getInstance sees a fully constructed
     * parser.
     */
    private static volatile PdfParser instance;

    /**
     * Opens filePath and the page at index parseType, then renders it with pageEntityId passed to
     * renderPageToBitmap as its needWidth. The page is closed in finally on every path. Only an
     * IOException or SecurityException leads on to onRelease and a null result. A null bitmap from
     * renderPageToBitmap is returned as is, and a null or literal "null" path returns null without
     * releasing.
     */
    @Override
    public Bitmap decodeBitmap(String filePath, int parseType, int pageEntityId) {
        Logger.logInfoFormatted(TAG, "init background by image, the index is {0}", parseType);
        if (StringUtils.isNullOrLiteralNull(filePath)) {
            Logger.logWarnWithTag(TAG, "the background is null");
            return null;
        }
        PdfRenderer.Page page = null;
        try {
            openPdf(filePath);
            page = openPage(parseType);
            Bitmap bitmap = renderPageToBitmap(page, pageEntityId);
            Logger.logInfoFormatted(TAG, "get bitmap by pdf page success");
            return bitmap;
        } catch (IOException | SecurityException e) {
            Logger.logWarnWithTag(TAG, "initBackgroundByImage, pdf parse error.");
            ImportFaultEvent.create(1, 3).report();
        } finally {
            if (page != null) {
                try {
                    page.close();
                } catch (IllegalStateException e) {
                    Logger.logError(TAG, "getBitmapByFileInfo page close fail");
                }
            }
        }
        // Reached only after a caught exception, because the try block returns on success.
        onRelease();
        return null;
    }

    /**
     * Private so getInstance is the only way to get a parser.
     */
    private PdfParser() {
    }

    public static PdfParser getInstance() {
        // The outer check skips locking once the parser exists; the inner check stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PdfParser();
                }
            }
        }
        return instance;
    }

    @Override
    String generateFileId() {
        return "_pdf";
    }

    /**
     * Builds the name UUID + "_pdf" + extensionInfo, so suffix x yields "<uuid>_pdf" followed by
     * x. That name is resolved through buildImportFilePath and FileUtils.getSavePath. Returns null
     * for a null or literal "null" suffix.
     */
    private String generateSavePath(String extensionInfo) {
        if (StringUtils.isNullOrLiteralNull(extensionInfo)) {
            Logger.logWarnWithTag(TAG, "suffix is null");
            return null;
        }
        Logger.logInfoFormatted(TAG, "start save file, suffix:{0}", generateFileId());
        return FileUtils.getSavePath(buildImportFilePath(StringUtils.generateUuid() + generateFileId() + extensionInfo));
    }

    @Override
    ParseFileBmpResult fetchBitmapByRect(String filePath, int parseType, Rect dimension, Rect destinationRect) {
        Logger.logInfoFormatted(TAG, "init background by image, the index is {0}", parseType);
        if (StringUtils.isNullOrLiteralNull(filePath)) {
            Logger.logWarnWithTag(TAG, "the background is null");
            return null;
        }
        try {
            openPdf(filePath);
            PdfRenderer.Page page = renderer.openPage(parseType);
            ParseFileBmpResult bmpResult = renderCroppedPage(page, dimension, destinationRect);
            Logger.logInfoFormatted(TAG, "get bitmap by pdf page success");
            return bmpResult;
        } catch (IOException | IllegalStateException | SecurityException e) {
            Logger.logWarnWithTag(TAG, "initBackgroundByImage, pdf parse error.");
            ImportFaultEvent.create(1, 3).report();
            onRelease();
            return null;
        }
    }

    /**
     * computeShowRect gives where the bitmap appears, and computeCropRect the page area that maps
     * to it. That area is rendered and returned with destRect as the region. Returns null for a
     * missing or zero-sized page, an invalid show rect, or an IllegalArgumentException while
     * rendering. Because the close is in finally, the page is closed on early returns too.
     */
    private ParseFileBmpResult renderCroppedPage(PdfRenderer.Page page, Rect dimension, Rect destinationRect) {
        try {
            if (page == null || page.getHeight() == 0 || page.getWidth() == 0) {
                Logger.logWarnWithTag(TAG, "the page is null or the page width and height is not zero");
                return null;
            }
            Logger.logInfoFormatted(TAG, "start convert page to bitmap w={0},h={1}",
                page.getWidth(), page.getHeight());
            RectF destRect = computeShowRect(page.getWidth(), page.getHeight(), dimension, destinationRect);
            if (isInvalidRectF(destRect)) {
                Logger.logWarnWithTag(TAG, "the bmp show rect in page is invalid");
                return null;
            }
            Rect pageRect = new Rect(0, 0, page.getWidth(), page.getHeight());
            RectF srcRect = computeCropRect(pageRect, dimension, destRect);
            Bitmap bitmap = renderCropBitmap(page, destRect, srcRect);
            ParseFileBmpResult parseFileBmpResult = new ParseFileBmpResult();
            parseFileBmpResult.setBitmap(bitmap);
            // Casting truncates, so a left edge of 10.7 becomes 10; the region can differ from
            // destRect by under a pixel per edge.
            Rect region = new Rect((int) destRect.left, (int) destRect.top,
                (int) destRect.right, (int) destRect.bottom);
            parseFileBmpResult.setRegion(region);
            return parseFileBmpResult;
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "pdf render occur IllegalArgumentException");
            return null;
        } finally {
            if (page != null) {
                try {
                    page.close();
                } catch (IllegalArgumentException e) {
                    Logger.logError(TAG, "pdf render occur IllegalArgumentException");
                }
            }
        }
    }

    /**
     * The bitmap takes destRect's size with fractions dropped. FILL scales x and y independently,
     * so the chosen page area is stretched to cover the whole bitmap. Example: srcRect 0,0,100,50
     * mapped onto a 300x150 bitmap gives scale 3 on both axes.
     */
    private Bitmap renderCropBitmap(PdfRenderer.Page page, RectF destRect, RectF srcRect) {
        Rect bitmapRange = new Rect(0, 0, (int) destRect.width(), (int) destRect.height());
        RectF bitmapRangeRect = new RectF(bitmapRange);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(srcRect, bitmapRangeRect, Matrix.ScaleToFit.FILL);
        Bitmap bitmap = Bitmap.createBitmap(bitmapRange.width(), bitmapRange.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painted first so areas the page leaves unpainted come out white instead of transparent.
        canvas.drawColor(Color.WHITE);

        canvas.drawBitmap(bitmap, 0f, 0f, null);
        page.render(bitmap, bitmapRange, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        Logger.logInfoFormatted(TAG, "end get crop bitmap: {0} * {1}", bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    /**
     * computeTargetRect gives a target box for needWidth. The smaller of the two axis ratios
     * becomes one uniform scale, so the whole page fits while keeping its aspect ratio. Example: a
     * 600x800 page and a 1200x1200 target give ratios 2.0 and 1.5, so scale 1.5 and a 900x1200
     * bitmap. Returns null for a missing or zero-sized page, or when a scaled side exceeds
     * BitmapUtils.maxTextureSize.
     */
    private Bitmap renderPageToBitmap(PdfRenderer.Page page, int needWidth) {
        if (page == null || page.getHeight() == 0 || page.getWidth() == 0) {
            Logger.logWarnWithTag(TAG, "the page is null or the page width and height is not zero");
            return null;
        }
        Logger.logInfoFormatted(TAG, "start convert page to bitmap w={0},h={1}",
            page.getWidth(), page.getHeight());
        Rect r1 = computeTargetRect(needWidth, page.getWidth(), page.getHeight());
        float scaleW1 = r1.width() * 1.0f / page.getWidth();
        float scaleH1 = r1.height() * 1.0f / page.getHeight();
        float scale = Math.min(scaleW1, scaleH1);
        int width = (int) (page.getWidth() * scale);
        int height = (int) (page.getHeight() * scale);
        Logger.logInfoFormatted(TAG, "convertPageToBitmap: width {0}, height {1}", width, height);

        int maxSize = BitmapUtils.maxTextureSize;
        // Checked after scaling, so only the final bitmap size matters, not the page's own size.
        if (width > maxSize || height > maxSize) {
            Logger.logWarnWithTag(TAG, "Width or height out of limit, return null bitmap.");
            return null;
        }

        Rect rect = new Rect(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        Rect drawArea = new Rect(0, 0, width, height);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // A render failure is only logged; the bitmap, white where nothing was drawn, is still
        // returned.
        try {
            page.render(bitmap, drawArea, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "pdf render occur IllegalArgumentException");
        }
        return bitmap;
    }

    /**
     * Once the callback is non-null, it receives the main entity after a save or split. It
     * receives nulls when the request is invalid, cancelled or fails to load. Files saved along
     * the way are converted to note content and appended to parsedFiles.
     */
    public void importPdfByUri(final ImportParam importParam, final List<File> parsedFiles,
        final ImportSplitCallBack splitCallBack) {
        Logger.logInfoFormatted(TAG, "start split pdf file by uri");
        if (splitCallBack == null) {
            return;
        }
        if (validateSplitParam(importParam, splitCallBack)) {
            return;
        }
        long fileSize = importParam.getFileSize();
        final String filePath = importParam.getSourcePath();
        // Small files are copied whole by saveFile. parsedFiles gains the copy only when saveFile
        // yields one, yet the callback gets the main entity either way.
        if (fileSize < 590000000L) {
            ImportLoadingProcessor.getInstance().requestActivateCancelButton();
            Logger.logInfoFormatted(TAG, "the pdf file by uri is small, no need split");
            saveFile(importParam.getUri(), filePath, importParam).ifPresent(
                item -> addParsedFile(filePath, importParam, parsedFiles, item));
            splitCallBack.onSplit(importParam.getMainEntity(), null);
        } else {
            Logger.logWarnWithTag(TAG, "the pdf file by uri is big");
            // Cancel stays disabled while the large document loads and is enabled again once
            // loading returns.
            ImportLoadingProcessor.getInstance().requestDeactivateCancelButton();
            try (InputStream stream = AppGlobalContext.getApplication().getContentResolver()
                .openInputStream(importParam.getUri())) {
                // setupTempFileOnly makes PDFBox buffer the parsed data in temporary files rather
                // than main memory.
                try (PDDocument document = PDDocument.load(stream, MemoryUsageSetting.setupTempFileOnly())) {
                    ImportLoadingProcessor.getInstance().requestActivateCancelButton();
                    // Checked again after loading. A task time that no longer matches the current
                    // one, or a finished task, means this request is no longer wanted.
                    if (document == null || importParam.getTaskTime()
                        != HintDialogProcessor.getInstance().getCurrentTaskTime()
                        || ImportLoadingProcessor.getInstance().isTaskFinished()) {
                        closeDocument(document);
                        Logger.logWarnWithTag(TAG, "splitPdfFileByUri document is null or current task canceled");
                        splitCallBack.onSplit(null, null);
                        return;
                    }
                    document.setResourceCache(new PdfCustomResourceCache());
                    handleNoEncryptedPdf(document, importParam, parsedFiles);
                    // The document handed to onSplit is closed when this try-with-resources block
                    // ends, so it is only usable during that call.
                    splitCallBack.onSplit(importParam.getMainEntity(), document);
                }
            } catch (IOException | SecurityException e) {
                ImportFaultEventUtil.importFaultEvent(e);
                Logger.logWarnWithTag(TAG, "split pdf file by uri failed");
                splitCallBack.onSplit(null, null);
            }
        }
    }

    // returns true when the request is not processed further; the callback has then already been answered
    private boolean validateSplitParam(ImportParam importParam, ImportSplitCallBack splitCallBack) {
        // Invalid means a missing param, a missing URI or an empty source path.
        if (importParam == null
            || importParam.getUri() == null || TextUtils.isEmpty(importParam.getSourcePath())) {
            Logger.logWarnWithTag(TAG, "split pdf file param is invalid");
            splitCallBack.onSplit(null, null);
            return true;
        }
        // Goes on only if the param still carries the current task time and the loading task is
        // unfinished; any other case counts as a cancel.
        if (importParam.getTaskTime() == HintDialogProcessor.getInstance().getCurrentTaskTime()
            && !ImportLoadingProcessor.getInstance().isTaskFinished()) {
            return false;
        }
        Logger.logInfoFormatted(TAG, "splitPdfFileByUri -> is cancel");
        splitCallBack.onSplit(null, null);
        return true;
    }

    /**
     * filePath is the original source path and file the saved copy. The copy is converted into
     * note content before it is listed in parsedFiles.
     */
    private static void addParsedFile(String filePath, ImportParam importParam, List<File> parsedFiles, File file) {
        ImportPdfParse.getInstance().convertFileToNote(filePath, file, importParam);
        parsedFiles.add(file);
    }

    /**
     * sourcePath is used only as the suffix for generateSavePath; callers pass getFileSuffix
     * output. The path is added to skippedNames and the record updated before anything is written.
     * That happens through PdfHistoryDataSplit when isFromHistory, otherwise through recordData.
     * So the path is recorded even if directory creation or the save then fails. Returns the
     * written file, or null on any failure.
     */
    public File saveDocumentFile(PDDocument pdDocument, String sourcePath,
        ImportParam importParam, boolean isFromHistory) {
        if (pdDocument == null) {
            Logger.logWarnWithTag(TAG, "pdf saveFile data is null");
            return null;
        }
        if (StringUtils.isNullOrLiteralNull(sourcePath)) {
            Logger.logError(TAG, "pdf saveFile suffix is null");
            return null;
        }
        String filePath = generateSavePath(sourcePath);
        if (StringUtils.isNullOrLiteralNull(filePath)) {
            Logger.logWarnWithTag(TAG, "filePath is null");
            return null;
        }
        File file = prepareFile(filePath);
        if (importParam != null) {
            importParam.getSkippedNames().add(filePath);
            if (isFromHistory) {
                PdfHistoryDataSplit.getInstance().handRedundancyData(importParam);
            } else {
                recordData(importParam);
            }
        }
        if (file == null) {
            Logger.logWarnWithTag(TAG, "file create fail");
            return null;
        }
        // An encrypted document is saved with its security settings removed.
        if (pdDocument.isEncrypted()) {
            pdDocument.setAllSecurityToBeRemoved(true);
        }
        if (!saveDocument(pdDocument, file)) {
            return null;
        }
        DataSafeUtils.setSecurityLevelS3(filePath);
        return file;
    }

    /**
     * Turns an IOException into false after reporting it, so saveDocumentFile can return null.
     */
    private boolean saveDocument(PDDocument pdDocument, File file) {
        try {
            pdDocument.save(file);
            Logger.logInfoFormatted(TAG, "saveNoEncryptedPdf success");
            return true;
        } catch (IOException e) {
            ImportFaultEventUtil.importFaultEvent(e);
            Logger.logError(TAG, "the pdDocument save fail");
            return false;
        }
    }

    /**
     * Creates only missing parent directories; the file itself is written later by
     * PDDocument.save. Returns null only when mkdirs fails.
     */
    private File prepareFile(String filePath) {
        File file = new File(filePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            Logger.logInfoFormatted(TAG, "create file");
            boolean isSuccess = file.getParentFile().mkdirs();
            if (!isSuccess) {
                Logger.logWarnWithTag(TAG, "create file dir failed");
                return null;
            }
        }
        return file;
    }

    /**
     * Closes pdDocument and stops if the task was cancelled; otherwise pdDocument is left open for
     * its owner. After a failed split, the parts still waiting in the deque are closed here. Parts
     * already taken off the deque are closed inside splitPdfDocument.
     */
    private void handleNoEncryptedPdf(PDDocument pdDocument, ImportParam importParam, List<File> parsedFiles) {
        if (importParam.getTaskTime() != HintDialogProcessor.getInstance().getCurrentTaskTime() ||
            ImportLoadingProcessor.getInstance().isTaskFinished()) {
            Logger.logWarnWithTag(TAG, "handNoEncryptedPdfFile current task canceled");
            closeDocument(pdDocument);
            return;
        }
        Deque<PDDocument> outputList = new ArrayDeque<>();
        if (!splitPdfDocument(pdDocument, importParam, parsedFiles, outputList)) {
            while (!outputList.isEmpty()) {
                closeDocument(outputList.pop());
            }
        }
    }

    /**
     * Accepts null; an IOException on close is only logged.
     */
    public void closeDocument(PDDocument pdDocument) {
        Logger.logInfoFormatted(TAG, "closeDocument");
        if (pdDocument != null) {
            try {
                pdDocument.close();
            } catch (IOException e) {
                Logger.logError(TAG, "document close exception");
            }
        }
    }

    /**
     * Splitter cuts pdDocument into parts of pageCount pages each, the last possibly shorter. Each
     * part is saved, and a saved file above 590000000 bytes with more than one page is split again
     * with fileSize set to its length. That intermediate file is then deleted; smaller parts are
     * converted into the note. Recursion ends because a single-page part is never split again.
     * Returns false when importing stops or splitting throws, otherwise whether importing is still
     * active at the end.
     */
    private boolean splitPdfDocument(
        PDDocument pdDocument, ImportParam importParam, List<File> parsedFiles, Deque<PDDocument> outputList) {
        Logger.logInfoFormatted(TAG, "start split pdf files");
        int pageCount = computeSplitCount(pdDocument, importParam);
        Splitter splitter = new Splitter();
        splitter.setMemoryUsageSetting(MemoryUsageSetting.setupTempFileOnly());
        splitter.setSplitAtPage(pageCount);
        try {
            outputList.addAll(splitter.split(pdDocument));
            final String filePath = importParam.getSourcePath();
            String suffix = getFileSuffix(filePath);
            while (!outputList.isEmpty()) {
                // Checked before each part, so stopping leaves the unsaved parts in outputList for
                // handleNoEncryptedPdf to close.
                if (!ImportManager.getInstance().isImporting()) {
                    return false;
                }
                PDDocument document = outputList.pop();
                File file = saveDocumentFile(document, suffix, importParam, false);
                if (file == null) {
                    Logger.logWarnWithTag(TAG, "splitPdfFiles file is null");
                    closeDocument(document);
                    continue;
                }
                if (parsedFiles != null) {
                    parsedFiles.add(file);
                }
                int size = document.getNumberOfPages();
                Logger.logInfoFormatted(
                    TAG, "save file success, the file name is {0}, pages is {1}, length is {2}",
                    file.getName(), size, file.length());
                // Example: a 1200000000-byte part with 40 pages gives 3 parts in
                // computeSplitCount, so it is split again into 13-page pieces.
                if (file.length() > 590000000L && size > 1) {
                    importParam.setFileSize(file.length());
                    handleNoEncryptedPdf(document, importParam, parsedFiles);
                    deleteTempFile(file);
                } else {
                    ImportPdfParse.getInstance().convertFileToNote(filePath, file, importParam);
                }
                closeDocument(document);
            }
        } catch (IOException | IllegalStateException | StringIndexOutOfBoundsException e) {
            ImportFaultEventUtil.importFaultEvent(e);
            Logger.logWarnWithTag(TAG, "split pdf files failed");
            return false;
        }
        return ImportManager.getInstance().isImporting();
    }

    /**
     * Returns pages per part. fileSize divided by 585000000, rounded up, gives the number of
     * parts, and the pages are shared out by integer division with a minimum of 1. Example:
     * 1300000000 bytes gives 3 parts, so 100 pages become 33 per part and Splitter yields 4 parts
     * (33, 33, 33, 1). Callers reach here only for sizes of at least 590000000, so the part count
     * is never below 2.
     */
    private static int computeSplitCount(PDDocument pdDocument, ImportParam importParam) {
        int splitCount = (int) (importParam.getFileSize() / 585000000L);
        if (importParam.getFileSize() % 585000000L > 0) {
            splitCount += 1;
        }
        int totalPages = pdDocument.getNumberOfPages();
        int pageCount = Math.max(totalPages / splitCount, 1);
        Logger.logInfoFormatted(
            TAG, "the split pdf, total page is {0}, split page is {1}", totalPages, pageCount);
        Logger.logInfoFormatted(TAG, "the split size is : {0}", Math.max(splitCount, 1));
        return pageCount;
    }

    /**
     * Removes the intermediate file of a part that was split again; failure is only logged.
     */
    private static void deleteTempFile(File file) {
        boolean deleteRst = FileUtils.deleteFileWithRetry(file);
        if (!deleteRst) {
            Logger.logWarnWithTag(TAG, "splitPdfFiles delete file fail");
        }
    }

    /**
     * Same size rule as importPdfByUri, for a document the caller already loaded. pdDocument is
     * closed here only if handleNoEncryptedPdf finds the task cancelled; otherwise the caller
     * still owns it. Returns null only for invalid input, and the main entity in every other case.
     */
    public NoteMainEntity importPdfDocument(
        PDDocument pdDocument, ImportParam importParam, List<File> parsedFiles) {
        Logger.logInfoFormatted(TAG, "start split pdf file by document");
        if (pdDocument == null || importParam == null || TextUtils.isEmpty(importParam.getSourcePath())) {
            Logger.logWarnWithTag(TAG, "split pdf by document failed, param is invalid");
            return null;
        }
        final String filePath = importParam.getSourcePath();
        if (importParam.getFileSize() < 590000000L) {
            Logger.logInfoFormatted(TAG, "the pdf file by document is small, no need split");
            String fileId = getFileSuffix(filePath);
            File file = saveDocumentFile(pdDocument, fileId, importParam, false);
            ImportPdfParse.getInstance().convertFileToNote(filePath, file, importParam);
            if (file != null && parsedFiles != null) {
                parsedFiles.add(file);
            }
            return importParam.getMainEntity();
        } else {
            Logger.logInfoFormatted(TAG, "splitPdfFileByDocument the pdf file by document is big");
            handleNoEncryptedPdf(pdDocument, importParam, parsedFiles);
            return importParam.getMainEntity();
        }
    }

    /**
     * Requests PDF files, one at a time when importParam is null or skip-existing is set,
     * otherwise up to 50. In e-ink mode a platform flag is added through IntentExEx.
     */
    public Intent createPickIntent(ImportParam importParam) {
        Intent intent = new Intent();
        intent.setAction("com.huawei.hidisk.intent.action.PICK");
        intent.putExtra("key_pick_type", "application/pdf");
        if (importParam == null || importParam.isSkipExisting()) {
            intent.putExtra("key_pick_num", 1);
        } else {
            intent.putExtra("key_pick_num", 50);
        }
        if (ScreenUtils.isEInkMode()) {
            IntentExEx.addHwFlags(intent, 8);
        }
        intent.putExtra("key_goto_page", "file");
        return intent;
    }

    /**
     * Serialises the three lists as JSON under "import_file_redundant", replacing the earlier
     * value, so each call stores the lists as they stand. Skipped names are stored as attachment
     * file paths, imported names as attachment ids and failed files as page entity ids.
     */
    public void recordData(ImportParam importParam) {
        if (importParam == null) {
            Logger.logWarnWithTag(TAG, "recordData -> importParam null");
            return;
        }
        Logger.logInfoFormatted(TAG, "recordData importParam");
        RedundancyDataRecord record = new RedundancyDataRecord();
        record.setAttachmentFilePaths(importParam.getSkippedNames());
        record.setAttachmentIds(importParam.getImportedNames());
        record.setPageEntityIds(importParam.getFailedFiles());
        String string = FastJsonUtil.toJsonString(record);
        NewNoteSp.newNoteEditor().putString("import_file_redundant", string);
    }
}
