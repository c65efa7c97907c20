/*
 * Renders note pages to bitmaps and JPEG files by way of a temporary PDF. renderPageBitmap has
 * PdfConverter fill a PDFBox document with the page and saves it under the app cache. It then
 * reopens the file with the Android PdfRenderer and draws its first page into a bitmap sized from
 * the page attributes. saveNotePageImage frames that bitmap with a watermark strip, writes it as
 * JPEG, sets a file security level, requests a media scan and returns an accessible Uri.
 * exportNotePageImages repeats this for each page, checks the export cancel flag around every
 * page, advances the shared loading progress, and shares one shading-bitmap map that is released
 * at the end together with PdfConverter's cached documents.
 */
package com.huawei.hinote.edit.convert.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.huawei.hinote.R;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.WaterMarkUtils;
import com.huawei.hinote.edit.convert.loading.ExportLoadingProcessor;
import com.huawei.hinote.edit.convert.manager.PdfCustomResourceCache;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.huawei.hmf.services.internal.ApplicationContext;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class ImageConverter {
    private static final String TAG = "ImageConverter";

    // sub directory of the cache dir: /temporary/pdf
    private static final String pdfTempDirSuffix = File.separator + "temporary" + File.separator + "pdf";

    /**
     * Private constructor, since only static methods are offered.
     */
    private ImageConverter() {
    }

    /**
     * Closes the page before the renderer, because PdfRenderer will not close while a page is
     * still open. An IllegalStateException from either close is logged and reported through
     * PdfConverter instead of being thrown, so a caller's finally block still reaches the
     * temp-file deletion.
     */
    private static void closeResources(PdfRenderer.Page page, PdfRenderer pdfRenderer, ExportParam exportParam) {
        try {
            if (page != null) {
                page.close();
            }
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
        } catch (IllegalStateException e) {
            Logger.logError(TAG, "closePageAndRender page or renderer close fail");
            PdfConverter.reportExportFault(e, exportParam);
        }
    }

    /**
     * 为bitmap添加水印
     *
     * @param context 上下文
     * @param text    水印文字
     * @param bitmap  原始bitmap
     * @return 添加水印后的bitmap
     */
    private static Bitmap addWatermark(Context context, String text, Bitmap bitmap) {
        // With no watermark text the input bitmap itself is returned and is not recycled, so
        // callers cannot rely on getting a new instance.
        if (TextUtils.isEmpty(text)) {
            return bitmap;
        }
        int defaultMargin = DimenUtils.getDimen(context, R.dimen.watermark_margin_top);
        int rawWidth = DimenUtils.getDimen(context, R.dimen.watermark_margin_top);
        int padding = DimenUtils.getDimen(context, R.dimen.item_layout_medium_margin_start);

        // The output adds a border of rawWidth on every side, plus a strip of defaultMargin plus
        // padding below the page for the logo and text. rawWidth and defaultMargin read the same
        // dimension. With 40 px for both, padding 24 and a 1000x1400 page, the result is 1080 wide
        // and 1400+80+64 = 1544 high.
        int width = bitmap.getWidth() + 2 * rawWidth; // 导出水印width
        int height = bitmap.getHeight() + 2 * rawWidth + (defaultMargin + padding); // 导出水印height

        // 创建水印位图
        if (width <= 0 || height <= 0) {
            Logger.logErrorFormatted(TAG, "bitmap width < 0 or height < 0, width: {0}, height: {1}", width, height);
            return bitmap;
        }
        // The ARGB_8888 canvas is filled with the background colour first, so the border and strip
        // show it. The page is then copied at 1:1 scale, offset by rawWidth in both axes.
        Bitmap createdBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createdBitmap);
        int color = context.getColor(R.color.water_back_ground);
        canvas.drawColor(color);
        // 将原始内容画上去
        canvas.drawBitmap(bitmap, new Rect(
                0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(rawWidth, rawWidth, bitmap.getWidth() + rawWidth, bitmap.getHeight() + rawWidth), null);

        Paint paint = new Paint();

        // 导入logo
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_launcher_icon, null);
        // The logo is a padding-sized square at the left end of the strip. In the example above it
        // spans x 40..64 and y 40+1400+40 = 1480 to 1504.
        drawable.setBounds(rawWidth, rawWidth + bitmap.getHeight() + defaultMargin, rawWidth + padding,
                rawWidth + bitmap.getHeight() + defaultMargin + padding);
        drawable.draw(canvas);

        paint.setColor(context.getColor(com.huawei.hinote.edit.R.color.emui_color_primary));
        int textSize = DimenUtils.getDimen(context, R.dimen.watermark_text_size);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        //锁定文字x坐标,都一致
        int xText = rawWidth + padding + DimenUtils.getDimen(context, R.dimen.watermark_text_margin_left);
        // Text starts right of the logo plus a text margin and may use the width up to the right
        // border. This widthMax is the limit that ellipsizeText trims to.
        int widthMax = width - rawWidth - xText;
        // 画文字
        String txt = ellipsizeText(context, text, paint, widthMax);
        //锁定文字y坐标,都一致
        int yTxt = rawWidth + defaultMargin + bitmap.getHeight() + (padding + textSize) / 2;
        canvas.drawText(txt, xText, yTxt, paint);
        // The source bitmap is recycled here, so only the returned bitmap may be used afterwards.
        bitmap.recycle();
        return createdBitmap;
    }

    /**
     * convert NotePageEntity to bitmap
     *
     * @param notePage note page entity
     * @param context  context
     * @return bitmap
     */
    public static Bitmap generatePageBitmap(NotePageEntity notePage, Context context) {
        // Renders one page for in-app use, with a merged export parameter and a throwaway
        // shading-bitmap map. Returns null on invalid input or on any rendering failure.
        if (notePage == null || context == null) {
            Logger.logWarnWithTag(TAG, "generateNotePageBitmap param invalid");
            return null;
        }
        ExportParam exportParam = new ExportParam();
        exportParam.setMerged(true);
        return renderPageBitmap(notePage, exportParam, new HashMap<>(), context);
    }

    /**
     * bitmapMap goes to PdfConverter.fillPageContent and may be shared by the caller across pages.
     * The caller, not this method, releases its bitmaps.
     */
    private static Bitmap renderPageBitmap(NotePageEntity notePage, ExportParam exportParam, Map<String, Bitmap> bitmapMap, Context context) {
        Logger.logInfoFormatted(TAG, "generateNotePageBitmap start");
        Bitmap bitmap = null;
        File temporaryFile = createTempPdfFile();
        PdfRenderer renderer = null;
        PdfRenderer.Page pdfPage = null;
        // The PDFBox document buffers in temp files rather than heap memory. Try-with-resources
        // closes it before the finally block deletes the temporary PDF.
        try (PDDocument document = new PDDocument(MemoryUsageSetting.setupTempFileOnly())) {
            document.setResourceCache(new PdfCustomResourceCache());
            PdfConverter.fillPageContent(document, notePage, exportParam, bitmapMap, context);
            if (document.getNumberOfPages() < 1) {
                Logger.logWarnWithTag(TAG, "generateNotePageBitmap document is empty");
                return null;
            }
            // The platform PdfRenderer needs a file descriptor, so the PDFBox output is saved and
            // reopened read-only.
            document.save(temporaryFile);
            renderer = new PdfRenderer(ParcelFileDescriptor.open(temporaryFile, ParcelFileDescriptor.MODE_READ_ONLY));
            if (renderer.getPageCount() <= 0) {
                Logger.logWarnWithTag(TAG, "generateNotePageBitmap pageCount is illegal");
                return null;
            }
            // Only the first page is rendered, even when the document holds more than one.
            pdfPage = renderer.openPage(0);
            if (pdfPage == null) {
                Logger.logWarnWithTag(TAG, "generateNotePageBitmap page is null");
                return null;
            }
            Rect rect = getPageRect(notePage);
            bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            // The bitmap is pre-filled with the page colour because render draws over existing
            // pixels, so areas the PDF page leaves transparent show this colour.
            bitmap.eraseColor(notePage.getPageColor());
            // rect covers the whole bitmap, so the page is drawn at the PageAttr width and height.
            pdfPage.render(bitmap, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (IOException | IllegalStateException | IllegalArgumentException exception) {
            Logger.logError(TAG, "generateNotePageBitmap exception");
            PdfConverter.reportExportFault(exception, exportParam);
            return null;
        } finally {
            // Runs on success, on every early return and on caught exceptions. The page and
            // renderer close first, then the temp PDF is deleted and the result of the deletion is
            // logged; a returned bitmap does not depend on the file.
            closeResources(pdfPage, renderer, exportParam);
            Logger.logInfoFormatted(TAG, "generateNotePageBitmap temporaryFile delete:{0}", temporaryFile.delete());
        }
    }

    /**
     * convert NotePageEntity to image file
     *
     * @param context           context
     * @param notePage          note page entity
     * @param file              file
     * @param exportParam       exportParam
     * @param shadingBitmapMaps shadingBitmapMaps
     * @return image uri
     */
    private static Optional<Uri> saveNotePageImage(Context context, NotePageEntity notePage, File file,
                                                   ExportParam exportParam, Map<String, Bitmap> shadingBitmapMaps) {
        // Every failing step yields an empty Optional. IO errors are also reported as export
        // faults through PdfConverter.
        if (context == null || notePage == null || file == null) {
            Logger.logWarnWithTag(TAG, "generateNotePageImageUri params is null");
            return Optional.empty();
        }
        //检查是否取消
        if (ExportProcessor.isExportCancelled(exportParam)) {
            Logger.logWarnWithTag(TAG, "generateNotePageImageUri isInterrupt");
            return Optional.empty();
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            Bitmap bitmap = renderPageBitmap(notePage, exportParam, shadingBitmapMaps, context);
            if (bitmap == null) {
                Logger.logWarnWithTag(TAG, "generateNotePageImageUri  bitmap is null");
                return Optional.empty();
            }
            String text = WaterMarkUtils.getWaterMarkContent(context);
            Bitmap src = addWatermark(context, text, bitmap);
            // Written as JPEG at quality 100 through the stream that try-with-resources closes on
            // leaving the block.
            src.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            // Export type 1 marks the file S2 and any other type marks it S3, using the canonical
            // path.
            if (exportParam.getExportType() == 1) {
                DataSafeUtils.setSecurityLevelS2(file.getCanonicalPath());
            } else {
                DataSafeUtils.setSecurityLevelS3(file.getCanonicalPath());
            }
            Optional<Uri> fileUri = ExportProcessor.getAccessibleFileUri(context, file);
            String[] scanFiles = new String[]{file.toString()};
            // Asks for a media scan of the written file with no MIME type and no callback, so the
            // method does not wait for it.
            MediaScannerConnection.scanFile(context, scanFiles, null, null);
            return fileUri;
        } catch (IOException e) {
            Logger.logError(TAG, "getShareImageUris fail");
            PdfConverter.reportExportFault(e, exportParam);
            return Optional.empty();
        }
    }

    /**
     * convert note pages by desContent dir
     *
     * @param context      context
     * @param notePageList notePageList
     * @param desContent   des content
     * @param exportParam  export param
     * @return the list of image files
     */
    public static List<Uri> exportNotePageImages(Context context, List<NotePageEntity> notePageList,
                                                 String desContent, ExportParam exportParam) {
        // Any missing argument or an empty page list gives an empty list and writes nothing.
        if (context == null || CollectionUtils.isEmpty(notePageList) || StringUtils.isEmpty(desContent) || exportParam == null) {
            Logger.logWarnWithTag(TAG, "generateNotePageImageUris params is null.");
            return CollectionUtils.newEmptyArrayList();
        }
        // Only the first page's orientation and ratio are checked here. If they give no positive
        // size, the whole export is abandoned.
        NotePageEntity matchNote = notePageList.get(0);
        if (matchNote == null) {
            Logger.logWarnWithTag(TAG, "addPage notePage is null");
            return CollectionUtils.newEmptyArrayList();
        }

        PageAttr pageAttr = PageAttr.obtain(matchNote.getPageOrientation(), matchNote.getPageRatio());
        if (pageAttr.getHeight() <= 0 || pageAttr.getWidth() <= 0) {
            Logger.logWarnWithTag(TAG, "addPage pageAttr width or height is illegal");
            return CollectionUtils.newEmptyArrayList();
        }
        List<Uri> imageUriList = new ArrayList<>();
        // One shading map serves the whole run, so shading bitmaps built for one page can be
        // reused for later pages; the finally block releases it.
        Map<String, Bitmap> shadingBitmapMaps = new HashMap<>();
        try {
            for (NotePageEntity notePage : notePageList) {
                // Cancellation before a page returns a new empty list, dropping the Uris collected
                // so far.
                if (ExportProcessor.isExportCancelled(exportParam)) {
                    Logger.logWarnWithTag(TAG, "generateNotePageImageUriList->isInterrupted");
                    return CollectionUtils.newEmptyArrayList();
                }
                // 生成jpg文件路径
                String filePath = ExportProcessor.getPageFilePath(exportParam, desContent, notePage.getPageNumber(),
                        ".jpg");
                if (StringUtils.isEmpty(filePath)) {
                    Logger.logError(TAG, "filePath is null.");
                    continue;
                }
                File imgFile = new File(filePath);
                saveNotePageImage(context, notePage, imgFile, exportParam, shadingBitmapMaps).ifPresent(imageUriList::add);
                // If the export was cancelled during the save, the file just written is deleted.
                // Otherwise the shared progress advances once for this page, including when its
                // save produced no Uri.
                if (ExportProcessor.isExportCancelled(exportParam)) {
                    // 删除导出文件
                    FileUtils.deleteSingleFile(imgFile);
                } else {
                    ExportLoadingProcessor.getInstance().incrementProgress();
                }
            }
        } finally {
            // Runs on normal end, on cancellation and on exceptions. It releases the shading
            // bitmaps and the PDF documents PdfConverter keeps for this exportParam.
            PdfConverter.closeShadingBitmaps(shadingBitmapMaps);
            PdfConverter.closePDDocumentHashMap(exportParam);
        }
        return imageUriList;
    }

    // 获取PDF宽、高
    private static Rect getPageRect(NotePageEntity notePage) {
        // A rectangle at the origin with the page size that PageAttr gives for the orientation and
        // ratio.
        PageAttr pageAttr = PageAttr.obtain(notePage.getPageOrientation(), notePage.getPageRatio());
        return new Rect(0, 0, pageAttr.getWidth(), pageAttr.getHeight());
    }

    private static File createTempPdfFile() {
        // The path is the cache subdirectory, a unique name and .pdf. The file only comes into
        // being when the document is saved to it.
        String path = getTempDirPath() + File.separator + generateUniqueName() + ".pdf";
        return new File(path);
    }

    // 使用UUID和当前时间戳来生成唯一的名称
    private static String generateUniqueName() {
        // A random UUID followed by the epoch milliseconds.
        return UUID.randomUUID().toString() + System.currentTimeMillis();
    }

    //  对超过页面最大宽度的文字进行省略号显示
    private static String ellipsizeText(Context context, String text, Paint paint, int maxWidth) {
        // Removes one trailing character per step until the text plus the ellipsis fits maxWidth.
        // If "Meeting notes…" is too wide, it tries "Meeting note…", then "Meeting not…", and so
        // on. Trimming stops at one character, so that single character plus the ellipsis is
        // returned even if it is still wider than maxWidth.
        float textWidth = paint.measureText(text);
        if (textWidth > maxWidth) {
            String ellipsis = "\u2026"; // 省略号
            String result = text;
            while (paint.measureText(result + ellipsis) > maxWidth) {
                // 至少保留一个字符
                if (result.length() < 2) {
                    break;
                }
                result = result.substring(0, result.length() - 1);
            }
            return result + ellipsis;
        }
        return text;
    }

    /**
     * Get temp pdf directory
     *
     * @return the path of temp pdf directory
     */
    private static String getTempDirPath() {
        // Returns the cache path with /temporary/pdf when that directory exists or mkdirs creates
        // it, including any missing parents, and null when creation fails.
        String cacheDirPath = ApplicationContext.getContext().getCacheDir() + pdfTempDirSuffix;
        if (StringUtils.isEmpty(cacheDirPath)) {
            return null;
        }
        File cacheDir = new File(cacheDirPath);
        if (cacheDir.exists()) {
            return cacheDirPath;
        }
        if (cacheDir.mkdirs()) {
            return cacheDirPath;
        }
        return null;
    }
}
