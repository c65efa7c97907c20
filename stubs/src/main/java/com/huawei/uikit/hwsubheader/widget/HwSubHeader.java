/*
 * Stand-in for com.huawei.uikit.hwsubheader.widget.HwSubHeader (vendor UI kit the tree lacks): a
 * list with sticky group headers; its adapter names the header rows and makes their views.
 */
package com.huawei.uikit.hwsubheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class HwSubHeader extends LinearLayout {
    public HwSubHeader(Context context) {
        super(context);
    }

    public HwSubHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adapter of a list with headers: getItemType gives 1 for a header row.
     */
    public abstract static class SubHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public abstract View getHeaderViewAsPos(int position, Context context);

        public abstract int getItemType(int position);

        @Override
        public int getItemViewType(int position) {
            return getItemType(position);
        }
    }
}
