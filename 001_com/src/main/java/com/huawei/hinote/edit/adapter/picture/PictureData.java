/*
 * Binds a grid item that shows a picture loaded from a file path. bindData sizes the image view to
 * the grid cell, loads the picture through Glide at a fixed pixel size, and installs a tap handler
 * that hands the path to the listener. The full constructor reads the load size once from a
 * dimension resource. The view-type-only constructor leaves context, path and size unset.
 */
package com.huawei.hinote.edit.adapter.picture;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.adapter.BaseViewHolder;
import com.huawei.hinote.edit.adapter.DataClickListener;
import com.huawei.hinote.edit.adapter.HolderData;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class PictureData extends HolderData {
    private Context context;
    private String imagePath;
    private int imageSize;


    public PictureData(@NonNull Context context, int viewType, @NonNull String path) {
        this(viewType);
        this.context = context;
        this.imagePath = path;
        Resources resources = context.getResources();
        imageSize = resources.getDimensionPixelSize(R.dimen.dimen_136dp);
    }

    public PictureData(int viewType) {
        super(viewType);
    }

    private void onItemClick(@Nullable final DataClickListener l, HwImageView hwImageView, View view) {
        if (l == null) {
            return;
        }
        l.onClick(hwImageView, getViewType(), imagePath);
    }

    @Override
    public void bindData(final BaseViewHolder viewHolder, @Nullable final DataClickListener l, int position) {
        if (viewHolder == null) {
            Logger.logDebugFormatted("PictureData", "bindAndUpdateData viewHolder is null");
            return;
        }
        HwAdvancedCardView hwAdvancedCardView = viewHolder.findViewById(R.id.hwAdvancedCardView,
                com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView.class);
        hwAdvancedCardView.setShadowEnabled(true);
        hwAdvancedCardView.setShadowSize(0);
        HwImageView hwImageView = viewHolder.findViewById(R.id.iv_camera, HwImageView.class);

        // The cell is resized only when the view sits in a FrameLayout and the data was built with
        // an Activity context. The grid width is truncated to an int, so 120.8 becomes 120 for
        // both width and height.
        if (hwImageView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hwImageView.getLayoutParams();
            if (context instanceof Activity) {
                float size = NoteUtils.getGridItemWidth();
                layoutParams.width = (int) size;
                layoutParams.height = (int) size;
            }
        }

        // Memory and disk caching are both off, so each bind decodes the file again. Override with
        // a single value requests a square decode of imageSize pixels before the center crop.
        Glide.with(context)
            .load(imagePath)
            .override(imageSize)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .centerCrop()
            .into(hwImageView);
        viewHolder.itemView.setOnClickListener(view -> {
            onItemClick(l, hwImageView, view);
        });
    }
}
