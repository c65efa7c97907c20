/*
 * Binds one CoverInfo to a cover list item: its image, localized title, selected icon and menu.
 * Clicks are reported back to the adapter's listener. Whether the cover belongs to the user is
 * worked out once, at construction. That one flag then sets the title alignment and start margin
 * and decides whether the menu is shown.
 */
package com.huawei.hinote.cover.data;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hinote.R;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.edit.adapter.BaseViewHolder;
import com.huawei.hinote.edit.adapter.DataClickListener;
import com.huawei.hinote.edit.adapter.HolderData;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Optional;

/** 封面数据. */
public class CoverHolderData extends HolderData {
    private CoverInfo coverInfo;
    /**
     * True only for CoverEnum.USER covers. It is computed once, so a later change to the cover
     * type in coverInfo is not reflected.
     */
    private boolean userCover;

    /** 构造函数 */
    public CoverHolderData(CoverInfo coverInfo) {
        super(18);
        this.coverInfo = coverInfo;
        // coverInfo must be non-null here, because getCoverType is called on it at once.
        userCover = CoverEnum.findByType(coverInfo.getCoverType()) == CoverEnum.USER;
    }

    private void onItemClick(DataClickListener dataClickListener, View view) {
        if (dataClickListener != null) {
            dataClickListener.onClick(view, getViewType(), this);
        }
    }

    private void bindCoverImage(BaseViewHolder viewHolder) {
        HwImageView imageView = viewHolder.findViewById(R.id.cover_img, HwImageView.class);
        if (imageView == null || StringUtils.isEmpty(coverInfo.getId())) {
            return;
        }
        // The cover type picks a loader key. NoteCoverManager then loads the image for that key
        // into imageView, and a cover with an empty ID is skipped before this point.
        String coverLoaderKey = NoteCoverManager.getInstance().getCoverLoaderKey(coverInfo.getCoverType());
        NoteCoverManager.getInstance().loadCoverForType(coverLoaderKey, coverInfo, imageView);
    }

    private void bindTitle(BaseViewHolder viewHolder, int position) {
        HwTextView title = viewHolder.findViewById(R.id.cover_tv, HwTextView.class);
        if (StringUtils.isEmpty(coverInfo.getTitleId()) || title == null) {
            return;
        }
        Context context = ActivityStacker.getInstance().getTopActivity();
        // getIdentifier returns 0 when no string resource has that name. Boxing the int means the
        // Optional is never empty, so isPositive filters out the 0 and the raw title ID is shown
        // instead. If the resource is found, its text is formatted with the item's one-based
        // position.
        title.setText(Optional.ofNullable(context.getResources().getIdentifier(coverInfo.getTitleId(), "string",
            context.getPackageName()))
            .filter(CoverHolderData::isPositive)
            .map((integer) -> formatTitle(context, position, integer))
            .orElse(coverInfo.getTitleId()));
        // User covers are start-aligned with an 8dp start margin. Every other cover is centred
        // with a zero margin, which undoes any margin left by a recycled view.
        title.setGravity(userCover ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
        // The margin is only changed when the layout params support margins; otherwise only the
        // gravity is applied.
        if (ViewGroup.MarginLayoutParams.class.isInstance(layoutParams)) {
            ViewGroup.MarginLayoutParams marginLayoutParams = ViewGroup.MarginLayoutParams.class.cast(layoutParams);
            marginLayoutParams.setMarginStart(userCover
                ? DimenUtils.getDimen(title.getContext(), R.dimen.dimen_8dp)
                : 0);
            title.setLayoutParams(marginLayoutParams);
        }
    }

    private void bindMenu(BaseViewHolder viewHolder) {
        // 菜单
        View menu = viewHolder.findViewById(R.id.cover_item_menu, View.class);
        if (menu != null) {
            menu.setVisibility(userCover ? View.VISIBLE : View.GONE);
        }
    }

    /** 为选择icon图标绑定数据 */
    public void bindSelectedIcon(BaseViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        // 封面选择icon图标
        HwImageView selectedIconItem =
            viewHolder.findViewById(R.id.item_selected_icon, HwImageView.class);
        if (selectedIconItem != null) {
            selectedIconItem.setVisibility(isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void bindData(BaseViewHolder viewHolder, DataClickListener clickListener,
        int position) {
        // 封面图片
        bindCoverImage(viewHolder);
        // 封面标题
        bindTitle(viewHolder, position);
        // 选中图标
        bindSelectedIcon(viewHolder);
        // 是否显示菜单，自定义封面可以点击菜单
        bindMenu(viewHolder);
        // The listener is set again on every bind because recycled item views may still hold a
        // listener bound to another item.
        viewHolder.itemView.setOnClickListener((view) -> onItemClick(clickListener, view));
    }

    private static boolean isPositive(Integer integer) {
        return integer > 0;
    }

    /**
     * position + 1 makes the first item show as 1, so position 0 with the text "Cover %d" gives
     * "Cover 1". A missing resource falls back to the raw title ID.
     */
    private String formatTitle(Context context, int position, Integer integer) {
        try {
            return String.format(context.getString(integer), position + 1);
        } catch (Resources.NotFoundException e) {
            Logger.logErrorObject("bindTitle not found resources");
            return coverInfo.getTitleId();
        }
    }

    public CoverInfo getCoverInfo() {
        return coverInfo;
    }
}
