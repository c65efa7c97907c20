/*
 * Shows the tree of note categories as an indented list so the user can choose where to move
 * notes. It also reports selection and click events to an OnItemClickListener. Each row shows an
 * icon, a title, an expand arrow and a divider, and is indented by its item's level.
 * ScreenUtils.isEInkMode picks the interaction. In normal mode the whole row is clickable and
 * highlighted from selectedPosition; in e-ink mode a radio button selects and the arrow forwards a
 * click. Selection lives both in the adapter fields selectedItem and selectedPosition and in each
 * NoteItem's levelSelected flag, and every accepted click ends with notifyDataSetChanged so all
 * visible rows rebind.
 */
package com.huawei.hinote.noteshelf.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import huawei.android.widget.HwTextView;

import java.util.List;

public class MoveCategoryAdapter extends RecyclerView.Adapter<MoveCategoryAdapter.CategoryViewHolder> {
    private static final String TAG = "MoveCategoryAdapter";

    /**
     * Last item this adapter marked as selected; when another item is selected, its levelSelected
     * flag is cleared here.
     */
    private NoteItem selectedItem = null;
    private CategoryViewHolder topLevelHolder = null;
    /**
     * Row highlighted in normal mode; -1 matches no bound position, so no row starts highlighted
     * unless setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private final Context context;
    /**
     * Held by reference, so changes the caller makes to this list show only after a notify call.
     */
    private final List<NoteItem> items;
    private final OnItemClickListener listener;

    public MoveCategoryAdapter(@NonNull Context context, List<NoteItem> items,
                               OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * 设置选中位置
     *
     * @param selectedPosition 选中位置
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // Out-of-range positions and a null holder are logged and skipped, leaving the row as it
        // was.
        if (!CollectionUtils.isValidIndex(items, position) || holder == null) {
            Logger.logDebugFormatted(TAG, "onBindViewHolder index is not valid");
            return;
        }
        NoteItem noteItem = items.get(position);
        holder.bindData(position, noteItem);
        if (noteItem.getLevel() == 0) {
            // Overwritten by each bind of a level-0 item, so it holds the holder most recently
            // bound to one.
            topLevelHolder = holder;
        }
    }

    @Override
    @NonNull
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Both layouts must contain every view id looked up in CategoryViewHolder.
        if (ScreenUtils.isEInkMode()) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_move_category_item_hmw,
                parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.layout_move_category_item, parent,
                false);
        }
        return new CategoryViewHolder(view);
    }

    /**
     * 移动分类响应点击接口
     */
    public interface OnItemClickListener {
        /**
         * Fired on every accepted selection, before any onItemClicked for the same tap.
         */
        void onItemSelected(View view, int position, NoteItem item);

        /**
         * Fired on a repeat tap of the selected row in normal mode, or on the expand arrow in
         * e-ink mode.
         */
        void onItemClicked(View view, int position, NoteItem item);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final View marginView;

        private final HwImageView categoryImage;

        private final HwTextView nameText;

        private final HwImageView expandIcon;

        private final View dividerLine;

        private final RadioButton radioButton;

        CategoryViewHolder(@NonNull View view) {
            super(view);
            marginView = view.findViewById(R.id.margin_move);
            categoryImage = view.findViewById(R.id.iv_move_category_image);
            nameText = view.findViewById(R.id.tv_move_category_name);
            expandIcon = view.findViewById(R.id.iv_move_category_expand);
            dividerLine = view.findViewById(R.id.tv_move_category_line);
            radioButton = view.findViewById(R.id.iv_ratiobutton);
        }

        private void updateExpandIcon(int position, NoteItem item) {
            if (item == null) {
                Logger.logDebugFormatted(TAG, "expandFolder noteItem is null");
                return;
            }
            int level = item.getLevel();

            int resId = item.isExpand() ? R.drawable.hinote_ic_public_arrow_up
                : R.drawable.hinote_ic_public_arrow_down;
            Drawable drawable = context.getResources().getDrawable(resId);
            // mutate keeps the alpha change from reaching other drawables loaded from the same
            // resource; 0xcc is used for enabled items and 0x42 for disabled ones.
            drawable.mutate().setAlpha(item.isEnable() ? 0xcc : 0x42);
            expandIcon.setImageDrawable(drawable);

            // 第5级没有缩进图标
            boolean shouldShowIcon = level < 5 && !CollectionUtils.isEmpty(item.getChildList());
            // INVISIBLE rather than GONE keeps the arrow's space, so titles stay aligned whether
            // or not a row can expand.
            expandIcon.setVisibility(shouldShowIcon ? View.VISIBLE : View.INVISIBLE);
            // 第一项不显示缩进图标
            if (ScreenUtils.isEInkMode() && position == 0) {
                expandIcon.setVisibility(View.INVISIBLE);
            }
        }

        private void dispatchItemClicked(int position, NoteItem item, View view) {
            if (listener != null) {
                listener.onItemClicked(view, position, item);
            }
        }

        private void selectItem(int position, NoteItem item, View view) {
            item.setLevelSelected(true);
            // The new item is flagged first; the previous one is cleared only when equals says it
            // differs, so re-selecting the same item keeps its flag.
            if (selectedItem != null && !selectedItem.equals(item)) {
                selectedItem.setLevelSelected(false);
            }
            selectedItem = item;
            if (listener != null) {
                listener.onItemSelected(view, position, item);
            }
        }

        private void bindItemView(int position, NoteItem item) {
            int level = item.getLevel();
            int resId = level == 0 ? R.drawable.ic_public_view_grid : R.drawable.ic_folder;
            Drawable drawable = context.getResources().getDrawable(resId);
            int alpha = item.isEnable() ? 0xff : 0x42;
            drawable.mutate().setAlpha(alpha);
            categoryImage.setImageDrawable(drawable);

            int marginPx = DimenUtils.getDimen(context, R.dimen.dimen_24dp);
            ViewGroup.LayoutParams layoutParams = marginView.getLayoutParams();
            // Indent grows by 24dp per level, e.g. level 2 gets 48dp in pixels and level 0 gets
            // none.
            layoutParams.width = level * marginPx;

            String noteTitle = item.getNoteTitle();
            nameText.setText(noteTitle);
            nameText.setEnabled(item.isEnable());

            updateExpandIcon(position, item);
            // Compares against the list size, so only the final row hides its divider.
            dividerLine.setVisibility(
                position == items.size() - 1 ? View.GONE : View.VISIBLE);
        }

        private void onRowClick(NoteItem item, int position, View view) {
            if (!item.isEnable()) {
                Logger.logDebugFormatted(TAG, "current level can not operation");
                return;
            }
            // First tap with nothing selected goes to the else branch with selectedItem null and
            // gives false. Tapping a different item clears the old one and also gives false.
            // Tapping the already-selected item gives true, so onItemClicked follows
            // onItemSelected.
            boolean notifyOnItemClick = false;
            item.setLevelSelected(true);
            selectedPosition = position;
            if (selectedItem != null && !selectedItem.equals(item)) {
                selectedItem.setLevelSelected(false);
            } else {
                // 再次点击已选中的项时才通知点击
                notifyOnItemClick = selectedItem != null;
            }
            selectedItem = item;
            if (listener != null) {
                listener.onItemSelected(view, position, item);
            }
            if (notifyOnItemClick && listener != null) {
                listener.onItemClicked(view, position, item);
            }
            // Rebinds every row so the highlight moves from the old position to selectedPosition.
            notifyDataSetChanged();
        }

        private void onRadioClick(NoteItem item, int position, View view) {
            if (!item.isEnable()) {
                Logger.logDebugFormatted(TAG, "current level can not operation");
                return;
            }
            selectItem(position, item, view);
            notifyDataSetChanged();
        }

        /**
         * Does not change selection; it only forwards the tap as a click and rebinds.
         */
        private void onExpandClick(NoteItem item, int position, View view) {
            if (!item.isEnable()) {
                Logger.logDebugFormatted(TAG, "current level can not operation");
                return;
            }
            dispatchItemClicked(position, item, view);
            notifyDataSetChanged();
        }

        /**
         * Listeners are set on every bind and capture this bind's position and item, so each
         * rebind after a notify refreshes them.
         */
        protected void bindData(final int position, NoteItem item) {
            if (item == null) {
                Logger.logDebugFormatted(TAG, "bindData noteItem is null");
                return;
            }
            if (!ScreenUtils.isEInkMode()) {
                // Normal mode highlights from the adapter's selectedPosition, not from the item's
                // levelSelected flag.
                itemView.setSelected(selectedPosition == position);
                itemView.setOnClickListener(view -> onRowClick(item, position, view));
            } else {
                radioButton.setOnClickListener(view -> onRadioClick(item, position, view));
                // E-ink mode checks the radio from the item's own flag, which selectItem keeps to
                // one item per adapter.
                radioButton.setChecked(item.isLevelSelected());
                expandIcon.setOnClickListener(view -> onExpandClick(item, position, view));
                radioButton.setEnabled(item.isEnable());
                // Disabled radios are drawn at 26% opacity, matching the faded icon and arrow.
                radioButton.setAlpha(item.isEnable() ? 1f : .26f);
            }
            bindItemView(position, item);
        }
    }
}
