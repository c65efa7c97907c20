/*
 * Builds the bitmaps and layout used by a book-style page animation. getLastPageThumbnail stacks a
 * page colour and either an imported page background or the page thumbnail in a LayerDrawable,
 * then renders it at a fixed long side. createHalfPageBitmap cuts the left or right half out of a
 * bitmap and can mirror it. getBookLayoutParams sizes and places an overlay over a given view, and
 * invalid input yields null (EMPTY_BITMAP) or zero-size params rather than an exception.
 */
package com.huawei.hinote.noteshelf.animate.book;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hinote.base.utils.BackgroundUtils;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.convert.manager.ImportManager;

/**
 * BookAnimator utils
 *
 */
public class BookAnimatorUtil {

    /**
     * 空的Bitmap
     */
    private static final Bitmap EMPTY_BITMAP = null;

    private BookAnimatorUtil() {

    }

    private static LayerDrawable addImportedPageBitmap(double ratio, int orientation, NotePageEntity currentPage,
        LayerDrawable layerDrawable) {
        // For portrait (orientation 0) the ratio is inverted before the background merge, e.g.
        // 0.75 becomes about 1.33; a zero ratio is passed on unchanged instead of being divided.
        double compareRatio = ratio;
        if (orientation == 0 && Double.compare(ratio, 0) != 0) {
            compareRatio = 1 / ratio;
        }
        Bitmap background = ImportManager.getInstance().getPageBackground(currentPage, 1);
        if (background != null) {
            Drawable layer = BitmapUtils.addBgToImage(layerDrawable, background, compareRatio);
            // The merged drawable is wrapped in a new one-layer LayerDrawable, so the caller must
            // use the returned object; without a background the input comes back as is.
            return new LayerDrawable(new Drawable[] {layer});
        }
        return layerDrawable;
    }

    private static void addThumbnailLayer(NotePageEntity currentPage, LayerDrawable layerDrawable) {
        // The compressed thumbnail goes on top of the existing layers; a missing thumbnail or
        // failed compression leaves the drawable unchanged.
        if (currentPage.getThumbnail() != null) {
            Bitmap thumbnailCompress = BackgroundUtils.getCompressBitmap(currentPage.getThumbnail(),
                BackgroundUtils.getImageMaxLength());
            if (thumbnailCompress != null) {
                Drawable thumbnailDrawable = new BitmapDrawable(null, thumbnailCompress);
                layerDrawable.addLayer(thumbnailDrawable);
            }
        }
    }

    private static Bitmap renderLayersToBitmap(float ratio, int orientation, LayerDrawable layerDrawable) {
        int height;
        int width;
        // 长边固定为1500
        if (ratio < 1) {
            if (orientation != 0) {
                height = (int) (1500 * ratio);
                width = 1500;
            } else {
                height = 1500;
                width = (int) (1500 * ratio);
            }
        } else {
            if (orientation != 0) {
                height = (int) (1500 / ratio);
                width = 1500;
            } else {
                height = 1500;
                width = (int) (1500 / ratio);
            }
        }
        // A negative ratio, or one so large that the short side truncates to zero (2000 gives 1500
        // / 2000 = 0.75, so 0), returns null.
        if (height <= 0 || width <= 0) {
            return EMPTY_BITMAP;
        }

        // Bounds are set before drawing so every layer is stretched over the whole target.
        layerDrawable.setBounds(0, 0, width, height);
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(target);
        layerDrawable.draw(targetCanvas);
        return target;
    }

    /**
     * 将源图像的一半绘制到目标图像上
     *
     * @param sourceBitmap 源图像
     * @param type 类型
     * @return Bitmap
     */
    public static Bitmap createHalfPageBitmap(Bitmap sourceBitmap, int type) {
        if (sourceBitmap == null) {
            Logger.logWarnWithTag("BookAnimatorUtil", "the bitmap is null");
            return EMPTY_BITMAP;
        }

        // 获取图像的宽度和高度
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // With an odd width the right half is one pixel wider than the target: width 1001 gives a
        // 500-pixel target, and columns 500 to 1001 are scaled into it.
        int halfWidth = width / 2;

        Bitmap targetBitmap = Bitmap.createBitmap(halfWidth, height, Bitmap.Config.ARGB_8888);

        // 创建一个新的Canvas对象用于在目标图像上绘制
        Canvas canvas = new Canvas(targetBitmap);

        // 类型为2时截取右半部分, 否则截取左半部分
        int startX = type == 2 ? halfWidth : 0;
        // Any type other than 2, including 1 and unknown values, takes the left half.
        int endX = type != 2 ? halfWidth : width;

        // 绘制图像
        canvas.drawBitmap(sourceBitmap, new Rect(startX, 0, endX, height), new Rect(0, 0,
            halfWidth, height), null);

        // 类型为1时镜像绘制
        if (type == 1) {
            // Type 1 therefore yields the left half flipped horizontally.
            mirrorBitmapOnCanvas(targetBitmap, canvas);
        }

        return targetBitmap;
    }

    /**
     * 获取动画开始时候的bitmap
     *
     * @param currentPage 笔记数据
     * @param orientation 横竖屏信息
     * @param ratio 比例
     * @return Bitmap
     */
    public static Bitmap getLastPageThumbnail(NotePageEntity currentPage, int orientation, float ratio) {
        // A null page or a ratio of zero or below returns null before any drawing.
        if (currentPage == null || Float.compare(ratio, 0) <= 0) {
            Logger.logWarnWithTag("BookAnimatorUtil", "get last page thumbnail failed, params is invalid");
            return EMPTY_BITMAP;
        }
        Logger.logDebugFormatted("BookAnimatorUtil", "the last page is {0}", currentPage.getPageNumber());
        Logger.logDebugFormatted("BookAnimatorUtil", "getLastPageThumbnail currentPage.getThumbnail={0}",
            currentPage.getThumbnail());
        // The page colour is always the bottom layer, so transparent areas above it show that
        // colour.
        LayerDrawable lastPageDrawable = new LayerDrawable(
            new Drawable[] {new ColorDrawable(currentPage.getPageColor()),});
        // The imported background is merged only when there is no thumbnail; with a thumbnail,
        // only the thumbnail is drawn over the colour.
        if (currentPage.getThumbnail() == null
            && ImportManager.getInstance().hasImportBackground(currentPage)) {

            lastPageDrawable = addImportedPageBitmap(ratio, orientation, currentPage, lastPageDrawable);
        }
        addThumbnailLayer(currentPage, lastPageDrawable);
        return renderLayersToBitmap(ratio, orientation, lastPageDrawable);
    }

    /**
     * 获取glParam
     *
     * @param currentView 当前view
     * @return FrameLayout.LayoutParams
     */
    public static FrameLayout.LayoutParams getBookLayoutParams(View currentView) {

        Logger.logDebugFormatted("BookAnimatorUtil", "start get book layout");
        // A null view yields 0 x 0 params with no margins.
        if (currentView == null) {
            Logger.logWarnWithTag("BookAnimatorUtil", "the view is null");
            return new FrameLayout.LayoutParams(0, 0);
        }
        // These are the view's laid-out size, so they are 0 if the view has not been laid out yet.
        FrameLayout.LayoutParams glParams = new FrameLayout.LayoutParams(currentView.getWidth(),
            currentView.getHeight());
        int[] location = new int[2];
        currentView.getLocationOnScreen(location);
        // Screen coordinates are used directly as margins, so the overlay lines up with the view
        // only when its parent FrameLayout starts at the screen's top-left corner.
        glParams.leftMargin = location[0];
        glParams.topMargin = location[1];

        Logger.logDebugFormatted("BookAnimatorUtil", "start get book layout left {0} top {1}", glParams.leftMargin,
            glParams.topMargin);
        return glParams;
    }

    // 水平翻转目标 Bitmap
    private static void mirrorBitmapOnCanvas(Bitmap bitmap, Canvas canvas) {
        // Scaling x by -1 and then shifting by the width maps column 0 to the right edge and the
        // last column to the left, keeping the image on the canvas.
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        matrix.postTranslate(bitmap.getWidth(), 0);
        // The canvas writes into the bitmap being flipped, so a copy serves as the source; the
        // target is cleared so unflipped pixels do not show through, and the copy is recycled
        // after drawing.
        Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(source, matrix, null);
        source.recycle();
    }
}
