/*
 * Fills list rows with labels from a fixed array and a radio button that is checked only at the
 * position given at construction. Row views are recycled through a holder kept in each view's tag.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.phoneservice.feedback.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单选弹窗
 *
 */
public class ListDialogAdapter extends BaseAdapter {
    /**
     * Starts empty so a null array gives a list with no rows instead of failing in getCount.
     */
    private List<CharSequence> items = new ArrayList<CharSequence>();
    /**
     * Fixed for the adapter's life; a value outside 0 to getCount()-1, such as -1, leaves every
     * radio unchecked.
     */
    private final int selectedPosition;

    public ListDialogAdapter(CharSequence[] objects, int selectedPosition) {
        if (null != objects) {
            // Arrays.asList wraps the caller's array without copying, so later changes to that
            // array's elements show in the rows.
            items = Arrays.asList(objects);
        }
        this.selectedPosition = selectedPosition;
    }

    @Override
    public CharSequence getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder2 holder;
        if (null == convertView) {
            holder = new ItemViewHolder2();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feedback_sdk_item_list_dialog, parent, false);
            holder.content = convertView
                    .findViewById(R.id.list_dialog_item_content);
            holder.radio = convertView
                    .findViewById(R.id.list_dialog_item_radio);
            holder.divider=convertView.findViewById(R.id.list_dialog_item_line);
            // Storing the holder in the tag lets a recycled convertView reuse its already found
            // children.
            convertView.setTag(holder);
        } else {
            holder=(ItemViewHolder2)convertView.getTag();
        }
        holder.content.setText(getItem(position));
        holder.radio.setChecked(position == selectedPosition);

        // Only the last row hides its divider: with 4 items getCount()-1 is 3, so rows 0 to 2 show
        // it and row 3 does not.
        holder.divider.setVisibility(position==getCount()-1?View.GONE:View.VISIBLE);
        return convertView;
    }



    static class ItemViewHolder2 {
        TextView content;

        RadioButton radio;

        View divider;
    }

}
