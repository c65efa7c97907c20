/*
 * Sizes and places a folder's note thumbnails in one of two layouts, chosen by
 * ScreenUtils.isEInkMode(). When it returns false, the first four children form a 2x2 grid of
 * half-width cells. When it returns true, they form one row of fullingNum columns, and once there
 * are more children than columns, one child is shrunk into a placeholder card near the row's right
 * end. onMeasure computes the cell size, placeholder geometry and spacing that onLayout reads, and
 * that BaseItemView reads through getSpace and getFullingNum.
 */
package com.huawei.hinote.noteshelf.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.util.Locale;

public class FolderGroupView extends ViewGroup {

    private int maxNum = 0;
    /**
     * Column count of the row layout, kept in 1..10 by readAttributes.
     */
    private int fullingNum = 1;
    /**
     * Replaced by the attribute value on construction and, when fullingNum > 1, again by each
     * onMeasure.
     */
    private int space = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_8dp);
    /**
     * Cell size; it stays -1 until calculateChildSize first sets it.
     */
    private int childWidth = -1;
    private int childHeight = -1;
    /**
     * Title height plus 4dp, added under each thumbnail in the row layout.
     */
    private int mTitleSpace = 0;
    /**
     * These three hold the placeholder width, its extra top inset and the reserved horizontal
     * room, all set by onMeasure.
     */
    private int fullingNoteWidth = 0;
    private int fullingTop = 0;
    private int fullingOffset = 0;
    private boolean mSupportCoverage = true;
    private String layoutMode;

    public FolderGroupView(Context context) {
        this(context, null);
    }

    public FolderGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FolderGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FolderGroupView,
                defStyleAttr, defStyleRes);
        // Styleable index 2 is maxNum (default 1), index 1 is fullingNum, and index 0 is the
        // spacing (default 0).
        maxNum = typedArray.getInt(2, 1);
        //取值限制在1到10之间
        int tempfullingNum = typedArray.getInt(1, 1);
        // E.g. 0 becomes 1 and 12 becomes 10.
        fullingNum = (tempfullingNum <= 10) ? Math.max(tempfullingNum, 1) : 10;
        space = typedArray.getDimensionPixelSize(0, 0);
        initTitleSpace(context);
    }

    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    public int getFullingNum() {
        return fullingNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getSpace() {
        return space;
    }
    public void setSupportCoverage(boolean can){
        mSupportCoverage = can;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!ScreenUtils.isEInkMode()) {
            // At most fullingNum + 1 children are placed; layoutGridChild skips any past index 3,
            // and grid positions are not mirrored for RTL.
            int count = Math.min(getChildCount(), 1 + fullingNum);
            for (int i = 0; i < count; i++) {
                layoutGridChild(getChildAt(i), i, childWidth, childHeight);
            }
            return;
        }

        int left = getPaddingLeft();
        // Centres the note-plus-title block vertically.
        int top = getPaddingTop() + (getMeasuredHeight() - childHeight - mTitleSpace) / 2;
        int count = Math.min(getChildCount(), 1 + fullingNum);
        for (int i = 0; i < count; i++) {
            if (mSupportCoverage && isLocaleRtl()) {
                // RTL 时倒序布局，最右侧为第一张笔记
                int index = count - 1 - i;
                // In RTL, index 0 is the placeholder slot when there are more notes than columns.
                if (index == 0 && count > fullingNum) {
                    layoutFullingView(getChildAt(index), count, top);
                } else {
                    left = layoutChildAndAdvance(getChildAt(index), left, top);
                }
            } else {
                // With more children than columns, index fullingNum - 1 becomes the placeholder
                // and the next child takes its slot in the row. E.g. childWidth 84, space 20,
                // fullingNum 3 and four children put child 0 at 0, child 1 at 104, child 3 at 208
                // and the placeholder at 224.
                if (count <= fullingNum || i < fullingNum - 1) {
                    left = layoutChildAndAdvance(getChildAt(i), left, top);
                } else if (i == fullingNum - 1) {
                    layoutFullingView(getChildAt(i), count, top);
                } else {
                    left = layoutChildAndAdvance(getChildAt(i), left, top);
                }
            }
        }
    }

    private void layoutFullingView(View child, int count, int top) {
        if (count <= fullingNum) {
            Logger.logDebugFormatted("FolderGroupView", "no need layoutFullingView");
            return;
        }
        // 占位图高度比例分子
        final int scale = 9;
        // 占位图高度比例分母
        final int shrinkRatio = 10;
        // The placeholder ends one pixel before the last column's right edge plus fullingOffset;
        // with the numbers above that is 252 + 40 + 8 - 75 - 1 = 224. Its height is 90% of note
        // plus title, e.g. (120 + 30) * 9 / 10 = 135.
        int childLeft = childWidth * fullingNum + space * (fullingNum - 1) + fullingOffset - fullingNoteWidth - 1;
        int childTop = top;
        int childWidth = fullingNoteWidth;
        int childHeight = ((this.childHeight + mTitleSpace) * scale / shrinkRatio);

        Logger.logDebugFormatted("FolderGroupView", "layoutFullingView childLeft:{0} ,childTop:{1} ,mFullingNoteWidth:{2}," +
                "childHeight:{3}", childLeft, childTop, fullingNoteWidth, childHeight);
        layoutChildBounds(child, childLeft, childTop + fullingTop, childWidth, childHeight);
    }

    /**
     * Returns the next column's left; a null or gone child takes no room.
     */
    private int layoutChildAndAdvance(View child, int left, int top) {
        if (child == null || child.getVisibility() == GONE) {
            Logger.logInfoFormatted("FolderGroupView", "child is null or visibility is GONE");
            return left;
        }
        int width = childWidth;
        int height = childHeight + mTitleSpace;
        layoutChildBounds(child, left, top, width, height);
        return left + width + space;
    }

    private void layoutGridChild(View child, int i, int width, int height) {
        if (child.getVisibility() == GONE || i > 3) {
            return;
        }
        // 横向偏移比例
        final int shrinkRatio = 11;
        // 纵向偏移比例
        final int offsetRatio = 12;
        // Steps are 110% of the cell across and 120% down, e.g. a 100 x 142 cell puts column two
        // at 110 and row two at 170. List mode uses 105% and 125% and starts t at 3, which cases 2
        // and 3 replace with offsetY, so only the first row moves down.
        int offsetX = width * shrinkRatio / 10;
        int offsetY = height * offsetRatio / 10;
        int l = 0;
        int t = 0;
        if ("List".equals(layoutMode)) {
            offsetX = width * 21 / 20;
            offsetY = height * 25 / 20;
            t = 3;
        }
        // 按 2x2 网格放置前四个子 view
        switch (i) {
            case 0:
                break;
            case 1:
                l = offsetX;
                break;
            case 2:
                t = offsetY;
                break;
            case 3:
                l = offsetX;
                t = offsetY;
                break;
            default:
                Logger.logErrorFormatted("FolderGroupView", "layout more");
                t = 0;
                break;
        }
        child.layout(l, t, width + l, height + t);
    }

    /**
     * Under RTL the box is mirrored within the measured width, e.g. width 300, left 0 and a child
     * 84 wide span 216..300.
     */
    private void layoutChildBounds(View child, int l, int t, int width, int height) {
        if (isLocaleRtl()) {
            child.layout(getMeasuredWidth() - (l + width), t, getMeasuredWidth() - l, t + height);
        } else {
            child.layout(l, t, l + width, t + height);
        }
    }

    private boolean isLocaleRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Logger.logDebugFormatted("FolderGroupView", "width:{0} height:{1} mTitleSpace:{2}", width, height, mTitleSpace);
        // 计算子view大小
        calculateChildSize();

        fullingOffset = 0;
        int childCount = getChildCount();
        // E.g. childWidth 84, childHeight 120 and title 30 give a placeholder 75 wide, fullingTop
        // 7 and fullingOffset 8.
        if (childCount > fullingNum && fullingNum > 0) {
            // 参考笔记占卡 比例设置
            // 缩略图大小与占卡缩放比例
            final int shrinkRatio = 10;
            // 缩略图大小与占位图缩放比例
            final int placeholderShrinkRatio = 9;
            fullingNoteWidth = childWidth * placeholderShrinkRatio / shrinkRatio;
            fullingTop = (childHeight + mTitleSpace) / 20;
            // 设置 10% 的偏移量
            fullingOffset = childWidth / 10;
        }
        if (fullingNum > 1) {
            // Spreads the leftover width over the gaps, e.g. (300 - 252 - 8) / 2 = 20.
            space = (width - childWidth * fullingNum - fullingOffset) / (fullingNum - 1);
        }
        Logger.logDebugFormatted("FolderGroupView", "mSpace:{0}", space);
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        // Grid mode forces each child to exactly childHeight, while the row mode passes on this
        // view's own height spec.
        if (!ScreenUtils.isEInkMode()) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            // 根据不同情况确认 子view 的大小
            if (getChildCount() <= fullingNum) {
                childAt.measure(childWidthMeasureSpec, heightMeasureSpec);
            } else {
                // 占位图指定宽高
                if ((mSupportCoverage && isLocaleRtl() && i == 0)
                        || (!(mSupportCoverage && isLocaleRtl()) && i == fullingNum - 1)) {
                    // The child that the row layout draws as the placeholder is measured at
                    // placeholder size.
                    childAt.measure(MeasureSpec.makeMeasureSpec(fullingNoteWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((childHeight + mTitleSpace) * 9 / 10,
                                    MeasureSpec.EXACTLY));
                } else { // 其余按普通大小测量
                    childAt.measure(childWidthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    private void calculateChildSize() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Grid mode uses two columns after 7px of padding, with height at 10:7; e.g. 207 wide
        // gives 100 x 142.
        if (!ScreenUtils.isEInkMode()) {
            final int padding = 7;
            width = width - padding;
            childWidth = width / 2;
            childHeight = childWidth * 10 / 7;
            return;
        }

        // A non-positive height keeps the previous sizes.
        if (height <= 0 || fullingNum <= 0) {
            return;
        }

        // 防挤压处理
        int totalSpace = AppCommonUtils.getDimenPixelOffset(R.dimen.dimen_8dp) * (fullingNum - 1);
        // Fits fullingNum columns with 8dp gaps at 10:7 and caps the height when note plus title
        // overflows. E.g. 300 wide, 3 columns and 8px gaps give 94 x 134; with height 150 and
        // title 30, 164 > 150 gives 84 x 120.
        childWidth = (width - totalSpace) / fullingNum;
        childHeight = childWidth * 10 / 7;
        int totalHeight = childHeight + mTitleSpace;
        if (totalHeight > height) {
            childHeight = height - mTitleSpace;
            childWidth = childHeight * 7 / 10;
        }
        Logger.logDebugFormatted("FolderGroupView", "mChildWidth:{0} mChildHeight:{1} childHeight>height:{2} ",
                childWidth, childHeight, totalHeight > height);
    }

    private void initTitleSpace(Context context) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View holderView = inflater.inflate(R.layout.hinote_layout_note_in_folder_components, null);
        TextView title = holderView.findViewById(R.id.tv_note_title);
        // The title is measured with no size limit, so this gives its natural height.
        title.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mTitleSpace = title.getMeasuredHeight() + DimenUtils.getDimen(context, R.dimen.dimen_4dp);
    }

}
