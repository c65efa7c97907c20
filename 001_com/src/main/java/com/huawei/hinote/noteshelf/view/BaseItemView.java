/*
 * View holder that supplies geometry for the merge animation and runs it. prepareDoMerge writes
 * source and target bounds into one reused ChangeInfo. For folder holders,
 * changeMergeAnimationParam then moves the target into the folder's FolderGroupView. It converts
 * positions to itemView coordinates and subtracts a placeholder offset scaled to the target width.
 * startDoMergeAnimation scales the single child back to full size, and the other callbacks do
 * nothing.
 */
package com.huawei.hinote.noteshelf.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.noteshelf.adapter.PrimitiveSimpleAdapter;
import com.huawei.hinote.noteshelf.entity.ChangeInfo;
import com.huawei.hinote.noteshelf.viewholder.NoteFolderViewHolder;

public class BaseItemView extends PrimitiveSimpleAdapter.ViewHolder implements CanMergeView {
    private static final int HALF_VALUE = 2;

    /**
     * These two constants give the 7:10 width-to-height ratio used to size a note in an empty
     * folder.
     */
    private static final int TARGET_WIDTH = 7;

    private static final int TARGET_HEIGHT = 10;

    private static final String TAG = "InsertAbleGridView";

    /**
     * Every prepareDoMerge call mutates this object and returns it, so a caller that keeps it sees
     * the next call's values.
     */
    private final ChangeInfo mReturnInfo = new ChangeInfo();

    public BaseItemView(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Only folder holders that have an fgv_folder_group change the target; other holders keep what
     * prepareDoMerge set.
     */
    private void changeMergeAnimationParam() {
        FolderGroupView folderGroupView = null;
        if (this instanceof NoteFolderViewHolder) {
            folderGroupView = itemView.findViewById(R.id.fgv_folder_group);
        }
        if (folderGroupView == null) {
            return;
        }

        int childCount = folderGroupView.getChildCount();
        // With no children this is -1, getChildAt then returns null, and the empty-folder branch
        // runs.
        int lastNoteIndex = Math.min(childCount, folderGroupView.getFullingNum()) - 1;
        View view = folderGroupView.getChildAt(lastNoteIndex);
        if (view == null) {
            // 文件夹内笔记位置
            int columns = Math.max(folderGroupView.getFullingNum(), 1);
            // E.g. width 300, space 20 and 3 columns give (300 - 40) / 3 = 86 wide and 86 * 10 / 7
            // = 122 high.
            int emptyNoteWidth = (folderGroupView.getWidth() - folderGroupView.getSpace() * (columns - 1)) / columns;
            int emptyNoteHeight = emptyNoteWidth * TARGET_HEIGHT / TARGET_WIDTH;

            // left 置0，top置为笔记出现在空文件夹中央
            setFolderTargetPosition(0,
                    getInitialTop(folderGroupView, emptyNoteHeight),
                    folderGroupView, emptyNoteWidth);
            mReturnInfo.setTargetWidth(emptyNoteWidth);
            mReturnInfo.setTargetHeight(emptyNoteHeight);
            Logger.logWarnFormatted(TAG, "Note is null error.");
            return;
        }
        mReturnInfo.setTargetWidth(view.getWidth());
        mReturnInfo.setTargetHeight(view.getHeight());
        int left;
        // When the row is full, the target covers the last shown note; otherwise it sits one note
        // width plus spacing to its right, in the next free slot.
        if (childCount >= folderGroupView.getFullingNum()) {
            left = 0;
        } else {
            left = view.getWidth() + folderGroupView.getSpace();
        }
        // When the icon is present, it is both the reference point and the width used to scale the
        // offset.
        ImageView icon = view.findViewById(R.id.iv_note_icon);
        if (icon != null) {
            setFolderTargetPosition(left, 0, icon, icon.getWidth());
        } else {
            setFolderTargetPosition(left, 0, view, view.getWidth());
        }
    }

    /**
     * Each property gets one value, so ObjectAnimator starts from the view's current scale; the
     * caller sets the duration and starts it.
     */
    private Animator createTransformAnimator(View target) {
        target.setPivotX(0f);
        target.setPivotY(0f);

        // 以左上角为中心缩放回原始大小
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f));
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /**
     * Centres an empty note plus one title line in the folder, taking the title's top margin and
     * font metrics from an unattached copy of the note layout. E.g. height 200, note 122, margin
     * 8, metrics top -20 and bottom 5 give (200 - 122 - 8 - 25) / 2 = 22; without a title view the
     * result is (200 - 122) / 2 = 39.
     */
    private int getInitialTop(FolderGroupView folderGroupView, int emptyNoteHeight) {
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        int topMargin = 0;
        View holderView = inflater.inflate(R.layout.hinote_layout_note_in_folder_components, null, false);
        TextView title = holderView.findViewById(R.id.tv_note_title);
        if (title != null) {
            Paint.FontMetricsInt fontMetrics = title.getPaint().getFontMetricsInt();
            if (title.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                topMargin = ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).topMargin;
            }
            return (folderGroupView.getHeight()
                    - emptyNoteHeight - topMargin + fontMetrics.top - fontMetrics.bottom) / 2;
        }
        return (folderGroupView.getHeight() - emptyNoteHeight) / 2;
    }

    /**
     * Adds the child's offsets and those of each ancestor below itemView, so the target ends up in
     * itemView coordinates.
     */
    private void setFolderTargetPosition(int left, int top, View child, int width) {
        left = child.getLeft() + left;
        top = child.getTop() + top;
        ViewParent parent = child.getParent();
        while (parent != this.itemView && parent instanceof View) {
            left += ((View) parent).getLeft();
            top += ((View) parent).getTop();
            parent = parent.getParent();
        }

        // 根据占卡大小计算目标偏移
        int[] offset = new int[HALF_VALUE];
        setOffset(width, offset);
        mReturnInfo.setTargetLeft(left - offset[0]);
        mReturnInfo.setTargetTop(top - offset[1]);
    }

    /**
     * E.g. a placeholder at (20, 30) in itemView that is 200 wide, with width 50, makes the offset
     * {5, 7}.
     */
    private void setOffset(int width, int[] offset) {
        View view = this.itemView.findViewById(R.id.card_placeholder_bottom);
        if (offset == null || view == null || offset.length != 2 || view.getWidth() == 0) {
            return;
        }
        int left = view.getLeft();
        int top = view.getTop();
        ViewParent parent = view.getParent();
        while (parent != this.itemView && parent instanceof View) {
            left += ((View) parent).getLeft();
            top += ((View) parent).getTop();
            parent = parent.getParent();
        }
        offset[0] = left * width / view.getWidth();
        // Both axes scale by width, not height, so the ratio stays uniform. A placeholder that has
        // not been laid out leaves offset at {0, 0}.
        offset[1] = top * width / view.getWidth();
    }

    /**
     * 准备合并动画即将启动的方法
     */
    @Override
    public ChangeInfo prepareDoMerge() {
        // Items that are not a ViewGroup, and items without children, return null and offer no
        // merge geometry.
        if (!(itemView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) itemView;

        if (group.getChildCount() > 0) {
            // The defaults are the padded content area at the origin; a note card, if found, then
            // supplies the source bounds and the target size.
            int moveWidth = itemView.getWidth() - itemView.getPaddingLeft() - itemView.getPaddingRight();
            int moveHeight = itemView.getHeight() - itemView.getPaddingTop() - itemView.getPaddingBottom();
            mReturnInfo.setTargetWidth(moveWidth);
            mReturnInfo.setTargetHeight(moveHeight);
            mReturnInfo.setSourceWidth(moveWidth);
            mReturnInfo.setSourceHeight(moveHeight);
            mReturnInfo.setTargetLeft(0);
            mReturnInfo.setTargetTop(0);
            View cardView = itemView.findViewById(R.id.note_card_item_view);
            if (cardView != null) {
                mReturnInfo.setSourceLeft(cardView.getLeft());
                mReturnInfo.setSourceTop(cardView.getTop());
                mReturnInfo.setSourceWidth(cardView.getWidth());
                mReturnInfo.setSourceHeight(cardView.getHeight());
                mReturnInfo.setTargetWidth(cardView.getWidth());
                mReturnInfo.setTargetHeight(cardView.getHeight());
            }
            Logger.logDebugFormatted(TAG, "------changeMerge sourceLeft：{0} sourceTop：{1} ",
                    mReturnInfo.getSourceLeft(), mReturnInfo.getSourceTop());
            // This runs last so that folder holders overwrite the target fields set above.
            changeMergeAnimationParam();
            return mReturnInfo;
        }
        return null;
    }

    /**
     * 合并动画启动时会调用此方法
     * @param animDuration 动画执行时长
     */
    @Override
    public void startDoMergeAnimation(int animDuration) {
        if (!(itemView instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) itemView;
        // With zero children or several children the item is not animated.
        if (group.getChildCount() != 1) {
            return;
        }

        Animator animator = createTransformAnimator(group.getChildAt(0));
        animator.setDuration(animDuration).start();
    }

    /**
     * The finish, cancel and start hooks need no work in this holder.
     */
    @Override
    public void onDoMerged() {
    }

    @Override
    public void onDoMergeCancel() {
    }
    @Override
    public void onDoMergeStart(){
    }
}
