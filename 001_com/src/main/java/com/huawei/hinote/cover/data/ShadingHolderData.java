/*
 * Binds one ShadingPageData to a shading list item: background colour, thumbnail image, localized
 * title, selected icon and click handling. The thumbnail is built by NoteShadingManager on a
 * background thread and posted back to the UI thread. It is applied only if the ImageView's tag
 * still holds the same path. The page data's page index is used as a colour and its total pages as
 * the orientation, both for the background and for the thumbnail request.
 */
package com.huawei.hinote.cover.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.adapter.BaseViewHolder;
import com.huawei.hinote.edit.adapter.DataClickListener;
import com.huawei.hinote.edit.adapter.HolderData;
import com.huawei.hinote.noteshelf.entity.ShadingPageData;
import com.huawei.hinote.shading.NoteShadingManager;
import com.huawei.hinote.shading.load.ShadingLoad;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Optional;

/**
 * 背景回填数据
 */
public class ShadingHolderData extends HolderData {
    /**
     * Set by the most recent bindSelectedIcon call, so it refers to whichever holder was bound
     * last.
     */
    private ImageView selectedIcon;
    private ShadingPageData pageData;

    public ShadingHolderData(ShadingPageData pageData) {
        super(0);
        this.pageData = pageData;
    }

    private void bindBackground(BaseViewHolder viewHolder) {
        ImageView background = viewHolder.findViewById(R.id.shading_background, ImageView.class);
        // The page index is used directly as a colour int.
        background.setBackgroundColor(pageData.getPageIndex());
        CardView card = viewHolder.findViewById(R.id.shading_card, CardView.class);
        Context context = card.getContext();
        card.setBackground(context.getDrawable(R.drawable.template_item_background_bg));
    }

    private void bindImage(BaseViewHolder viewHolder) {
        ImageView imageView = viewHolder.findViewById(R.id.shading_img, ImageView.class);
        String path = pageData.getId();
        // The tag is set before the empty check, so a load still pending for this view's previous
        // path fails its tag check and is dropped.
        imageView.setTag(path);
        if (StringUtils.isEmpty(path)) {
            // An empty path clears any image left from a recycled item, and no load is started.
            imageView.setImageDrawable(null);
            return;
        }
        // The drawable is built off the UI thread and applied back on it only if the view is still
        // tagged with the same path, so a recycled view keeps its new item's image.
        ThreadUtils.runInBackground(() -> loadShading(path, imageView));
    }

    private void bindTitle(BaseViewHolder viewHolder, int position) {
        HwTextView title = viewHolder.findViewById(R.id.shading_tv, HwTextView.class);
        String titleId = pageData.getTitleId();
        if (StringUtils.isEmpty(titleId)) {
            return;
        }
        Context context = ActivityStacker.getInstance().getTopActivity();
        // An unresolved name gives identifier 0, which isPositive drops, so the raw title ID is
        // shown. A resolved string is formatted with the one-based position.
        title.setText(Optional.ofNullable(context.getResources().getIdentifier(titleId, "string",
            context.getPackageName()))
            .filter(ShadingHolderData::isPositive)
            .map((integer) -> formatTitle(context, position, integer))
            .orElse(titleId));
    }

    private void onItemClick(DataClickListener dataClickListener, View view) {
        dataClickListener.onClick(view, getViewType(), this);
    }

    /**
     * An empty Optional becomes null, which clears the image rather than leaving the previous one.
     */
    private static void applyDrawable(ImageView imageView, Optional optional) {
        imageView.setImageDrawable((Drawable) optional.orElse(null));
    }

    private void loadShading(String path, ImageView imageView) {
        // The request uses ink mode, a page size of 4 on e-ink screens and 5 otherwise, and a 0.2
        // scale on both axes.
        Optional<Drawable> optional = NoteShadingManager.getInstance().loadDrawable(
            ShadingLoad.ShadingParams.create()
                .setInk(Boolean.TRUE)
                .setPath(path)
                .setPageSize(ScreenUtils.isEInkMode() ? 4 : 5)
                .setColor(pageData.getPageIndex())
                .setOrientation(pageData.getTotalPages())
                .setScaleX(0.2F)
                .setScaleY(0.2F));
        // View changes must happen on the UI thread, so the result is posted there and checked
        // against the current tag first.
        ThreadUtils.runOnUiThread(() -> {
            if (path.equals(imageView.getTag())) {
                applyDrawable(imageView, optional);
            }
        });
    }

    private static boolean isPositive(Integer integer) {
        return integer > 0;
    }

    private static String formatTitle(Context context, int position, Integer integer) {
        // Unlike the cover title, a missing resource here is not caught.
        return String.format(context.getString(integer), position + 1);
    }

    @Override
    public void bindData(BaseViewHolder viewHolder, DataClickListener clickListener,
        int position) {
        // With no page data nothing is bound, so the item keeps whatever views and listener a
        // previous bind left on it.
        if (pageData == null) {
            return;
        }
        // 背景
        bindBackground(viewHolder);
        // 图片
        bindImage(viewHolder);
        // 标题
        bindTitle(viewHolder, position);
        // 选中图标
        bindSelectedIcon(viewHolder);
        viewHolder.itemView.setOnClickListener((view) -> onItemClick(clickListener, view));
    }

    public ImageView getSelectedIcon() {
        return selectedIcon;
    }

    /**
     * 为选择icon图标绑定数据
     */
    public void bindSelectedIcon(BaseViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        selectedIcon = viewHolder.findViewById(R.id.item_selected_icon, ImageView.class);
        // The page counts as dark when its colour equals the dark note background colour. Dark
        // pages get the black check variant, and e-ink screens use their own pair of drawables.
        boolean isDarkMode = pageData.getPageIndex()
            == selectedIcon.getContext().getColor(R.color.note_background_color_dark);
        if (ScreenUtils.isEInkMode()) {
            selectedIcon.setBackground(selectedIcon.getContext()
                .getDrawable(isDarkMode ? R.drawable.ic_checkin_ink_black : R.drawable.ic_checkin_ink));
        } else {
            selectedIcon.setBackground(selectedIcon.getContext()
                .getDrawable(isDarkMode ? R.drawable.ic_checkin_black : R.drawable.ic_checkin));
        }
        selectedIcon.setVisibility(isSelected() ? View.VISIBLE : View.GONE);
    }

    public ShadingPageData getPageData() {
        return pageData;
    }
}
