/*
 * Renders the first page of a PDF file as a page background, with an optional overlay view from
 * TemplateUtil drawn on top and scaled to the page. The renderer and page are opened lazily under
 * the lock on the first draw and closed by destroy; a later draw reopens them. drawRect renders
 * only the visible part of a page, while drawThumbnail and getDrawable render the whole page,
 * using the cached bitmap once cacheThumbnail has stored one. Right-to-left layouts get a
 * horizontally mirrored result on every path.
 */
package com.huawei.hinote.edit.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

public class PdfTemplate implements BkgTemplate {
    /**
     * Serialises every use of renderer and page: lazy opening, rendering and closing.
     */
    private final Object lock = new Object();

    private final File file;

    private final TemplateParam param;
    private PdfRenderer renderer;
    private PdfRenderer.Page page;
    /**
     * Overlay view from the template item; when it is null, the overlay steps draw nothing.
     */
    private View textView;

    /**
     * Written by cacheThumbnail and read by drawThumbnail outside the lock; volatile makes the
     * finished bitmap visible to other threads.
     */
    private volatile Bitmap thumbnail;

    /**
     * Sets anti-alias, bitmap filtering and dithering and clears no flags; it is applied to the
     * canvases that getDrawable and cacheThumbnail create.
     */
    private static final PaintFlagsDrawFilter DRAW_FILTER = new PaintFlagsDrawFilter(0,
        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public PdfTemplate(@NonNull File file, @NonNull TemplateParam param) {
        this.file = file;
        this.param = param;

        // Only the overlay view is prepared here; the PDF is not opened until a draw needs it.
        loadTemplateItem();
    }

    private void initRenderer() {
        // If both are already open there is nothing to do. Otherwise a missing file, an empty
        // document or an exception leaves page null, which every caller checks before rendering.
        if (renderer != null && page != null) {
            return;
        }

        if (!file.exists()) {
            Logger.logWarnWithTag("PdfTemplate", "template file not exist");
            return;
        }
        try {
            ParcelFileDescriptor pfDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(pfDescriptor);
            if (renderer.getPageCount() == 0) {
                Logger.logWarnWithTag("PdfTemplate", "page count is 0.");
                renderer.close();
                renderer = null;
                return;
            }
            // Only page 0 is ever opened, and it stays open until destroy.
            page = renderer.openPage(0);
        } catch (IOException | IllegalStateException e) {
            Logger.logWarnWithTag("PdfTemplate", "initPdfRender exception");
        }
    }

    private void drawPdfPage(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Fills the bitmap with getBkgIndex() as the colour before the page is rendered over it.
        bitmapCanvas.drawColor(param.getBkgIndex());

        Rect renderRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

        Matrix matrix = new Matrix();
        // Scales PDF points to canvas pixels per axis independently, so the page is stretched to
        // the canvas shape; e.g. a 600x800 page on a 1200x1600 canvas gets scale 2 on both axes.
        matrix.setScale((float) canvas.getWidth() / page.getWidth(), (float) canvas.getHeight() / page.getHeight());
        page.render(bitmap, renderRect, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        canvas.drawBitmap(bitmap, 0, 0, null);

        bitmap.recycle();
    }

    private void drawScaledPage(Rect pageArea, Rect visibleArea, Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(visibleArea.width(), visibleArea.height(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawColor(param.getBkgIndex());

        float scaleX = (float) pageArea.width() / page.getWidth();
        float scaleY = (float) pageArea.height() / page.getHeight();
        // The smaller of the two scales fits the whole page inside pageArea without distortion.
        float scale = Math.min(scaleX, scaleY);

        Rect renderRect = new Rect(0, 0, visibleArea.width(), visibleArea.height());

        Matrix matrix = new Matrix();
        RectF srcRect = new RectF(visibleArea);
        // Dividing the visible rect by the scale gives the same region in PDF points; e.g. scale 2
        // and visible (400,200,1000,800) give (200,100,500,400), which setRectToRect maps onto the
        // 600x600 bitmap.
        srcRect.left /= scale;
        srcRect.right /= scale;
        srcRect.top /= scale;
        srcRect.bottom /= scale;
        matrix.setRectToRect(srcRect, new RectF(renderRect), Matrix.ScaleToFit.FILL);
        page.render(bitmap, renderRect, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // The bitmap is drawn at the canvas origin, so the visible area's top-left corner lands at
        // (0,0).
        canvas.drawBitmap(bitmap, 0, 0, null);

        bitmap.recycle();
    }

    private void drawTextView(Canvas canvas) {
        if (textView == null) {
            return;
        }
        if (textView.getWidth() <= 0) {
            Logger.logWarnWithTag("PdfTemplate", "textView size error");
            return;
        }

        // 按照页面大小比例缩放
        float scaleX = (float) canvas.getWidth() / textView.getWidth();
        float scaleY = (float) canvas.getHeight() / textView.getHeight();

        canvas.save();

        canvas.scale(scaleX, scaleY);
        textView.draw(canvas);

        canvas.restore();
    }

    private void drawTextViewScaled(Rect pageArea, Rect visibleArea, Canvas canvas) {
        if (textView == null) {
            return;
        }
        if (textView.getWidth() <= 0) {
            Logger.logWarnWithTag("PdfTemplate", "textView size error");
            return;
        }

        // 按照页面大小比例缩放
        float scaleX = (float) pageArea.width() / textView.getWidth();
        float scaleY = (float) pageArea.height() / textView.getHeight();

        canvas.save();

        canvas.scale(scaleX, scaleY);
        // The translation runs after scaling, in view units, hence the division: with scaleX 2 and
        // visible left 400 it moves 200 view pixels, which is 400 canvas pixels.
        canvas.translate(-visibleArea.left / scaleX, -visibleArea.top / scaleY);
        textView.draw(canvas);

        canvas.restore();
    }

    private void drawCachedThumbnail(Canvas canvas) {
        canvas.save();

        if (ViewUtils.isRtlLayout()) {
            // Mirrors around the canvas centre so the unmirrored cached bitmap appears flipped in
            // right-to-left layouts.
            canvas.scale(-1, 1, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        }

        // Stretches the whole cached bitmap over the whole canvas, whatever the two sizes are.
        canvas.drawBitmap(thumbnail,
                new Rect(0,0, thumbnail.getWidth(), thumbnail.getHeight()),
                new Rect(0,0, canvas.getWidth(), canvas.getHeight()),
                null);

        canvas.restore();
    }

    private void drawPdf(Canvas canvas) {
        synchronized (lock) {
            initRenderer();
            if (page == null) {
                Logger.logWarnWithTag("PdfTemplate", "page is null");
                return;
            }
            if (page.getWidth() <= 0 || page.getHeight() <= 0) {
                Logger.logWarnWithTag("PdfTemplate", "page size error");
                return;
            }

            canvas.save();

            // Mirrors page and overlay together, since both are drawn inside this save/restore
            // pair.
            if (ViewUtils.isRtlLayout()) {
                canvas.scale(-1, 1, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            }

            drawPdfPage(canvas);
            drawTextView(canvas);
            canvas.restore();
        }
    }

    private void loadTemplateItem() {
        TemplateItem templateItem = TemplateUtil.createTemplateItem(param);
        if (templateItem == null) {
            return;
        }

        templateItem.getTemplateView().ifPresent(this::setTextView);
    }

    private void setTextView(@NonNull View view) {
        textView = view;
    }

    @Override
    public void drawRect(float zoom, Rect pageArea, Rect visibleArea, Canvas canvas) {
        if (canvas == null || zoom <= 0 || pageArea == null || visibleArea == null) {
            Logger.logWarnWithTag("PdfTemplate", "onDrawRect param invalid");
            return;
        }
        // The visible area must fit within the page, and the page must have a positive size;
        // otherwise nothing is drawn. zoom is only checked for being positive.
        if (pageArea.width() <= 0 || pageArea.height() <= 0 || pageArea.width() < visibleArea.width() || pageArea.height() < visibleArea.height()) {
            Logger.logWarnWithTag("PdfTemplate", "onDrawRect rect error");
            return;
        }
        if (canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            Logger.logWarnWithTag("PdfTemplate", "canvas error");
            return;
        }

        synchronized (lock) {
            initRenderer();
            if (page == null) {
                Logger.logWarnWithTag("PdfTemplate", "page is null");
                return;
            }

            if (ViewUtils.isRtlLayout()) {
                // 从右到左布局：绘制镜像位置的区域后再水平翻转
                Bitmap out = Bitmap.createBitmap(visibleArea.width(), visibleArea.height(), Bitmap.Config.ARGB_8888);
                Canvas outCanvas = new Canvas(out);
                Rect rect = new Rect(visibleArea);
                // Picks the horizontally mirrored region of the page; e.g. page 0..1000 and
                // visible 100..400 give 600..900, which after the flip shows the visible part of a
                // mirrored page.
                rect.offsetTo(pageArea.right - visibleArea.right, visibleArea.top);
                drawScaledPage(pageArea, rect, outCanvas);
                drawTextViewScaled(pageArea, rect, outCanvas);

                Matrix matrix = new Matrix();
                matrix.setScale(-1, 1);

                // Creates a horizontally flipped, filtered copy of the rendered region, which is
                // then drawn at the canvas origin.
                Bitmap bitmap = Bitmap.createBitmap(
                        out,
                        0,
                        0,
                        out.getWidth(),
                        out.getHeight(),
                        matrix,
                        true
                );
                canvas.drawBitmap(bitmap, 0, 0, null);
            } else {
                drawScaledPage(pageArea, visibleArea, canvas);
                drawTextViewScaled(pageArea, visibleArea, canvas);
            }
        }
    }

    @Override
    public Optional<Drawable> getDrawable(int pageWidth, int pageHeight) {
        if (pageWidth <= 0 || pageHeight <= 0) {
            Logger.logWarnWithTag("PdfTemplate", "getDrawable size error");
            return Optional.empty();
        }

        Logger.logInfoFormatted("PdfTemplate", "getDrawable {0}x{1}", pageWidth, pageHeight);
        Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(DRAW_FILTER);
        // Uses the cached thumbnail when there is one, otherwise renders the PDF live into the new
        // bitmap.
        drawThumbnail(canvas);

        // The BitmapDrawable uses application resources and wraps a bitmap of exactly the
        // requested size.
        return Optional.of(new BitmapDrawable(AppGlobalContext.getApplication().getResources(), bitmap));
    }

    @Override
    public void drawThumbnail(Canvas canvas) {
         if (canvas == null) {
            Logger.logWarnWithTag("PdfTemplate", "canvas is null");
            return;
        }

        if (canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            Logger.logWarnWithTag("PdfTemplate", "canvas error");
            return;
        }

        // 绘制缩略图
        if (thumbnail == null || thumbnail.isRecycled()) {
            // With no usable cache, the PDF and overlay are rendered under the lock.
            drawPdf(canvas);
        } else {
            drawCachedThumbnail(canvas);
        }
    }

    @Override
    public void cacheThumbnail() {
        if (thumbnail != null && !thumbnail.isRecycled()) {
            return;
        }

        // The thumbnail size comes from the page attributes for this orientation and page size,
        // not from any view.
        PageAttr pageAttr = PageAttr.obtain(param.getLandFlag(), param.getPageSize());

        Bitmap bitmap = Bitmap.createBitmap(pageAttr.getWidth(), pageAttr.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(DRAW_FILTER);
        if (ViewUtils.isRtlLayout()) {
            // Cached unmirrored, as drawCachedThumbnail applies the RTL mirror when drawing it.
            canvas.scale(-1, 1, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        }
        // The thumbnail is null or recycled here, so drawThumbnail takes the drawPdf path, whose
        // own RTL mirror cancels the one just applied.
        drawThumbnail(canvas);

        // The bitmap is published only after drawing completes, so readers never see a partly
        // drawn one.
        thumbnail = bitmap;
        Logger.logDebugFormatted("PdfTemplate", "cacheThumbnail bitmap w={0},h={1}", bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public void destroy() {
        synchronized (lock) {
            if (page != null) {
                // The page is closed before its renderer, since PdfRenderer refuses to close while
                // a page is open.
                page.close();
                page = null;
            }
            if (renderer != null) {
                renderer.close();
                renderer = null;
            }
        }
        // Dropping the reference makes the next drawThumbnail render live and the next
        // cacheThumbnail rebuild the cache.
        if (thumbnail != null) {
            thumbnail = null;
        }
    }
}
