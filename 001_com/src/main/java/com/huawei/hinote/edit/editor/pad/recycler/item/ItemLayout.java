/*
 * Base FrameLayout for editor items that takes its size from an external page measure. Once both
 * measureImpl and pageParam are set, onMeasure asks the measure for this item's adapter position
 * and forces that width and height as EXACTLY. getDecorationRect runs the same measure call to
 * supply item insets. When either value is unset, or the measure returns null, the layout falls
 * back to normal FrameLayout measuring and an empty decoration rect.
 */
package com.huawei.hinote.edit.editor.pad.recycler.item;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.editor.pad.measure.IPageMeasure;
import com.huawei.hinote.edit.editor.pad.measure.PageMeasureResult;
import com.huawei.hinote.edit.editor.pad.measure.PageParam;

/**
 * 自定义视图的基类
 * 需实现自定义视图与外层测量相关的接口
 *
 */
public abstract class ItemLayout extends FrameLayout implements IItemLayout {

    /**
     * Reused between layout passes and allocated only the first time debug logging needs it.
     */
    private Rect lastLayoutRect;

    protected PageParam pageParam;
    protected IPageMeasure measureImpl;

    public ItemLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Never returns null: an unset measure or a null result gives a new empty Rect. The measure
     * runs again on every call, with the same inputs onMeasure uses.
     */
    public Rect getDecorationRect() {
        if (measureImpl == null || pageParam == null) {
            return new Rect();
        }
        PageMeasureResult result = measureImpl.measure(pageParam, getViewAdapterPosition());
        return result != null ? result.getDecorationRect() : new Rect();
    }

    public PageParam getPageMeasureParam() {
        return pageParam;
    }

    /**
     * Outside RecyclerView layout params, for example before the view is added, the position falls
     * back to 0. Otherwise RecyclerView's value is passed on as is, including NO_POSITION.
     */
    public int getViewAdapterPosition() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params instanceof RecyclerView.LayoutParams
                ? ((RecyclerView.LayoutParams) params).getViewAdapterPosition() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout bounds are recorded and logged only when editor debugging is on; the layout
        // itself runs either way.
        if (HiNoteUtils.isEditorDebugEnabled()) {
            if (lastLayoutRect == null) {
                lastLayoutRect = new Rect();
            }
            lastLayoutRect.set(left, top, right, bottom);
            Logger.logDebugFormatted(getLogTag(),"onLayout size:{0}x{1},{2}", getWidth(), getHeight(), lastLayoutRect);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureImpl == null || pageParam == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        PageMeasureResult result = measureImpl.measure(pageParam, getViewAdapterPosition());
        if (result != null) {
            // Both dimensions are forced as EXACTLY, so the incoming specs from the RecyclerView
            // are ignored whenever a result exists.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(result.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(result.getHeight(), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMeasureImpl(IPageMeasure measureImpl) {
        this.measureImpl = measureImpl;
    }

    public void setPageMeasureParam(PageParam pageParam) {
        this.pageParam = pageParam;
    }

    public ItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract String getLogTag();
}
