/*
 * Caches the child views of one feedback conversation row so an adapter can fill them without
 * repeated lookups. Every lookup happens once, in the constructor, through initViews.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.mvp.base.FeedbackCITListView;
import com.huawei.phoneservice.feedback.widget.BaseViewHolder2;

public class FeedbackItemViewHolder extends BaseViewHolder2 {
    /**
     * Fields are package-private so adapters in this package can set them directly once the holder
     * is built.
     */
    TextView evaluateContent;

    TextView imgChatTime;

    TextView chatTime;

    TextView myContent;

    /**
     * The resolved and unresolved icons are separate views, each looked up by its own id.
     */
    ImageView resolvedIcon;
    ImageView unresolvedIcon;

    FeedbackCITListView questionImageList;

    FeedbackCITListView replyImageList;

    View evaluateLayout;

    LinearLayout evaluateContainer;

    View messageLayout;
    TextView fromContent;

    public FeedbackItemViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    /**
     * Each view is found under itemView by resource id; an id absent from the inflated layout
     * leaves its field null, since findViewById returns null then.
     */
    private void initViews() {
        evaluateContent = itemView.findViewById(R.id.tv_evaluad_content);
        imgChatTime = itemView.findViewById(R.id.imgfrom_chat_time);
        chatTime = itemView.findViewById(R.id.from_chat_time);
        myContent = itemView.findViewById(R.id.mycontent);
        questionImageList = itemView.findViewById(R.id.question_img_list);
        replyImageList = itemView.findViewById(R.id.replay_img_lsit);
        resolvedIcon = itemView.findViewById(R.id.img_resolved);
        unresolvedIcon = itemView.findViewById(R.id.img_no_resolved);
        evaluateLayout = itemView.findViewById(R.id.feedback_layout_evaluat);
        messageLayout = itemView.findViewById(R.id.feedback_sdk_item_msgfrom);
        fromContent = itemView.findViewById(R.id.from_content);
        evaluateContainer = itemView.findViewById(R.id.ll_evaluat);
    }
}
