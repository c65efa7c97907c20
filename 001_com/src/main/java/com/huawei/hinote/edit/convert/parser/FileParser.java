/*
 * Base for file importers that copy a picked file into app storage, build the note and attachment
 * rows for it, and render its pages as bitmaps for display. Subclasses supply the id used in
 * stored file names, the page decoding and the rect-based fetch, and cleanup. saveFile first
 * copies the Uri's bytes to a file under the importfiles folder; createNoteMain and
 * createAttachment then build the records. Rendered pages live in two size-bounded LRU caches
 * shared by the synchronized methods getBitmap, getCachedBitmap, getBitmapByRect and release.
 * computeShowRect and computeCropRect share computeScale and computeOffset so screen and bitmap
 * coordinates agree.
 */
package com.huawei.hinote.edit.convert.parser;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BackgroundUtils;
import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.common.utils.file.ReflectionUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.utils.NotePageDbUtils;
import com.huawei.hinote.edit.convert.model.ImportParam;
import com.huawei.hinote.edit.convert.model.ParseFileBmpResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 通用解析器
 *
 */
public abstract class FileParser {
    /**
     * Holds bitmaps requested with size 1; keeps at most 10 entries.
     */
    private final MyCache<String, Bitmap> mSmallBmpCache = new MyCache<>(10);

    /**
     * Holds bitmaps requested with size 2; keeps at most 50 entries.
     */
    private final MyCache<String, Bitmap> mLargeBmpCache = new MyCache<>(50);

    /**
     * Picks the scale that fits the whole bitmap inside the page, limited by whichever side is
     * relatively larger, and returns -1 on bad input so callers can reject any non-positive
     * result. Example: a 1000x500 bitmap on an 800x800 page has ratio 2 > 1, so the scale is
     * 800/1000 = 0.8.
     */
    private float computeScale(float bmpWidth, float bmpHeight, @NonNull Rect pageRect) {
        if (Float.compare(bmpWidth, 0.0F) <= 0 || Float.compare(bmpHeight, 0.0F) <= 0 || isInvalidRect(pageRect)) {
            Logger.logWarnWithTag("FileParser", "params is invalid");
            return -1.0F;
        }
        return (bmpWidth / bmpHeight > ((float)pageRect.width() / (float)pageRect.height()))
            ? ((float)pageRect.width() / bmpWidth)
            : ((float)pageRect.height() / bmpHeight);
    }

    /**
     * Gap left on each side when a bitmap edge scaled by scale is centred on the page edge.
     * Example: page height 800, scale 0.8, bitmap height 500 gives (800-400)/2 = 200.
     */
    private float computeOffset(float pageLineLength, float scale, float bmpLineLength) {
        return (pageLineLength - (scale * bmpLineLength)) / 2.0F;
    }

    /**
     * LRU map: the third constructor argument true orders entries by access, so get() also changes
     * the order and must run under the parser lock. The capacity passed in also serves as the
     * entry limit.
     */
    private static class MyCache<K, V> extends LinkedHashMap<K, V> {

        private final int initialCapacity;

        MyCache(int initCapacity) {
            super(initCapacity, 0.75f, true);
            initialCapacity = initCapacity;
        }

        /**
         * Called by LinkedHashMap after each put; once the size exceeds the limit, the least
         * recently accessed entry is dropped, so the size never grows past initialCapacity.
         */
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            return size() > initialCapacity;
        }
    }

    /**
     * 释放缓存资源
     */
    public synchronized void release() {
        Logger.logDebugFormatted("FileParser", "release Resources");
        mSmallBmpCache.clear();
        mLargeBmpCache.clear();
        // Runs after both caches are emptied, so the subclass cleanup sees no cached bitmaps.
        onRelease();
    }

    /**
     * Returns 1 only when the width is strictly greater than the height; square and tall pages
     * give 0.
     */
    protected static int getOrientation(int width, int height) {
        return width > height ? 1 : 0;
    }

    /**
     * Sorts the edges first so 800x600 and 600x800 resolve to the same PageSize; when no size
     * matches, the device default ratio is used.
     */
    protected static float getPageRatio(int width, int height) {
        int longEdge = Math.max(width, height);
        int shortEdge = Math.min(width, height);
        return ObjectDefaults.firstNonNull(PageSize.fromDimensions(longEdge, shortEdge),
                PageSize.getDefaultForDevice()).getRatio();
    }

    /**
     * Returns the name without its last extension, capped at 128 characters; the cap here also
     * covers names without a dot, which stripExtension returns whole.
     */
    protected String getBaseName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag("FileParser", "getNameNoEx the file name is empty");
            return fileName;
        }
        String baseName = stripExtension(fileName);
        return baseName.length() > 128 ? baseName.substring(0, 128) : baseName;
    }

    /**
     * Cuts at the last dot, so "a.tar.gz" becomes "a.tar", and caps the result at 128 characters;
     * a name without a dot is returned unchanged.
     */
    protected String stripExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag("FileParser", "getFileNameNoEx the file name is empty");
            return fileName;
        }
        int dotIndex = fileName.lastIndexOf(".");
        if ((dotIndex < 0) || (dotIndex >= fileName.length())) {
            Logger.logWarnFormatted("FileParser", "dot index is error {0}", dotIndex);
            return fileName;
        }
        return fileName.substring(0, Math.min(dotIndex, 128));
    }

    /**
     * Keeps the dot: "notes.pdf" gives ".pdf", "a.tar.gz" gives ".gz", and a name without a dot
     * gives "".
     */
    public String getFileSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.logWarnWithTag("FileParser", "getSuffix the file name is empty");
            return "";
        }
        int dotIndex = fileName.lastIndexOf(".");
        if ((dotIndex < 0) || (dotIndex >= fileName.length())) {
            Logger.logWarnFormatted("FileParser", "dot index is error {0}", dotIndex);
            return "";
        }
        return fileName.substring(dotIndex);
    }

    protected boolean isInvalidRect(Rect rect) {
        return rect == null || rect.width() <= 0 || rect.height() <= 0;
    }

    protected boolean isInvalidRectF(RectF rect) {
        return rect == null || Float.compare(rect.width(), 0.0F) <= 0 || Float.compare(rect.height(), 0.0F) <= 0;
    }

    /**
     * 记录导入成功的data
     */
    void reportImport(ImportParam importParam, NoteMainEntity note, int pageCount, long fileSize) {
        if (importParam == null || note == null) {
            Logger.logDebugFormatted("FileParser", "the param or entity is null");
            return;
        }
        HiNoteReportManager.getInstance().report(105, "{\"ntype\":%d,\"nicon\":%s,\"prat\":%f,\"pori\":%d,\"pclr\":%d,\"pbkg\":%s,\"pcnt\":%d,\"ilen\":%d}", importParam.getMode(), NoteCoverManager.getInstance().getCoverIdFromIcon(note.getNoteIcon()), note.getPageRatio(), note.getPageOrientation(), note.getPageColor(), note.getBackground(), pageCount, fileSize, 0);
    }

    /**
     * Builds an unsaved note with a new UUID, the default background and a white page color; its
     * orientation and page ratio come from the width and height of the first page. The caller must
     * persist it.
     */
    NoteMainEntity createNoteMain(String noteTitle, int width, int height, String noteCoverType) {
        Logger.logInfoFormatted("FileParser", "start save noteMainEntity");
        NoteMainEntity noteMainEntity = new NoteMainEntity();
        noteMainEntity.setId(StringUtils.generateUuid());
        noteMainEntity.setBackground("base1");
        noteMainEntity.setPageColor(ColorUtils.getColor(AppGlobalContext.getApplication(),
                R.color.note_background_color_white));
        NoteCoverManager.getInstance().setNoteCover(noteMainEntity, noteCoverType);
        noteMainEntity.setPageOrientation(getOrientation(width, height));
        noteMainEntity.setPageRatio(getPageRatio(width, height));
        noteMainEntity.setCreateTime(System.currentTimeMillis());
        noteMainEntity.initOriginDeviceType();
        noteMainEntity.setModifiedTime(System.currentTimeMillis());
        noteMainEntity.setCloudSyncState(1);
        noteMainEntity.setNoteTitle(noteTitle);
        noteMainEntity.setExtendFields(AbstractDataHelper.getCurrentExtendField());
        return noteMainEntity;
    }

    /**
     * Inserts the attachment and then marks its parent note with sync state 1 and a new modified
     * time; the note is only updated if it can be loaded. When the import mode is 1, the new
     * attachment id is recorded first through PdfParser.
     */
    AttachmentEntity createAttachment(String pdfFilePath, String noteId, ImportParam importParam) {
        AttachmentEntity attachmentEntity = NotePageDbUtils.createAttachment();
        attachmentEntity.setAttachType(3);
        attachmentEntity.setModifiedTime(System.currentTimeMillis());
        attachmentEntity.setCloudSyncState(1);
        attachmentEntity.setIsDelete(0);
        attachmentEntity.setFilePath(pdfFilePath);
        attachmentEntity.setNotesId(noteId);
        attachmentEntity.setData1(ExtendDataProcessUtils.updateExtendData("", "synDataTpye", "memonote"));
        if (importParam.getMode() == 1) {
            importParam.getImportedNames().add(attachmentEntity.getId());
            PdfParser.getInstance().recordData(importParam);
        }
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(attachmentEntity.getNotesId());
        if (noteMainEntity != null) {
            noteMainEntity.setCloudSyncState(1);
            noteMainEntity.setModifiedTime(System.currentTimeMillis());
            NotesMainDaoImpl.getInstance().updateNote(noteMainEntity);
        }
        return attachmentEntity;
    }

    /**
     * 保存文件到指定位置
     *
     * @param pdfFileUri pdfFileUri
     * @param fileName filename
     * @return the file
     */
    public Optional<File> saveFile(Uri pdfFileUri, String fileName, ImportParam importParam) {
        // Returns empty on any invalid argument, on a missing save path, on a folder that cannot
        // be created, or on a read or write failure.
        if (pdfFileUri == null ||
            TextUtils.isEmpty(fileName) ||
            importParam == null ||
            importParam.getSkippedNames() == null) {
            Logger.logWarnWithTag("FileParser", "the save file param is invalid");
            return Optional.empty();
        }

        String tempId = generateFileId();
        Logger.logInfoFormatted("FileParser", "start save file, suffix:{0}", new Object[] {
            tempId
        });

        String suffix = getFileSuffix(fileName);
        // The stored name joins a random UUID, the subclass id and the original suffix, so two
        // imports of the same file never overwrite each other.
        String subDir = StringUtils.generateUuid() + tempId + suffix;
        String filePath = buildImportFilePath(subDir);
        String safeFilePath = FileUtils.getSavePath(filePath);
        if (StringUtils.isNullOrLiteralNull(safeFilePath)) {
            Logger.logWarnWithTag("FileParser", "safeFilePath is null");
            return Optional.empty();
        }
        File safeFile = new File(safeFilePath);
        // In mode 1 the target path is recorded through PdfParser before any bytes are written.
        if (importParam.getMode() == 1) {
            importParam.getSkippedNames().add(safeFilePath);
            PdfParser.getInstance().recordData(importParam);
        }
        if ((safeFile.getParentFile() != null) && (!safeFile.getParentFile().exists())) {
            Logger.logInfoFormatted("FileParser", "create file");
            if (!safeFile.getParentFile().mkdirs()) {
                Logger.logWarnWithTag("FileParser", "create file dir failed");
                return Optional.empty();
            }
        }
        // The output file is opened before inputStream is checked, so each early return from
        // inside this block deletes the file it just created.
        try (InputStream inputStream = openUriInputStream(pdfFileUri);
            FileOutputStream fos = new FileOutputStream(safeFile)) {
            if (inputStream == null) {
                Logger.logError("FileParser", "inputStream is null");
                FileUtils.deleteFileWithRetry(safeFile);
                return Optional.empty();
            }
            byte[] buffer = new byte[1024];
            int afterLength;
            // Copies 1 KB at a time until read returns -1; a zero-length source gives an empty
            // file, which is still returned.
            while ((afterLength = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, afterLength);
            }
            fos.flush();
        } catch (IOException | SecurityException e) {
            Logger.logError("FileParser", "save file failed");
            FileUtils.deleteFileWithRetry(safeFile);
            return Optional.empty();
        }
        // The security level is applied only after a full successful copy.
        DataSafeUtils.setSecurityLevelS3(filePath);
        return Optional.ofNullable(safeFile);
    }

    abstract String generateFileId();

    /**
     * 占位符
     *
     * @param attachment the attachment to check
     */
    public boolean isAttachmentSupported(AttachmentEntity attachment) {
        return false;
    }

    private static boolean isPageAfter(int pageNumber, NotePageEntity notePageEntity) {
        int currentIndex = notePageEntity.getPageNumber();
        return currentIndex > pageNumber;
    }

    /**
     * Mutates the given entities in place and writes them in one batch. Only pages numbered
     * strictly above pageNumber move. Example: pages 3, 4, 5 with pageNumber 3 and delta 2 become
     * 3, 6, 7. If nothing matches, an empty list is written.
     */
    void shiftPageNumbers(List<NotePageEntity> afterPageList, int pageNumber, int delta) {
        Logger.logWarnFormatted("FileParser", "need change old page num, current: {0}, size:{1}", new Object[] {
            pageNumber,
            delta
        });

        List<NotePageEntity> updatedPages = afterPageList.stream().filter(notePageEntity -> isPageAfter(pageNumber, notePageEntity)).map(row -> {
            row.setPageNumber(row.getPageNumber() + delta);
            return row;
        }).collect(Collectors.toList());

        NotePageDaoImpl.getInstance().updatePages(updatedPages);
    }

    @NonNull
    private static String buildCacheKey(String pdfFilePath, int index) {
        return String.format(Locale.ENGLISH, "%s_%d", pdfFilePath, index);
    }

    private Bitmap loadBitmapFromFile(String pdfFilePath, int index, int outWidth) {
        return decodeBitmap(pdfFilePath, index, outWidth);
    }

    /**
     * Returns null for any size other than 1 or 2, which makes getBitmap decode without caching.
     */
    private MyCache<String, Bitmap> getCache(int size) {
        switch (size) {
            case 1: return mSmallBmpCache;
            case 2: return mLargeBmpCache;
            default: return null;
        }
    }

    public synchronized Bitmap getCachedBitmap(String pdfFilePath, int index, int size) {
        MyCache<String, Bitmap> cache = getCache(size);
        // This holds the same lock that getBitmap and release use. It also counts as an access,
        // so it moves the entry to most recently used.
        return cache == null ? null : cache.get(buildCacheKey(pdfFilePath, index));
    }

    abstract Bitmap decodeBitmap(String pdfFilePath, int index, int outWidth);

    /**
     * 获取指定大小的bitmap
     */
    public synchronized Bitmap getBitmap(String pdfFilePath, int index, int size) {
        Logger.logInfoFormatted("FileParser", "start get bitmap by file, index:{0}", new Object[] {
            index
        });
        if (StringUtils.isNullOrLiteralNull(pdfFilePath)) {
            Logger.logWarnWithTag("FileParser", "the param is invalid");
            return null;
        }
        MyCache<String, Bitmap> cache = getCache(size);
        if (cache == null) {
            return loadBitmapFromFile(pdfFilePath, index, size);
        }
        // One-based page number, used only in the log.
        int displayIndex = index + 1;
        String cacheKey = buildCacheKey(pdfFilePath, index);
        Bitmap fromCache = cache.get(cacheKey);
        if (fromCache != null) {
            Logger.logInfoFormatted("FileParser", "getBitmapByFile by cache {0}_{1}", new Object[] {
                displayIndex,
                size
            });
            return fromCache;
        }
        Bitmap fromFile = loadBitmapFromFile(pdfFilePath, index, size);
        if (fromFile != null) {
            cache.put(cacheKey, fromFile);
            return fromFile;
        } else {
            Logger.logWarnWithTag("FileParser", "fetchFromFile got null");
            return null;
        }
    }

    /**
     * 加载bitmap
     *
     * @param filePath filePath
     * @param index index
     * @param pageRect 页面尺寸
     * @param visibleRect 可见尺寸
     * @return 加载的bitmap
     */
    public synchronized ParseFileBmpResult getBitmapByRect(
            String filePath, int index, Rect pageRect, Rect visibleRect) {
        long t1 = System.currentTimeMillis();
        Logger.logDebugFormatted("FileParser", "start getBitmapByRect, index:{0}", new Object[] {
            index
        });
        // A negative index or a null rect returns null before any decoding.
        if (StringUtils.isNullOrLiteralNull(filePath) || pageRect == null || visibleRect == null || index < 0) {
            Logger.logWarnWithTag("FileParser", "the param is invalid");
            return null;
        }
        ParseFileBmpResult fileBmpResult = fetchBitmapByRect(filePath, index, pageRect, visibleRect);
        long t2 = System.currentTimeMillis();
        Logger.logDebugFormatted("FileParser", "end getBitmapByRect, index:{0},consume={1}", new Object[] {
            index,
            t2 - t1
        });
        return fileBmpResult;
    }

    abstract ParseFileBmpResult fetchBitmapByRect(String pdfFilePath, int index, Rect pageRect, Rect visibleRect);

    /**
     * Maps the visible screen rect back into bitmap pixels by removing the centring offset and
     * dividing by the scale. With the 1000x500 bitmap on an 800x800 page (scale 0.8, offsets 0 and
     * 200), visible (0,0,800,400) gives (0,-250,1000,250). The result is not clamped, so it can
     * extend past the bitmap.
     */
    protected RectF computeCropRect(Rect bmpRect, Rect pageRect, RectF visibleRect) {
        if (isInvalidRect(bmpRect) || isInvalidRect(bmpRect) || isInvalidRect(bmpRect)) {
            Logger.logWarnWithTag("FileParser", "getBmpCropRect->params is invalid");
            return null;
        }
        float scale = computeScale(bmpRect.width(), bmpRect.height(), pageRect);
        if (Float.compare(scale, 0.0f) <= 0) {
            Logger.logWarnWithTag("FileParser", "the scale is less than 0");
            return null;
        }
        float heightOffset = computeOffset(pageRect.height(), scale, bmpRect.height());
        float widthOffset = computeOffset(pageRect.width(), scale, bmpRect.width());
        RectF bmpCropRect = new RectF((visibleRect.left - widthOffset) / scale, (visibleRect.top - heightOffset) / scale,
                (visibleRect.right - widthOffset) / scale, (visibleRect.bottom - heightOffset) / scale);
        Logger.logInfoFormatted("FileParser", "the bmp crop rect is :{0}", new Object[] {
            bmpCropRect
        });
        return bmpCropRect;
    }

    /**
     * Returns the on-screen area the scaled, centred bitmap covers, limited to the visible rect.
     * With the same example the full area is (0,200,800,600); a visible rect of (0,0,800,400) cuts
     * it to (0,200,800,400). If the two do not overlap, the result has left > right or top >
     * bottom.
     */
    protected RectF computeShowRect(float bmpWidth, float bmpHeight, Rect pageRect, Rect visibleRect) {
        Logger.logInfoFormatted("FileParser", "start get bmp show rect, oriWidth:{0}, oriHeight:{1}, pageRect:{2}, visibleRect:{3}", new Object[] {
            Float.valueOf(bmpWidth),
            Float.valueOf(bmpHeight),
            pageRect,
            visibleRect
        });

        if (isInvalidRect(pageRect) || isInvalidRect(visibleRect)) {
            Logger.logWarnWithTag("FileParser", "params is invalid.");
            return null;
        }

        float scale = computeScale(bmpWidth, bmpHeight, pageRect);
        if (Float.compare(scale, 0.0f) <= 0) {
            Logger.logWarnWithTag("FileParser", "the scale is less than 0");
            return null;
        }

        float heightOffset = computeOffset(pageRect.height(), scale, bmpHeight);
        float widthOffset = computeOffset(pageRect.width(), scale, bmpWidth);
        RectF showRect = new RectF(widthOffset, heightOffset, (float) pageRect.width() - widthOffset, (float) pageRect.height() - heightOffset);
        showRect.left = Math.max(showRect.left, (float) visibleRect.left);
        showRect.top = Math.max(showRect.top, (float) visibleRect.top);
        showRect.right = Math.min(showRect.right, (float) visibleRect.right);
        showRect.bottom = Math.min(showRect.bottom, (float) visibleRect.bottom);
        Logger.logInfoFormatted("FileParser", "end get bmp show rect:{0}", new Object[] {
                showRect
        });
        return showRect;
    }

    // 按类型取最长边上限，等比缩放宽高
    Rect computeTargetRect(int type, int width, int height) {
        // Type 1 keeps the original size unless the screen is in E-ink mode; every other type is
        // scaled.
        if (type != 1 || ScreenUtils.isEInkMode()) {
            int maxLength = Math.max(width, height);
            // Type 2 uses the edge margin as its limit, type 4 uses the max image side, and all
            // other types use the image max length.
            int maxSide = BackgroundUtils.getImageMaxLength();
            if (type == 2) {
                maxSide = BackgroundUtils.getEdgeMargin();
            }
            if (type == 4) {
                maxSide = BackgroundUtils.getMaxImageSide() ;
            }
            // Scale 2 with rounding mode 4 (HALF_UP) gives a factor with two decimals. Example:
            // 3000x2000 with limit 1500 gives 2.00 and a 1500x1000 target; 1000 against 1500 gives
            // 0.67, so the image is enlarged to about 1492 wide.
            BigDecimal factor = new BigDecimal(maxLength).divide(new BigDecimal(maxSide), 2, 4);
            float resizeFactor = factor.floatValue();
            float targetWidth = ((float) width) / resizeFactor;
            float targetHeight = ((float) height) / resizeFactor;
            Logger.logInfoFormatted("FileParser", "new width:{0}, height:{1}", new Object[]{
                    Float.valueOf(targetWidth),
                    Float.valueOf(targetHeight)
            });
            // Casting to int truncates the fractional pixels.
            return new Rect(0, 0, (int) targetWidth, (int) targetHeight);
        }
        return new Rect(0, 0, width, height);
    }

    /**
     * 构建文件路径
     *
     * @param fileName fileName
     * @return filePath
     */
    String buildImportFilePath(String fileName) {
        String filePath;
        try {
            filePath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath()
                    + File.separator + "importfiles"
                    + File.separator + fileName;
        } catch (IOException e) {
            Logger.logWarnWithTag("FileParser", "getFilePath fail to get file path");
            filePath = "";
        }
        return filePath;
    }

    /**
     * 根据URI返回文件的输入流
     *
     * @param uri 要解析的文件路径
     * @return 对应的文件的输入流
     */
    private InputStream openUriInputStream(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = AppGlobalContext.getApplication().getContentResolver().openInputStream(uri);
        } catch (SecurityException | IllegalStateException | IOException e) {
            Logger.logError("FileParser", "getPdfInputStream -> FNFE");
            inputStream = openFileInputStream(uri);
        }
        return inputStream;
    }

    /**
     * 获取输入流子方法
     * 该方法不能直接被调用，应该被openUriInputStream方法嵌套调用
     * @param fileUri fileUri
     * @return 输入流
     */
    private InputStream openFileInputStream(Uri fileUri) {
        InputStream inputSream = null;
        File inputFile = ReflectionUtils.getFileFromUri(fileUri);
        if (inputFile == null) {
            Logger.logWarnWithTag("FileParser", "getPdfInputStreamSub -> file null");
            return null;
        }
        try {
            return new FileInputStream(inputFile);
        } catch (FileNotFoundException e) {
            Logger.logError("FileParser", "getPdfInputStreamSub -> FNFE");
        }
        return inputSream;
    }

    /**
     * 释放文件持有的资源
     */
    abstract void onRelease();
}
