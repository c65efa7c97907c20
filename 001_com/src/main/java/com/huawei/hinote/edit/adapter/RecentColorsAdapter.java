/*
 * Shows recently used colors as tinted icons, newest first, with at most one entry marked selected
 * through selectedPosition, where -1 means none. Binding compares each position with that index to
 * choose the selected or plain icon. The color list belongs to the caller and is edited in place:
 * addRecentColor and initSelectedPosition move or insert a color at index 0, dropping the last
 * entry when the list holds 16. The RecyclerView captured on attach is used to scroll back to the
 * selection.
 */
package com.huawei.hinote.edit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;

import java.util.List;

/**
 * 最近使用的颜色适配器
 *
 */
public class RecentColorsAdapter extends RecyclerView.Adapter {
    private static final String TAG = "RecentColorsAdapter";

    /**
     * 最近使用颜色item选中监听器
     *
     */
    public interface OnItemSelectedListener {
        /**
         * 选中item事件
         *
         * @param position item位置
         * @param color 选中颜色
         */
        void onItemSelected(int position, int color);
    }

    /**
     * Held by reference, not copied, so inserts and removals made here are seen by whoever passed
     * the list in.
     */
    private final List<Integer> colors;

    /**
     * Index into colors, or -1 when no entry is selected.
     */
    private int selectedPosition = -1;

    private OnItemSelectedListener listener;

    /**
     * Set on attach and cleared on detach; used only for scrolling.
     */
    private RecyclerView recyclerView;

    public RecentColorsAdapter(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * The selection changes and the list is refreshed before the listener is told, so the reported
     * color is read at the new index.
     */
    private void onColorClick(int position, View view) {
        selectedPosition = position;
        // 点击后刷新列表，将选中状态的位置刷新
        notifyDataSetChanged();
        listener.onItemSelected(position, colors.get(selectedPosition));
    }

    /**
     * 最近使用的颜色item容器
     *
     */
    private class RecentColorViewHolder extends RecyclerView.ViewHolder {
        private final ImageView colorImage;

        RecentColorViewHolder(@NonNull View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.color_item);
        }
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ignores foreign holder types and positions no longer inside the list.
        if (!(holder instanceof RecentColorViewHolder) || !AppCommonUtils.isValidIndex(colors, position)) {
            return;
        }

        RecentColorViewHolder recentColorViewHolder = (RecentColorViewHolder) holder;
        recentColorViewHolder.colorImage.setSelected(position == selectedPosition);

        Context context = AppGlobalContext.getApplication();
        Drawable drawable;
        if (recentColorViewHolder.colorImage.isSelected()) {
            drawable = context.getDrawable(R.drawable.ic_recent_color_selected);
        } else {
            drawable = context.getDrawable(R.drawable.ic_recent_color);
        }
        // Mutating first keeps the tint on this item's drawable instead of on the state shared by
        // other items built from the same resource.
        drawable = drawable.mutate();
        drawable.setTint(colors.get(position));
        recentColorViewHolder.colorImage.setImageDrawable(drawable);
        ViewGroup.LayoutParams layoutParams = recentColorViewHolder.colorImage.getLayoutParams();
        // Both sides are reset to 24dp on every bind, whichever icon was chosen.
        layoutParams.width = DimenUtils.dipToPx(context, 24.0F);
        layoutParams.height = DimenUtils.dipToPx(context, 24.0F);
        recentColorViewHolder.colorImage.setLayoutParams(layoutParams);

        // The position is captured at bind time; every list change ends with a full refresh, so
        // handlers are rebound with current positions.
        recentColorViewHolder.colorImage.setOnClickListener(view -> onColorClick(position, view));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(AppGlobalContext.getApplication())
                .inflate(R.layout.toolbar_recent_color_item, parent, false);
        return new RecentColorViewHolder(itemView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * 添加一个新的最近使用颜色
     *
     * @param color 颜色
     */
    public void addRecentColor(int color) {
        // A color already present is moved to the front: [red, blue, green] plus green gives
        // [green, red, blue], with index 0 selected. Integer.valueOf makes remove drop the entry
        // by value, whereas a plain int would be taken as an index.
        Logger.logInfoFormatted(TAG, "addRecentColor :: color ={0}", color);
        if (colors == null) {
            Logger.logWarnWithTag(TAG, "the recent colors is null");
            return;
        }
        if (colors.contains(color)) {
            colors.remove(Integer.valueOf(color));
            colors.add(0, color);
            recyclerView.scrollToPosition(0);
            selectedPosition = 0;
            notifyDataSetChanged();
            return;
        }
        // The list is capped at 16: the oldest entry at the end is dropped before the new color
        // goes to the front.
        if (colors.size() == 16) {
            colors.remove(colors.size() - 1);
        }
        colors.add(0, color);
        selectedPosition = 0;
        recyclerView.scrollToPosition(0);
        notifyDataSetChanged();
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 恢复最近使用颜色选中状态，颜色不在列表中时将其加到首位
     *
     * @param color 选中的颜色
     */
    public void initSelectedPosition(int color) {
        // Unlike addRecentColor, a color already in the list keeps its place and only becomes
        // selected; a new color is inserted at the front under the same 16-entry cap.
        if (colors == null) {
            Logger.logWarnWithTag(TAG, "initSelectedPosition->the recentColors is null");
            return;
        }
        if (colors.contains(color)) {
            selectedPosition = colors.indexOf(color);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(selectedPosition);
            }
        } else {
            if (colors.size() == 16) {
                colors.remove(colors.size() - 1);
            }
            colors.add(0, color);
            selectedPosition = 0;
            if (recyclerView != null) {
                recyclerView.scrollToPosition(selectedPosition);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 根据颜色更新选中状态
     *
     * @param color 选中的颜色
     */
    public void updateSelection(int color) {
        // Never changes the list: a known color becomes selected and is scrolled to, and an
        // unknown color clears the selection to -1.
        if (colors == null) {
            Logger.logWarnWithTag(TAG, "the recentColors is null");
            return;
        }
        if (colors.contains(color)) {
            selectedPosition = colors.indexOf(color);
            if (recyclerView != null) {
                recyclerView.scrollToPosition(selectedPosition);
            }
        } else {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }
}
