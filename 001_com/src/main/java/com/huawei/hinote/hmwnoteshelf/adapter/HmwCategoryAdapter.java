/*
 * Lists category entries. Each row shows an icon drawable, a title, a locale-formatted count and a
 * divider, and row clicks go to an optional listener. The adapter keeps its own list, filled by
 * the constructor or by setCategoryList, which redraws every row. Row width is applied after a 10
 * ms delay: the row at position 0 computes a popup width from its root view and stores it in a
 * static field shared by all rows and instances. Each row then applies that width, shows its count
 * and hides the divider only when it is last.
 */
package com.huawei.hinote.hmwnoteshelf.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.noteshelf.model.CategoryData;

import java.text.NumberFormat;
import java.util.List;

public class HmwCategoryAdapter extends RecyclerView.Adapter<HmwCategoryAdapter.ViewHolder> {

    /**
     * Static, so one value serves every row and every instance of the adapter. A value of -1 from
     * getPopupWidth stops rows from applying it.
     */
    private static int contextWidth;

    /**
     * Final and owned by the adapter. Callers' lists are copied in, so later changes to them do
     * not reach this list.
     */
    private final List<CategoryData> categoryList = CollectionUtils.newEmptyArrayList();

    private final Context context;

    private OnCategoryItemClickListener itemClickListener;

    public HmwCategoryAdapter(@NonNull Context context, List<CategoryData> list) {
        this.context = context;
        if (!CollectionUtils.isEmpty(list)) {
            categoryList.addAll(list);
        }
    }

    /**
     * The drawable resource id comes from getPosition. A null drawable clears the background so a
     * reused row drops its previous icon.
     */
    private void bindBackground(ViewHolder holder, CategoryData categoryData) {
        Drawable drawable = context.getDrawable(categoryData.getPosition());
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.getIconView(holder).setBackground(drawable);
        } else {
            Logger.logWarnWithTag("HmwCategoryAdapter", "drawable is null");
            holder.getIconView(holder).setBackground(null);
        }
    }

    private void bindText(ViewHolder holder, CategoryData categoryData) {
        holder.getTitleView(holder).setTextColor(
            ColorUtils.getThemeColor(context, android.R.attr.textColorPrimary));
        holder.getTitleView(holder).setGravity(Gravity.CENTER_VERTICAL);
        // The title text comes from getUuid.
        holder.getTitleView(holder).setText(categoryData.getUuid());
    }

    private void updateContextWidth(ViewHolder holder, int position) {
        if (holder == null) {
            Logger.logWarnWithTag("HmwCategoryAdapter",
                "updateContextWidth -> holder is null");
            return;
        }
        // The work is posted with a 10 ms delay, so the root view width is read after binding
        // rather than during it. The position used is the one captured at bind time.
        holder.getTitleView(holder).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The width is computed once, from the first item, and shared by all rows
                if (position == 0) {
                    contextWidth = PopupViewUtil.getPopupWidth(context,
                        holder.getSelectView(holder).getRootView().getWidth());
                }
                // On -1 the row keeps its layout width, and its count and divider visibility are
                // not updated.
                if (contextWidth == -1) {
                    Logger.logWarnWithTag("HmwCategoryAdapter",
                        "updateContextWidth -> mContext is null");
                    return;
                }
                holder.getSelectView(holder).getLayoutParams().width = contextWidth;
                holder.getCountView(holder).setVisibility(View.VISIBLE);

                // Only the last row hides its divider. INVISIBLE keeps the row height unchanged.
                if (position == CollectionUtils.safeSize(categoryList) - 1) {
                    holder.getDividerView(holder).setVisibility(View.INVISIBLE);
                } else {
                    holder.getDividerView(holder).setVisibility(View.VISIBLE);
                }
                holder.getSelectView(holder).requestLayout();
            }
        }, 10);
    }

    private void notifyItemClick(CategoryData categoryData, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(categoryData);
        }
    }

    private void bindCount(ViewHolder holder, CategoryData categoryData) {
        // Formatted with the default locale; for example, 1234 becomes "1,234" in English locales.
        holder.getCountView(holder)
            .setText(NumberFormat.getInstance().format(categoryData.getCount()));
    }

    /**
     * A null or empty list leaves the adapter empty. Every row is redrawn afterwards.
     */
    public void setCategoryList(List<CategoryData> list) {
        categoryList.clear();
        if (!CollectionUtils.isEmpty(list)) {
            categoryList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.safeSize(categoryList);
    }

    public void setOnCategoryItemClickListener(OnCategoryItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Invalid positions and null entries return early, so that row keeps whatever content it
        // was last bound with.
        if (!CollectionUtils.isValidIndex(categoryList, position)) {
            Logger.logWarnWithTag("HmwCategoryAdapter",
                "mCategoryDataList is invalid");
            return;
        }
        CategoryData categoryData = categoryList.get(position);
        if (categoryData == null) {
            Logger.logWarnWithTag("HmwCategoryAdapter", "categoryData is null");
            return;
        }
        updateContextWidth(holder, position);
        bindBackground(holder, categoryData);
        bindText(holder, categoryData);
        bindCount(holder, categoryData);
        // The listener is replaced on each bind and captures this row's entry. Without a listener
        // set, a click does nothing.
        holder.getSelectView(holder).setOnClickListener(v -> {
            notifyItemClick(categoryData, v);
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
            .inflate(R.layout.hmw_category_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View dividerView;

        private final TextView countView;

        private final View iconView;

        private final TextView titleView;

        private final View selectView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.category_item_color_view);
            this.titleView = itemView.findViewById(R.id.category_item_text);
            this.selectView = itemView.findViewById(R.id.select_view);
            this.dividerView = itemView.findViewById(R.id.divider_view);
            this.countView = itemView.findViewById(R.id.category_item_count);
        }

        /**
         * Static accessors that take the holder as an argument. They return views found in the
         * constructor, which are null if the layout lacks the id.
         */
        static TextView getCountView(ViewHolder viewHolder) {
            return viewHolder.countView;
        }

        static View getDividerView(ViewHolder viewHolder) {
            return viewHolder.dividerView;
        }

        static View getIconView(ViewHolder viewHolder) {
            return viewHolder.iconView;
        }

        static View getSelectView(ViewHolder viewHolder) {
            return viewHolder.selectView;
        }

        static TextView getTitleView(ViewHolder viewHolder) {
            return viewHolder.titleView;
        }
    }

    public interface OnCategoryItemClickListener {
        void onItemClick(CategoryData categoryData);
    }
}
