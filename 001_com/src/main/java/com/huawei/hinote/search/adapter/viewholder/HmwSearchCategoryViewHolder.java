/*
 * Binds one folder search result into an HmwFolderView. It shows the folder data and time, a note
 * count line with the search keywords highlighted, the folder name highlighted through
 * SearchNoteViewHolder's title helper, and the selection bottom line. Highlighting of the count
 * line is posted to run after the current bind. Tap, long press and checkbox all report the same
 * folder and position to one OnCategoryClickListener, read when the event fires. A width given to
 * setItemWidth goes into the folder view's layout params.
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
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.widget.TwoLineEllipsisView;
import com.huawei.hinote.common.widget.textview.CachePool;
import com.huawei.hinote.common.widget.textview.Generator;
import com.huawei.hinote.common.widget.textview.NoteListTextView;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.hmwnoteshelf.view.HmwFolderView;
import com.huawei.hinote.noteshelf.listener.OnNoteFolderClickListener;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.search.SearchActivity;
import com.huawei.hinote.search.SearchUtils;
import com.huawei.hinote.search.model.CategorySearchItem;

import java.util.List;
import java.util.Optional;

/**
 * 文件夹搜索结果item viewHolder
 */
public class HmwSearchCategoryViewHolder extends RecyclerView.ViewHolder {
    private SearchCategoryViewHolder.OnCategoryClickListener clickListener;

    /**
     * Title highlight cache passed to SearchNoteViewHolder.setNoteTitle; its generator yields an
     * empty result for any key list and reports a key length of three.
     */
    private final CachePool<SpannableString>
            spannableCache = new CachePool<>(new Generator<SpannableString>() {
        @Override
        public Optional<SpannableString> generate(List<Object> list) {
            return Optional.empty();
        }

        @Override
        public int getKeysLength() {
            return 3;
        }
    }, 3);

    private final Context context;
    private final HmwFolderView folderView;
    private final View bottomLine;
    /**
     * -1 until setItemWidth receives another value; read only by the log lines.
     */
    private int width = -1;

    /**
     * 构造方法，绑定控件
     *
     * @param itemView 搜索结果item控件
     * @param context 上下文
     */
    public HmwSearchCategoryViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        folderView = itemView.findViewById(R.id.nfv_note_item_folder);
        bottomLine = itemView.findViewById(R.id.view_bottom_line);
    }


    /**
     * A modified time of zero is treated as never modified, so the create time is shown instead;
     * for example modified 0 and created 1000 shows 1000.
     */
    private void bindNoteTime(NoteItem noteItem) {
        long modifyTime = noteItem.getModifiedTime() == 0 ? noteItem.getCreateTime() :
                                  noteItem.getModifiedTime();
        folderView.updateNoteTime(modifyTime);
    }

    /**
     * Highlights the keywords in the main text the two-line view reports as shown, read at the
     * moment this runs.
     */
    private static void bindMainText(CategorySearchItem item
        , TwoLineEllipsisView tvTwoLineView, NoteListTextView textView) {
        SearchUtils.highlightKeyword(
                item.getKeywords(),
                tvTwoLineView.getShowMainText(),
                textView);
    }

    /**
     * Posted to the text view's queue so the highlight runs after this bind returns and after the
     * main and sub text were set.
     */
    private static void postMainText(CategorySearchItem item
        , TwoLineEllipsisView twoLineEllipsisView, NoteListTextView textView) {
        textView.post(() -> bindMainText(item, twoLineEllipsisView, textView));
    }

    /**
     * Counts notes under the folder id recursively, passing the hosting Activity or, when none is
     * found, the view's own context. The count is passed twice, once to pick the plural form and
     * once as the format argument, so 1 and 5 can use different wording.
     */
    private void bindNoteCount(NoteItem noteItem, CategorySearchItem item,
                               TwoLineEllipsisView tvTwoLineView) {

        tvTwoLineView.setVisibility(View.VISIBLE);
        int count = NotebookContainer.getInstance().countNotesRecursively(noteItem.getId(),
                ActivityUtils.getActivityFromView(itemView).orElse(itemView.getContext()));
        String notesCount = StringUtils.toDisplayText(
                tvTwoLineView.getResources().getQuantityString(R.plurals.hinote_note_count, count, count));

        tvTwoLineView.setMainAndSubText(noteItem.getNoteTitle(), notesCount);
        tvTwoLineView.getTextView().ifPresent(
            textView -> postMainText(item, tvTwoLineView, textView));
    }

    /**
     * Uses the folder's own name and the search keywords, with this holder's cache.
     */
    private void bindFolderName(CategorySearchItem item,
                                             NoteListTextView tvFolderName) {

        SearchNoteViewHolder
                .setNoteTitle(item.getCategory().getName(), item.getKeywords(), tvFolderName, spannableCache);
    }

    /**
     * Nothing happens until a listener is set.
     */
    private void dispatchItemClick(NoteItem noteItem, int position, View view) {
        if (clickListener != null) {
            clickListener.onCategoryItemClick(noteItem, position);
        }
    }

    private static void setCenterGravity(LinearLayout layout) {
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * The net result shows the line only for a selected item that is not the last: selected and
     * last gives INVISIBLE, and unselected gives INVISIBLE either way.
     */
    private void updateBottomLineVisibility(int position, boolean isSelected, boolean isLastCategory) {
        bottomLine.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        if (isSelected) {
            if (isLastCategory) {
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tap, long press and checkbox all send the same callback with the folder and the position
     * captured at bind time; the listener is looked up when the event fires, so setting it after
     * bindData still works.
     */
    private void bindClickListeners(int position, NoteItem noteItem) {
        if (folderView.getCheckBox() != null) {
            folderView.getCheckBox().setOnClickListener(
                    view -> dispatchItemClick(noteItem, position, view));
        }

        folderView.setClickListener(new OnNoteFolderClickListener() {
            @Override
            public void onFolderClick(View view) {
                if (clickListener != null) {
                    clickListener.onCategoryItemClick(noteItem, position);
                }
            }

            @Override
            public void onFolderLongClick(View view) {
                if (clickListener != null) {
                    clickListener.onCategoryItemClick(noteItem, position);
                }
            }
        });
    }

    /**
     * Centers the remaining-time row only when that view exists and its parent is a LinearLayout;
     * otherwise nothing changes.
     */
    private void centerRemainTimeLayout() {
        folderView.getTvRemainTime()
            .map(View::getParent)
            .filter(LinearLayout.class::isInstance)
            .map(LinearLayout.class::cast)
            .ifPresent(layout -> setCenterGravity(layout));
    }

    /**
     * 绑定ViewHolder数据
     *
     * @param item 搜索结果分类item
     * @param position 分类位置
     * @param isSelected 分类条目是否被选择
     * @param isLastCategory 分类条目是否为最后一个
     */
    public void bindData(CategorySearchItem item, int position,
                         boolean isSelected, boolean isLastCategory) {
        if (item == null) {
            Logger.info("HmwSearchCategoryViewHolder", "bindData -> item is null");
            return;
        }
        // The category is used without a null check, so item must carry one.
        NoteItem noteItem = item.getCategory();
        folderView.setCategoryId(noteItem.getId());
        folderView.bindData(noteItem);
        bindNoteTime(noteItem);

        // 设置选中笔记本的底部线条
        updateBottomLineVisibility(position, isSelected, isLastCategory);
        folderView.setMoreMenuVisibility(false);

        centerRemainTimeLayout();
        // 不显示日期、提醒时间
        folderView.getCaudalAddTextView().ifPresent(view -> view.setVisibility(View.INVISIBLE));

        // 显示便签文件夹下的便签数量
        folderView.getTvTwoLineView()
            .ifPresent(tvTwoLineView -> bindNoteCount(noteItem, item, tvTwoLineView));

        // 全部Tab下的
        if (context instanceof SearchActivity && ((SearchActivity) context).getCurrentTabIndex() == 0) {
            // The 36 dp start margin is set only on the first tab of SearchActivity; contexts of
            // other types skip this block.
            ViewGroup.LayoutParams layoutParams = folderView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams)
                    .setMarginStart(DimenUtils.dipToPx(itemView.getContext(), 36.0f));
            }
        }

        // 显示文件夹名称
        folderView.getTvFolderName()
            .ifPresent(tvFolderName -> bindFolderName(item, tvFolderName));

        // 控件添加点击监听
        bindClickListeners(position, noteItem);
    }

    /**
     * 便签条目点击回调
     *
     * @param clickListener 回调
     */
    public void setOnItemClickListener(@NonNull SearchCategoryViewHolder.OnCategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * 设置条目宽度
     *
     * @param width 条目宽度
     */
    public void setItemWidth(int width) {
        Logger.info("HmwSearchCategoryViewHolder", "mWidth {0}", this.width);
        // -1 leaves both the stored width and the layout params unchanged; any other value,
        // including 0, becomes the folder view's layout width.
        if (width != -1) {
            this.width = width;
            ViewGroup.LayoutParams layoutParams = folderView.getLayoutParams();
            layoutParams.width = width;
            Logger.info("HmwSearchCategoryViewHolder",
                    "layoutParams width {0},layoutParams height {0}", this.width, layoutParams.height);
            folderView.setLayoutParams(layoutParams);
        }
    }
}
