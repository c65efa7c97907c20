/*
 * Shows one ranked entry: a rank badge and a gradient background chosen by the entry's sort index,
 * its title and subtitle, and a cover image clipped to rounded corners. The static
 * calculateItemSize turns a column grid description into the pixel size the adapter applies to
 * each item. Holders are built only through the private generator, which inflates the item layout,
 * applies an optional top padding and forwards clicks to a listener.
 */
package com.huawei.hinote.rescenter.ui.rank.holder;

import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.ui.common.ImageLoadAdapter;
import com.huawei.hinote.rescenter.ui.common.interfaces.OnListItemClickListener;
import com.huawei.hinote.rescenter.ui.common.interfaces.ViewHolderGenerator;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Constants;
import com.huawei.hinote.rescenter.utils.json.ParseUtil;
import com.huawei.hinote.rescenter.utils.uitools.RoundCornerOutlineProvider;

import java.util.List;

public class RankTopViewHolder extends RecyclerView.ViewHolder {

    private final ImageView rankImage;
    private final ImageView backgroundImage;
    private final ImageView resImage;
    private final TextView titleText;
    private final TextView descText;

    /**
     * A null column yields 0x0. The width is picked by column count and treated as dp, then scaled
     * by density. The height is the width times 0.66 plus 44. Example: columnWidth 50, gutter 12,
     * count 8 gives 50*4+12*5 = 260; at density 3 the width is 780 and the height is (171.6+44)*3
     * = 646.8, truncated to 646.
     */
    public static Size calculateItemSize(BaseColumn column) {
        if (column == null) {
            return new Size(0, 0);
        }
        float columnWidth = column.getColumnWidth();
        float gutter = column.getGutter();
        int columnCount = column.getColumnCount();
        float realWidth;
        // With 4 columns the item spans the full width minus both layout margins. With 8 it spans
        // four columns plus five gutters. Any other count gives four columns plus three gutters.
        realWidth = switch (columnCount) {
            case 4 -> column.getWidth() - column.getLayoutMargin() * 2.0F;
            case 8 -> columnWidth * 4 + gutter * 5;
            default -> columnWidth * 4 + gutter * 3;
        };
        float density = column.getDensity();
        return new Size(
                (int) (realWidth * density),
                (int) ((realWidth * 0.66f + 32 + 12) * density)
        );
    }

    public static ViewHolderGenerator<SimpleContentListBean, RankTopViewHolder>
    createGenerator(OnListItemClickListener<SimpleContentListBean> clickListener) {
        return new RankTopViewHolderGenerator(clickListener);
    }

    /**
     * Same as createGenerator, but every bound item gets itemPadding as its top padding instead of
     * 0.
     */
    public static ViewHolderGenerator<SimpleContentListBean, RankTopViewHolder>
    createGeneratorWithPadding(OnListItemClickListener<SimpleContentListBean> clickListener, int itemPadding) {
        return new RankTopViewHolderGenerator(clickListener, itemPadding);
    }

    private void applyRoundCorners() {
        resImage.setClipToOutline(true);
        RoundCornerOutlineProvider provider = new RoundCornerOutlineProvider(16);
        resImage.setOutlineProvider(provider);
    }

    private static class RankTopViewHolderGenerator
            implements ViewHolderGenerator<SimpleContentListBean, RankTopViewHolder> {

        private final OnListItemClickListener<SimpleContentListBean> clickListener;

        /**
         * Applied as top padding on every bind. It is 0 when the one-argument constructor is used.
         */
        private final int itemPadding;

        private RankTopViewHolderGenerator(OnListItemClickListener<SimpleContentListBean> clickListener) {
            this(clickListener, 0);
        }

        private RankTopViewHolderGenerator(OnListItemClickListener<SimpleContentListBean> clickListener, int itemPadding) {
            this.clickListener = clickListener;
            this.itemPadding = itemPadding;
        }

        @Override
        public RankTopViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout root's XML layout params are not applied.
            // The constructor sets MATCH_PARENT params instead.
            return new RankTopViewHolder(View.inflate(parent.getContext(), R.layout.rc_item_layout_rank_top, null));
        }

        @Override
        public void bindViewHolder(@NonNull RankTopViewHolder holder, SimpleContentListBean data, List<SimpleContentListBean> dataList, int position) {
            // Padding and click listener are set again on each bind because holders are recycled
            // across positions.
            holder.itemView.setPadding(0, itemPadding, 0, 0);
            // The lambda captures data, dataList and position as they were at bind time.
            holder.itemView.setOnClickListener(v -> dispatchClick(data, dataList, position, v));
            holder.setData(data);
        }

        private void dispatchClick(SimpleContentListBean data, List<SimpleContentListBean> dataList, int position, View v) {
            // Without a listener, clicks are ignored.
            if (clickListener == null) {
                return;
            }
            clickListener.onListItemClick(v, data, dataList, position);
        }
    }

    private RankTopViewHolder(@NonNull View itemView) {
        super(itemView);
        rankImage = itemView.findViewById(R.id.ranking_item_rank);
        backgroundImage = itemView.findViewById(R.id.ranking_item_bg);
        resImage = itemView.findViewById(R.id.ranking_item_res);
        titleText = itemView.findViewById(R.id.ranking_item_title);
        descText = itemView.findViewById(R.id.ranking_item_desc);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setData(SimpleContentListBean bean) {

        // Both lookups use the sort index as key. When a map has no entry for it, that image is
        // left as it was.
        Integer rankResourceId = Constants.RANK_ICONS.get(bean.getSortIndex());
        if (rankResourceId != null) {
            rankImage.setImageResource(rankResourceId);
        }
        Integer bgResourceId = Constants.GRADIENT_BACKGROUNDS.get(bean.getSortIndex());
        if (bgResourceId != null) {
            backgroundImage.setImageResource(bgResourceId);
        }
        BaseInfoBean baseInfo = bean.getBaseInfo();
        // With null base info, both texts are left unchanged and the tag becomes null.
        if (baseInfo != null) {
            titleText.setText(baseInfo.getTitle());
            descText.setText(baseInfo.getSubtitle());
        }
        String coverUrl = ParseUtil.getCoverUrl(bean.getImgList());
        ImageLoadAdapter.loadImage(resImage, coverUrl);
        // Posted to the view's message queue, so the outline is set after the current binding pass
        // rather than during it.
        resImage.post(this::applyRoundCorners);
        itemView.setTag(baseInfo != null ? baseInfo.getTitle() : null);
    }
}
