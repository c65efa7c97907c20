/*
 * Renders the feedback list, one row per problem, showing the description as title, the creation
 * time, either the answer or a not-answered notice, and an unread marker. getView inflates a row
 * and caches its FeedViewHolder in the view tag on first use, and reuses that holder for recycled
 * views. It then fills the fields from getItem, reapplies the EMUI margins and widths, and hides
 * the divider under the last row.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.phoneservice.faq.base.util.FaqTahitiUtils;
import com.huawei.phoneservice.faq.base.util.FaqTimeStringUtil;
import com.huawei.phoneservice.faq.base.widget.ListItemRelativeLayout;
import com.huawei.phoneservice.faq.base.widget.SimpleBaseAdapter;
import com.huawei.phoneservice.feedback.photolibrary.internal.utils.TimeFormatUtils;
import com.huawei.phoneservice.feedback.widget.ItemView;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.uikit.hwresources.R;

/**
 * feedback item list,adapter
 *
 */
public class FeedListAdapter extends SimpleBaseAdapter<FeedBackResponse.ProblemEnity> {

    /**
     * 调整item 内容的位置
     *
     * @param parent 父View
     * @param holder feedback view
     */
    private void adjustItemLayout(ViewGroup parent, FeedViewHolder holder) {
        // Applies EMUI dimension resources to the item layout, split line and item view. This runs
        // on every bind, recycled rows included, and is skipped when the parent has no context.
        Context context = parent.getContext();
        if (context != null) {
            FaqTahitiUtils.setMargins(holder.itemLayout, 0, context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_end));
            FaqTahitiUtils.setMargins(holder.splitLine, context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start), 0);
            FaqTahitiUtils.setWidth(holder.itemView, context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_start));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedViewHolder holder;
        // The holder lives in the view tag, so a recycled convertView is assumed to come from this
        // adapter and to carry a FeedViewHolder.
        if (convertView == null) {
            holder = new FeedViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(com.huawei.phoneservice.feedback.R.layout.feedback_sdk_item_feedlist, parent, false);
            holder.titleView = convertView.findViewById(com.huawei.phoneservice.feedback.R.id.feed_title);
            holder.timeView = convertView.findViewById(com.huawei.phoneservice.feedback.R.id.feed_time);
            holder.contentView = convertView.findViewById(com.huawei.phoneservice.feedback.R.id.feed_content);
            holder.stateView = convertView.findViewById(com.huawei.phoneservice.feedback.R.id.iv_question_state);
            holder.splitLine = convertView.findViewById(com.huawei.phoneservice.feedback.R.id.feedback_split_line);
            holder.itemLayout = convertView.findViewById(com.huawei.phoneservice.feedback.R.id.feed_item_rl);
            holder.itemView = convertView.findViewById(com.huawei.phoneservice.feedback.R.id.item_view);

            convertView.setTag(holder);
        } else {
            holder = (FeedViewHolder) convertView.getTag();
        }
        FeedBackResponse.ProblemEnity problem = getItem(position);
        // For a null entry the text fields keep their earlier content, but the layout and divider
        // below are still updated.
        if (problem != null) {
            holder.titleView.setText(problem.getProblemDesc());
            // A time from today shows only hours and minutes; older times get the full date,
            // formatted by FaqTimeStringUtil, with dashes turned into slashes.
            if (TimeFormatUtils.isToday(problem.getCreateTime(), convertView.getContext())) {
                holder.timeView.setText(TimeFormatUtils.formatTime(problem.getCreateTime(), "HH:mm", convertView.getContext()));
            } else {
                String datetime = TimeFormatUtils.formatTime(problem.getCreateTime(),
                        "yyyy-MM-dd HH:mm", convertView.getContext());
                holder.timeView.setText(FaqTimeStringUtil.formatDateString(datetime, convertView.getContext()).replace("-", "/"));
            }
            // An answered problem shows the answer inside the formatted string on a single line;
            // an unanswered one shows a multi-line notice instead.
            if (!TextUtils.isEmpty(problem.getAnswer())) {
                holder.contentView.setText(parent.getContext()
                        .getString(com.huawei.phoneservice.feedback.R.string.feedback_sdk_question_state_yes, problem.getAnswer()));
                holder.contentView.setSingleLine(true);
            } else {
                holder.contentView.setSingleLine(false);
                holder.contentView.setText(
                        parent.getContext().getResources().getString(com.huawei.phoneservice.feedback.R.string.feedback_sdk_question_state_no));
            }
            // The unread marker is visible only when the problem is unread; INVISIBLE keeps its
            // space so rows stay aligned.
            holder.stateView.setVisibility(problem.getIsRead() ? View.INVISIBLE : View.VISIBLE);

        }
        adjustItemLayout(parent, holder);
        // The divider is hidden only on the last row; for example, with 5 rows it is invisible at
        // position 4.
        holder.splitLine.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }


    /**
     * ViewHolder
     *
     */
    static class FeedViewHolder {
        /**
         * titleView
         */
        TextView titleView;

        /**
         * timeView
         */
        TextView timeView;

        /**
         * contentView
         */
        TextView contentView;

        /**
         * stateView
         */
        ImageView stateView;

        /**
         * 分隔线View
         */
        View splitLine;
        /**
         * list item 的布局
         */
        ListItemRelativeLayout itemLayout;

        /**
         * item view
         */
        ItemView itemView;
    }
}
