/*
 * Sizes a frame layout to a page: from the space its parent offers and a PageAttr, it gets a size
 * from PageMeasureUtil and measures itself and its children at exactly that size.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.enums.PageAttr;
import com.huawei.hinote.edit.editor.pad.measure.PageMeasureUtil;

/**
 * 封装页脚页面的布局. 根据 parent 的宽高和页面属性, 计算出自己的大小
 *
 * @see FrameLayout
 */
public class FooterPageLayout extends FrameLayout {

    private PageAttr pageAttr;

    public FooterPageLayout(@NonNull Context context) {
        super(context);
    }

    public FooterPageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterPageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (maxWidth == 0 || maxHeight == 0) {
            // 如果有任何一边是 0, 就不处理了, 直接传递到父类
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Until setPageAttr supplies attributes, it measures like a plain FrameLayout.
        if (pageAttr == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        Size size = PageMeasureUtil.computeFitSize(maxWidth, maxHeight, pageAttr);
        // EXACTLY forces the computed size, so the parent's bounds serve only as input to
        // computeFitSize.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size.getWidth(), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size.getHeight(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure pass; this method does not request a layout.
     */
    public void setPageAttr(PageAttr pageAttr) {
        this.pageAttr = pageAttr;
    }
}
