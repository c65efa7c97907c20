/*
 * Shows a fixed palette of four paper colors as tinted swatches and reports which one the user
 * picks. The constructor maps the initial paper color into the palette to find the selected index.
 * Attaching to a RecyclerView stores it and scrolls to that swatch after layout. A tap stores the
 * new index, rebinds every swatch so only one shows the selected drawable, then passes the
 * position and color to OnItemSelectedListener. setEnabled and clearSelection change state and
 * rebind only when the value actually changes.
 */
package com.huawei.hinote.noteshelf.adapter;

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
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.edit.base.PageColorUtil;

import java.util.List;

/**
 * 固定颜色的适配器
 */
public class PaperFixColorAdapter extends RecyclerView.Adapter {
    private static final String TAG = "PaperFixColorAdapter";

    /**
     * Built once when the class loads, from application resources, so AppGlobalContext must
     * already hold the application by then.
     */
    private static final List<Integer> paperColors = List.of(
            getColor(R.color.note_background_color_white),
            getColor(R.color.note_background_color_mi),
            getColor(R.color.note_background_color_soft_light),
            getColor(R.color.note_background_color_dark));

    /**
     * Held only between attach and detach, so it is null before attach and after detach.
     */
    private RecyclerView recyclerView;

    private OnItemSelectedListener selectedListener;

    /**
     * Index into paperColors, or -1 when no swatch is selected.
     */
    private int selectedPosition;

    private boolean enabled = true;

    /**
     * 设置点击事件的监听
     *
     */
    public interface OnItemSelectedListener {
        void onColorSelected(int position, int color);
    }

    private class FixColorViewHolder extends RecyclerView.ViewHolder {
        private final ImageView colorView;

        FixColorViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_item);
        }
    }

    /**
     * 设置初始的颜色
     *
     * @param paperColor 初始的颜色值
     */
    public PaperFixColorAdapter(int paperColor) {
        initSelectedPosition(paperColor);
    }

    private static int getColor(int id) {
        return AppGlobalContext.getApplication().getResources().getColor(id, null);
    }

    /**
     * 初始化选中位置
     *
     * @param paperColor 初始颜色
     */
    private void initSelectedPosition(int paperColor) {
        int color = PageColorUtil.resolvePageColor(paperColor);
        // indexOf compares boxed values with equals and returns -1 when the resolved color is not
        // in the palette, e.g. a custom color leaves no swatch selected.
        selectedPosition = paperColors.indexOf(color);
        Logger.logDebugFormatted(TAG, "initSelectedPosition->mSelectedPosition is {0}", selectedPosition);
    }

    private void scrollToSelected() {
        recyclerView.scrollToPosition(selectedPosition);
    }

    private void selectColor(int position, View view) {
        selectedPosition = position;
        notifyDataSetChanged();
        // selectedListener must be set via setOnItemSelectedListener before a swatch can be
        // tapped; the listener runs after the rebind is queued and sees the new selectedPosition.
        selectedListener.onColorSelected(selectedPosition, paperColors.get(selectedPosition));
    }

    @Override
    public int getItemCount() {
        return paperColors.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
            if (selectedPosition != -1) {
                // Posting defers the scroll until the RecyclerView has processed its pending
                // layout; with nothing selected there is nothing to scroll to.
                recyclerView.post(this::scrollToSelected);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FixColorViewHolder &&
                AppCommonUtils.isValidIndex(paperColors, position)) {
            FixColorViewHolder viewHolder = (FixColorViewHolder) holder;
            viewHolder.colorView.setSelected(position == selectedPosition);
            Context context = AppGlobalContext.getApplication();
            Drawable drawable;
            // The selected and plain drawables differ only in outline; both are tinted with this
            // position's palette color below.
            if (viewHolder.colorView.isSelected()) {
                drawable = context.getDrawable(R.drawable.ic_recent_color_selected);
            } else {
                drawable = context.getDrawable(R.drawable.ic_recent_color);
            }
            // mutate stops the tint from spreading to other swatches that load the same drawable
            // resource.
            drawable = drawable.mutate();
            drawable.setTint(paperColors.get(position));
            viewHolder.colorView.setImageDrawable(drawable);
            ViewGroup.LayoutParams params = viewHolder.colorView.getLayoutParams();
            // Forces a 28dp square regardless of the item layout's own size.
            params.width = DimenUtils.dipToPx(context, 28f);
            params.height = DimenUtils.dipToPx(context, 28f);
            viewHolder.colorView.setLayoutParams(params);
            viewHolder.colorView.setOnClickListener(view -> selectColor(position, view));
            viewHolder.colorView.setEnabled(enabled);
            // Disabled swatches take the theme's android:disabledAlpha so they match other
            // disabled widgets.
            viewHolder.colorView.setAlpha(enabled ? 1f
                            : CommonUtils.getThemeFloat(AppGlobalContext.getApplication(),
                                    android.R.attr.disabledAlpha));
        }

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AppGlobalContext.getApplication()).inflate(R.layout.paper_fix_color_item,
                parent, false);
        return new FixColorViewHolder(view);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * 设置监听选择颜色
     *
     * @param selectedListener 颜色选择的监听
     */
    public void setOnItemSelectedListener(OnItemSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setEnabled(boolean enabled) {
        // An unchanged value returns early to skip a full rebind.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // Clears the selection only if one exists, so repeated calls do not rebind the list.
        if (selectedPosition != -1) {
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }
}
