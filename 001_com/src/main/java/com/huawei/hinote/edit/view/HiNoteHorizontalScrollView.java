/*
 * A horizontal scroll view that decides scrollability from its own offset, range and extent. It
 * leaves touches unconsumed when its content fits, and fades each edge only while content lies
 * beyond it.
 */
package com.huawei.hinote.edit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;

public class HiNoteHorizontalScrollView extends HorizontalScrollView {
    /**
     * Value returned as the strength of an edge that still has content past it. Only the
     * three-argument constructor can replace it, from attribute index 0; the other two keep 10.
     */
    private float fadingEdgeLength = 10f;

    public HiNoteHorizontalScrollView(@NonNull Context context) {
        super(context);
    }

    public HiNoteHorizontalScrollView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiNoteHorizontalScrollView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray size = context.obtainStyledAttributes(attrs, R.styleable.HiNoteHorizontalScrollView);
        if (size.hasValue(0)) {
            fadingEdgeLength = size.getDimension(0, fadingEdgeLength);
        }
        Logger.logInfoFormatted("HiNoteHorizontalScrollView","mFadingEdgeLength:{0}",fadingEdgeLength);
        size.recycle();
    }

    /**
     * 增加可横向滑到最右侧判断。
     * @param direction 滑动方向
     * @return 是否允许横向滑动
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        int range = computeHorizontalScrollRange();
        int extent = computeHorizontalScrollExtent();
        // range now holds the largest scroll offset. Example: 1000px of content in a 400px view
        // gives 600, and rightward scrolling is refused from offset 599, one pixel short of the
        // end.
        range = range - extent;
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return this.computeHorizontalScrollOffset() > 0 ? fadingEdgeLength : 0;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return this.computeHorizontalScrollOffset() + this.computeHorizontalScrollExtent()
                < this.computeHorizontalScrollRange() ? fadingEdgeLength : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when neither direction can scroll leaves the gesture unconsumed, so the
        // parent can handle it.
        if (!canScrollHorizontally(1) && !canScrollHorizontally(-1)) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
