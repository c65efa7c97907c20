/*
 * Shifts every item vertically by a stored translationY through item insets, without any
 * horizontal change.
 */
package com.huawei.hinote.edit.editor.pad.recycler.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;

/**
 * 设置ItemDecoration的偏移量
 *
 */
public class SoftInputTranslationDecoration extends RecyclerView.ItemDecoration {

    private int translationY;

    public void setTranslationY(int translationY) {
        Logger.logDebugFormatted("SoftInputTranslationDecoration", "setTranslationY={0}", translationY);
        this.translationY = translationY;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        // With translationY -200, top is -200 and bottom is 200. The vertical insets cancel, so
        // the item's height allowance is unchanged.
        outRect.top = translationY;
        outRect.bottom = -translationY;
    }
}
