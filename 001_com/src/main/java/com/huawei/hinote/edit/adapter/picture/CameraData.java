/*
 * Binds a list item with view type 0 that shows one image resource in the camera image view and
 * forwards taps to an optional click listener, passing no image path.
 */
package com.huawei.hinote.edit.adapter.picture;

import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.adapter.BaseViewHolder;
import com.huawei.hinote.edit.adapter.DataClickListener;
import com.huawei.hinote.edit.adapter.HolderData;
import com.huawei.uikit.hwimageview.widget.HwImageView;

public class CameraData extends HolderData {

    private int imageRes;

    protected CameraData() {
        super(0);
    }

    /**
     * Does nothing when no listener was given; otherwise reports the tapped image view and this
     * item's view type, with a null payload.
     */
    private void onItemClick(@Nullable final DataClickListener l, HwImageView hwImageView, View view) {
        if (l == null) {
            return;
        }
        l.onClick(hwImageView, getViewType(), null);
    }

    @Override
    public void bindData(final BaseViewHolder viewHolder, @Nullable final DataClickListener l, int position) {
        // A null holder is logged and skipped, so no image and no click handler are set.
        if (viewHolder == null) {
            Logger.logWarnWithTag("CameraData", "bindAndUpdateData viewHolder is null");
            return;
        }
        HwImageView hwImageView = viewHolder.findViewById(R.id.iv_camera, HwImageView.class);
        hwImageView.setImageResource(imageRes);
        viewHolder.itemView.setOnClickListener(view -> {
            onItemClick(l, hwImageView, view);
        });
    }
}
