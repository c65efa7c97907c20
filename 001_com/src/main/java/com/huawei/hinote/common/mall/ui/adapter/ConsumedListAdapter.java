/*
 * Renders consumed-order rows inside the date-grouped list built by TextHeaderAdapter; this class
 * supplies only the data-row view and binds each ConsumedOrderInfo into it. createItemViewHolder
 * picks a layout by e-ink mode and, under a large font scale, rewires the ConstraintSet so the
 * time and button stack below the title. bindItemViewHolder fills the title, the consumed
 * duration, the status button and the creation time. It then sets the divider and a background
 * chosen from the neighbouring rows' types. Item type 0 is a data row and 1 a header row, as
 * assigned by TextHeaderAdapter.setData.
 */
package com.huawei.hinote.common.mall.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.common.mall.bean.ConsumedOrderInfo;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ResourceUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ConsumedListAdapter extends TextHeaderAdapter<ConsumedOrderInfo> {
    /**
     * In e-ink mode the phone drawables are used, otherwise the pad set. For a row between two
     * data rows, the pad set uses a plain colour instead of a drawable.
     */
    private void applyItemBackground(int position, ItemHolder holder) {
        if (ScreenUtils.isEInkMode()) {
            setPhoneItemBackground(position, holder);
            return;
        }
        setPadItemBackground(position, holder);
    }

    /**
     * Picks a background from whether the rows before and after are also data rows (type 0).
     * Positions off either end count as type 1, so the first and last list rows act as if a header
     * sits beside them. Example: in a group of three rows, the first gets round_top_bg, the middle
     * round_center_bg and the last round_bottom_bg, while a group of one gets round_edit_bg.
     */
    private void setPhoneItemBackground(int position, ItemHolder holder) {
        // Header rows return early and keep whatever background their own layout gives them.
        if (getItemType(position) != 0) {
            return;
        }
        int preItemType = 1;
        if (position > 0) {
            preItemType = getItemType(position - 1);
        }
        int nextItemType = 1;
        if (position < getItemCount() - 1) {
            nextItemType = getItemType(position + 1);
        }
        if (preItemType != 0) {
            if (nextItemType != 0) {
                holder.itemLayout.setBackground(AppGlobalContext
                        .getApplication().getDrawable(R.drawable.round_edit_bg));
            } else {
                holder.itemLayout.setBackground(AppGlobalContext
                        .getApplication().getDrawable(R.drawable.round_top_bg));
            }
        } else if (nextItemType != 0) {
            holder.itemLayout.setBackground(AppGlobalContext
                    .getApplication().getDrawable(R.drawable.round_bottom_bg));
        } else {
            holder.itemLayout.setBackground(AppGlobalContext
                    .getApplication().getDrawable(R.drawable.round_center_bg));
        }
    }

    /**
     * Same neighbour test as setPhoneItemBackground, but a row with data rows on both sides gets
     * the card panel colour rather than a drawable.
     */
    private void setPadItemBackground(int position, ItemHolder holder) {
        if (getItemType(position) != 0) {
            return;
        }
        int preItemType = 1;
        if (position > 0) {
            preItemType = getItemType(position - 1);
        }
        int nextItemType = 1;
        if (position < getItemCount() - 1) {
            nextItemType = getItemType(position + 1);
        }
        if (preItemType != 0) {
            if (nextItemType != 0) {
                holder.itemLayout.setBackground(AppGlobalContext
                        .getApplication().getDrawable(R.drawable.round_pad_edit_bg));
            } else {
                holder.itemLayout.setBackground(AppGlobalContext
                        .getApplication().getDrawable(R.drawable.round_pad_top_bg));
            }
        } else if (nextItemType != 0) {
            holder.itemLayout.setBackground(AppGlobalContext
                    .getApplication().getDrawable(R.drawable.round_pad_bottom_bg));
        } else {
            holder.itemLayout.setBackgroundColor(AppGlobalContext
                    .getApplication().getColor(R.color.emui_card_panel_bg));
        }
    }

    /**
     * The formatted date string is inserted into the consumed_order_create_time format, using a
     * fixed English locale instead of the device default.
     */
    private void setCreateTimeText(@NonNull ItemHolder holder, @NonNull ConsumedOrderInfo item) {
        String createTime = TimeUtils.formatDateTimeShort(
                AppGlobalContext.getApplication(), item.getCreateTime());
        holder.timeView.setText(String.format(Locale.ENGLISH, AppGlobalContext.getApplication()
                .getString(R.string.consumed_order_create_time), createTime));
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent) {
        View view;
        Context context = parent.getContext();
        if (ScreenUtils.isEInkMode()) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.view_consumed_list_item, parent, false);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.view_consumed_pad_list_item, parent, false);
        }
        // These are placeholders from resources; bindItemViewHolder replaces both with formatted
        // values for each row.
        ResourceUtils.setViewText(R.id.summary, R.string.consumed_order_consumed, view);
        ResourceUtils.setViewText(R.id.time, R.string.consumed_order_create_time, view);
        view.setFocusableInTouchMode(true);
        // Under a large font scale the end constraints of title, summary and time are dropped so
        // they can widen. The time is anchored above the button, and the button moves under the
        // time, aligned with the title's start and above the divider; each gap is
        // emui_dimens_text_vertical. This runs once per inflated view, so the holder keeps this
        // arrangement across rebinds.
        if (CommonUtils.isLargeFontScale(AppGlobalContext.getApplication())) {
            ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayout);
            ConstraintSet set = new ConstraintSet();
            // clone copies the inflated constraints first, so only the anchors cleared and
            // connected below change.
            set.clone(constraintLayout);
            set.clear(R.id.title, ConstraintSet.END);
            set.clear(R.id.summary, ConstraintSet.END);
            set.clear(R.id.time, ConstraintSet.END);
            set.clear(R.id.time, ConstraintSet.BOTTOM);
            set.connect(R.id.time, ConstraintSet.BOTTOM, R.id.button, ConstraintSet.TOP,
                    AppGlobalContext.getApplication()
                            .getResources().getDimensionPixelSize(R.dimen.emui_dimens_text_vertical));
            set.clear(R.id.button, ConstraintSet.TOP);
            set.clear(R.id.button, ConstraintSet.BOTTOM);
            set.clear(R.id.button, ConstraintSet.END);
            set.connect(R.id.button, ConstraintSet.START, R.id.title, ConstraintSet.START);
            set.connect(R.id.button, ConstraintSet.BOTTOM, R.id.divider, ConstraintSet.TOP,
                    AppGlobalContext.getApplication()
                            .getResources().getDimensionPixelSize(R.dimen.emui_dimens_text_vertical));
            set.connect(R.id.button, ConstraintSet.TOP, R.id.time, ConstraintSet.BOTTOM,
                    AppGlobalContext.getApplication()
                            .getResources().getDimensionPixelSize(R.dimen.emui_dimens_text_vertical));
            set.applyTo(constraintLayout);
        }
        return new ItemHolder(view);
    }

    @Override
    protected void bindItemViewHolder(int position, RecyclerView.ViewHolder holder, ConsumedOrderInfo item) {
        // Skips holders of another type and null data; in that case the view keeps whatever it
        // showed before.
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        if (item == null) {
            return;
        }
        ItemHolder h = (ItemHolder) holder;
        h.titleView.setText(item.getOrderName());
        // E-ink mode thickens the title by also stroking the glyph outlines at 0.75 px. The change
        // is made on the TextView's own Paint and is not undone here, so it persists on that view.
        if (ScreenUtils.isEInkMode()) {
            Paint prefixPaint = h.titleView.getPaint();
            prefixPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            prefixPaint.setStrokeWidth(0.75f);
        }
        // getConsumed is treated as seconds: for example, 90 becomes 90000 ms before formatElapsed
        // turns it into text.
        String consumedTime = TimeUtils.formatElapsed(TimeUnit.SECONDS.toMillis(item.getConsumed()));
        h.summaryView.setText(String.format(Locale.ENGLISH, AppGlobalContext.getApplication()
                .getString(R.string.consumed_order_consumed), consumedTime));
        // The adapter position is stored as the button's tag under R.id.position, so code reading
        // that tag can find the row.
        h.button.setTag(R.id.position, position);
        // 2: completed order, 3: canceled order
        switch (item.getConsumeType()) {
            case 2:
                h.button.setEnabled(true);
                h.button.setText(R.string.consumed_order_completed);
                h.button.setTextColor(AppGlobalContext.getApplication().getColor(33882525));
                setCreateTimeText(h, item);
                break;
            case 3:
                h.button.setText(R.string.consumed_order_canceled);
                h.button.setTextColor(AppGlobalContext.getApplication().getColor(33882523));
                setCreateTimeText(h, item);
                break;
            // Any other consume type is logged and shown as an error with a disabled button, and
            // the time view shows the error text instead of the creation time.
            default:
                Logger.logInfoFormatted("ConsumedListAdapter", "Invalid order");
                h.button.setEnabled(false);
                h.button.setText(R.string.unknown_error);
                h.timeView.setText(R.string.unknown_error);
                break;
        }
        // Hidden on the last row and on a row directly followed by a header; see
        // shouldShowDivider.
        h.divider.setVisibility(shouldShowDivider(position) ? View.VISIBLE : View.GONE);
        // Applied on every bind because a recycled holder can land at the first, middle or last
        // position of a group.
        applyItemBackground(position, h);
    }

    /**
     * Caches the child views of one row; itemLayout is the LinearLayout whose background
     * applyItemBackground sets.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        TextView summaryView;

        TextView timeView;

        HwButton button;

        ImageView divider;

        LinearLayout itemLayout;

        ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            summaryView = itemView.findViewById(R.id.summary);
            timeView = itemView.findViewById(R.id.time);
            button = itemView.findViewById(R.id.button);
            divider = itemView.findViewById(R.id.list_divider);
            itemLayout = itemView.findViewById(R.id.item);
        }
    }
}
