/*
 * Binds the covers of one collection into items of a fixed width, each showing a cover image
 * loaded through NoteCoverManager, a title resolved from a string resource name, and a check icon
 * on the cover whose id matches selectedCoverId. The owner must supply the covers, width, selected
 * id and both listeners before the first bind, because the listeners are called without null
 * checks. On its first bind the adapter asks the scroll listener to reveal the selected cover. On
 * the first bind of the selected cover it reports that cover through the click listener as if it
 * had been tapped, and each of these happens once per adapter instance.
 */
package com.huawei.hinote.noteshelf.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.entity.CoverInfo;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * adapter
 *
 */
public class MergeCoverAdapter extends RecyclerView.Adapter<MergeCoverAdapter.ViewHolder> {
    private static final int itemSpacing =
            DimenUtils.dipToPx(AppGlobalContext.getApplication(), 8.0f);
    private static final String TAG_MERGE_ADAPTER = "MergeCoverAdapter";
    private Context context;
    private List<CoverInfo> covers;
    private String selectedCoverId;
    /**
     * Set on the first bind so the selected-cover scan runs once per adapter instance; nothing
     * resets it, so a reused adapter does not request the scroll again.
     */
    private boolean scrolledToSelected;
    /**
     * Set after the selected cover's first bind reports it to the click listener, so later rebinds
     * of that cover only show the icon.
     */
    private boolean clickDispatched;

    // 记录上次选中的位置
    private int selectedPosition = -1;
    private OnItemClickListener itemClickListener;
    private ScrollListener scrollListener;
    private int coverWidth;

    /**
     * view holder
     *
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageView selectedIcon;
        TextView titleView;
        /**
         * Id of the cover last bound to this holder; a tap copies it into selectedCoverId.
         */
        String coverId;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover_img);
            selectedIcon = itemView.findViewById(R.id.item_selected_icon);
            titleView = itemView.findViewById(R.id.cover_tv);
        }
    }

    private void bindTitle(ViewHolder holder, int position, CoverInfo coverInfo) {
        TextView titleTextView = holder.titleView;
        if (StringUtils.isEmpty(coverInfo.getTitleId()) || (titleTextView == null)) {
            return;
        }
        // Resolves the string through the top activity, not the adapter's context. getIdentifier
        // returns 0 for an unknown name, which the filter rejects, so the raw title id is shown
        // instead.
        Context context = ActivityStacker.getInstance().getTopActivity();
        String title = Optional.ofNullable(context.getResources().getIdentifier(coverInfo.getTitleId(),
                "string", context.getPackageName()))
                .filter(MergeCoverAdapter::isValidStringId)
                .map(resId -> formatTitle(context, position, coverInfo, resId))
                .orElse(coverInfo.getTitleId());
        titleTextView.setText(title);
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private static boolean isValidStringId(Integer resId) {
        return resId > 0;
    }

    /**
     * Fills the string's format argument with the 1-based position, so a cover at position 2 gets
     * 3. If the resource cannot be read, the raw title id is used as the title.
     */
    private static String formatTitle(Context context, int position, CoverInfo cover, Integer integer) {
        try {
            return String.format(context.getString(integer), position + 1);
        } catch (Resources.NotFoundException exception) {
            Logger.logError(TAG_MERGE_ADAPTER, "bindTitle not found resources");
            return cover.getTitleId();
        }
    }

    /**
     * Shows the icon only on the tapped item; the listener receives this adapter and the position
     * so it can refresh the item that was selected before.
     */
    private void onCoverClick(ViewHolder holder, int position, CoverInfo coverInfo, View view) {
        holder.selectedIcon.setVisibility(View.VISIBLE);
        selectedCoverId = holder.coverId;
        Logger.logDebugFormatted(TAG_MERGE_ADAPTER, "click coverId:{0} ", selectedCoverId);
        itemClickListener.onItemClick(this, position, holder.itemView, coverInfo);
    }

    public void setCoverWidth(int width) {
        this.coverWidth = width;
    }

    /**
     * 设置封面集合
     *
     * @param covers 封面集合
     */
    public void setCovers(List<CoverInfo> covers) {
        this.covers = covers;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setSelectedCoverId(String selectedCoverId) {
        this.selectedCoverId = selectedCoverId;
    }

    @Override
    public int getItemCount() {
        return covers == null ? 0 : covers.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置选中的位置
     *
     * @param position 位置
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (!CollectionUtils.isValidIndex(covers, position)) {
            return;
        }
        Logger.logDebugFormatted(TAG_MERGE_ADAPTER, "cover width {0}", coverWidth);
        // Set on every bind, so each cover takes the width last given to setCoverWidth.
        holder.itemView.getLayoutParams().width = coverWidth;
        if (!scrolledToSelected) {
            // 首次绑定时通知滚动到已选封面的位置
            for (int i = 0; i < covers.size(); i++) {
                if (Objects.equals(covers.get(i).getId(), selectedCoverId)) {
                    scrollListener.onScrollToPosition(i);
                }
            }
            scrolledToSelected = true;
        }
        CoverInfo coverInfo = covers.get(position);
        holder.coverId = coverInfo.getId();
        Logger.logDebugFormatted(TAG_MERGE_ADAPTER, "bind coverId:{0} , clickedCoverId:{1} ",
                coverInfo.getId(), selectedCoverId);
        // 已选封面显示选中图标，并且只在首次绑定时分发一次点击事件
        if (StringUtils.isEqual(holder.coverId, selectedCoverId)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            if (!clickDispatched) {
                itemClickListener.onItemClick(this, position, holder.itemView, coverInfo);
                clickDispatched = true;
            }
        } else {
            // Hides the icon that a recycled holder may still show from a cover it was bound to
            // before.
            holder.selectedIcon.setVisibility(View.GONE);
        }
        // Covers without an id skip image loading; the loader is chosen by the cover's type.
        if (holder.coverImage != null && !StringUtils.isEmpty(coverInfo.getId())) {
            String loaderKey = NoteCoverManager.getInstance().getCoverLoaderKey(coverInfo.getCoverType());
            NoteCoverManager.getInstance().loadCoverForType(loaderKey, coverInfo, holder.coverImage);
        }
        bindTitle(holder, position, coverInfo);
        // The lambda captures this bind's position and cover, so a tap reports the values from the
        // most recent bind of the holder.
        holder.itemView.setOnClickListener((view) -> onCoverClick(holder, position, coverInfo, view));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View inflate = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_merge_cover_item, parent, false);
        return new ViewHolder(inflate);
    }

    /**
     * Receives the index of a cover matching the selected id, found during the adapter's first
     * bind.
     */
    public interface ScrollListener {
        void onScrollToPosition(int position);
    }

    /**
     * item click listener
     *
     */
    public interface OnItemClickListener {
        /**
         * Called both for taps and for the single automatic report of the preselected cover on its
         * first bind.
         */
        void onItemClick(MergeCoverAdapter adapter, int position, View oldSelectedItemView,
                         CoverInfo coverInfo);
    }
}
