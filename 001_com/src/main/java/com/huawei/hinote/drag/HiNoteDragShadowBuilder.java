/*
 * Decodes an image file into a rounded-corner bitmap that serves as the drag shadow for a file
 * dragged inside a note. SVG files go through SvgUtils and other files through BitmapFactory. The
 * constructor decodes and scales the image once, keeping the drawable and the width and height it
 * was scaled to. onProvideShadowMetrics sizes the shadow and places the drawable from those
 * fields, and onDrawShadow paints it. If decoding fails, drawable stays null and the default
 * dimension resources remain as the shadow size.
 */
package com.huawei.hinote.drag;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.SvgUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;

/**
 * 笔记中文件拖动样式的构造
 *
 */
public class HiNoteDragShadowBuilder extends View.DragShadowBuilder {
    /**
     * Lower size bound, 50dp in pixels, handed to DragShadowUtil.scaleShadowSize; it is resolved
     * once at class load from the application context.
     */
    private static final int minSize =
            DimenUtils.dipToPx(AppGlobalContext.getApplication(), 50.0F);
    
    /**
     * Upper width bound, 200dp in pixels, the second limit handed to scaleShadowSize.
     */
    private static final int maxWidth =
            DimenUtils.dipToPx(AppGlobalContext.getApplication(), 200.0F);

    /**
     * Corner radius used by toRoundedBitmap, read as a float so fractional pixels are kept.
     */
    private final float radius =
            AppGlobalContext.getApplication().getResources().getDimension(
                    R.dimen.hinote_drag_shadow_radius);

    /**
     * Default shadow height, replaced by the scaled height when scaleShadowSize returns a size and
     * kept when decoding fails.
     */
    private int height =
            AppGlobalContext.getApplication().getResources().getDimensionPixelSize(
                    R.dimen.hinote_drag_shadow_height);

    private int width =
            AppGlobalContext.getApplication().getResources().getDimensionPixelSize(
                    R.dimen.hinote_drag_shadow_width);

    private Drawable drawable = null;

    public HiNoteDragShadowBuilder(@NonNull String path) {
        Bitmap srcBitmap;
        if (SvgUtils.isSvgFile(path)) {
            srcBitmap = SvgUtils.decodeSvgFile(path);
        } else {
            srcBitmap = BitmapFactory.decodeFile(path);
        }
        if (srcBitmap == null) {
            Logger.logWarnWithTag("HiNoteDragShadowBuilder", "bitmap null");
            // Returning here leaves drawable null, so no image is placed or drawn for this shadow.
            return;
        }
        //笔记中的拖动样式，照旧需要满足maxWidth和minSize的规格
        Size size = DragShadowUtil.scaleShadowSize(new Size(srcBitmap.getWidth(), srcBitmap.getHeight()),
                maxWidth,
                minSize);
        Logger.logDebugFormatted("HiNoteDragShadowBuilder",
                "HiNoteDragShadowBuilder size={0}", size);
        // A null size keeps the resource defaults for width and height.
        if (size != null) {
            width = size.getWidth();
            height = size.getHeight();
        }
        //处理长宽比不同的问题
        float sx = (float) width / srcBitmap.getWidth();
        float sy = (float) height / srcBitmap.getHeight();

        //创建操作图片用的矩阵类
        Matrix matrix = new Matrix();
        //缩放图片动作
        matrix.postScale(sx, sy, 0, 0);
        // The matrix scales about the origin, so the new bitmap is about width by height, and
        // filtering smooths the downscale.
        Bitmap resizedBitmap =
                Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        Bitmap result = toRoundedBitmap(resizedBitmap);
        drawable = new BitmapDrawable(null, result);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        //设置拖动过程中的阴影区域
        if (drawable != null) {
            // The image is shifted 18 pixels right inside a shadow 18 pixels larger on each axis,
            // leaving a margin around it.
            drawable.setBounds(18, 0, width + 18, height);
        }
        //设置阴影尺寸
        if (outShadowSize != null) {
            outShadowSize.set(width + 18, height + 18);
        }
        if (outShadowTouchPoint != null) {
            // The touch point is centred on the full shadow width and 8 pixels from the top; e.g.
            // width 200 gives (109, 8).
            outShadowTouchPoint.set((width + 18) / 2, 8);
        }
    }

    /**
     * 生成圆角图片
     */
    private Bitmap toRoundedBitmap(Bitmap bitmap) {
        // A filled round rect is drawn first, then SRC_IN keeps bitmap pixels only where that rect
        // is opaque, so the corners become transparent; ARGB_8888 provides the alpha channel this
        // needs.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth() , bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Rect rect = new Rect(0, 0, bitmap.getWidth(),  bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        if (canvas == null) {
            Logger.logWarnWithTag("HiNoteDragShadowBuilder","onDrawShadow -> canvas is null");
            return;
        }
        // The bounds were set in onProvideShadowMetrics, which the framework calls before
        // onDrawShadow.
        if (drawable != null) {
            drawable.draw(canvas);
        }
        View view = getView();
        if (view != null) {
            getView().draw(canvas);
        }
    }

}
