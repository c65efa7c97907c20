/*
 * Prepares page thumbnails for storage and records their file path on the page. normalizeThumbnail
 * takes the page's nominal size from its orientation and ratio, caps the longer side at 1080
 * pixels and resizes the bitmap to that target. updateThumbnailPath checks the new or existing
 * file, clears the path when the file is unusable, then always writes the page to the database
 * with a new modified time.
 */
package com.huawei.hinote.edit.editor.page;

import android.graphics.Bitmap;

import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;

import java.io.File;
import java.math.BigDecimal;
import java.util.Optional;

/**
 * 页面缩略图处理
 *
 */
public class PageBitmapProcessor {
    /**
     * resize Bitmap to target size
     *
     * @param bitmap Bitmap
     * @param notePage NotePage
     */
    public Optional<Bitmap> normalizeThumbnail(Bitmap bitmap,NotePageEntity notePage) {
        // A recycled bitmap can no longer be read, so it is rejected together with null input.
        if (bitmap == null || bitmap.isRecycled() || notePage == null) {
            Logger.logWarnWithTag("PageBitmapProcessor", "normalizeThumbnail -> params error");
            return Optional.empty();
        }
        Logger.logDebugFormatted("PageBitmapProcessor", "normalizeThumbnail {0} X {1}", bitmap.getWidth(), bitmap.getHeight());
        PageAttr pageAttr = PageAttr.obtain(notePage.getPageOrientation(), notePage.getPageRatio());
        int pageWidth = bitmap.getWidth();
        int pageHeight = bitmap.getHeight();
        // The target always comes from the page attributes; the bitmap's own size only appears in
        // the log when the two differ.
        if (pageWidth != pageAttr.getWidth() || pageHeight != pageAttr.getHeight()) {
            Logger.logDebugFormatted("PageBitmapProcessor", "thumbnail size changed:{0}x{1}->{2}x{3}", pageWidth, pageHeight,
                    pageAttr.getWidth(), pageAttr.getHeight());
            pageWidth = pageAttr.getWidth();
            pageHeight = pageAttr.getHeight();
        }
        int[] target = calculateThumbnailSize(pageWidth, pageHeight, notePage);

        return BitmapUtils.resizeBitmap(bitmap, target[0], target[1]);
    }
    /**
     * Returns {width, height}; zero sizes or a null page give {0, 0}.
     */
    private int[] calculateThumbnailSize(int width, int height, NotePageEntity notePage) {

        int defaultThumbSize = 1080;
        int[] target = new int[2];
        if (width == 0 || height == 0 || notePage == null) {
            Logger.logWarnWithTag("PageBitmapProcessor", "resizeThumbnail -> error param");
            return target;
        }
        boolean isVertical = (notePage.getPageOrientation() == 1);
        // Pages no larger than 1080 on both sides keep their size.
        if (Math.max(width, height) <= defaultThumbSize) {
            target[0] = width;
            target[1] = height;
        } else if (isVertical) {
            Logger.logDebugFormatted("PageBitmapProcessor", "resizeThumbnail pageOrientation{0}", notePage.getPageOrientation());
            BigDecimal heightValue = new BigDecimal(defaultThumbSize);
            BigDecimal ratio = new BigDecimal((float) height / width);
            target[0] = defaultThumbSize;
            target[1] = heightValue.multiply(ratio).intValue();
        } else {
            BigDecimal widthValue = new BigDecimal(defaultThumbSize);
            BigDecimal ratio = new BigDecimal((float) width / height);
            target[0] = widthValue.multiply(ratio).intValue();
            target[1] = defaultThumbSize;
        }
        return target;
    }

    /**
     * Only a readable, non-empty file is stored as the thumbnail; otherwise the path is set to an
     * empty string.
     */
    public void updateThumbnailPath(NotePageEntity notePage, String thumbnailFile) {
        if (notePage == null) {
            Logger.logWarnWithTag("PageBitmapProcessor", "updateThumbnailPath -> notePage null");
            return;
        }
        if (!StringUtils.isNullOrLiteralNull(thumbnailFile)) {
            File file = new File(thumbnailFile);
            if (FileUtils.isReadableNonEmptyFile(file)) {
                notePage.setThumbnail(thumbnailFile);
            } else {
                notePage.setThumbnail("");
                Logger.logErrorAndCollect("PageBitmapProcessor", "updateThumbnailPath: file is not legal");
            }
        } else {
            // With no new path, the existing path is validated and cleared if its file is gone or
            // empty.
            if (!StringUtils.isNullOrLiteralNull(notePage.getThumbnail())){
                File oldFile = new File(notePage.getThumbnail());
                if (!FileUtils.isReadableNonEmptyFile(oldFile)){
                    // 旧路径无效，路径值更新为空
                    notePage.setThumbnail("");
                    Logger.logErrorAndCollect("PageBitmapProcessor", "updateThumbnailPath: thumbnail is not legal");
                }
            }
        }
        //直接更新缩略图数据到数据库
        notePage.setCloudSyncState(1);
        notePage.setModifiedTime(System.currentTimeMillis());
        NotePageDaoImpl.getInstance().updatePage(notePage);
    }
}
