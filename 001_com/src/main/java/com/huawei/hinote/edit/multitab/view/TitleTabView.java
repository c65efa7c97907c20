/*
 * The root layout of a tab, which sizes its width from a helper set by the adapter. Each measure
 * first tells an EditActivity host whether exactly one tab is open. With several tabs it forces an
 * exact width. With one tab it drops its padding, spaces its third child and measures normally.
 */
package com.huawei.hinote.edit.multitab.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

/**
 * 多便签标题栏布局
 */
public class TitleTabView extends RelativeLayout {
    /**
     * Null until the adapter sets it; without it the view measures as a plain RelativeLayout.
     */
    private NoteTabLayoutHelper layoutHelper;

    public TitleTabView(Context context) {
        super(context);
    }

    public TitleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 子控件之间增加 8dp
     */
    private void applyChildMargin() {
        setPadding(0, 0, 0, 0);
        // Index 2 is the third child in layout order; a missing child or another params type
        // leaves the margin unchanged.
        View child = getChildAt(2);
        if (child != null) {
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.setMarginStart(UiUtils.dpToPx(8f));
                child.setLayoutParams(params);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutHelper == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int tabCount = layoutHelper.getTabCount();
        int tabMaxWidth = layoutHelper.getTabMaxWidth();
        Activity activity = EditContext.fromView(this).getActivity();
        if (activity instanceof EditActivity) {
            ((EditActivity) activity).updateOneToolBarBgAndLayout(tabCount == 1);
        }
        // 动态计算标签页宽度
        if (tabCount > 1 && tabMaxWidth > 0) {
            ViewParent parent = getParent();
            if (parent instanceof View) {
                View parentView = (View) parent;
                // Uses the parent's last recorded measured width, less a margin on each side.
                // Before the parent has been measured it reads 0, which takes the fallback below.
                int totalA = parentView.getMeasuredWidth() - TitleTabConstants.TAB_MARGIN * 2;
                if (totalA <= 0) {
                    // 可用宽度无效，走默认流程
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                // 取平均宽度与最小宽度中的较大值
                int width = Math.max(totalA / tabCount, tabMaxWidth);
                Logger.logInfoFormatted("TitleTabView", "width={0},totalA={1},tabMin={2}",
                        width, totalA, tabMaxWidth);
                // Replacing the spec with EXACTLY fixes this view's width to the computed value,
                // whatever the parent offered.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Reached with one tab, or when the helper's width is 0 or less.
        applyChildMargin();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setNoteTabLayoutHelper(NoteTabLayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    public interface NoteTabLayoutHelper {
        int getTabMaxWidth();

        int getTabCount();
    }
}
