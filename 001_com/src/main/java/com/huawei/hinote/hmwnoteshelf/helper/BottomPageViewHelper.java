/*
 * Drives a bottom pagination bar: the constructor looks up the previous/next layouts, arrows,
 * labels and page-number text from the given view and, in horizontal mode, shrinks the labels when
 * their natural width is large. Callers then pass page counts to updatePageNumber, which writes
 * the "current/total" text and, through lastOrNextPage, picks enabled or disabled arrows, colors,
 * backgrounds and clickability. Click listeners are attached to the two layouts, so a layout set
 * non-clickable stops acting as a page control. The other methods assume the constructor received
 * a non-null view.
 */
package com.huawei.hinote.hmwnoteshelf.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;

/**
 * 底部分页控件帮助类
 *
 */
public class BottomPageViewHelper {
    // 横向模式下上一页/下一页文字宽度 (dp)
    private static final int THRESHOLD_TEXT_WIDTH_LOWER = 42;

    // 分页箭头-关联xml中的id
    private ImageView lastPageIcon;

    private ImageView nextPageIcon;

    // 分页文字-关联xml中的id
    private TextView lastPageText;

    private TextView nextPageText;

    // 分页数字
    private TextView pageNumberText;

    // 上分页父控件
    private LinearLayout lastPageLayout;

    // 下分页父控件
    private LinearLayout nextPageLayout;

    /**
     * Set once at construction; it selects left/right arrows and divider backgrounds instead of
     * up/down arrows, and it gates label resizing.
     */
    private boolean horizontal;

    /**
     * BottomPageViewHelper 构造方法
     *
     * @param view 底部分页控件 view
     * @param isHorizontal 分页模式是否横向
     */
    public BottomPageViewHelper(View view, boolean isHorizontal) {
        if (view == null) {
            Logger.logInfo("Bottom page view is null.");
            return;
        }
        this.horizontal = isHorizontal;

        lastPageLayout = view.findViewById(R.id.ll_last_page);
        nextPageLayout = view.findViewById(R.id.ll_next_page);
        lastPageIcon = view.findViewById(R.id.iv_last_page);
        nextPageIcon = view.findViewById(R.id.iv_next_page);
        lastPageText = view.findViewById(R.id.tv_last_page);
        nextPageText = view.findViewById(R.id.tv_next_page);
        pageNumberText = view.findViewById(R.id.tv_page);

        // Must run after the text views are looked up, because it measures and resizes them.
        initTextSize(view);
    }

    /**
     * Resolves colors through the application resources with a null theme, so the result does not
     * depend on any activity theme.
     */
    private static int getColor(int colorId) {
        return AppGlobalContext.getApplication().getResources().getColor(colorId, null);
    }

    private int getTextWidth(View view) {
        // An UNSPECIFIED spec of size 0 lets the label report its full unwrapped width for its
        // current text and size. Only the previous-page label is measured, and its width decides
        // the sizing of both labels.
        final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        lastPageText.measure(spec, spec);
        return lastPageText.getMeasuredWidth();
    }

    /**
     * 文字宽度过大时调小文字,避免显示不下
     * 
     * @param view 底部分页控件 view
     */
    private void initTextSize(View view) {
        if (!horizontal) {
            return;
        }
        // Measured before the setWidth calls below, so the value reflects the natural text width
        // rather than the fixed 42dp.
        int maxWidth = getTextWidth(view);
        lastPageText.setWidth(DimenUtils.dipToPx(view.getContext(), THRESHOLD_TEXT_WIDTH_LOWER));
        nextPageText.setWidth(DimenUtils.dipToPx(view.getContext(), THRESHOLD_TEXT_WIDTH_LOWER));
        // Wider natural text gets a smaller size in sp: a measured 180px picks 12, 250px picks 9,
        // and 150px keeps the layout default.
        if (maxWidth > 200) {
            lastPageText.setTextSize(9);
            nextPageText.setTextSize(9);
        } else if (maxWidth > 160) {
            lastPageText.setTextSize(12);
            nextPageText.setTextSize(12);
        } else {
            Logger.logInfo("Use default text size.");
        }
    }

    /**
     * 设置上一页和下一页箭头/文字的背景/颜色
     *
     * @param lastBool 上一页
     * @param nextBool 下一页
     */
    private void lastOrNextPage(boolean lastBool, boolean nextBool) {
        if (horizontal) {
            // 横向模式箭头是横向
            lastPageIcon.setImageResource(lastBool ? R.drawable.ic_left_enable : R.drawable.ic_left_disable);
            nextPageIcon.setImageResource(nextBool ? R.drawable.ic_right_enable : R.drawable.ic_right_disable);
        } else {
            // 纵向模式箭头是竖向
            lastPageIcon.setImageResource(lastBool ? R.drawable.ic_up_enable : R.drawable.ic_up_disable);
            nextPageIcon.setImageResource(nextBool ? R.drawable.ic_down_enable : R.drawable.ic_down_disable);
        }

        int enableColor = getColor(R.color.bottom_page_enable);
        int disableColor = getColor(R.color.bottom_page_disable);

        // Divider backgrounds are set only in horizontal mode; vertical mode leaves the layout
        // backgrounds untouched.
        if (horizontal) {
            lastPageLayout.setBackgroundResource(lastBool ? R.drawable.page_able_divider : R.drawable.page_disabled_divider);
            nextPageLayout.setBackgroundResource(nextBool ? R.drawable.page_able_divider : R.drawable.page_disabled_divider);
        }

        // 上一页
        lastPageText.setTextColor(lastBool ? enableColor : disableColor);

        // 下一页
        nextPageText.setTextColor(nextBool ? enableColor : disableColor);

        // Clickability follows the enabled flags, so a disabled direction ignores taps even though
        // its listener stays attached.
        lastPageLayout.setClickable(lastBool);
        nextPageLayout.setClickable(nextBool);
    }

    /**
     * 更新页数
     *
     * @param sumPage     总页数
     * @param currentPage 当前页
     */
    public void updatePageNumber(int sumPage, int currentPage) {
        // 总页数为0时显示为第一页; 当前页超过总页数时不更新页码显示
        if (sumPage == 0) {
            // 设置为第一页
            lastOrNextPage(false, false);
            // With no pages, the text reads page 1 of 1 and both directions are disabled.
            pageNumberText.setText(AppGlobalContext.getApplication()
                .getString(R.string.hinote_note_page_number_data, Integer.valueOf(1), Integer.valueOf(1)));
            return;
        } else if (sumPage < currentPage) {
            // Leaves the text and arrows as the previous call set them; for example, sumPage 3
            // with currentPage 5 changes nothing.
            return;
        }

        pageNumberText.setText(AppGlobalContext.getApplication()
            .getString(R.string.hinote_note_page_number_data, Integer.valueOf(currentPage), Integer.valueOf(sumPage)));

        // 当前页为最后一页: 只有一页时箭头都不可用; 否则上一页可用
        if (sumPage == currentPage) {
            if (sumPage == 1) {
                lastOrNextPage(false, false);
            } else {
                lastOrNextPage(true, false);
            }
        }

        // 当前页之后还有页: 当前页为第一页时只有下一页可用; 否则上一页和下一页都可用
        if (sumPage > currentPage) {
            // A currentPage of 0 or below also reaches this branch and enables both directions,
            // because only 1 counts as the first page.
            if (currentPage == 1) {
                lastOrNextPage(false, true);
            } else {
                lastOrNextPage(true, true);
            }
        }
    }

    /**
     * 上一页按钮点击监听
     *
     * @param listener 监听
     */
    public void setLastPageClickListener(View.OnClickListener listener) {
        // A null listener is ignored rather than clearing one set earlier.
        if (listener == null) {
            return;
        }
        lastPageLayout.setOnClickListener(listener);
    }

    /**
     * 下一页按钮点击监听
     *
     * @param listener 监听
     */
    public void setNextPageClickListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        nextPageLayout.setOnClickListener(listener);
    }
}
