/*
 * Shifts page items, and only page items, by a stored (translationX, translationY) through item
 * insets. The setters only store the values, so the new shift shows on the next layout pass.
 */
package com.huawei.hinote.edit.editor.pad.recycler.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.editor.pad.recycler.item.PageItemLayout;

/**
 * 设置RecyclerView的ItemDecoration的偏移量
 *
 */
public class ScaleTranslationDecoration extends RecyclerView.ItemDecoration {
    private int translationX;

    private int translationY;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // For example, translationX 30 gives left 30 and right -30. The inset space sums to zero,
        // so the width stays the same while the page shifts. Other view types are left with the
        // rect as passed in.
        if (view instanceof PageItemLayout) {
            outRect.left = translationX;
            outRect.right = -translationX;
            outRect.top = translationY;
            outRect.bottom = -translationY;
        }
        Logger.logDebugFormatted("ScaleTranslationDecorat", "getItemOffsets view={0},rect={1}", view.getClass().getSimpleName(), outRect);
    }

    public int getTranslationX() {
        return translationX;
    }

    public int getTranslationY() {
        return translationY;
    }

    public void setTranslationX(int translationX) {
        Logger.logDebugFormatted("ScaleTranslationDecorat", "setTranslationX={0}", translationX);
        this.translationX = translationX;
    }

    public void setTranslationY(int translationY) {
        Logger.logDebugFormatted("ScaleTranslationDecorat", "setTranslationY={0}", translationY);
        this.translationY = translationY;
    }

}
