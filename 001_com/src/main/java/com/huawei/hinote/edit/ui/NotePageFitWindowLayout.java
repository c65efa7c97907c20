/*
 * Page container whose size follows the page format in e-ink mode. In other modes it measures like
 * a plain FrameLayout. In e-ink mode with a non-fit-window page, onMeasure forces an exact size
 * from PageMeasureUtil.computeFitSize and passes the measured size to an InkPageContext. On every
 * measure with non-zero space, it publishes its screen position to the EditContext while the
 * content list is at rest. It also records where the last touch ended and drops touches while the
 * EditContext blocks them. initPageContext must be called before measuring for page sizing to
 * apply.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.InkPageContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.editor.pad.measure.PageMeasureUtil;

/**
 * 文档内容ZOOM主布局
 * 墨水屏的场景下，需要将这个布局宽度调整符合墨水屏最大视图区域
 *
 */
public class NotePageFitWindowLayout extends FrameLayout {
    private PageContext pageContext;

    // 最近的点击位置
    private float touchX;
    private float touchY;

    public NotePageFitWindowLayout(@NonNull Context context) {
        super(context);
    }

    public NotePageFitWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NotePageFitWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True only in e-ink mode when the page ratio maps to PageSize.HMW and the page's int
     * attribute is 0. Such a page is measured with the space offered.
     */
    private boolean isFitWindowPage() {
        if (ScreenUtils.isEInkMode() && pageContext != null) {
            if (PageSize.fromRatio(pageContext.getAttrFloatValue()) == PageSize.HMW
                    && pageContext.getAttrIntValue() == 0) {
                return true;
            }
        }
        return false;
    }

    private void reportContentLocation() {
        View contentView = getRootView().findViewById(R.id.note_content_list);
        if (contentView == null) {
            return;
        }
        //复位的状态才能算最终展示位置
        if (Float.compare(contentView.getTranslationY(), 0) == 0 && Float.compare(contentView.getScaleX(), 1f) == 0) {
            int[] rvLoc = new int[2];
            // The offset stored is this layout's screen location, not the content list's.
            getLocationOnScreen(rvLoc);
            EditContext.from(contentView).setOffset(rvLoc);
        }
    }

    private void updateInkPageSize(int width, int height) {
        if (pageContext instanceof InkPageContext) {
            ((InkPageContext) pageContext).setPageInfo(width, height);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The lift position is recorded before the block check, so blocked gestures still update
        // it.
        if (ev != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            touchX = ev.getX();
            touchY = ev.getY();

        }
        if (EditContext.from(this).isTouchBlocked()) {
            // Returning false here means that neither this layout nor its children handle the
            // event.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    /**
     * 初始化页面信息
     *
     * @param pctx 页面上下文信息
     */
    public void initPageContext(PageContext pctx) {
        if (pctx == null) {
            Logger.logWarnWithTag("NotePageFitWindowLayout", "initPageAttr null param");
            return;
        }
        pageContext = pctx;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
        // With zero size in either direction, the layout is measured normally and no location is
        // reported.
        if (screenWidth == 0 || screenHeight == 0) {
            Logger.logWarnWithTag("NotePageFitWindowLayout", "onMeasure: size unexpected.0");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (!ScreenUtils.isEInkMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (isFitWindowPage() || pageContext == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // Both dimensions are forced to EXACTLY, so children see the page size rather than
                // the screen size.
                Size size = PageMeasureUtil.computeFitSize(screenWidth, screenHeight, pageContext.getAttr());
                int pageWidth = size.getWidth();
                int pageHeight = size.getHeight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
                Logger.logInfoFormatted("NotePageFitWindowLayout", "onMeasure: {0}x{1}->{2}x{3}", screenWidth,
                        screenHeight, pageWidth, pageHeight);
            }
            // Runs after either e-ink branch and uses the measured size, so an InkPageContext
            // always gets the final dimensions.
            updateInkPageSize(getMeasuredWidth(), getMeasuredHeight());
        }
        reportContentLocation();
    }
}
