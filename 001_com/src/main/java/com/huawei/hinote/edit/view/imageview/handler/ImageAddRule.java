/*
 * Fits a newly added picture into its note page and places it, cascading each later picture from
 * the one before. setImageSizeAndPosition is the entry point. It takes the picture's pixel size
 * from the note's cached bitmap when that bitmap has the same file path, and otherwise from
 * computeImageRect. It then counts the picture, asks layoutImagePosition for an offset, and writes
 * the position and padded size back to the element as page ratios. pictureCount, offsetX and
 * offsetY persist between calls on one instance, so where a picture lands depends on earlier
 * layouts and on removePicture calls.
 */
package com.huawei.hinote.edit.view.imageview.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Pair;

import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;

/**
 * 图片添加规则
 */
public class ImageAddRule {
    /**
     * Number of pictures laid out by this instance. A value of 1 when layoutImagePosition runs
     * marks the first picture, which is centred.
     */
    private int pictureCount = 0;
    /**
     * Pixel offset of the last placed picture. The next cascaded picture starts from here, so
     * these values only make sense in call order.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * 计算图片大小
     *
     * @param pageElementEntity 图片实体
     * @return 图片像素大小
     */
    private Rect computeImageRect(PageElementEntity pageElementEntity, PageContext pageContext) {
        // 根据图片实体的长宽比缩放图片，计算长宽
        Rect rect = new Rect();
        // Only the file's stored bounds are read here. A non-positive width or height leaves the
        // rect empty, and the caller treats an empty rect as failure.
        BitmapFactory.Options options = BitmapUtils.getImageOptions(pageElementEntity.getFilePath());
        int imgHeight = options.outHeight;
        int imgWidth = options.outWidth;
        if (imgWidth <= 0 || imgHeight <= 0) {
            return rect;
        }
        NotePageEntity pageEntity = NotePageDaoImpl.getInstance()
            .getPageInfo(pageElementEntity.getNotePageId());
        if (pageEntity == null) {
            Logger.logWarnWithTag("ImageAddRule", "pageEntity is null");
            return rect;
        }
        // getPageCount() and getPageType() serve as the page width and height in pixels, both here
        // and in layoutImagePosition.
        int pageWidth = pageContext.getPageCount();
        int pageHeight = pageContext.getPageType();
        // On a wide page the height is fixed first, at half the page height. On a tall page the
        // width is fixed first, at 40% of the page width. In both cases the other side follows the
        // aspect ratio and is capped if it overruns its limit. Example: a 1000 by 1400 page and a
        // 3000 by 2000 image give width 400 and height 2000/3000*400 = 266, which is under the 700
        // cap.
        if (pageWidth > pageHeight) {
            imgHeight = (int) (pageHeight * 0.5f);
            imgWidth = (int) ((float) options.outWidth / options.outHeight * imgHeight);
            if (imgWidth > (int) (pageWidth * 0.4f)) {
                imgWidth = (int) (pageWidth * 0.4f);
                imgHeight = (int) ((float) options.outHeight / options.outWidth * imgWidth);
            }
        } else {
            imgWidth = (int) (pageWidth * 0.4f);
            imgHeight = (int) ((float) options.outHeight / options.outWidth * imgWidth);
            if (imgHeight > (int) (pageHeight * 0.5f)) {
                imgHeight = (int) (pageHeight * 0.5f);
                imgWidth = (int) ((float) options.outWidth / options.outHeight * imgHeight);
            }
        }
        // An image smaller than the fitted box on both sides keeps its own size, so small pictures
        // are never enlarged. For example, a 200 by 100 image that would fit as 400 by 200 stays
        // 200 by 100.
        if (options.outWidth < imgWidth && options.outHeight < imgHeight) {
            imgWidth = options.outWidth;
            imgHeight = options.outHeight;
        }
        rect.set(0, 0, imgWidth, imgHeight);

        return rect;
    }

    /**
     * 计算图片布局位置
     *
     * @param pageElementEntity 图片实体
     * @param isEmpty 是否空白页
     * @param imgWidth 宽
     * @param imgHeight 高
     */
    private void layoutImagePosition(PageElementEntity pageElementEntity, boolean isEmpty, int imgWidth,
        int imgHeight, PageContext pageContext) {
        NotePageEntity pageEntity = NotePageDaoImpl.getInstance()
            .getPageInfo(pageElementEntity.getNotePageId());
        if (pageEntity == null) {
            Logger.logWarnWithTag("ImageAddRule", "pageEntity is null");
            return;
        }
        int interval = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0f);
        int pageWidth = pageContext.getPageCount();
        int pageHeight = pageContext.getPageType();
        // The first picture, or any picture on an empty page, is placed from scratch. Example with
        // interval 72 px, a 1000 by 1400 page and a 400 by 266 image: offsetX = 1000*0.3 - 36 =
        // 264 and offsetY = (1400 - 266)/2 - 72 = 495.
        if (pictureCount == 1 || isEmpty) {
            // 设置坐标(居中显示)
            offsetX = (int) (pageWidth * 0.6f / 2 - interval / 2.0f);
            offsetY = (pageHeight - imgHeight) / 2 - interval;
        } else {
            // 在上一张图片位置的基础上偏移，超出页面时贴近页面边缘
            int offset = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0f);
            int marginRight = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0f);
            // Each later picture moves one 24dp step right and down from the previous one. If its
            // right edge would pass pageWidth minus marginRight and half an interval, it is pinned
            // against that limit instead. The same rule applies vertically against pageBottom.
            offsetX = offsetX + offset + imgWidth + (interval >> 1) <= pageWidth - marginRight ? offsetX + offset
                : pageWidth - imgWidth - (interval >> 1) - marginRight;
            int pageBottom = pageHeight - (interval >> 1);
            offsetY = offsetY + offset + imgHeight + (interval >> 1) <= pageBottom ? offsetY + offset
                : pageBottom - imgHeight - (interval >> 1);
        }
    }

    /**
     * 添加图片
     */
    public void addPicture() {
        // setImageSizeAndPosition calls this before layout, so the first picture sized there sees
        // a count of 1.
        pictureCount++;
    }

    /**
     * 删除图片
     */
    public void removePicture() {
        // The count never drops below zero; an extra remove only logs a warning.
        if (pictureCount <= 0) {
            Logger.logWarnWithTag("ImageAddRule", "img count is wrong.");
            return;
        }
        Logger.logDebugFormatted("ImageAddRule", "PictureCount {0}",
            pictureCount);
        pictureCount--;
    }

    /**
     * 设置图片大小和位置
     *
     * @param pageElementEntity 图片实体
     * @param isEmpty 是否空白
     */
    public void setImageSizeAndPosition(PageElementEntity pageElementEntity, PageContext pageContext,
        boolean isEmpty) {
        Logger.logInfoFormatted("ImageAddRule", "start set image size and position");
        if (pageElementEntity == null) {
            Logger.logError("ImageAddRule", "pageElementEntity is null");
            return;
        }
        NotePageEntity pageEntity = NotePageDaoImpl.getInstance()
                .getPageInfo(pageElementEntity.getNotePageId());
        if (pageEntity == null) {
            Logger.logWarnWithTag("ImageAddRule", "pageEntity is null");
            return;
        }

        Rect rect = null;
        // The cached bitmap is used only when it belongs to the same file path. Its raw pixel size
        // is taken as it is, without the page fit done by computeImageRect.
        Pair<String, Bitmap> cachedBitmap = EditContext.fromNotesId(pageEntity.getNotesId()).getCachedBitmap();
        if (cachedBitmap != null && StringUtils.isEqual(cachedBitmap.first, pageElementEntity.getFilePath())) {
            Logger.logInfoFormatted("ImageAddRule", "setImageSizeAndPosition by bitmap cache.");
            rect = new Rect(0, 0,
                    cachedBitmap.second.getWidth(),
                    cachedBitmap.second.getHeight());
        }
        // 根据图片加载实际尺寸
        if (rect == null) {
            Logger.logInfoFormatted("ImageAddRule", "setImageSizeAndPosition by bitmap file.");
            rect = computeImageRect(pageElementEntity, pageContext);
        }
        int width = rect.width();
        int height = rect.height();
        // An empty rect from either source stops here, before the picture is counted, so a failed
        // image does not shift the cascade.
        if (height <= 0 || width <= 0) {
            Logger.logError("ImageAddRule", "imgHeight or imgWidth is null");
            return;
        }
        addPicture();
        layoutImagePosition(pageElementEntity, isEmpty, width, height, pageContext);

        // A position already set on the element is kept. Only a zero coordinate is replaced with
        // the computed offset, converted to a page ratio.
        if (pageElementEntity.getPositionX() == 0) {
            pageElementEntity.setPositionX(NoteElementUtil.convertToRatioWidth(offsetX, pageContext));
        }
        if (pageElementEntity.getPositionY() == 0) {
            pageElementEntity.setPositionY(NoteElementUtil.convertToRatioHeight(offsetY, pageContext));
        }

        int imageMargin = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0f);
        // The 24dp margin is added to the shorter side, and the longer side grows in the same
        // proportion, so the aspect ratio is kept. Example: 400 by 266 with a 72 px margin takes
        // the else branch, giving height 338 and width 400 + 72*400/266, about 508.
        if (height > width) {
            pageElementEntity.setHeight(NoteElementUtil.convertToRatioHeight(
                height + (float) (height * imageMargin) / width, pageContext));
            pageElementEntity.setWidth(NoteElementUtil.convertToRatioWidth(width + imageMargin, pageContext));
        } else {
            pageElementEntity.setHeight(NoteElementUtil.convertToRatioHeight(height + imageMargin, pageContext));
            pageElementEntity.setWidth(NoteElementUtil.convertToRatioWidth(
                width + (float) (imageMargin * width) / height, pageContext));
        }
        Logger.logInfoFormatted("ImageAddRule", "end set image size:{0} * {1} and position:{2} {3}",
            pageElementEntity.getWidth(), pageElementEntity.getHeight(), pageElementEntity.getPositionX(),
            pageElementEntity.getPositionY());
    }
}
