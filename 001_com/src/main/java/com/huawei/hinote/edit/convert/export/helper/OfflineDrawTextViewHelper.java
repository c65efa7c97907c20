/*
 * Renders a note's text element into an ARGB_8888 bitmap for export. drawTextBitmap gets the page
 * rectangle from the page's orientation and ratio. It has createTextView build an off-screen
 * NoteEditTextView and lay it out inside a throwaway LinearLayout. It then reads the laid-out
 * size, widens it for default-width boxes, scales it and draws the view onto a canvas.
 * createTextView must finish the layout before returning, because drawTextBitmap sizes the bitmap
 * from the view's width and height.
 */
package com.huawei.hinote.edit.convert.export.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hinote.R;
import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.convert.export.pdfutils.PdfUtils;
import com.huawei.hinote.edit.convert.model.ExportParam;
import com.huawei.hinote.edit.editor.base.NoteElementUtil;
import com.huawei.hinote.edit.note.PageElementEntityUtil;
import com.huawei.hinote.edit.ui.NoteEditTextView;

/**
 * 文本绘制工具类,用于将文本元素绘制为位图
 *
 */
public class OfflineDrawTextViewHelper {
    private static final String TAG = "OfflineDrawHelper";

    /**
     * Multiplies and then truncates toward zero, so a ratio of 0.378 against a 1000-pixel width
     * gives 378. Element width and x position are passed here as fractions of the page width.
     */
    public static int scaleByRatio(float ratio, int scaledValue) {
        return ((int) (scaledValue * ratio));
    }

    /**
     * Builds a rectangle at the origin, sized by PageAttr for the page's orientation and ratio.
     * The page must not be null, because its getters are called directly.
     */
    private static Rect getPageRect(NotePageEntity notePageEntity) {
        PageAttr pageAttr = PageAttr.obtain(notePageEntity.getPageOrientation(), notePageEntity.getPageRatio());
        return new Rect(0, 0, pageAttr.getWidth(), pageAttr.getHeight());
    }

    /**
     * 绘制文本到指定位置返回位图
     * @param page PageEntity 当前页实体
     * @param element PageElementEntity 页面上的初始文本元素实体
     * @param exportParam ExportParam 导出参数
     * @return Bitmap 图片文件
     */
    public Bitmap drawTextBitmap(NotePageEntity page, PageElementEntity element, ExportParam exportParam) {
        Logger.logInfoFormatted(TAG, "start drawTextBitmap");
        if (element == null || exportParam == null) {
            Logger.logWarnWithTag(TAG, "drawTextBitmap params is null");
            return null;
        }

        Rect pageRect = getPageRect(page);
        NoteEditTextView textView = createTextView(page, pageRect, element);
        // These sizes come from the measure and layout done in createTextView. Without that pass
        // both would be zero, and the size check below would return null.
        int realHeight = textView.getHeight();
        int textViewWidth = textView.getWidth();
        // Both values use the same truncation, so equality means the element's width ratio maps to
        // the same pixel count as 0.378 of the page. For example, both give 378 on a 1000-pixel
        // page; this is the default-width case that createTextView sizes to its content.
        int expectWidth = scaleByRatio(element.getWidth(), pageRect.width());
        int poSrWidth = scaleByRatio(0.378F, pageRect.width());
        if (expectWidth == poSrWidth) {
            // 文本框为默认宽度时, 绘制宽度不小于默认宽度减去内边距
            int maxWidth = poSrWidth - PdfUtils.DRAG_VIEW_PADDING_LEFT - PdfUtils.DRAG_VIEW_PADDING_RIGHT;
            textViewWidth = Math.max(textViewWidth, maxWidth);
        }
        // The element's own scale is the base: 1.0 becomes 1.5 when the export is not merged, and
        // a 300x200 view then yields a 450x300 bitmap.
        float scale = element.getScale();
        if (!exportParam.isMerged()) {
            // 非合并导出时放大绘制比例
            scale *= 1.5F;
        }

        // Checks the truncated products that createBitmap will receive, since Bitmap.createBitmap
        // throws on a zero or negative dimension.
        if ((int) (textViewWidth * scale) <= 0 || (int) (realHeight * scale) <= 0) {
            Logger.logWarnWithTag(TAG, "width and height must be > 0");
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap((int) (textViewWidth * scale), (int) (realHeight * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The matrix makes the view, laid out at its unscaled size, fill the larger bitmap. The
        // draw filter turns on anti-aliasing and bitmap filtering for every paint used during the
        // draw.
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        canvas.setMatrix(matrix);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        textView.draw(canvas);
        Logger.logInfoFormatted(TAG, "end drawTextBitmap");
        return bitmap;
    }

    @NonNull
    private static NoteEditTextView createTextView(NotePageEntity pageEntity, Rect expectRect, PageElementEntity element) {
        // Uses the application context, so the view is never attached to a window and exists only
        // to be measured and drawn.
        Context context = AppGlobalContext.getApplication();
        NoteEditTextView textView = new NoteEditTextView(context);

        int textViewWidth = scaleByRatio(element.getWidth(), expectRect.width());
        if (textViewWidth == scaleByRatio(0.378F, expectRect.width())) {
            // 默认宽度时宽度自适应, 最大宽度为页面剩余宽度减去内边距
            int maxWidth = expectRect.width() - scaleByRatio(element.getPositionX(), expectRect.width());
            textView.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setMaxWidth(maxWidth - PdfUtils.DRAG_VIEW_PADDING_LEFT - PdfUtils.DRAG_VIEW_PADDING_RIGHT);
        } else {
            // Any other width is fixed: the exact and the maximum width both equal the element's
            // pixel width minus the two paddings.
            textView.setWidth(textViewWidth - PdfUtils.DRAG_VIEW_PADDING_LEFT - PdfUtils.DRAG_VIEW_PADDING_RIGHT);
            textView.setMaxWidth(textViewWidth - PdfUtils.DRAG_VIEW_PADDING_LEFT - PdfUtils.DRAG_VIEW_PADDING_RIGHT);
        }
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(16.0F);
        textView.setGravity(Gravity.START);
        textView.setSingleLine(false);
        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.hinote_password_zero));
        textView.setVisibility(View.VISIBLE);
        Paint paint = textView.getPaint();
        // The ratio of source DPI to this device's DPI adjusts the 16sp size. For example, 480
        // over 320 gives 1.5 and turns 48 px into 72 px. The block is skipped when either DPI is
        // not positive, which avoids a division by zero.
        int srcNoteDpi = PageElementEntityUtil.getSourceDpiForEntity(pageEntity, element);
        int localDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (paint != null && srcNoteDpi > 0 && localDpi > 0) {
            float displayDensity = (float) srcNoteDpi / localDpi;
            float scale = 1;
            if (pageEntity != null && expectRect.width() > 0) {
                PageAttr pageAttr = PageAttr.obtain(pageEntity.getPageOrientation(), pageEntity.getPageRatio());
                // When expectRect comes from getPageRect, this divides the page width by itself
                // and gives 1. It differs only for a rectangle of another width.
                scale = (float) expectRect.width() / pageAttr.getWidth();
            }
            float originTextSize = paint.getTextSize();
            float textSize = originTextSize * displayDensity * scale;
            paint.setTextSize(textSize);
            Logger.logInfoFormatted(TAG, "modify paint text size: {0}->{1}", originTextSize, textSize);
        }
        String html = element.getHtml();
        textView.setText(NoteElementUtil.convertToContent(html));
        LinearLayout layout = new LinearLayout(context);
        layout.addView(textView);
        // Measuring and laying out the wrapping layout at page size gives the text view a real
        // width and height, which drawTextBitmap reads right after this returns.
        layout.measure(expectRect.width(), expectRect.height());
        layout.layout(0, 0, expectRect.width(), expectRect.height());
        return textView;
    }
}
