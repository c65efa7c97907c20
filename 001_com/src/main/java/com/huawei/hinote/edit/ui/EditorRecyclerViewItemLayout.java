/*
 * Lays out one editor page item and reports taps on it. While a page turn is flagged and the item
 * is editable, a portrait page after the first is measured to a height taken from the page ratio
 * plus fixed padding. Every ACTION_UP that reaches the item is passed to an OnPageClickListener
 * along with the stored item index. No touch gets through while EditorPageHelper reports touches
 * as blocked. Callers set the page index, item index, read-only, footer and turning flags through
 * setters, and the footer flag only appears in the log.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.AppContextHolder;
import com.huawei.hinote.common.utils.LogUtils;
import com.huawei.hinote.common.utils.display.DensityUtils;
import com.huawei.hinote.edit.EditorPageHelper;

/**
 * 功能描述
 *  扩展FrameLayout 以支持分页
 */
public class EditorRecyclerViewItemLayout extends FrameLayout {
    /**
     * In portrait, page index 0 keeps default measuring even while turning.
     */
    private int pageIndex;
    private boolean footer;
    private boolean readOnly;
    private int itemIndex;
    private OnPageClickListener pageClickListener;
    /**
     * Only onMeasure reads this flag, and the setter does not request layout, so a new value takes
     * effect at the next measure pass.
     */
    private boolean turning;

    public EditorRecyclerViewItemLayout(@NonNull Context context) {
        super(context);
        initFocus();
    }

    public EditorRecyclerViewItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFocus();
    }

    public EditorRecyclerViewItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocus();
    }

    /**
     * All three constructors call this, so every item starts non-focusable and without the default
     * focus highlight.
     */
    private void initFocus() {
        setFocusable(false);
        // 关闭默认焦点高亮
        setDefaultFocusHighlightEnabled(false);
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    public void setFooterFlag(boolean footer) {
        this.footer = footer;
    }

    public void setIsReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio path runs only for items that are editable and turning; read-only items and
        // items not turning keep FrameLayout measuring.
        if (readOnly || !turning) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        // Because && binds tighter than ||, landscape takes this branch for any page index, while
        // portrait takes it only for page 0.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && pageIndex == 0 || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float pageRatio = EditorPageHelper.from(this).getPageRatio();
        // A non-positive ratio would shrink the height to the padding or below it, so default
        // measuring is used instead.
        if (pageRatio <= 0) {
            LogUtils.warn("EditorRecyclerViewItemLayout", "pageRatio invalid");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width <= 0 || height <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The padding is 12dp doubled. For example, if dp2px gives 36px, the padding is 72px, and
        // width 1080 with ratio 1.4 gives (int)(1008 * 1.4) = 1411, plus 72, for 1483. Unlike the
        // footer, this height is not clamped to the offered height.
        int padding = DensityUtils.dp2px(AppContextHolder.getContext(), 12f) * 2;
        int heightAfter = ((int) ((width - padding) * pageRatio)) + padding;
        // 纵向留出边距
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightAfter, MeasureSpec.EXACTLY));
        LogUtils.warn("EditorRecyclerViewItemLayout", "onMeasure: {0}x{1},isFooter={2}", width, heightAfter, footer);
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setOnPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false here means neither the listener nor any child sees the event.
        if (EditorPageHelper.from(this).isTouchBlocked()) {
            return false;
        }
        // The listener fires before the children handle the event, on every up, whatever the
        // movement and whether or not a child consumes it.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (pageClickListener != null) {
                pageClickListener.onPageClick(this, itemIndex);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTurningDirection(boolean turning) {
        this.turning = turning;
    }

    /**
     * 页面点击回调
     */
    public interface OnPageClickListener {
        /**
         * 页面被点击
         *
         * @param view 被点击的页面视图
         * @param position 页面索引
         */
        void onPageClick(View view, int position);
    }
}
