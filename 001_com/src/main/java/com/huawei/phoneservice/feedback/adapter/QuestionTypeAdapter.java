/*
 * Shows question categories as toggle-style text cells in a RecyclerView and tracks one selected
 * position. Tapping a cell stores its position, reports it to the registered
 * OnItemSelectedListener and refreshes the whole list. After the refresh, the selected cell gets
 * the pressed background and a checked accessibility state while the others revert.
 * setSelectedPosition applies a selection from outside the same way but does not notify the
 * listener.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.entity.QuestionType;

import java.util.List;

public class QuestionTypeAdapter extends RecyclerView.Adapter<QuestionTypeAdapter.QuestionTypeViewHolder> {

    /**
     * -1 means nothing is selected, so at first no cell matches it.
     */
    private int selectedPosition = -1;
    private OnItemSelectedListener listener;
    /**
     * Held by reference; getItemCount and binding read the caller's list directly.
     */
    private List<QuestionType> items;

    private LayoutInflater inflater;

    public QuestionTypeAdapter(List<QuestionType> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public QuestionTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.feedback_sdk_question_item_type, parent, false);
        return new QuestionTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionTypeViewHolder holder, int position) {
        holder.titleView.setBackgroundResource(position == selectedPosition ? R.drawable.feedback_common_toggle_4_corner_press_bg : R.drawable.feedback_common_toggle_4_corner_normal_bg);
        // A new delegate per bind carries this cell's checked state, so accessibility services see
        // a checkable item that is checked only while selected.
        holder.titleView.setAccessibilityDelegate(createCheckedDelegate(position == selectedPosition));
        holder.titleView.setText(items.get(position).name);
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with cell 0 selected, tapping cell 2 sets this to 2 and reports 2,
                // and the full refresh then rebinds cell 0 with the normal background.
                selectedPosition = position;
                // Not null-checked, so setOnItemSelectedListener has to be called before any cell
                // can be tapped.
                listener.onItemSelected(position);
                notifyDataSetChanged();
            }
        });
    }

    private View.AccessibilityDelegate createCheckedDelegate(boolean checked) {
        return new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(checked);
            }
        };
    }

    static class QuestionTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        QuestionTypeViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.txt_question_type_item);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
