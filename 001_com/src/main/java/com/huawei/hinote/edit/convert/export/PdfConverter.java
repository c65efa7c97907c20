/*
 * Renders a list of note pages into one PDF file with PdfBox and returns a Uri for it from
 * ExportProcessor. exportNotePagesToPdf checks its input, then exportNotePagesToFile builds a
 * temp-file-backed PDDocument and calls fillPageContent for each page. fillPageContent first lays
 * down the page background, which is template shading, an image attachment or a page of a source
 * PDF. It then appends text, image, attachment-card and audio-tag elements as lossless images, and
 * finally the handwriting rendered by the stroke engine. Every step after the background draws
 * onto the document's last page, so the background step must have added that page first. Two
 * resources are shared across pages and released in a finally block: a map of shading bitmaps
 * keyed by template and colour, and the source PDF documents cached in ExportParam.
 */
package com.huawei.hinote.edit.convert.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.enginenativelib.model.Stroke;
import com.huawei.enginenativelib.model.StrokeLayer;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.base.utils.SvgUtils;
import com.huawei.hinote.common.FastJsonUtil;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.report.event.ExportFaultEvent;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.ThemeUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.TemplateInfo;
import com.huawei.hinote.data.sp.note.NewNoteSp;
import com.huawei.hinote.edit.PadPageContext;
import com.huawei.hinote.edit.convert.export.helper.OfflineDrawTextViewHelper;
import com.huawei.hinote.edit.convert.export.pdfutils.PdfRedundantDataCleanUtils;
import com.huawei.hinote.edit.convert.export.pdfutils.PdfUtils;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.manager.EngineToolManager;
import com.huawei.hinote.edit.convert.manager.PdfCustomResourceCache;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.huawei.hinote.edit.convert.parser.ImageParser;
import com.huawei.hinote.edit.convert.parser.PdfParser;
import com.huawei.hinote.edit.editor.base.EditorUtil;
import com.huawei.hinote.edit.note.NoteAttachment;
import com.huawei.hinote.edit.outline.ExportOutlineManager;
import com.huawei.hinote.edit.template.TemplateParam;
import com.huawei.hinote.edit.template.TemplateUtil;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.view.RecordTagView;
import com.huawei.hinote.shading.NoteShadingManager;
import com.huawei.hmf.services.internal.ApplicationContext;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.blend.BlendMode;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * PdfBox转换器
 *
 */
public class PdfConverter {
    private static final String TAG = "PdfConverter";

    /**
     * Bit flags that getStrokeLayer combines. Highlight (1) and normal (2) OR together to
     * LAYER_ALL (3), which maps to StrokeLayer.BOTH.
     */
    private static final int LAYER_HIGHLIGHT = 1;

    private static final int LAYER_NORMAL = 2;

    private static final int LAYER_ALL = 3;

    /**
     * Upper bound for the longest side of a raster image element. decodeScaledBitmap picks a
     * sample size so that the longest side divided by it is at most this value.
     */
    private static final int MAX_WIDTH_AND_HEIGHT = 5120;

    /**
     * Only static helpers are offered, so no instances are created.
     */
    private PdfConverter() {
    }

    /**
     * 利用pdfBox生成NotePages内容转换所需要Uri
     *
     * @param context 上下文
     * @param notePages 笔记页列表
     * @param pdfFilePath PDF文件路径
     * @param exportParam 导出数据参数
     * @return 导出文件uri
     */
    public static Optional<Uri> exportNotePagesToPdf(Context context, List<NotePageEntity> notePages,
        String pdfFilePath, ExportParam exportParam) {
        // Any missing input gives an empty Optional and writes nothing. Cancellation and a failed
        // export return the same empty result, so the return value alone cannot tell these cases
        // apart.
        if (context == null || CollectionUtils.isEmpty(notePages) || StringUtils.isEmpty(pdfFilePath)
            || exportParam == null) {
            Logger.logWarnWithTag(TAG, "generateNotePagePdfUri params is empty");
            return Optional.empty();
        }

        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "generateNotePagePdfUri  is interrupt");
            return Optional.empty();
        }
        // exportWithRedundancyCleanup returns true on failure. A true result here therefore stops
        // before the file's security level is set or a Uri is built.
        if (exportWithRedundancyCleanup(pdfFilePath, notePages, exportParam, context)) {
            Logger.logWarnWithTag(TAG, "generateNotePagePdfUri error");
            return Optional.empty();
        }
        // Export type 1 gets security level S2 and every other type gets S3. The level is applied
        // to the saved file before the Uri is returned.
        if (exportParam.getExportType() == 1) {
            DataSafeUtils.setSecurityLevelS2(pdfFilePath);
        } else {
            DataSafeUtils.setSecurityLevelS3(pdfFilePath);
        }
        return ExportProcessor.getAccessibleFileUri(context, new File(pdfFilePath));
    }

    /**
     * Returns true when the export failed, which is the inverse of exportNotePagesToFile. The
     * clean-up call runs first and receives the same key string that recordRedundancyData writes
     * and that exportNotePagesToFile clears after a successful save. A path stays under that key
     * only when an earlier export recorded it and never reached the clearing line.
     */
    private static boolean exportWithRedundancyCleanup(String pdfFilePath, List<NotePageEntity> notePages,
        ExportParam exportParam, Context context) {
        PdfRedundantDataCleanUtils.cleanRedundantHistorySplitData("history_file_split_redundant");
        return !exportNotePagesToFile(notePages, pdfFilePath, exportParam, context);
    }

    /**
     * 将笔记页逐页写入PDF文件
     *
     * @param notePages 笔记页列表
     * @param pdfFilePath PDF文件路径
     * @param exportParam 导出数据参数
     * @param activityContext activity上下文
     * @return 参数无效、被中断或内存不足时返回false
     */
    private static boolean exportNotePagesToFile(List<NotePageEntity> notePages, String pdfFilePath,
        ExportParam exportParam, Context activityContext) {
        if (CollectionUtils.isEmpty(notePages) || StringUtils.isEmpty(pdfFilePath) || exportParam == null) {
            Logger.logWarnWithTag(TAG, "addPage params is empty");
            return false;
        }
        // Shading bitmaps are cached per template and page colour across all pages of this export,
        // so pages with the same background reuse one bitmap. The map is recycled once in the
        // finally block, not per page.
        Map<String, Bitmap> shadingBitmap = new HashMap<>();
        // setupTempFileOnly buffers the document's data in temporary files rather than on the
        // heap, and a custom resource cache replaces the default one. try-with-resources closes
        // the document on every exit path, including the early returns.
        try (PDDocument pdDocument = new PDDocument(MemoryUsageSetting.setupTempFileOnly())) {
            pdDocument.setResourceCache(new PdfCustomResourceCache());

            // Only the first page is null-checked here. exportOutlineIfComplete later reads this
            // page's notes id as the id for the whole list.
            NotePageEntity notePage = notePages.get(0);
            if (notePage == null) {
                Logger.logWarnWithTag(TAG, "addPage notePage is null");
                return false;
            }

            // Cancellation is polled before each page. A cancel during the loop returns false, and
            // nothing is saved to pdfFilePath.
            for (NotePageEntity pageEntity : notePages) {
                if (ExportProcessor.isExportCancelled(exportParam)) {
                    Logger.logWarnWithTag(TAG, "addPage notePages interrupt");
                    return false;
                }
                Logger.logInfoFormatted(TAG, "addPage pageNumber={0} start", pageEntity.getPageNumber());
                // An OutOfMemoryError while rendering one page aborts the whole export instead of
                // skipping that page. It is an Error, so the IOException handlers below would not
                // catch it.
                try {
                    fillPageContent(pdDocument, pageEntity, exportParam, shadingBitmap, activityContext);
                } catch (OutOfMemoryError error) {
                    Logger.logWarnWithTag(TAG, "Stack is not enough, abort export");
                    return false;
                }
                Logger.logInfoFormatted(TAG, "addPage pageNumber={0} finish", pageEntity.getPageNumber());
                // Progress advances once per finished page and once more after saving. A
                // three-page export that is not cancelled therefore reports 4 steps.
                if (!ExportProcessor.isExportCancelled(exportParam)) {
                    ExportLoadingProcessor.getInstance().incrementProgress();
                }
            }
            if (!ExportProcessor.isExportCancelled(exportParam)) {
                // The output path is recorded before saving, and the record is cleared right after
                // save returns. If save throws, the IOException handler returns false and the path
                // stays recorded for the clean-up call at the next export.
                recordRedundancyData(pdfFilePath);
                // The outline is added before save, so it is written into the same file.
                exportOutlineIfComplete(notePages, exportParam, pdDocument);
                pdDocument.save(pdfFilePath);
                NewNoteSp.newNoteEditor().putString("history_file_split_redundant", "");
                ExportLoadingProcessor.getInstance().incrementProgress();
            }
        } catch (FileNotFoundException e) {
            reportExportFault(e, exportParam);
            Logger.logError(TAG, "addPage exception");
            return false;
        } catch (IOException e) {
            reportExportFault(e, exportParam);
            Logger.logError(TAG, "addPage exception: io");
            return false;
        } finally {
            // Runs on success and failure alike. It recycles every cached shading bitmap and
            // closes the source PDF documents that were opened for backgrounds during this export.
            closeShadingBitmaps(shadingBitmap);
            closePDDocumentHashMap(exportParam);
        }
        // Only a run that did not return early reaches this pause and the true result.
        sleepBriefly();
        return true;
    }

    /**
     * Adds an outline only under three conditions: this call covers every page of the note (the
     * list size equals the page count stored for the first page's note), the file index is
     * non-zero, and the export is not merged. A 5-page note exported as 5 pages gets an outline,
     * while a 2-page excerpt of it does not.
     */
    private static void exportOutlineIfComplete(List<NotePageEntity> notePages, ExportParam exportParam,
        PDDocument document) {
        List<String> notesId = new ArrayList<>();
        notesId.add(notePages.get(0).getNotesId());
        long totalPageCount = NotePageDaoImpl.getInstance().queryPageCountsInNoteIds(notesId);
        if (notePages.size() == totalPageCount
            && exportParam.getFileIndex() != 0
            && !exportParam.isMerged()) {
            // 导出大纲
            final ExportOutlineManager manager = new ExportOutlineManager(document, notePages, exportParam);
            long markTime = System.currentTimeMillis();
            manager.export();
            Logger.logInfoFormatted(TAG, "addPage->exportOutline time total is {0} ms",
                System.currentTimeMillis() - markTime);
        }
    }

    /**
     * Pauses the calling thread for 50 ms. An interrupt ends the pause early and is only logged.
     */
    private static void sleepBriefly() {
        try {
            final int sleepIn50ms = 50;
            Thread.sleep(sleepIn50ms);
        } catch (InterruptedException ignore) {
            Logger.logError(TAG, "remainExportPdf: error");
        }
    }

    /**
     * Stores the output path as a one-element JSON array under the key that the clean-up call
     * receives at the start of each export. An empty path or an empty JSON string leaves the
     * preference untouched.
     */
    private static void recordRedundancyData(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            Logger.logWarnWithTag(TAG, "recordExportRedundancyData filePath is null");
            return;
        }

        List<String> redundancyData = new ArrayList<>();
        redundancyData.add(filePath);
        String redundancyDataStr = FastJsonUtil.toJsonString(redundancyData);
        if (StringUtils.isEmpty(redundancyDataStr)) {
            Logger.logWarnWithTag(TAG, "handRedundancyData json is empty");
            return;
        }

        NewNoteSp.newNoteEditor().putString("history_file_split_redundant", redundancyDataStr);
    }

    /**
     * 生成单页PDF内容：背景、文本和图片、手写笔迹
     *
     * @param pdDocument PDF文档对象
     * @param notePageEntity 笔记页实体
     * @param exportParam 导出数据参数
     */
    public static void fillPageContent(PDDocument pdDocument, NotePageEntity notePageEntity, ExportParam exportParam,
        Map<String, Bitmap> shadingBitmap, Context activityContext) {
        // Returns without adding a page when any argument is null or the export is cancelled. The
        // later steps all draw onto the document's last page, so they depend on the background
        // step having added this note page's PDF page.
        if (pdDocument == null || notePageEntity == null || exportParam == null || shadingBitmap == null) {
            Logger.logWarnWithTag(TAG, "generatePdDocumentOfPage params is null");
            return;
        }

        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "generatePdDocumentOfPage interrupt");
            return;
        }

        // Order matters here. The background step adds the page, text and images are appended over
        // it, and handwriting is appended last so the strokes sit on top of the elements.
        fillShadingAndBackground(pdDocument, notePageEntity, exportParam, shadingBitmap);
        drawTextAndImages(pdDocument, notePageEntity, exportParam);

        // 手写落盘, 绘制手写笔迹, 添加手写图片
        Optional<String> stylusPathOptional = EditorUtil.getStylusPath(notePageEntity.getNotesId(),
            notePageEntity.getId());
        // Handwriting is drawn only when the editor reports a non-empty stylus path for this note
        // and page. canDrawStylus also checks that the file exists.
        if (stylusPathOptional.isPresent() && !StringUtils.isEmpty(stylusPathOptional.get())) {
            drawStylusLayers(pdDocument, notePageEntity, exportParam, stylusPathOptional.get(), activityContext);
        }
    }

    private static void drawTextAndImages(PDDocument pdDocument, NotePageEntity notePageEntity,
        ExportParam exportParam) {
        // Loads every element of the page from the database and draws them onto the last PDF page,
        // which the background step has just added for this note page.
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "addPage interrupt");
            return;
        }

        Logger.logDebugFormatted(TAG, "start writeTextAndImage");
        if (pdDocument == null || pdDocument.getNumberOfPages() < 1 || notePageEntity == null) {
            Logger.logWarnWithTag(TAG, "writeTextAndImage params is null");
            return;
        }

        Collection<PageElementEntity> pageElementEntities =
            AppDatabase.getInstance().getPageElementDao().getEntitiesByPageId(notePageEntity.getId());
        if (CollectionUtils.isEmpty(pageElementEntities)) {
            Logger.logDebugFormatted(TAG, "writeTextAndImage allElement is empty");
            return;
        }

        // 先绘制图片，再绘制其他元素
        List<PageElementEntity> pageElementEntityList = Stream.concat(pageElementEntities.stream().filter((x) -> {
            return isImageElement(x);
        }), pageElementEntities.stream().filter((x) -> {
            return isNotImageElement(x);
        })).collect(Collectors.toList());

        // The concatenated list holds all type-1 elements first, then all the others, with each
        // group keeping the DAO's order. Images are therefore painted underneath text, attachments
        // and audio tags. For example, elements [text, image, tag] are drawn as [image, text,
        // tag].
        getPageSafely(pdDocument, pdDocument.getNumberOfPages() - 1, "writeTextAndImage getPage is error",
            exportParam)
            .ifPresent((page) -> drawElementsToPage(pdDocument, pageElementEntityList, exportParam, notePageEntity,
                page));
    }

    /**
     * Type 1 is the element type that createElementImage decodes from a file path as an image.
     * isNotImageElement is its exact complement, so each element lands in exactly one of the two
     * groups.
     */
    private static boolean isImageElement(PageElementEntity x) {
        return 1 == x.getElementType();
    }

    private static boolean isNotImageElement(PageElementEntity x) {
        return 1 != x.getElementType();
    }

    /**
     * Passes the page supplied by the Optional in drawTextAndImages on to
     * drawTextAndImageElements, reordering the arguments.
     */
    private static void drawElementsToPage(PDDocument pdDocument, List<PageElementEntity> pageElementEntityList,
        ExportParam exportParam, NotePageEntity notePageEntity, PDPage page) {
        drawTextAndImageElements(pdDocument, page, pageElementEntityList, exportParam, notePageEntity);
    }

    /**
     * Renders the page's handwriting file into page-sized ARGB bitmaps through the stroke engine
     * and draws them onto the last PDF page. canDrawStylus returns true when drawing must be
     * skipped.
     */
    private static void drawStylusLayers(PDDocument pdDocument, NotePageEntity notePageEntity, ExportParam exportParam,
        String stylusPath, Context activityContext) {
        if (canDrawStylus(pdDocument, notePageEntity, exportParam, stylusPath, activityContext)) {
            return;
        }

        // The bitmaps take their size from getPageRect, the same rectangle that addBlankPage uses
        // for the shading and image backgrounds.
        final Rect pageRect = getPageRect(notePageEntity);
        final int bitmapWidth = pageRect.width();
        final int bitmapHeight = pageRect.height();
        StrokeLayer strokeLayout = getStrokeLayer(stylusPath);
        Logger.logInfoFormatted(TAG, "strokeLayout={0}", strokeLayout);

        // NONE means the stroke file gave no strokes, so nothing is rendered. A native failure
        // while reading strokes gives BOTH instead, so rendering is still attempted.
        if (strokeLayout.equals(StrokeLayer.NONE)) {
            Logger.logWarnWithTag(TAG, "drawStylusData stylusPath is NONE");
            return;
        }

        // On a light page without a background attachment, the engine renders all strokes in one
        // pass (mode 0) with normal blending. On a dark page, or over an attachment background,
        // the layers are split. Highlight strokes (mode 2) are drawn first with MULTIPLY blending,
        // then normal strokes (mode 1). Each pass runs only if the stroke layer says that kind of
        // stroke exists.
        if (!ColorUtils.isDarkColor(notePageEntity.getPageColor())
            && StringUtils.isEmpty(notePageEntity.getBkgAttachmentId())) {
            // 无背景附件时一次性绘制全部笔迹
            Bitmap stylusBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            // exportBitmap fills the given bitmap. When it returns false, the bitmap is recycled
            // without being drawn.
            boolean isSuccess =
                EngineToolManager.getInstance().exportBitmap(activityContext, stylusPath, stylusBitmap, 0);
            Logger.logInfoFormatted(TAG, "drawStylusData isLoadBitmapSuccess:{0}", isSuccess);

            if (isSuccess) {
                drawHandWritingBitmap(pdDocument, exportParam, stylusBitmap, false);
            }
            // Each bitmap is recycled right after its draw call, because drawHandWritingBitmap has
            // already encoded it into the document by then.
            stylusBitmap.recycle();
            return;
        }

        // Highlights are drawn first, so the normal strokes from the next block come later in the
        // content stream and lie above them.
        if (strokeLayout.equals(StrokeLayer.BOTH) || strokeLayout.equals(StrokeLayer.ONLY_HIGHLIGHT)) {
            Bitmap highlightStylusBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            boolean isHighlightSuccess =
                EngineToolManager.getInstance().exportBitmap(activityContext, stylusPath, highlightStylusBitmap,
                    2);
            Logger.logInfoFormatted(TAG, "drawStylusData isLighterSuccess:{0}", isHighlightSuccess);
            if (isHighlightSuccess) {
                drawHandWritingBitmap(pdDocument, exportParam, highlightStylusBitmap, true);
            }
            highlightStylusBitmap.recycle();
        }

        if (strokeLayout.equals(StrokeLayer.BOTH) || strokeLayout.equals(StrokeLayer.ONLY_NORMAL)) {
            Bitmap normalStylusBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            boolean isNormalSuccess =
                EngineToolManager.getInstance().exportBitmap(activityContext, stylusPath, normalStylusBitmap, 1);
            Logger.logInfoFormatted(TAG, "drawStylusData isSuccess:{0}", isNormalSuccess);
            if (isNormalSuccess) {
                drawHandWritingBitmap(pdDocument, exportParam, normalStylusBitmap, false);
            }
            normalStylusBitmap.recycle();
        }
    }

    /**
     * Returns true, meaning skip, in four cases: the export is cancelled, the document has no
     * page, the stylus path is empty or missing on disk, or the activity is finishing. Returning
     * false lets drawing go ahead.
     */
    private static boolean canDrawStylus(PDDocument pdDocument, NotePageEntity notePageEntity,
        ExportParam exportParam, String stylusPath, Context activityContext) {
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "drawStylusData interrupt");
            return true;
        }
        if (pdDocument == null || pdDocument.getNumberOfPages() < 1 || notePageEntity == null) {
            Logger.logWarnWithTag(TAG, "drawStylusData param is illegal");
            return true;
        }
        if (StringUtils.isEmpty(stylusPath) || !new File(stylusPath).exists()) {
            Logger.logWarnWithTag(TAG, "drawStylusData stylusPath is empty or no exist");
            return true;
        }
        if (ActivityUtils.isActivityFinishing(activityContext)) {
            Logger.logWarnWithTag(TAG, "context finishing");
            return true;
        }
        return false;
    }

    /**
     * All elements of one page share one APPEND content stream, so they paint over the background
     * in list order. A cancel part-way through returns early, and try-with-resources still closes
     * the stream.
     */
    private static void drawTextAndImageElements(PDDocument pdDocument, PDPage page,
        List<PageElementEntity> pageElementEntities, ExportParam exportParam, NotePageEntity notePageEntity) {
        try (PDPageContentStream contentStream = new PDPageContentStream(pdDocument, page,
            PDPageContentStream.AppendMode.APPEND, false)) {
            final Rect pageRect = getPageRect(notePageEntity);
            for (PageElementEntity pageElementEntity : pageElementEntities) {
                if (ExportProcessor.isExportCancelled(exportParam)) {
                    Logger.logWarnWithTag(TAG, "drawTextAndImage interrupt");
                    return;
                }
                // Null entries are skipped, and so are elements that yield no image (unknown type,
                // failed decode, card too small). The rest of the page is still drawn.
                if (pageElementEntity == null) {
                    Logger.logWarnWithTag(TAG, "writeTextAndImage pageElementEntity is null");
                    continue;
                }
                PDImageXObject pdImageXObj =
                    createElementImage(pdDocument, notePageEntity, pageElementEntity, exportParam, pageRect);
                if (pdImageXObj == null) {
                    Logger.logWarnWithTag(TAG, "writeTextAndImage pdfImage is null");
                    continue;
                }

                // Placement and scaling on the page are left to PdfUtils.drawImageElement. It
                // receives the same page rectangle that was used to build the bitmap.
                PdfUtils.drawImageElement(contentStream, pdImageXObj, pageElementEntity, exportParam, pageRect);
            }
        } catch (IOException e) {
            reportExportFault(e, exportParam);
            Logger.logError(TAG, "writeTextAndImage exception");
        }
    }

    /**
     * Turns one element into a PDF image. Type 0 is rendered as text, 6 as an attachment card and
     * 4 as an audio tag view; type 1 is decoded from its file as SVG or raster. Other types are
     * logged and yield null. The bitmap is recycled once LosslessFactory has encoded it into the
     * document.
     */
    private static PDImageXObject createElementImage(PDDocument pdDocument, NotePageEntity notePageEntity,
        PageElementEntity pageElementEntity, ExportParam exportParam, Rect pageRect) throws IOException {
        Bitmap bitmap = null;
        PDImageXObject pdImage = null;

        switch (pageElementEntity.getElementType()) {
            case 0:
                bitmap = createTextBitmap(notePageEntity, pageElementEntity, exportParam, pageRect);
                break;
            case 6:
                bitmap = createAttachmentBitmap(pageElementEntity, notePageEntity, exportParam, pageRect);
                break;
            case 4:
                bitmap = createAudioTagBitmap(pageElementEntity, notePageEntity.getPageColor(), exportParam);
                break;
            case 1:
                String imagePath = pageElementEntity.getFilePath();
                // SVG files are rasterised by SvgUtils and bypass the sample-size limit that
                // decodeScaledBitmap applies to raster files.
                if (SvgUtils.isSvgFile(imagePath)) {
                    bitmap = SvgUtils.decodeSvgFile(imagePath);
                } else {
                    bitmap = decodeScaledBitmap(imagePath);
                }
                break;
            default:
                Logger.logWarnWithTag(TAG, "error elementType");
                break;
        }

        if (bitmap != null) {
            pdImage = LosslessFactory.createFromImage(pdDocument, bitmap);
            bitmap.recycle();
        }
        return pdImage;
    }

    /**
     * Chooses the smallest integer sample size s with longest side / s at most 5120, which is the
     * ceiling of longest / 5120. For a 12000 x 8000 image, 12000 / 5120 = 2 with remainder 1760,
     * so s = 3. A 5121 px side gives 2, and 5120 or less keeps 1.
     */
    private static Bitmap decodeScaledBitmap(String filePath) {
        BitmapFactory.Options options = BitmapUtils.getImageOptions(filePath);
        int length = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        if (length > MAX_WIDTH_AND_HEIGHT) {
            sampleSize = length / MAX_WIDTH_AND_HEIGHT;
            if (length % MAX_WIDTH_AND_HEIGHT > 0) {
                sampleSize += 1;
            }
        }
        return BitmapUtils.decodeSampledBitmap(filePath, sampleSize).orElse(null);
    }

    /**
     * Wraps getPage so that an IllegalStateException is reported as an export fault and becomes an
     * empty Optional. Callers use ifPresent, so a missing page silently skips that drawing step.
     */
    private static Optional<PDPage> getPageSafely(PDDocument document, int currentPageIndex, String errMsg,
        ExportParam exportParam) {
        PDPage pdPage = null;
        try {
            pdPage = document.getPage(currentPageIndex);
        } catch (IllegalStateException e) {
            reportExportFault(e, exportParam);
            Logger.logError(TAG, errMsg);
        }
        return Optional.ofNullable(pdPage);
    }

    /**
     * Page pixel size derived from orientation and ratio through PageAttr. It sizes the blank PDF
     * pages and the shading and stylus bitmaps, so one bitmap pixel maps to one PDF unit on those
     * pages.
     */
    private static Rect getPageRect(NotePageEntity pageEntity) {
        PageAttr attr = PageAttr.obtain(pageEntity.getPageOrientation(), pageEntity.getPageRatio());
        return new Rect(0, 0, attr.getWidth(), attr.getHeight());
    }

    /**
     * The page's media box in PDF units with its origin at 0,0. It sizes drawings made onto a page
     * that already exists.
     */
    private static RectF getPageRectF(PDPage currentPage) {
        PDRectangle pdRectangle = currentPage.getMediaBox();
        return new RectF(0.0f, 0.0f, pdRectangle.getWidth(), pdRectangle.getHeight());
    }

    /**
     * 获取并背景Bitmap,主要是背景颜色和背景图片的结合体
     *
     * @param pageEntity NotePageEntity
     * @param shadingBitmap 已经获取的BitmapMap
     * @return shadingBitmap
     */
    private static Bitmap getBackgroundBitmap(NotePageEntity pageEntity, Map<String, Bitmap> shadingBitmap) {
        if (pageEntity == null || shadingBitmap == null) {
            Logger.logWarnWithTag(TAG, "getBackGroundBitmap pageEntity is null");
            return null;
        }

        String templateId = pageEntity.getBackground();
        TemplateInfo shadingInfo = NoteShadingManager.getInstance().queryInfo(templateId);
        if (shadingInfo == null) {
            Logger.logWarnWithTag(TAG, "getBackGroundBitmap shadingInfo is null");
            return null;
        }

        int pageColor = pageEntity.getPageColor();
        // Bitmaps are cached under template id, underscore, page colour; for id "t1" and colour
        // 0xFFFFFFFF the key is "t1_-1". A cache hit returns the shared bitmap, which callers must
        // not recycle. closeShadingBitmaps frees all of them at the end of the export.
        String shadingKey = shadingInfo.getId() + "_" + pageColor;
        if (shadingBitmap.containsKey(shadingKey)) {
            return shadingBitmap.get(shadingKey);
        }

        // The layer drawable paints the page colour first. When the template id is neither null
        // nor the literal "null", the template drawing is added on top; otherwise the bitmap is a
        // plain colour fill.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[0]);
        layerDrawable.addLayer(new ColorDrawable(pageEntity.getPageColor()));

        if (!StringUtils.isNullOrLiteralNull(shadingInfo.getId())) {
            TemplateParam templateParam = new TemplateParam();
            templateParam.setLandFlag(pageEntity.getPageOrientation());
            templateParam.setPageSize(pageEntity.getPageRatio());
            templateParam.setBkgIndex(pageEntity.getPageColor());
            templateParam.setTemplateId(templateId);
            layerDrawable.addLayer(TemplateUtil.createBackgroundDrawable(templateParam));
        }

        final Rect pageRect = getPageRect(pageEntity);
        final int bitmapWidth = pageRect.width();
        final int bitmapHeight = pageRect.height();
        // The bitmap matches the page size. The draw filter turns on anti-aliasing and bitmap
        // filtering for the drawables drawn into it.
        Bitmap shadingItemBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas shadingItemBitmapCanvas = new Canvas(shadingItemBitmap);
        shadingItemBitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        layerDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
        layerDrawable.draw(shadingItemBitmapCanvas);
        shadingBitmap.put(shadingKey, shadingItemBitmap);
        return shadingItemBitmap;
    }

    /**
     * 书写图片笔迹
     *
     * @param pdDocument PDF文档对象
     * @param exportParam 导出数据参数
     * @param handWritingBitmap 手写图片位图
     * @param isBlendMode 是否是高亮
     */
    public static void drawHandWritingBitmap(PDDocument pdDocument, ExportParam exportParam, Bitmap handWritingBitmap,
        boolean isBlendMode) {
        if (pdDocument == null || exportParam == null || handWritingBitmap == null) {
            Logger.logWarnWithTag(TAG, "drawHandWritContent params is null");
            return;
        }

        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "drawHandWritContent interrupt");
            return;
        }
        // The bitmap is drawn at the origin of the last page at its own pixel size. Stylus bitmaps
        // are built from getPageRect, so they cover a page that was added with that same size.
        final int pdfWidth = handWritingBitmap.getWidth();
        final int pdfHeight = handWritingBitmap.getHeight();

        // APPEND keeps the background and element drawings already on the page, and the
        // handwriting is added after them.
        try (PDPageContentStream contentStream = new PDPageContentStream(pdDocument,
            pdDocument.getPage(pdDocument.getNumberOfPages() - 1), PDPageContentStream.AppendMode.APPEND, false)) {
            // 图片转pdf
            PDImageXObject handwritingPdf = LosslessFactory.createFromImage(pdDocument, handWritingBitmap);
            // A second cancel check after encoding lets a cancel that arrived during
            // createFromImage skip the drawing.
            if (ExportProcessor.isExportCancelled(exportParam)) {
                Logger.logWarnWithTag(TAG, "drawHandWritContent interrupt");
                return;
            }
            // Save and restore confine the blend state to this one image, so later drawing on the
            // page uses normal blending again.
            contentStream.saveGraphicsState();
            applyHighlightBlend(isBlendMode, contentStream);
            contentStream.drawImage(handwritingPdf, 0, 0, pdfWidth, pdfHeight);
            contentStream.restoreGraphicsState();
        } catch (IOException | IllegalStateException e) {
            reportExportFault(e, exportParam);
            Logger.logError(TAG, "drawHandWritContent contentStream exception");
        }
    }

    /**
     * For highlight layers, MULTIPLY blending combines the strokes with what lies beneath instead
     * of covering it, so a background image or PDF page stays visible under highlighter strokes.
     * Constant alpha 1.0 keeps the image at full strength.
     */
    private static void applyHighlightBlend(boolean isBlendMode, PDPageContentStream contentStream)
        throws IOException {
        if (isBlendMode) {
            // 高亮笔迹使用混合模式叠加
            PDExtendedGraphicsState pdExtendedGraphicsState = new PDExtendedGraphicsState();
            pdExtendedGraphicsState.setNonStrokingAlphaConstant(1.0f);
            pdExtendedGraphicsState.setAlphaSourceFlag(true);
            pdExtendedGraphicsState.setBlendMode(BlendMode.MULTIPLY);
            contentStream.setGraphicsStateParameters(pdExtendedGraphicsState);
        }
    }

    /**
     * 获取笔迹图层
     *
     * @param stylusPath 手写文件路径
     * @return 笔迹图层
     */
    private static StrokeLayer getStrokeLayer(String stylusPath) {
        // Scans the strokes and ORs in one bit per kind. Pen type 5 lying at the bottom counts as
        // highlight (1), and anything else counts as normal (2). The loop stops once both bits are
        // set, because the result can no longer change. For example, [normal, highlight] gives 2,
        // then 3, which is BOTH. Only highlights give 1 (ONLY_HIGHLIGHT), and no strokes leave 0
        // (NONE).
        int layer = 0;
        try {
            for (Stroke stroke : EngineToolManager.getInstance().getEngineUtil().exportStroke(stylusPath)) {
                // 笔类型5且位于底层的笔迹属于高亮图层
                if (stroke.getPenType() == 5 && stroke.isAtBottom()) {
                    layer |= LAYER_HIGHLIGHT;
                } else {
                    layer |= LAYER_NORMAL;
                }

                if (layer == LAYER_ALL) {
                    break;
                }
            }
        } catch (NativeException nativeException) {
            // A native failure while reading strokes counts as both layers being present, so each
            // layer is still rendered.
            layer = LAYER_ALL;
        }

        switch (layer) {
            case LAYER_HIGHLIGHT:
                return StrokeLayer.ONLY_HIGHLIGHT;
            case LAYER_NORMAL:
                return StrokeLayer.ONLY_NORMAL;
            case LAYER_ALL:
                return StrokeLayer.BOTH;
            default:
                return StrokeLayer.NONE;
        }
    }

    /**
     * 添加笔记页背景
     *
     * @param pdDocument PDF文档对象
     * @param pageEntity 笔记页实体
     */
    public static void fillShadingAndBackground(PDDocument pdDocument, NotePageEntity pageEntity, ExportParam exportParam,
        Map<String, Bitmap> shadingBitmap) {
        if (pageEntity == null || exportParam == null || pdDocument == null) {
            Logger.logWarnWithTag(TAG, "fillShadAndBackground params is null");
            return;
        }
        // A background attachment of type 3 selects the image or PDF path depending on the file.
        // No matching attachment, or any other attachment type, leads to template shading on a new
        // blank page.
        AttachmentEntity attachmentEntity =
            AppDatabase.getInstance().getAttachmentDao().getEntityById(pageEntity.getBkgAttachmentId());
        if (attachmentEntity != null && ((3 == attachmentEntity.getAttachType()))) {
            String attachmentFilePath = attachmentEntity.getFilePath();
            if (ImageParser.getInstance().isImageFile(attachmentFilePath)) {
                loadImageBackground(pdDocument, pageEntity, attachmentFilePath, exportParam);
            } else if (PdfParser.getInstance().isPdfFile(attachmentFilePath)) {
                loadPdfBackground(pdDocument, pageEntity, attachmentEntity, exportParam);
            }
        } else {
            createPdfPageAndAddShading(pdDocument, pageEntity, exportParam, shadingBitmap);
        }
    }

    /**
     * Builds the page from scratch: a blank page of the note's size, an opaque fill in the page
     * colour, then the image centred over it. The fill uses OVERWRITE and the image uses APPEND,
     * so this order keeps both; in reverse order the fill would replace the image.
     */
    private static void loadImageBackground(PDDocument pdDocument, NotePageEntity pageEntity, String filePath,
        ExportParam exportParam) {
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "loadImageBackground interrupt");
            return;
        }

        final Rect pageRect = getPageRect(pageEntity);
        final int pageWidth = pageRect.width();
        final int pageHeight = pageRect.height();

        // 添加新的空pdf页
        addBlankPage(pdDocument, pageWidth, pageHeight);

        // 纯色背景颜色设置填充背景颜色
        addBackgroundColor(pdDocument, pageEntity.getPageColor(), exportParam);

        // 添加图片附件
        addImageAttachment(pdDocument, filePath, exportParam);
    }

    /**
     * Draws the background from a page of the attachment PDF when the file can be opened.
     * Otherwise, including when opening is skipped, PdfUtils.drawPdfBackground draws it from the
     * attachment entity. Unlike the image and shading paths, this method adds no blank page
     * itself.
     */
    private static void loadPdfBackground(PDDocument pdDocument, NotePageEntity pageEntity,
        AttachmentEntity attachmentEntity, ExportParam exportParam) {
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "loadPdfBackground interrupt");
            return;
        }

        try {
            // The opened document belongs to the ExportParam cache and is closed by
            // closePDDocumentHashMap, not here.
            PDDocument orgDocument = openPdfDocument(attachmentEntity, exportParam);

            // Cancellation is checked again after loading and before any drawing.
            if (ExportLoadingProcessor.getInstance().isCancelled()) {
                Logger.logWarnWithTag(TAG, "loadPdfBackground orgDocument interrupt");
                return;
            }

            if (orgDocument == null) {
                addAttachmentBackground(pdDocument, pageEntity, attachmentEntity, exportParam);
            } else {
                addPdfBackground(pdDocument, pageEntity, exportParam, orgDocument);
            }
        } catch (IOException | IllegalStateException e) {
            reportExportFault(e, exportParam);
            Logger.logError(TAG, "loadPdfBackground exception");
        }
    }

    /**
     * Returns null, which selects the fallback, when this path already hit an out-of-memory load
     * recorded in ApplicationStates or when editor debug mode is on. Otherwise the ExportParam
     * cache is consulted. On a miss every cached document is closed first, so at most one source
     * PDF stays open, and a note whose pages alternate between two PDF files reloads on each
     * switch.
     */
    @Nullable
    private static PDDocument openPdfDocument(AttachmentEntity attachment, ExportParam exportParam) throws IOException {
        if (ApplicationStates.getInstance().containsRecentNoteId(attachment.getFilePath())
            || HiNoteUtils.isEditorDebugEnabled()) {
            return null;
        }

        PDDocument document = exportParam.getDocumentMap().get(attachment.getFilePath());
        if (document == null) {
            closePDDocumentHashMap(exportParam);
            try {
                document = PDDocument.load(new File(attachment.getFilePath()), MemoryUsageSetting.setupTempFileOnly());
                // 设置自定义资源缓存
                document.setResourceCache(new PdfCustomResourceCache());
            } catch (OutOfMemoryError e) {
                // On OOM the path is remembered, so the next call for it returns null at the first
                // check. The document stays null, and null is what gets cached and returned.
                Logger.logWarnWithTag(TAG, "PDDocument load got oom");
                ApplicationStates.getInstance().addRecentNoteId(attachment.getFilePath());
            }
            exportParam.getDocumentMap().put(attachment.getFilePath(), document);
        }
        return document;
    }

    private static void addPdfBackground(PDDocument pdDocument, NotePageEntity pageEntity, ExportParam exportParam,
        PDDocument orgDocument) {
        // The background index is clamped to the last page of the source, so index 7 on a 5-page
        // file picks index 4.
        int bkgPageIndex =
            Math.min(pageEntity.getBkgAttachmentIndex(), orgDocument.getNumberOfPages() - 1);
        getPageSafely(orgDocument, bkgPageIndex, "generatePdfBackgroundByPdfBox getPage error", exportParam)
            .ifPresent((page) -> {
                drawPdfBackgroundPage(pageEntity, pdDocument, orgDocument, exportParam, page);
            });
    }

    private static void drawPdfBackgroundPage(NotePageEntity pageEntity, PDDocument pdDocument,
        PDDocument orgDocument, ExportParam exportParam, PDPage page) {
        Logger.logDebugFormatted(TAG, "generatePdfBackgroundByPdfBox pageNumber={0},bkgAttachmentIndex={1}",
            pageEntity.getPageNumber(), pageEntity.getBkgAttachmentIndex());
        // The source page's rotation is read before drawPageForm and written back afterwards.
        // Whatever that call does to it, the cached source document keeps its rotation for later
        // pages drawn from it.
        int rotation = page.getRotation();
        PdfUtils.drawPageForm(pdDocument, orgDocument, page, exportParam, pageEntity);
        page.setRotation(rotation);
    }

    private static void addAttachmentBackground(PDDocument pdDocument, NotePageEntity pageEntity,
        AttachmentEntity attachmentEntity, ExportParam exportParam) {
        PdfUtils.drawPdfBackground(pdDocument, pageEntity, attachmentEntity, exportParam);
    }

    /**
     * 创建PDF页面并添加shading
     *
     * @param pdDocument PDF文档对象
     * @param notePageEntity 笔记页实体
     * @param exportParam 导出数据参数
     * @param shadBitmapMap 底色集合
     */
    private static void createPdfPageAndAddShading(PDDocument pdDocument, NotePageEntity notePageEntity,
        ExportParam exportParam, Map<String, Bitmap> shadBitmapMap) {
        // Adds a blank page of the note's size and paints the template and colour shading over it.
        // If the cancel check fires, no page is added.
        if (ExportLoadingProcessor.getInstance().isCancelled()) {
            Logger.logWarnWithTag(TAG, "createPdfPageAndAddShading interrupt");
            return;
        }

        final Rect pageRect = getPageRect(notePageEntity);
        final int pageWidth = pageRect.width();
        final int pageHeight = pageRect.height();

        // 添加新的PDF页面
        addBlankPage(pdDocument, pageWidth, pageHeight);

        // 给PDF页添加颜色或纹理的背景
        addShadingToPage(pdDocument, notePageEntity, exportParam, shadBitmapMap);
    }

    /**
     * 添加shading到pdf
     *
     * @param pdDocument PDF文档对象
     * @param notePageEntity 笔记页实体
     * @param exportParam 导出数据参数
     * @param shadingBitmap 底色集合
     */
    private static void addShadingToPage(PDDocument pdDocument, NotePageEntity notePageEntity, ExportParam exportParam,
        Map<String, Bitmap> shadingBitmap) {
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "addShadingToPdfPage interrupt");
            return;
        }
        if (pdDocument == null || pdDocument.getNumberOfPages() < 1 || notePageEntity == null) {
            Logger.logWarnWithTag(TAG, "addShadingToPdfPage param is null");
            return;
        }

        // The bitmap may come from the shared cache, so it is not recycled here.
        final Bitmap backgroundBitmap = getBackgroundBitmap(notePageEntity, shadingBitmap);
        if (backgroundBitmap == null) {
            Logger.logWarnWithTag(TAG, "addShadingToPdfPage backgroundBitmap is null");
            return;
        }

        getPageSafely(pdDocument, pdDocument.getNumberOfPages() - 1, "addShadingToPdfPage getPage is error",
            exportParam)
            .ifPresent((page) -> drawShadingOnPage(pdDocument, backgroundBitmap, exportParam, page));
    }

    private static void drawShadingOnPage(PDDocument pdDocument, Bitmap backgroundBitmap, ExportParam exportParam,
        PDPage currentPage) {
        // The shading bitmap is stretched to the media box, and both come from getPageRect, so the
        // scale is 1. OVERWRITE replaces any content the page had, which here is the freshly added
        // blank page.
        RectF pdRectangle = getPageRectF(currentPage);
        final float pageWidth = pdRectangle.width();
        final float pageHeight = pdRectangle.height();

        try (PDPageContentStream contentStream = new PDPageContentStream(pdDocument, currentPage,
            PDPageContentStream.AppendMode.OVERWRITE, false)) {
            PDImageXObject shadingPdf = LosslessFactory.createFromImage(pdDocument, backgroundBitmap);
            contentStream.saveGraphicsState();
            contentStream.drawImage(shadingPdf, 0, 0, pageWidth, pageHeight);
            contentStream.restoreGraphicsState();
        } catch (IOException e) {
            reportExportFault(e, exportParam);
            Logger.logError(TAG, "addShadingToPdfPage exception");
        }
    }

    /**
     * 将内置图片附件添加到pdf文档
     *
     * @param pdDocument PDF文档对象
     * @param filePath 附件文件路径
     * @param exportParam 导出数据参数
     */
    private static void addImageAttachment(PDDocument pdDocument, String filePath, ExportParam exportParam) {
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "addImageAttachment interrupt");
            return;
        }

        if (pdDocument == null || pdDocument.getNumberOfPages() < 1) {
            Logger.logWarnWithTag(TAG, "addImageAttachment params is null");
            return;
        }
        // A missing file leaves the page with only the colour fill from addBackgroundColor.
        if (StringUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            Logger.logWarnWithTag(TAG, "addImageAttachment attachmentFilePath is empty");
            return;
        }

        getPageSafely(pdDocument, pdDocument.getNumberOfPages() - 1, "addImageAttachment getPage is error",
            exportParam)
            .ifPresent((page) -> addAttachmentImageToPage(pdDocument, filePath, exportParam, page));
    }

    private static void addAttachmentImageToPage(PDDocument pdDocument, String filePath, ExportParam exportParam,
        PDPage currentPage) {
        RectF rectF = getPageRectF(currentPage);

        drawImageFileToPage(pdDocument, filePath, rectF, currentPage, exportParam);
    }

    /**
     * 添加空白PDF页
     *
     * @param pdDocument PDF文档对象
     * @param pageWidth 页面宽
     * @param pageHeight 页面高
     */
    public static void addBlankPage(PDDocument pdDocument, float pageWidth, float pageHeight) {
        if (pdDocument == null || pageWidth <= 0 || pageHeight <= 0) {
            Logger.logWarnWithTag(TAG, "addBlankPdfPage params is null");
            return;
        }
        // Media box and crop box get the same rectangle, so the visible area is the whole page. A
        // size of zero or less adds no page.
        PDPage page = new PDPage();
        PDRectangle pdRectangle = new PDRectangle(pageWidth, pageHeight);
        page.setMediaBox(pdRectangle);
        page.setCropBox(pdRectangle);
        pdDocument.addPage(page);
    }

    /**
     * 添加颜色shading
     *
     * @param pdDocument PDF文档对象
     * @param backgroundColor 背景颜色
     * @param exportParam 导出数据参数
     */
    public static void addBackgroundColor(PDDocument pdDocument, int backgroundColor, ExportParam exportParam) {
        if (pdDocument == null) {
            Logger.logWarnWithTag(TAG, "addBackgroundColor document is null");
            return;
        }

        int numberOfPages = pdDocument.getNumberOfPages();
        if (numberOfPages < 1) {
            Logger.logWarnWithTag(TAG, "addBackgroundColor numberOfPages less than 0");
            return;
        }
        // Only the RGB channels are used, so alpha in the colour int is dropped and the fill is
        // opaque. The components are 0 to 255, as Color returns them.
        final int red = Color.red(backgroundColor);
        final int green = Color.green(backgroundColor);
        final int blue = Color.blue(backgroundColor);

        getPageSafely(pdDocument, numberOfPages - 1, "addBackgroundColor getPage is error", exportParam)
            .ifPresent((page) -> fillPageColor(pdDocument, red, green, blue, exportParam, page));
    }

    private static void fillPageColor(PDDocument pdDocument, int red, int green, int blue, ExportParam exportParam,
        PDPage page) {
        // OVERWRITE discards any content stream the page had, so this must run before anything
        // else is drawn on the page, as loadImageBackground does.
        try (PDPageContentStream contentStream = new PDPageContentStream(pdDocument, page,
            PDPageContentStream.AppendMode.OVERWRITE, false)) {
            // 设置填充颜色
            contentStream.saveGraphicsState();
            contentStream.setNonStrokingColor(red, green, blue);

            // 绘制整个矩形背景
            contentStream.addRect(0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());

            // 填充颜色
            contentStream.fill();
            contentStream.restoreGraphicsState();
        } catch (IOException e) {
            reportExportFault(e, exportParam);
            Logger.logError(TAG, "addShadingToPdfPage exception");
        }
    }

    /**
     * 上报导出异常类型
     *
     * @param ex 具体的异常
     * @param exportParam 导出数据参数
     */
    public static void reportExportFault(Exception ex, ExportParam exportParam) {
        if (ex == null || exportParam == null) {
            Logger.logWarnWithTag(TAG, "returnExceptionType ex is null");
            return;
        }
        // Source value 2 marks a merged export and 1 a single one. Each exception class maps to a
        // fixed fault code.
        int fileSrc = exportParam.isMerged() ? 2 : 1;
        int fileIndex = exportParam.getFileIndex();
        // FileNotFoundException is tested before IOException because it is a subclass; swapped, it
        // would be reported with the IOException code. It shares its code with
        // IllegalArgumentException.
        if (ex instanceof FileNotFoundException) {
            ExportFaultEvent.create(fileSrc, fileIndex, 9).report();
        } else if (ex instanceof IOException) {
            ExportFaultEvent.create(fileSrc, fileIndex, 1).report();
        } else if (ex instanceof SecurityException) {
            ExportFaultEvent.create(fileSrc, fileIndex, 7).report();
        } else if (ex instanceof IllegalArgumentException) {
            ExportFaultEvent.create(fileSrc, fileIndex, 9).report();
        } else if (ex instanceof IllegalStateException) {
            ExportFaultEvent.create(fileSrc, fileIndex, 6).report();
        } else {
            ExportFaultEvent.create(fileSrc, fileIndex, 8).report();
        }
    }

    /**
     * PD文件资源释放
     *
     * @param exportParam 导出数据参数
     */
    public static void closePDDocumentHashMap(ExportParam exportParam) {
        if (exportParam == null) {
            Logger.logWarnWithTag(TAG, "closePDDocumentHashMap exportParam is null");
            return;
        }
        HashMap<String, PDDocument> pdDocumentHashMap = exportParam.getDocumentMap();
        if (pdDocumentHashMap == null) {
            Logger.logWarnWithTag(TAG, "closePDDocumentHashMap pdDocumentHashMap is null");
            return;
        }
        Collection<PDDocument> pdDocuments = pdDocumentHashMap.values();
        if (CollectionUtils.isEmpty(pdDocuments)) {
            Logger.logWarnWithTag(TAG, "closePDDocumentHashMap pdDocuments is empty");
            return;
        }

        // Each document is closed separately, so a failing close is reported and the rest are
        // still closed. The map is cleared afterwards, so the next openPdfDocument call loads
        // afresh.
        for (PDDocument pdDocument : pdDocuments) {
            if (pdDocument == null) {
                Logger.logWarnWithTag(TAG, "closePDDocumentHashMap pdDocument is null");
                continue;
            }
            try {
                pdDocument.close();
            } catch (IOException e) {
                reportExportFault(e, exportParam);
                Logger.logWarnWithTag(TAG, "closePDDocumentHashMap close exception");
            }
        }
        pdDocumentHashMap.clear();
    }

    /**
     * 回收shading集合Bitmap
     *
     * @param shadingBitmapMap shadingBitmapMap
     */
    public static void closeShadingBitmaps(Map<String, Bitmap> shadingBitmapMap) {
        if (shadingBitmapMap == null) {
            Logger.logWarnWithTag(TAG, "closeShadBitmapMap shadBitmapMap is null");
            return;
        }
        Collection<Bitmap> shadingBitmaps = shadingBitmapMap.values();
        if (CollectionUtils.isEmpty(shadingBitmaps)) {
            Logger.logWarnWithTag(TAG, "closeShadBitmapMap shadBitmaps is empty");
            return;
        }
        // Recycling frees the shading bitmaps that getBackgroundBitmap hands to every page, so
        // this may only run after the last page has been drawn. Clearing the map keeps a recycled
        // bitmap from being returned later.
        for (Bitmap shadingBitmap : shadingBitmaps) {
            if (shadingBitmap == null) {
                Logger.logWarnWithTag(TAG, "closeShadBitmapMap shadBitmap is null");
                continue;
            }
            shadingBitmap.recycle();
        }
        shadingBitmapMap.clear();
    }

    /**
     * 将图片文件按页面比例居中绘制到PDF页
     *
     * @param pdDocument PDF文档对象
     * @param imagePath 图片文件路径
     * @param pageRect 页面区域
     * @param pdPage PDF页面
     * @param exportParam 导出数据参数
     */
    private static void drawImageFileToPage(PDDocument pdDocument, String imagePath, RectF pageRect, PDPage pdPage,
        ExportParam exportParam) {
        try (PDPageContentStream contentStream = new PDPageContentStream(pdDocument, pdPage,
            PDPageContentStream.AppendMode.APPEND, false)) {
            // The file is decoded at its full stored size. The Bitmap is recycled as soon as
            // LosslessFactory has encoded it.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                Logger.logWarnWithTag(TAG, "drawImageToPdf: decodeFile returns null");
                return;
            }
            PDImageXObject pdImage = LosslessFactory.createFromImage(pdDocument, bitmap);
            bitmap.recycle();

            // 根据背景的长宽比，判断背景短的一侧，这一侧占总长，短边放大到页面长宽的比例
            float rWidth = pageRect.width();
            float rHeight = pageRect.height();
            float pdImageWidth = pdImage.getWidth();
            float pdImageHeight = pdImage.getHeight();
            // Zero sizes are rejected before the ratios below divide by them.
            if (rWidth == 0 || rHeight == 0 || pdImageWidth == 0 || pdImageHeight == 0) {
                Logger.logWarnWithTag(TAG, "addImageAttachment width and height cannot be zero");
                return;
            }

            float pdImageX = 0;
            float pdImageY = 0;
            float drawWidth;
            float drawHeight;
            // Fits the whole image inside the page, keeping its aspect ratio, and centres it on
            // the axis that has spare room. For a 1000x1400 page and a 2000x1000 image, 1000/1400
            // < 2, so width is 1000, height is 1000/2000*1000 = 500 and y is 700 - 250 = 450. A
            // 1000x2000 image on a 1400x1000 page takes the first branch: width 500, height 1000,
            // x = 450.
            if (rWidth / rHeight >= pdImageWidth / pdImageHeight) {
                drawWidth = (rHeight / pdImageHeight) * pdImageWidth;
                drawHeight = rHeight;
                pdImageX = rWidth / 2 - drawWidth / 2;
            } else {
                drawWidth = rWidth;
                drawHeight = (rWidth / pdImageWidth) * pdImageHeight;
                pdImageY = rHeight / 2 - drawHeight / 2;
            }

            // 书写图片附件
            contentStream.saveGraphicsState();
            contentStream.drawImage(pdImage, pdImageX, pdImageY, drawWidth, drawHeight);
            contentStream.restoreGraphicsState();
        } catch (IOException e) {
            reportExportFault(e, exportParam);
            Logger.logError(TAG, "addImageAttachment exception");
        }
    }

    /**
     * Builds the attachment card view at the element's width scaled to the page and styles it for
     * e-ink, pad or dark mode. It then lays the card out inset by 16 dp and draws it into a bitmap
     * enlarged by the element scale, multiplied by 1.5 unless the export is merged. An empty
     * display view gives null.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private static Bitmap createAttachmentBitmap(PageElementEntity entity, NotePageEntity pageEntity,
        ExportParam exportParam, Rect pageRect) {
        final int eWidth = OfflineDrawTextViewHelper.scaleByRatio(entity.getWidth(), pageRect.width());

        NoteAttachment noteAttachment =
            new NoteAttachment(new PadPageContext(PageAttr.obtain(pageEntity.getPageOrientation(),
                pageEntity.getPageRatio())), entity);
        LinearLayout panel;
        Optional<LinearLayout> linearLayoutOptional = noteAttachment.createDisplayView(ApplicationContext.getContext(), eWidth);
        if (!linearLayoutOptional.isPresent()) {
            Logger.logWarnWithTag(TAG, "generateAttachmentBitmap eWidth or eHeight is illegal");
            return null;
        }
        panel = linearLayoutOptional.get();
        // E-ink devices and other devices get different card backgrounds, and dark mode may
        // replace either one below.
        if (ScreenUtils.isEInkMode()) {
            panel.setBackground(AppGlobalContext.getApplication().getDrawable(R.drawable.ic_attachment_card_selector));
        } else {
            panel.setBackground(
                AppGlobalContext.getApplication().getDrawable(R.drawable.ic_attachment_card_selector_pad));
        }
        applyDarkModeBackground(panel);
        // 16 dp is subtracted from both exported sizes; at density 2 that is 32 px. An element
        // scaled to 600x200 px gives a 568x168 view. With scale 1.0 in a non-merged export the
        // zoom is 1.5, so the bitmap is 852x252.
        final int maxWidth = NoteUtils.dpToPx(ApplicationContext.getContext(), 16);
        int newPageWidth = pageRect.width();
        int newPageHeight = pageRect.height();
        int exportRectWidth = OfflineDrawTextViewHelper.scaleByRatio(entity.getWidth(), newPageWidth);
        int exportRectHeight = OfflineDrawTextViewHelper.scaleByRatio(entity.getHeight(), newPageHeight);
        int exportEWidth = exportRectWidth - maxWidth;
        int exportEHeight = exportRectHeight - maxWidth;

        // A card whose scaled size does not exceed the 16 dp inset gives no bitmap, and
        // drawTextAndImageElements skips the element.
        if (exportEWidth > 0 && exportEHeight > 0) {
            // 先测量、布局，再绘制
            panel.measure(exportEWidth, exportEHeight);
            panel.layout(0, 0, exportEWidth, exportEHeight);

            float realZoomTimes = entity.getScale();
            if (!exportParam.isMerged()) {
                realZoomTimes = realZoomTimes * 1.5F;
            }

            Bitmap bitmap = Bitmap.createBitmap((int) (exportEWidth * realZoomTimes),
                (int) (exportEHeight * realZoomTimes), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The canvas matrix scales the view drawing by the same factor as the bitmap size. The
            // card therefore fills the enlarged bitmap at higher resolution instead of only its
            // top-left part.
            Matrix translateMatrix = new Matrix();
            translateMatrix.preScale(realZoomTimes, realZoomTimes);
            canvas.setMatrix(translateMatrix);
            panel.draw(canvas);
            Logger.logInfoFormatted(TAG, "generateAttachmentBitmap bitmap width:{0},height:{1}",
                bitmap.getWidth(), bitmap.getHeight());
            return bitmap;
        } else {
            Logger.logWarnWithTag(TAG, "generateAttachmentBitmap eWidth or eHeight is illegal");
            return null;
        }
    }

    /**
     * In dark mode the card background set by the caller is replaced, and the name and size texts
     * turn white and 65% white. If either text view is missing, the background is still swapped
     * but the text colours stay as they were.
     */
    private static void applyDarkModeBackground(LinearLayout panel) {
        if (ThemeUtils.isDarkMode(panel.getContext())) {
            panel.setBackground(
                AppGlobalContext.getApplication().getDrawable(R.drawable.attachment_card_bg_dark_mode));
            TextView attachmentName = panel.findViewById(R.id.attachment_name);
            TextView attachmentSize = panel.findViewById(R.id.attachment_size);
            if (attachmentName == null || attachmentSize == null) {
                Logger.logWarnWithTag(TAG, "setDarkModeBg->attachmentName or attachmentSize is error");
                return;
            }
            attachmentName.setTextColor(AppGlobalContext.getApplication().getColor(R.color.white));
            attachmentSize.setTextColor(
                HiNoteUtils.withAlpha(AppGlobalContext.getApplication().getColor(R.color.white), 0.65F));
        }
    }

    /**
     * Renders the audio tag view as a fixed 72 dp square with the page colour and tag number, then
     * zooms it the same way as attachment cards. At density 3 that is 216 px, and with scale 1.0
     * in a non-merged export the bitmap is 324 px square.
     */
    private static Bitmap createAudioTagBitmap(PageElementEntity pageElementEntity, int pageColor,
        ExportParam exportParam) {
        RecordTagView recordTagView = new RecordTagView(AppGlobalContext.getApplication());
        recordTagView.initView();
        recordTagView.setPageColor(pageColor);
        recordTagView.setTagNum(pageElementEntity.getContentText());
        final int RECORD_DRAWABLE_SIZE = NoteUtils.dpToPx(ApplicationContext.getContext(), 72);
        final int eSize = RECORD_DRAWABLE_SIZE;
        recordTagView.measure(eSize, eSize);
        recordTagView.layout(0, 0, eSize, eSize);

        float realZoomTimes = pageElementEntity.getScale();
        if (!exportParam.isMerged()) {
            realZoomTimes = realZoomTimes * 1.5F;
        }

        final int bitmapSize = (int) (eSize * realZoomTimes);
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix translateMatrix = new Matrix();
        translateMatrix.preScale(realZoomTimes, realZoomTimes);
        canvas.setMatrix(translateMatrix);
        recordTagView.draw(canvas);

        Logger.logInfoFormatted(TAG, "end generateAudioTagBitmap");
        return bitmap;
    }

    private static Bitmap createTextBitmap(NotePageEntity pageEntity, PageElementEntity entity, ExportParam exportParam,
        Rect pageRect) {
        final int pageHeight = pageRect.height();
        final OfflineDrawTextViewHelper offlineDrawTextViewHelper = new OfflineDrawTextViewHelper();
        Bitmap textBitmap = offlineDrawTextViewHelper.drawTextBitmap(pageEntity, entity, exportParam);
        if (textBitmap == null || textBitmap.getWidth() <= 0 || textBitmap.getHeight() <= 0) {
            Logger.logWarnWithTag(TAG, "generateTextBitmap textBitmap null");
            return null;
        }
        int originBitmapWidth = textBitmap.getWidth();
        int originBitmapHeight = textBitmap.getHeight();

        // Text bitmaps shorter than twice the page height are returned unchanged. Taller ones are
        // cut to a window of at most 2 x page height.
        final int minHeight = pageHeight * 2;
        if (originBitmapHeight < minHeight) {
            return textBitmap;
        }

        float realScale = entity.getScale();
        int scaledDy = OfflineDrawTextViewHelper.scaleByRatio(entity.getPositionY(), pageHeight);
        int bitmapTop = 0;
        int bitmapHeightPart = minHeight;
        // When the element starts above the page (negative scaled Y), the part above the page is
        // cut away, plus the drag-view top padding times the element scale. The entity's Y is then
        // set to 0, and the same entity object is later passed to PdfUtils.drawImageElement. For
        // page height 1000, a 2500-tall bitmap and Y scaled to -300, top is 300 + padding*scale
        // and height is min(2000, 2200) = 2000.
        if (scaledDy < 0) {
            bitmapTop = -scaledDy + (int) (PdfUtils.DRAG_VIEW_PADDING_TOP * realScale);
            bitmapHeightPart = Math.min(bitmapHeightPart, originBitmapHeight + scaledDy);
            entity.setPositionY(0.0f);
        }

        // An element lying entirely above the page (scaled Y at or below minus the bitmap height)
        // leaves a visible height of zero or less, so no image is produced.
        if (bitmapHeightPart <= 0) {
            Logger.logWarnWithTag(TAG, "generateTextBitmap bottom not less than zero");
            return null;
        }

        // Copies rows bitmapTop to bitmapTop + height of the original, at full width, into a new
        // bitmap. For a non-negative Y the window starts at row 0.
        Rect src = new Rect(0, bitmapTop, originBitmapWidth, bitmapTop + bitmapHeightPart);
        Rect dst = new Rect(0, 0, originBitmapWidth, bitmapHeightPart);

        // 创建一个新的位图对象
        Bitmap croppedBitmap =
            Bitmap.createBitmap(originBitmapWidth, bitmapHeightPart, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(croppedBitmap);

        // 将原始位图的指定部分绘制到新的位图上
        canvas.drawBitmap(textBitmap, src, dst, null);
        // The source bitmap is recycled once copied. On the earlier unchanged return,
        // createElementImage recycles it instead.
        textBitmap.recycle();
        return croppedBitmap;
    }

}
