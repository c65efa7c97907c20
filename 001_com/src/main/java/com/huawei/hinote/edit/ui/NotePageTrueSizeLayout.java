/*
 * A frame layout that measures itself at a fixed size taken from a page context and then scales
 * itself to fill its parent. The page context's getPageCount() value is used as the width and its
 * getPageType() value as the height. initPageContext stores the context and passes the same two
 * values to the stylus view and edit container that onFinishInflate found by id. After each layout
 * pass, onLayout derives X and Y scales from the parent size and hands the X scale to the
 * listener, both children and a PadPageContext. Before initPageContext runs, or for a footer,
 * measuring falls back to the plain FrameLayout behavior.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.PadPageContext;
import com.huawei.hinote.edit.PageContext;
import com.huawei.hinote.edit.stylus.pad.PadStylusView;
import com.huawei.hinote.edit.view.content.NotePageEditContainer;

/**
 * 布局容器
 *
 */
public class NotePageTrueSizeLayout extends FrameLayout {
    /**
     * 页面信息
     */
    private PageContext pageContext;

    /**
     * 尺寸缩放监听
     */
    private PageScaleChangeListener scaleChangeListener;

    /**
     * 编辑组件容器
     */
    private NotePageEditContainer pageContainer;

    /**
     * 手写组件
     */
    private PadStylusView stylusView;

    /**
     * 是否为页脚
     */
    private boolean isFooter;

    public NotePageTrueSizeLayout(@NonNull Context context) {
        super(context);
    }

    public NotePageTrueSizeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NotePageTrueSizeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A null event is rejected without being dispatched to any child.
        if (ev == null) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化页面信息
     * param pageContext 页面信息
     */
    public void initPageContext(PageContext pageContext) {
        // A null context is ignored and the previous one is kept, so onMeasure keeps its fallback
        // until a real context arrives.
        if (pageContext == null) {
            Logger.warn("NotePageTrueSizeLayout", "initPageInfo null");
            return;
        }
        this.pageContext = pageContext;
        Logger.info("NotePageTrueSizeLayout", "initPageInfo pageContext={0}", pageContext);
        // The children only receive the size here if onFinishInflate has already found them;
        // before inflation finishes these fields are null and this call does nothing for them.
        if (stylusView != null) {
            stylusView.setViewSize(pageContext.getPageCount(), pageContext.getPageType());
        }
        if (pageContainer != null) {
            pageContainer.updateCompositeSize(pageContext.getPageCount(), pageContext.getPageType());
        }
    }

    /**
     * When true, onMeasure skips the fixed page size and measures like a normal FrameLayout.
     */
    public void setIsFooter(boolean isFooter) {
        this.isFooter = isFooter;
    }

    /**
     * 设置尺寸变更接口
     */
    public void setScaleChangeListener(PageScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If a view with this id is missing or has another type, the field stays null and
        // applyStylusScale only logs a warning.
        View stylusView = findViewById(R.id.stylus_view);
        if (stylusView instanceof PadStylusView) {
            this.stylusView = (PadStylusView) stylusView;
        }
        View container = findViewById(R.id.edit_page_container);
        if (container instanceof NotePageEditContainer) {
            pageContainer = (NotePageEditContainer) container;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a context there is no page size to force, so the parent's measure specs are used
        // unchanged.
        if (isFooter || pageContext == null) {
            Logger.warn("NotePageTrueSizeLayout", "size not set");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The parent's specs are ignored: with getPageCount() 1200 and getPageType() 1600 the
        // layout is always measured 1200x1600.
        int widthMeasureSpecModify = MeasureSpec.makeMeasureSpec(pageContext.getPageCount(), MeasureSpec.EXACTLY);
        int heightMeasureSpecModify = MeasureSpec.makeMeasureSpec(pageContext.getPageType(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpecModify, heightMeasureSpecModify);
        Logger.info("NotePageTrueSizeLayout", "onMeasure:{0}x{1}", getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.info("NotePageTrueSizeLayout", "onLayout: [{0}_{1}:{2}_{3}],[{4}x{5}]", left, top, right, bottom,
                right - left, bottom - top);
        super.onLayout(changed, left, top, right, bottom);
        // The old scale is read before resolveScale changes it so that notifyScaleChanged can
        // compare the two values; only the X scale is compared and forwarded.
        float oldScale = getScaleX();
        resolveScale();
        float newScale = getScaleX();

        notifyScaleChanged(oldScale, newScale);

        applyStylusScale(newScale);

        applyPageScale(newScale);

        // Only a PadPageContext stores the scale; other PageContext types are left unchanged.
        if (pageContext instanceof PadPageContext) {
            ((PadPageContext) pageContext).setScale(newScale);
        }
    }

    /**
     * The tolerance absorbs float noise: 0.5 and 0.5008 count as equal, so no callback fires.
     */
    private boolean isScaleEqual(float oldScale, float newScale) {
        return Math.abs(oldScale - newScale) <= 0.001f;
    }

    private void applyPageScale(float newScale) {
        if (pageContainer == null) {
            Logger.warn("NotePageTrueSizeLayout", "mPageContainer is null.");
            return;
        }
        pageContainer.setViewScale(newScale);
    }

    /**
     * The listener is called only for a real change and only if one has been set.
     */
    private void notifyScaleChanged(float oldScale, float newScale) {
        if (isScaleEqual(oldScale, newScale)) {
            return;
        }
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChanged(oldScale, newScale);
        }
    }

    private void applyStylusScale(float newScale) {
        if (stylusView == null) {
            Logger.warn("NotePageTrueSizeLayout", "stylus view is null.");
            return;
        }
        stylusView.setViewScale(newScale);
    }

    /**
     * Leaves the current scale untouched when the parent is not a ViewGroup, has not been sized
     * yet, or there is no context. X and Y are scaled separately, so the aspect ratio can change:
     * a 600x900 parent with a 1200x1600 page gives sx=0.5 and sy=0.5625.
     */
    private void resolveScale() {
        ViewParent parent = getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup parentView = (ViewGroup) parent;
        int parentWidth = parentView.getWidth();
        int parentHeight = parentView.getHeight();
        if (parentWidth == 0 || parentHeight == 0) {
            Logger.warn("NotePageTrueSizeLayout", "calcScale: error. ");
            return;
        }
        if (pageContext == null) {
            return;
        }
        float sx = parentWidth / ((float) pageContext.getPageCount());
        float sy = parentHeight / ((float) pageContext.getPageType());
        setScaleX(sx);
        setScaleY(sy);
        Logger.debug("NotePageTrueSizeLayout", "resolveScale, sx={0},sy={1},parentSize:{2}x{3},size:{4}x{5}", sx, sy,
                parentWidth, parentHeight, pageContext.getPageCount(), pageContext.getPageType());
    }

    /**
     * Called from onLayout with the previous and new X scale whenever they differ by more than
     * 0.001.
     */
    public interface PageScaleChangeListener {
        /**
         * 缩放比例变化回调
         */
        void onScaleChanged(float oldScale, float newScale);
    }
}
