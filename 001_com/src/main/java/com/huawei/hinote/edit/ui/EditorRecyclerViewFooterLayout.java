/*
 * Measures a placeholder page whose height, in paged mode, follows the page ratio instead of the
 * full height the parent offers. EditorPageHelper is looked up from this view on each measure to
 * supply the paged flag, the ratio and the orientation. Outside paged mode, or with a zero width
 * or height, it measures as a plain FrameLayout.
 */
package com.huawei.hinote.edit.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.LogUtils;
import com.huawei.hinote.edit.EditorPageHelper;

/**
 * 作用:占位的pageLayout
 */
public class EditorRecyclerViewFooterLayout extends FrameLayout {
    private static final String TAG = "EditorRecyclerViewFooterLayout";

    public EditorRecyclerViewFooterLayout(@NonNull Context context) {
        super(context);
    }

    public EditorRecyclerViewFooterLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorRecyclerViewFooterLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero width or height cannot give a ratio-based height, so default measuring is used
        // and a warning is logged.
        if (width == 0 || height == 0) {
            LogUtils.warn(TAG, "onMeasure: size unexpected.1");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (!EditorPageHelper.from(this).isPagedMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            LogUtils.debug(TAG, "onMeasure: size {0}x{1}", width, height);
            return;
        }
        // Portrait multiplies the width by the ratio and landscape divides by it. For example,
        // width 1000 and ratio 1.4 give 1400 in portrait and 714 in landscape, since the cast
        // truncates 714.28.
        float pageRatio = EditorPageHelper.from(this).getPageRatio();
        int heightAfter;
        if (EditorPageHelper.from(this).getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            heightAfter = (int) ((width * pageRatio));
        } else {
            heightAfter = (int) ((width / pageRatio));
        }
        // With an offered height of 1200, the portrait value of 1400 from the example above
        // becomes 1200 here.
        heightAfter = Math.min(heightAfter, height);
        // 按页面比例计算高度，不超过外部给出的高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightAfter, MeasureSpec.EXACTLY));
        LogUtils.debug(TAG, "onMeasure: size {0}x{1}", width, heightAfter);
    }
}
