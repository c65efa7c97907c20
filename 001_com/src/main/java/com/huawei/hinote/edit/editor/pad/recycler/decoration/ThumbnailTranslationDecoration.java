/*
 * Moves items sideways by half of a stored translationRight. It acts only when the parent is an
 * EditorRecyclerView with vertical orientation; in every other case outRect is left as it was
 * passed in.
 */
package com.huawei.hinote.edit.editor.pad.recycler.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.editor.pad.recycler.EditorRecyclerView;

/**
 * 缩略图移动的ItemDecoration
 *
 */
public class ThumbnailTranslationDecoration extends RecyclerView.ItemDecoration {
    private int translationRight;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!(parent instanceof EditorRecyclerView)) {
            return;
        }
        if (((EditorRecyclerView) parent).getLayoutOrientation() != RecyclerView.VERTICAL) {
            return;
        }
        // For example, translationRight 200 gives 100, so in LTR left is -100 and right is 100. In
        // RTL the signs flip, giving left 100 and right -100. Integer division drops an odd pixel,
        // so 201 also gives 100.
        int translateRight = translationRight / 2;
        if (ViewUtils.isRtlLayout()) {
            translateRight = -translateRight;
        }
        outRect.left = -translateRight;
        outRect.right = translateRight;
    }

    public int getTranslationRight() {
        return translationRight;
    }

    /**
     * 设置ItemDecoration的向右偏移量
     *
     * @param translationRight 向右偏移量
     */
    public void setTranslationRight(int translationRight) {
        Logger.logDebugFormatted("ThumbnailTranslationDecoration", "setTranslationRight {0}", translationRight);
        this.translationRight = translationRight;
    }
}
