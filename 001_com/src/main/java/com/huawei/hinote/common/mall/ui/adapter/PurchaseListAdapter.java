/*
 * Shows purchase records (RechargeInfo) in the date-grouped list of TextHeaderAdapter, in one of
 * two modes fixed at construction. With showRemainTime off, each row shows the product name and
 * the formatted price. With it on, a row is shown only when bindRemainTime finds a matching
 * RemainTime and writes a remaining-minutes label; otherwise the row's layout is hidden. Both
 * paths then add the buy time, the expiry time for complete purchases, the divider and the
 * neighbour-based background.
 */
package com.huawei.hinote.common.mall.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.mall.bean.RechargeInfo;
import com.huawei.hinote.common.mall.bean.RemainTime;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ResourceUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.util.List;
import java.util.Locale;

public class PurchaseListAdapter extends TextHeaderAdapter<RechargeInfo> {
    /**
     * Searched on every bind when showRemainTime is true, so it must be non-null in that mode or
     * the loop throws.
     */
    private List<RemainTime> remainTimes;
    private boolean showRemainTime;
    /**
     * Only the value 1 lets bindRemainTime report a row as shown.
     */
    private int displayMode;

    public PurchaseListAdapter(List<RemainTime> remainTimes, boolean showRemainTime, int displayType) {
        this.remainTimes = remainTimes;
        this.showRemainTime = showRemainTime;
        this.displayMode = displayType;
    }

    /**
     * Linear search for a RemainTime whose name equals the order id and whose expire time equals
     * the record's creation time; both must match. The title is written whenever a match exists,
     * using the entry's id if non-null and otherwise the product name. The method returns true
     * only when displayMode is 1 and the entry is not available.
     */
    private boolean bindRemainTime(@NonNull ItemHolder holder, RechargeInfo item) {
        RemainTime time = new RemainTime();
        boolean isContains = false;
        for (RemainTime item1 : remainTimes) {
            if (item.getOrderId().equals(item1.getName())
                    && item.getCreateTime() == item1.getExpireTime()) {
                time = item1;
                isContains = true;
                break;
            }
        }
        if (!isContains) {
            return false;
        }
        if (time.getId() != null) {
            holder.titleView.setText(time.getId());
        } else {
            holder.titleView.setText(item.getProductName());
        }
        // The count is divided by 60 with integer division, and the same number picks the plural
        // form. For example, 150 gives 2 and 59 gives 0.
        if (displayMode == 1 && !time.isAvailable()) {
            String remainRecord = AppGlobalContext.getApplication().getResources()
                    .getQuantityString(R.plurals.remain_minutes,
                            time.getCount() / 60, (time.getCount() / 60));
            holder.priceView.setText(remainRecord);
            return true;
        }
        return false;
    }

    /**
     * As in ConsumedListAdapter, e-ink mode uses the phone drawables and other modes use the pad
     * set.
     */
    private void applyItemBackground(int position, ItemHolder holder) {
        if (ScreenUtils.isEInkMode()) {
            setPhoneItemBackground(position, holder);
            return;
        }
        setPadItemBackground(position, holder);
    }

    /**
     * Chooses a background from the types of the neighbouring rows; positions off either end count
     * as header type 1. A lone row gets round_edit_bg, and the first, middle and last rows of a
     * group get the top, center and bottom drawables.
     */
    private void setPhoneItemBackground(int position, ItemHolder holder) {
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
     * Same neighbour test, but a row with data rows on both sides gets the card panel colour
     * instead of a drawable.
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

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent) {
        View itemView;
        Context context = parent.getContext();
        // A large font scale takes priority over e-ink mode, so that case always inflates
        // view_purchase_list_item_large.
        if (CommonUtils.isLargeFontScale(AppGlobalContext.getApplication())) {
            itemView = LayoutInflater.from(context)
                    .inflate(R.layout.view_purchase_list_item_large, parent, false);
        } else {
            if (ScreenUtils.isEInkMode()) {
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.view_purchase_list_item, parent, false);
            } else {
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.view_purchase_pad_list_item, parent, false);
            }
        }
        // Placeholder texts from resources. The summary is replaced on every bind, and
        // product_valid only for complete purchases.
        ResourceUtils.setViewText(R.id.summary, R.string.product_buy_time, itemView);
        ResourceUtils.setViewText(R.id.product_valid, R.string.product_valid, itemView);
        return new ItemHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(int position, RecyclerView.ViewHolder holder, RechargeInfo item) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        if (item == null) {
            return;
        }
        ItemHolder h = (ItemHolder) holder;

        if (showRemainTime) {
            // Rows without a shown remaining time are collapsed by hiding itemLayout; they stay in
            // the adapter's data and count.
            if (!bindRemainTime(h, item)) {
                h.itemLayout.setVisibility(View.GONE);
                return;
            }
            // Rows in remain-time mode are marked disabled, and the price view holds the minutes
            // label written by bindRemainTime.
            h.itemLayout.setEnabled(false);
        } else {
            h.priceView.setText(String.format(Locale.ENGLISH,
                    AppGlobalContext.getApplication().getString(R.string.product_price), item.getPrice()));
            h.titleView.setText(item.getProductName());
        }
        if (ScreenUtils.isEInkMode()) {
            Paint p = h.titleView.getPaint();
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setStrokeWidth(0.75f);
        }
        // The buy time uses a numeric date with year and 24-hour time.
        String buyTime = DateUtils.formatDateTime(AppGlobalContext.getApplication(), item.getCreateTime(),
                (DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
        h.summaryView.setText(String.format(Locale.ENGLISH,
                AppGlobalContext.getApplication().getString(R.string.product_buy_time), buyTime));
        // validView is written only for complete purchases; otherwise it keeps the text from
        // inflation or from an earlier bind of this holder.
        if (item.isComplete()) {
            String validTime = DateUtils.formatDateTime(AppGlobalContext.getApplication(), item.getProductExpired(),
                    (DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
            Logger.logInfoFormatted("PurchaseListAdapter", "validTime:" + validTime);
            h.validView.setText(
                    String.format(Locale.ENGLISH, AppGlobalContext.getApplication()
                            .getString(R.string.product_valid), validTime));
        }
        // The price text is always drawn with a 0.75 px stroke, whatever the screen mode.
        Paint p = h.priceView.getPaint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setStrokeWidth(0.75f);

        h.divider.setVisibility(shouldShowDivider(position) ? View.VISIBLE : View.GONE);
        applyItemBackground(position, h);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        TextView summaryView;

        TextView validView;

        TextView priceView;

        ImageView divider;

        LinearLayout itemLayout;

        ItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            summaryView = itemView.findViewById(R.id.summary);
            validView = itemView.findViewById(R.id.product_valid);
            priceView = itemView.findViewById(R.id.product_price);
            divider = itemView.findViewById(R.id.list_divider);
            itemLayout = itemView.findViewById(R.id.item);
        }
    }
}
