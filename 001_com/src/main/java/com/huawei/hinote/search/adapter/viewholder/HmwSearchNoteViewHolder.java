/*
 * Shows one note search result as a thumbnail, title and date, and forwards taps on the item to a
 * listener. The constructor caches the child views. bindData fills them from a NoteSearchItem. The
 * date shown depends on the sort rule stored in preferences, and deleted notes show their
 * remaining retention days instead. On the tablet tab in e-ink mode outside split screen, the
 * content width is fixed. A tap passes only the note entity to the listener.
 */
package com.huawei.hinote.search.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.NotePadDateUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.note.SystemCategorySp;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.view.NoteTitleTextView;
import com.huawei.hinote.search.SearchActivity;
import com.huawei.hinote.search.model.NoteSearchItem;

import java.util.Optional;

/**
 * 搜索页
 *
 */
public class HmwSearchNoteViewHolder extends RecyclerView.ViewHolder {
    private final TextView dateView;

    private final ImageView photoView;

    private final NoteTitleTextView titleView;

    private final LinearLayout contentLayout;

    /**
     * Stays null until setOnItemClickListener is called, and while it is null, taps are ignored.
     */
    private SearchNoteViewHolder.OnItemClickListener onItemClickListener;

    /**
     * The hosting context, checked in bindData for the current tab and the split-screen state. It
     * may differ from itemView.getContext().
     */
    private final Context context;

    public HmwSearchNoteViewHolder(@NonNull View itemView, @NonNull Context context) {
        super(itemView);
        this.context = context;
        contentLayout = itemView.findViewById(R.id.item_content);
        photoView = itemView.findViewById(R.id.grid_item_photo);
        titleView = itemView.findViewById(R.id.grid_item_title);
        dateView = itemView.findViewById(R.id.grid_item_date);
    }

    private void dispatchItemClick(NoteMainEntity entity, View view) {
        if (onItemClickListener != null) {
            // This holder has no NoteViewHolder or NoteItem, so the last two arguments are always
            // null and listeners must accept that.
            onItemClickListener.onNoteClick(entity, null, null);
        }
    }

    /**
     * 设置数据
     *
     * @param noteSearchItem noteSearchItem
     * @param position       position
     * @param isFirst        isFirst
     * @param isLast         isLast
     */
    public void bindData(NoteSearchItem noteSearchItem, int position, boolean isFirst, boolean isLast) {
        // Returning early leaves the views with whatever a previous bind set on this recycled
        // holder.
        if (noteSearchItem == null || noteSearchItem.getNote() == null) {
            Logger.logDebugFormatted("HmwSearchNoteViewHolder","bindData ->item or note == null");
            return;
        }
        /*
         * 显示笔记截图
         */
        NoteMainEntity note = noteSearchItem.getNote();
        NoteBookUtil.loadThumbnail(photoView, note, 8f, true);

        titleView.setText(note.getNoteTitle());
        // 显示时间
        int orderBySp = SystemCategorySp.systemCategoryQuery().getIntOrDefault("orderRule", 0);
        long showTime;
        if (orderBySp == 1) {
            // 按创建时间排序
            showTime = note.getCreateTime();
        } else {
            // 按修改时间排序
            showTime = noteSearchItem.getModifiedTime();
        }
        String updateTimeStr = NotePadDateUtils.getRelativeTime(AppGlobalContext.getApplication(), showTime);
        dateView.setText(updateTimeStr);
        // 已删除的笔记显示剩余保留天数
        if (note.getDeleteTag() == 1) {
            Optional.ofNullable(note.getDeleteTime()).ifPresent(time -> dateView.setText(
                itemView.getContext().getResources()
                    .getQuantityString(R.plurals.hinote_deleted_remaining_time,
                        DeleteUtil.getRemainDays(time), DeleteUtil.getRemainDays(time))));
        }
        if (context instanceof SearchActivity) {
            int seletedIndex = ((SearchActivity) context).getCurrentTabIndex();
            // Tab index 1 counts as the tablet tab, and every other index skips the width change.
            boolean isTabPad = seletedIndex == 1 ? true : false;
            boolean isEInkMode = ScreenUtils.isEInkMode();
            boolean isSplitMode = ScreenUtils.isInSplitOrFreeForm((SearchActivity) context);
            if (isTabPad && isEInkMode && !isSplitMode) {
                ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                // The existing LayoutParams are changed in place, and only in this case, so a
                // recycled holder keeps the 128dp width on later binds.
                params.width = DimenUtils.dipToPx(itemView.getContext(), 128f);
            }
        }
        // The listener is re-created on every bind so that a tap reports the note bound most
        // recently.
        itemView.setOnClickListener(view -> dispatchItemClick(note, view));
    }

    public void setOnItemClickListener(@NonNull SearchNoteViewHolder.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
