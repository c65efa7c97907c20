/*
 * Builds a list header from an inflated layout holding a title, a "more" container and a clear
 * label. Styled XML attributes decide which of these show, how the title is padded and backed, and
 * whether the side padding follows the page column margin. When margin-following is on, the view
 * watches its own layout changes while it is attached and recomputes that padding each time its
 * width changes. Callers set the title text and the click listeners after construction.
 */
package com.huawei.hinote.rescenter.ui.common.widget.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.ui.common.drawable.RoundTrapezoidDrawable;
import com.huawei.hinote.rescenter.utils.uitools.DensityUtils;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

/**
 * 列表标题
 */
public class HeaderColumn extends LinearLayout implements View.OnLayoutChangeListener {
    private TextView titleView;
    private LinearLayout moreView;
    private TextView clearView;
    private int lastWidth = 0;
    private View rootView;
    private boolean layoutMarginEnabled = false;

    public HeaderColumn(Context context) {
        this(context, null);
    }

    public HeaderColumn(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderColumn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every public constructor chains down to this one with defStyleRes 0, so initView runs
     * exactly once per instance, after the LinearLayout is set up.
     */
    private HeaderColumn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // 默认竖直方向
        this.setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout's children to it and returns this
        // view, so the lookups below search those children.
        rootView = View.inflate(context, R.layout.rc_layout_column_header, this);
        titleView = rootView.findViewById(R.id.rc_layout_column_header_title);
        moreView = rootView.findViewById(R.id.rc_layout_column_header_more);
        clearView = rootView.findViewById(R.id.rc_layout_column_header_clear);
        // Attribute defaults are: "more" shown, clear hidden, no title background and no layout
        // margin. The TypedArray is recycled only after every read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderColumn);
        layoutMarginEnabled = typedArray.getBoolean(R.styleable.HeaderColumn_isAddLayoutMargin, false);
        boolean isShowMore = typedArray.getBoolean(R.styleable.HeaderColumn_isShowMore, true);
        setMoreVisible(isShowMore);
        boolean isShowClear = typedArray.getBoolean(R.styleable.HeaderColumn_isShowClear, false);
        setClearVisible(isShowClear);
        boolean isShowColumnBg = typedArray.getBoolean(R.styleable.HeaderColumn_isShowColumnBg, false);
        applyTitleStyle(isShowColumnBg);
        applyLayoutMargin(layoutMarginEnabled);
        typedArray.recycle();
    }

    private void setClearVisible(boolean isShowClear) {
        if (clearView != null) {
            clearView.setVisibility(isShowClear ? VISIBLE : GONE);
        }
    }

    private void applyTitleStyle(boolean isShowColumnBg) {
        if (titleView != null) {
            // The 12dp value is the start padding when the title has a background, and the bottom
            // padding when it does not.
            int margin = UiUtils.dpToPx(12f);
            if (isShowColumnBg) {
                titleView.setBackground(new RoundTrapezoidDrawable(16,
                        ContextCompat.getColor(getContext(), R.color.item_background)));
                // In right-to-left layouts the left and right paddings swap, so the wider 32dp gap
                // stays on the end side and the 12dp gap on the start side. The top is 8dp and the
                // bottom 0 in both cases.
                if (DensityUtils.isRtlLayout()) {
                    titleView.setPadding(UiUtils.dpToPx(32f), UiUtils.dpToPx(8f), margin, 0);
                } else {
                    titleView.setPadding(margin, UiUtils.dpToPx(8f), UiUtils.dpToPx(32f), 0);
                }
            } else {
                titleView.setPadding(0, 0, 0, margin);
            }
        }
    }

    // 设置与页面边距一致的左右内边距
    private void applyLayoutMargin(boolean isNeedLayoutMargin) {
        // The flag is stored so that onLayoutChange knows whether to reapply. For example, a
        // column margin of 24 at density 3.0 gives 72 px on each side. When the margin is
        // disabled, both sides are set to 0, which clears any earlier value. Vertical padding is
        // always 0.
        layoutMarginEnabled = isNeedLayoutMargin;
        int padding = 0;
        if (isNeedLayoutMargin) {
            BaseColumn baseColumn = BaseColumn.fromContext(getContext());
            padding = Math.round(baseColumn.getLayoutMargin() * baseColumn.getDensity());
        }
        setPadding(padding, 0, padding, 0);
    }

    private void setMoreVisible(boolean isShowMore) {
        if (moreView != null) {
            moreView.setVisibility(isShowMore ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while the view is attached and is removed on detach, so
        // a re-attached view never holds it twice.
        addOnLayoutChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(
            View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // lastWidth starts at 0, so the first layout with a real width goes through. A layout with
        // the same width returns early, which keeps the layout requested by setPadding from
        // reapplying the padding again and again.
        int newWidth = right - left;
        if (newWidth == lastWidth) {
            return;
        }
        lastWidth = newWidth;
        // 如果需要设置与页面边距一致的内边距
        if (layoutMarginEnabled) {
            applyLayoutMargin(true);
        }
    }

    public void setColumnName(String columnName) {
        // A null or empty name is ignored and the previous title text stays.
        if (titleView != null && !TextUtils.isEmpty(columnName)) {
            titleView.setText(columnName);
        }
    }

    public void setOnClickClearListener(OnClickListener onClickListener) {
        if (clearView != null) {
            clearView.setOnClickListener(onClickListener);
        }
    }

    public void setOnClickMoreListener(OnClickListener onClickListener) {
        if (moreView != null) {
            moreView.setOnClickListener(onClickListener);
        }
    }
}
