/*
 * Text view that mirrors its drawing horizontally when the layout is right-to-left and otherwise
 * draws like its HwTextView base.
 */
package com.huawei.hinote.edit.template;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * 模板文字
 *
 */
public class TemplateTextView extends HwTextView {
    /**
     * 构造函数
     *
     * @param context
     */
    public TemplateTextView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            if (NoteUtils.isRtlLayout()) {
                // The canvas is translated by the width before x is scaled by -1, so a point at x
                // lands at width minus x and the mirrored text stays within the view's bounds.
                canvas.translate(getWidth(), 0);
                canvas.scale(-1, 1);
            }
        }
        super.onDraw(canvas);
    }

    public TemplateTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
