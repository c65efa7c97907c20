/*
 * A list adapter that shows ranked content items. The first three positions use a dedicated
 * top-rank row and every later position uses the shared column item row. The adapter holds the
 * item list and one analytics parameter object. On each bind it hands a holder the result of
 * copy() on that object, or on a new BiParam when none was set, together with the item at that
 * position. Both row types open the details page for the item on click and report a
 * CONTENT_PAY_COLUMN event. The holder fills in the content id and name before it reports.
 */
package com.huawei.hinote.rescenter.ui.common.style.itemadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.common.ImageLoadAdapter;
import com.huawei.hinote.rescenter.ui.common.config.ItemConfig;
import com.huawei.hinote.rescenter.ui.common.style.itemholder.ColumnItemViewHolder;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.PaymentInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Constants;
import com.huawei.hinote.rescenter.utils.FastClick;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiEvent;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.bireport.BiReport;
import com.huawei.hinote.rescenter.utils.json.ParseUtil;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;
import com.huawei.hinote.rescenter.utils.uitools.RoundCornerOutlineProvider;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class RankPhoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Backing list, owned by the adapter. setDateList replaces its contents, and every count, type
     * and bind call reads from it.
     */
    private final List<SimpleContentListBean> items = new ArrayList<>();
    /**
     * Analytics parameters set by the caller. They may stay null, in which case onBindViewHolder
     * falls back to a new BiParam.
     */
    private BiParam biParam;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 map to type 1, the top-rank layout. For example, position 3 maps to
        // type 2, the common item layout. onCreateViewHolder depends on exactly these two values.
        return position < 3 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Guards against a bind that arrives for a position the current list no longer holds, such
        // as an empty list after a reset. In that case nothing is bound.
        if (items.isEmpty() || position < 0 || position >= items.size()) {
            Logger.debug("RankPhoneAdapter", "position is invalid");
            return;
        }
        // Each bind passes its holder the value of copy() instead of the adapter's field. The
        // holder's click handler later sets the content id and name on what it was given.
        final BiParam copy = Optional.ofNullable(biParam).orElse(new BiParam()).copy();
        // Chooses the binding path by the holder's runtime class, not by the view type. A holder
        // of any other class is only logged.
        if (viewHolder instanceof RankPhoneHolder) {
            final RankPhoneHolder holder = (RankPhoneHolder) viewHolder;
            holder.setBiParam(copy);
            holder.fillData(items.get(position));
            return;
        }
        if (viewHolder instanceof ColumnItemViewHolder) {
            final ColumnItemViewHolder holder = (ColumnItemViewHolder) viewHolder;
            holder.setBiParam(copy);
            // The column holder also receives the position and the whole list, as its bindItem
            // signature requires.
            holder.bindItem(items.get(position), position, items);
            return;
        }
        Logger.debug("RankPhoneAdapter", "no matching holder");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Any type other than 1 falls through to the common item layout, which is configured with
        // ItemConfig.editConfig.
        if (viewType == 1) {
            final View view = inflater.inflate(R.layout.rc_item_layout_rank_top, parent, false);
            return new RankPhoneHolder(view);
        } else {
            final View view = inflater.inflate(R.layout.rc_common_item, parent, false);
            return new ColumnItemViewHolder(view, ItemConfig.editConfig, view.getContext());
        }
    }

    public void setBiParam(BiParam biParam) {
        this.biParam = biParam;
    }

    /**
     * A null list is ignored, so the current items stay shown. Otherwise the items are replaced
     * wholesale and the whole list is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setDateList(List<SimpleContentListBean> contentList) {
        if (contentList != null) {
            this.items.clear();
            this.items.addAll(contentList);
            notifyDataSetChanged();
        }
    }

    /**
     * Row for the three top-rank positions. It shows a cover, a rank icon, a gradient background,
     * a title and a subtitle. It keeps its own analytics parameters for click reporting.
     */
    private static class RankPhoneHolder extends RecyclerView.ViewHolder
    {
        private final ImageView resImage;
        private final ImageView rankImage;
        private final ImageView bgImage;
        private final TextView titleText;
        private final TextView descText;
        /**
         * Set by the adapter on every bind, and filled with content id and name when the row is
         * clicked.
         */
        private BiParam biParam;

        private RankPhoneHolder(@NonNull View itemView)
        {
            super(itemView);
            resImage = itemView.findViewById(R.id.ranking_item_res);
            rankImage = itemView.findViewById(R.id.ranking_item_rank);
            bgImage = itemView.findViewById(R.id.ranking_item_bg);
            titleText = itemView.findViewById(R.id.ranking_item_title);
            descText = itemView.findViewById(R.id.ranking_item_desc);
        }

        public void fillData(SimpleContentListBean item)
        {
            if (item == null) {
                Logger.debug("RankPhoneAdapter", "data is null");
                return;
            }
            // Loads the cover image URL that ParseUtil extracts from the item's image list.
            ImageLoadAdapter.loadImage(resImage, ParseUtil.getCoverUrl(item.getImgList()));

            // The rank icon is looked up by the item's sort index. When there is no entry, the
            // image view is left unchanged.
            Integer rankIconId = Constants.RANK_ICONS.get(item.getSortIndex());
            if (rankIconId != null) {
                rankImage.setImageResource(rankIconId);
            }

            // The background is chosen by the same sort index from a separate table, and is
            // skipped the same way when no entry exists.
            Integer bgResourceId = Constants.GRADIENT_BACKGROUNDS.get(item.getSortIndex());
            if (bgResourceId != null) {
                bgImage.setImageResource(bgResourceId);
            }
            // Rounds the cover's outline with a 16dp radius.
            resImage.setOutlineProvider(new RoundCornerOutlineProvider(UiUtils.dpToPx(16)));
            // Title and subtitle are set only when base info exists.
            Optional.ofNullable(item.getBaseInfo()).ifPresent(baseInfo -> {
                titleText.setText(baseInfo.getTitle());
                descText.setText(baseInfo.getSubtitle());
            });
            // The listener captures this bind's item, so a click always reports the item last
            // bound to the row.
            itemView.setOnClickListener(v -> onItemClick(item, v));
        }

        private void onItemClick(SimpleContentListBean item, View view)
        {
            // Repeated taps that FastClick flags are dropped before any navigation or reporting
            // happens.
            if (FastClick.isFastClick()) {
                return;
            }
            ActivityUtil.startDetailsPageActivity(view.getContext(), item.getContentId());

            // Clicks can arrive before setBiParam was called, so a new parameter object is created
            // here. This lets the setters that follow run.
            if (biParam == null) {
                biParam = new BiParam();
            }
            biParam.setContentId(item.getContentId());
            final String contentName = Optional.ofNullable(item.getBaseInfo())
                    .map(BaseInfoBean::getTitle).orElse("");
            biParam.setContentName(contentName);

            reportContentDetailEvent(item);
        }

        private void reportContentDetailEvent(SimpleContentListBean item) {
            final String contentType = item.getContentType();
            // Pay type defaults to 0 when the item carries no payment info.
            final int payType = Optional.ofNullable(item.getPaymentInfo())
                    .map(PaymentInfoBean::getPayType).orElse(0);
            // Ensures the report call never reads from a null parameter object.
            final BiParam safeBiParam = Optional.ofNullable(biParam).orElse(new BiParam());
            BiReport.getInstance().report(BiEvent.CONTENT_PAY_COLUMN.getEventId(),
                    BiEvent.CONTENT_PAY_COLUMN.getEventMessage(),
                    safeBiParam.getContentId(),
                    safeBiParam.getContentName(),
                    safeBiParam.getColumnId(),
                    safeBiParam.getColumnName(),
                    contentType,
                    payType);
        }

        public void setBiParam(BiParam biParam) {
            this.biParam = biParam;
        }
    }
}
