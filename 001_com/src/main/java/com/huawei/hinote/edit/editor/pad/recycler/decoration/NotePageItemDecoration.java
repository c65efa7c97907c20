/*
 * Gives each ItemLayout child the decoration rect that its own page measurement computes, so
 * spacing comes from the same measure logic that sizes the page.
 */
package com.huawei.hinote.edit.editor.pad.recycler.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.editor.pad.recycler.item.ItemLayout;

/**
 * 设置ItemDecoration的偏移量
 *
 */
public class NotePageItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // For views that are not ItemLayout and for a null rect, outRect is left as RecyclerView
        // passed it in.
        if (!(view instanceof ItemLayout)) {
            Logger.logWarnWithTag("NotePageItemDecoration", "item type error");
            return;
        }
        Rect rect = ((ItemLayout) view).getDecorationRect();
        if (rect == null) {
            Logger.logWarnWithTag("NotePageItemDecoration", "item measure result is null");
            return;
        }
        outRect.set(rect);
        Logger.logDebugFormatted("NotePageItemDecoration", "getItemOffsets view={0},rect={1}", view.getClass().getSimpleName(), outRect);
    }
}
