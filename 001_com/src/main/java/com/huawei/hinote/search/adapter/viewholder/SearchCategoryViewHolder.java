/*
 * Shows a folder (category) search result by reusing a NoteFolderViewHolder on the inner folder
 * view. The constructor removes that view's padding and gives the info view a 12dp top margin.
 * bindData sets the category data and time, shows or hides the bottom separator, hides the more
 * menu and the add text, centers the remaining-time row, and shows the title with the search
 * keywords highlighted. The checkbox, a click and a long click all report the same category and
 * position to the OnCategoryClickListener. setItemWidth should run before bindData, because the
 * separator margin is computed from the stored width.
 */
package com.huawei.hinote.search.adapter.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.widget.TwoLineEllipsisView;
import com.huawei.hinote.common.widget.textview.CachePool;
import com.huawei.hinote.common.widget.textview.Generator;
import com.huawei.hinote.common.widget.textview.NoteListTextView;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.noteshelf.listener.OnNoteFolderClickListener;
import com.huawei.hinote.noteshelf.viewholder.NoteFolderViewHolder;
import com.huawei.hinote.search.SearchUtils;
import com.huawei.hinote.search.model.CategorySearchItem;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

/**
 * 搜索页
 *
 */
public class SearchCategoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * Wraps the inner folder view, and most of the binding is delegated to it.
     */
    private final NoteFolderViewHolder folderViewHolder;

    private final View bottomLine;

    private final CachePool<SpannableString> textCache = new CachePool<>(new Generator<SpannableString>() {
        @Override
        public Optional<SpannableString> generate(List<Object> params) {
            return Optional.empty();
        }

        @Override
        public int getKeysLength() {
            return 3;
        }
    }, 3);

    private OnCategoryClickListener clickListener;

    private Context context;

    /**
     * Stays -1 until setItemWidth is called. In that case the separator margin works out to -1 / 2
     * = -0.50, times 0.18 = -0.09, which intValue turns into 0.
     */
    private int itemWidth = -1;

    public SearchCategoryViewHolder(@NonNull View itemView, @NonNull Context context) {
        super(itemView);
        this.context = context;
        final View foldView = itemView.findViewById(R.id.nfv_note_item_folder);
        // Clears the wrapped view's own padding so that this layout controls the spacing.
        foldView.setPadding(0, 0, 0, 0);
        folderViewHolder = new NoteFolderViewHolder(foldView);
        // 距离最近笔记间隔设置
        View noteDisplayInfo = itemView.findViewById(R.id.note_display_info);
        // The margin is set only when the view exists and its params support margins, and other
        // cases are skipped silently.
        if (noteDisplayInfo != null) {
            ViewGroup.LayoutParams layoutParams = noteDisplayInfo.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                margin.topMargin = DimenUtils.dipToPx(context, 12.0f);
                noteDisplayInfo.setLayoutParams(margin);
            }
        }
        bottomLine = itemView.findViewById(R.id.view_bottom_line);
    }

    /**
     * 绑定笔记最后编辑时间
     *
     * @param item
     *            item
     */
    private void updateTime(NoteItem item) {
        Long remainTime;
        // A modified time of 0 is treated as never edited, so the creation time is used instead.
        if (item.getModifiedTime() == 0) {
            remainTime = item.getCreateTime();
        } else {
            remainTime = item.getModifiedTime();
        }
        Logger.logDebugFormatted("SearchCategoryViewHolder",
            "bindCategoryRemainTime ->remainTime:{0},deleteTime:{1},modifiedTime:{2},createTime:{3}", remainTime,
            item.getDeleteTime(), item.getModifiedTime(), item.getCreateTime());
        folderViewHolder.updateNoteTime(remainTime);
    }

    private static void highlightText(CategorySearchItem item, TwoLineEllipsisView twoLineEllipsisView,
        NoteListTextView textView) {
        // Highlights the keywords within the text the ellipsis view is actually showing, not
        // within the raw title.
        SearchUtils.highlightKeyword(item.getKeywords(), twoLineEllipsisView.getShowMainText(), textView);
    }

    private static void postHighlightText(CategorySearchItem item, TwoLineEllipsisView twoLineEllipsisView,
        NoteListTextView textView) {
        // Posting queues the highlighting on the text view's message queue, so it runs after the
        // current bind has returned.
        textView.post(() -> highlightText(item, twoLineEllipsisView, textView));
    }

    private static void bindTwoLineText(NoteItem note, CategorySearchItem item, TwoLineEllipsisView tvTwoLineView) {
        tvTwoLineView.setVisibility(View.VISIBLE);
        // An empty sub text means only the category title is shown.
        tvTwoLineView.setMainAndSubText(note.getNoteTitle(), "");
        tvTwoLineView
            .getTextView()
            .ifPresent(textView -> postHighlightText(item, tvTwoLineView, textView));
    }

    private void onCheckBoxClick(NoteItem categoryId, int currentPosition, View view) {
        if (clickListener != null) {
            // Reports the same callback as a folder click, so a checkbox tap cannot be told apart
            // from an item tap.
            clickListener.onCategoryItemClick(categoryId, currentPosition);
        }
    }

    private static void setCenterGravity(LinearLayout layout) {
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void updateBottomLine(int position, boolean isSelectedItem, boolean isLastItem) {
        // Sets the visibility from the selection first; for a selected item, the last-item check
        // below overrides it.
        bottomLine.setVisibility(isSelectedItem ? View.VISIBLE : View.INVISIBLE);
        if (isSelectedItem) {
            ViewGroup.LayoutParams layoutParams = bottomLine.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                // 底部线起始边距为item宽度一半的0.18倍
                BigDecimal temp = new BigDecimal(itemWidth);
                BigDecimal tempTwo = new BigDecimal(2.0f);
                BigDecimal tempThree = new BigDecimal(0.18f);
                // Example: with itemWidth 400, 400 / 2 = 200.00, times 0.18 = 36.0000, so the
                // margin start is 36 px.
                BigDecimal result = temp.divide(tempTwo, 2, BigDecimal.ROUND_HALF_UP).
                        multiply(tempThree);
                margin.setMarginStart(result.intValue());
            }
            // Even a selected item hides its separator when it is last in the list.
            if (isLastItem) {
                // 最后一个不需要底部线
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    private void centerRemainTime() {
        // Centers the parent of the remaining-time view, but only if that view exists and its
        // parent is a LinearLayout.
        folderViewHolder.getTvRemainTime().map(View::getParent)
            .filter(LinearLayout.class::isInstance)
            .map(LinearLayout.class::cast)
            .ifPresent(SearchCategoryViewHolder::setCenterGravity);
    }

    /**
     * 设置数据
     *
     * @param item           item
     * @param currentPosition currentPosition
     * @param isSelectedItem isSelectedItem
     * @param isLastItem     isLastItem
     * @param context context
     */
    public void bindData(CategorySearchItem item, int currentPosition, boolean isSelectedItem, boolean isLastItem,
                         Context context) {
        // A null item leaves the views as a previous bind left them.
        if (item == null) {
            Logger.logDebugFormatted("SearchCategoryViewHolder","bindData -> item is null");
            return;
        }

        NoteItem note = item.getCategory();
        folderViewHolder.setCategoryId(note.getId());
        folderViewHolder.bindData(note, context);
        updateTime(note);
        updateBottomLine(currentPosition, isSelectedItem, isLastItem);
        folderViewHolder.setMoreMenuVisibility(false);
        centerRemainTime();
        // Hides the menu, the add text and the top view that the wrapped folder holder normally
        // shows, since search results do not use them.
        folderViewHolder.fixTopView(false);
        folderViewHolder.getCaudalAddTextView().ifPresent(caudalAddTextView -> caudalAddTextView
            .setVisibility(View.INVISIBLE));
        folderViewHolder.getTvTwoLineView().ifPresent(tvTwoLineView -> bindTwoLineText(note, item, tvTwoLineView));
        if (folderViewHolder.getCheckBox() != null) {
            folderViewHolder.getCheckBox().setOnClickListener(v -> onCheckBoxClick(note, currentPosition, v));
        }

        // A long click reports the same callback as a click. The listener is read when the event
        // happens, so a later setOnItemClickListener takes effect without rebinding.
        folderViewHolder.setClickListener(new OnNoteFolderClickListener() {
            @Override
            public void onFolderClick(View view) {
                if (clickListener != null) {
                    clickListener.onCategoryItemClick(note, currentPosition);
                }
            }

            @Override
            public void onFolderLongClick(View view) {
                if (clickListener != null) {
                    clickListener.onCategoryItemClick(note, currentPosition);
                }
            }
        });
    }

    public void setOnItemClickListener(@NonNull OnCategoryClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Stores the width for the separator margin and applies it at once to the wrapped item view.
     */
    public void setItemWidth(int width) {
        itemWidth = width;
        ViewGroup.LayoutParams layoutParams = folderViewHolder.itemView.getLayoutParams();
        layoutParams.width = width;
        folderViewHolder.itemView.setLayoutParams(layoutParams);
    }

    /**
     * 类别搜索点击监听
     *
     */
    public interface OnCategoryClickListener {
        /**
         * 类别点击监听函数
         *
         * @param note     类别
         * @param position 位置
         */
        void onCategoryItemClick(NoteItem note, int position);
    }
}
