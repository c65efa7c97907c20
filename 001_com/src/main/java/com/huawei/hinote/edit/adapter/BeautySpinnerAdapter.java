/*
 * Dropdown list of fonts in which each row shows a font name in its own typeface, loaded from the
 * font's TTF file. The row at selectedPosition is checked and the last row hides its divider. A
 * tap passes the font and its position to the registered OnClickListener through
 * notifyFontClicked. setSelectedPosition and setOnSpinnerItemClickListener only store values, so a
 * new selection shows only once rows are bound again.
 */
package com.huawei.hinote.edit.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.edit.model.BeautyFont;
import com.huawei.uikit.hwspinner.widget.HwCheckedTextView;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.io.File;
import java.util.List;

/**
 * BeautySpinnerAdapter
 * 字体下拉列表adapter
 */
public class BeautySpinnerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "BeautySpinnerAdapter";

    private List<BeautyFont> fontList;

    /**
     * onBindViewHolder checks this first; with a null context no row content is bound.
     */
    private Context context;

    private BeautySpinnerViewHolder.OnClickListener onSpinnerItemClickListener;

    /**
     * An int defaults to 0, so the first font shows as checked until setSelectedPosition is
     * called.
     */
    private int selectedPosition;

    public BeautySpinnerAdapter(Context context, List<BeautyFont> fontList) {
        this.context = context;
        this.fontList = fontList;
    }

    /**
     * 通知字体已选择
     *
     * @param position 位置
     * @param view 点击view
     */
    private void notifyFontClicked(int position, View view) {
        // With no listener registered, the tap is dropped.
        if (onSpinnerItemClickListener != null) {
            BeautyFont font = fontList.get(position);
            onSpinnerItemClickListener.onItemClick(font, position);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.safeSize(fontList);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "onBindViewHolder mContext is null");
            return;
        }

        if (!AppCommonUtils.isValidIndex(fontList, position)) {
            Logger.logWarnWithTag(TAG, "mItemList or position is error");
            return;
        }

        if (!(holder instanceof BeautySpinnerViewHolder)) {
            return;
        }

        BeautySpinnerViewHolder holder1 = (BeautySpinnerViewHolder) holder;
        // The path comes from getFontTTF, and a new Typeface is created from that file on each
        // bind.
        File fontFile = new File(fontList.get(position).getFontTTF());
        // When the font file is missing or cannot be loaded, the default typeface is used and the
        // rest of the row is still bound.
        Typeface typeFace = Typeface.DEFAULT;
        if (!fontFile.exists()) {
            Logger.logWarnWithTag(TAG, "font ttf file not exist!");
        } else {
            try {
                typeFace = Typeface.createFromFile(fontFile);
            } catch (RuntimeException ioobe) {
                Logger.logError(TAG, "onBindViewHolder->oobErr");
            }
        }
        BeautySpinnerViewHolder.getCheckedTextView(holder1).setTypeface(typeFace);
        BeautySpinnerViewHolder.getCheckedTextView(holder1).setText(fontList.get(position).getFontName());
        // Exactly one row is checked when selectedPosition is within the list; any other value
        // leaves all rows unchecked.
        BeautySpinnerViewHolder.getCheckedTextView(holder1).setChecked(position == selectedPosition);

        // The lambda captures the position of this bind.
        BeautySpinnerViewHolder.getCheckedTextView(holder1)
                .setOnClickListener(view -> BeautySpinnerAdapter.this.notifyFontClicked(position, view));

        // Example with 3 fonts: rows 0 and 1 show the divider and row 2 hides it.
        if (position == fontList.size() - 1) {
            BeautySpinnerViewHolder.getDividerLine(holder1).setVisibility(View.GONE);
        } else {
            BeautySpinnerViewHolder.getDividerLine(holder1).setVisibility(View.VISIBLE);
        }
    }

    public void setOnSpinnerItemClickListener(
        @NonNull BeautySpinnerViewHolder.OnClickListener listener) {
        onSpinnerItemClickListener = listener;
    }

    @NonNull
    @Override
    public BeautySpinnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.beauty_spinner_dropdown_item, parent, false);
        return new BeautySpinnerViewHolder(view);
    }

    /**
     * Stores the index only; no notify call is made.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * ViewHolder
     */
    public static class BeautySpinnerViewHolder extends RecyclerView.ViewHolder {
        /**
         * The checked text view carries the font name, typeface, checked state and click listener;
         * the divider is shown on every row except the last.
         */
        private final HwCheckedTextView checkedTextView;
        private final View dividerLine;

        public BeautySpinnerViewHolder(@NonNull View itemView) {
            super(itemView);
            checkedTextView = itemView.findViewById(R.id.item_text);
            HwColumnSystem columnSystem = new HwColumnSystem(itemView.getContext());
            columnSystem.getTotalColumnCount();
            // The minimum width is the width HwColumnSystem gives for 2 columns in this context,
            // truncated to int.
            checkedTextView.setMinimumWidth((int) columnSystem.getColumnWidth(2));
            dividerLine = itemView.findViewById(R.id.divider_line);
        }

        static View getDividerLine(BeautySpinnerViewHolder holder) {
            return holder.dividerLine;
        }

        static HwCheckedTextView getCheckedTextView(BeautySpinnerViewHolder holder) {
            return holder.checkedTextView;
        }

        /**
         * OnClickListener
         * 位置点击
         */
        public interface OnClickListener {
            /**
             * 参阅 {@link View.OnClickListener#onClick(View)}
             * 位置点击
             *
             * @param item     item
             * @param position 位置
             */
            void onItemClick(BeautyFont item, int position);
        }
    }
}
