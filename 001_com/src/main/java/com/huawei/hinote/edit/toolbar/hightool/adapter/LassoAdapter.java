/*
 * Lasso entry of the high-frequency toolbar, a one-item RecyclerView adapter whose icon depends on
 * the toolbar mode and on the column count from HighFrequencyToolUtil. setMode stores the new mode
 * and applies the base view parameters again. Binding position 0 then picks one of four icons.
 */
package com.huawei.hinote.edit.toolbar.hightool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.databinding.PadEditToolBarLayoutBinding;
import com.huawei.hinote.edit.toolbar.PadToolBarPresenter;
import com.huawei.hinote.edit.toolbar.hightool.utils.HighFrequencyToolUtil;

/**
 * 套索
 *
 */
public class LassoAdapter extends BaseAdapter {
    public LassoAdapter(Context context, PadToolBarPresenter padToolBarPresenter,
            PadEditToolBarLayoutBinding padEditToolBarLayoutBinding, int mode) {
        super(context, padToolBarPresenter, padEditToolBarLayoutBinding, mode);
    }

    @Override
    public int getItemCount() {
        // There is always exactly one lasso item, at position 0.
        return 1;
    }

    @Override
    public void setMode(int type) {
        // Applies the base view parameters again after the mode change; the icon itself is chosen
        // at bind time.
        super.setMode(type);
        super.initViewParams();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Only position 0 exists; other holder types or positions are ignored.
        if (viewHolder instanceof LassoViewHolder && position == 0) {
            LassoViewHolder lassoViewHolder = (LassoViewHolder) viewHolder;
            setLassoIcon(lassoViewHolder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.high_tool_lasso_layout, parent, false);
        return new LassoViewHolder(view);
    }

    private void setLassoIcon(LassoViewHolder lassoViewHolder) {
        // Within each orientation, four columns or fewer select the small icon and more columns
        // select the big one.
        int columnCount = HighFrequencyToolUtil.getColumnCount(context, mode);
        // modes 0 and 1 use the horizontal icons, modes 2 and 3 the vertical ones
        switch (mode) {
            case 0:
            case 1:
                if (columnCount <= 4) {
                    lassoViewHolder.imageView.setImageDrawable(
                            context.getDrawable(R.drawable.high_tool_lasso_small_horizontal));
                } else {
                    lassoViewHolder.imageView.setImageDrawable(
                            context.getDrawable(R.drawable.high_tool_lasso_big_horizontal));
                }
                break;
            case 2:
            case 3:
                if (columnCount <= 4) {
                    lassoViewHolder.imageView.setImageDrawable(
                            context.getDrawable(R.drawable.high_tool_lasso_small_vertical));
                } else {
                    lassoViewHolder.imageView.setImageDrawable(
                            context.getDrawable(R.drawable.high_tool_lasso_big_vertical));
                }
                break;
            // Any other mode leaves whatever drawable the inflated layout provides.
            default:
                break;
        }
    }

    /**
     * Wraps the inflated lasso item and keeps its icon view for binding.
     */
    private class LassoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        public LassoViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_lasso_type);
        }
    }
}
