/*
 * Adapts a list of feedback attachment items into image or video cells. getItemViewType classifies
 * each item from its download URL, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fetches the stored MediaEntity for the item's attach id, then hands the found
 * views to the inherited bindImage or bindVideo together with the action listener. The type is
 * computed again while binding, so the view lookups follow the same rule used when the layout was
 * chosen.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.widget.BaseMediaAdapter;
import com.huawei.phoneservice.feedback.widget.BaseViewHolder2;
import com.huawei.phoneservice.feedbackcommon.db.FeedbackMediaData;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedbackcommon.entity.MediaEntity;
import com.huawei.phoneservice.feedbackcommon.photolibrary.MimeType;

public class FromMediaAdapter extends BaseMediaAdapter<FeedMedia> {
    /**
     * Forwarded unchanged into each bindImage and bindVideo call; this class does not call it
     * itself.
     */
    private MediaActionListener listener;
    private Context context;

    public FromMediaAdapter(Context context, MediaActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    @NonNull
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 0 is a video, anything else an image
        if (viewType == 0){
            return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.feedback_sdk_item_videofrom, parent, false));
        }else {
            return new BaseViewHolder2(LayoutInflater.from(context).inflate(R.layout.feedback_sdk_item_imagefrom, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        // Recomputed from the item rather than read from the holder; the getView lookups below
        // depend on it matching the type the holder was created with.
        int holderType = getItemViewType(position);
        FeedMedia feedMedia = getItem(position);
        // A fresh lookup by attach id in the FeedbackMediaData instance for this context happens
        // on every bind.
        MediaEntity entity = FeedbackMediaData.getInstance(context).getMediaEntityByAttach(feedMedia.getAttachId());
        if (1 == holderType) {
            ImageView success = holder.getView(R.id.img_success);
            RelativeLayout errorLay = holder.getView(R.id.rl_img_failed);
            ImageView failed = holder.getView(R.id.img_img_failed);
            RelativeLayout progressLay = holder.getView(R.id.rl_img_progress);
            bindImage(context, success,failed,errorLay,progressLay, feedMedia, entity, position, listener);
        }
        // Called for every item but acts only for type 0, so together with the check above each
        // item is bound by exactly one branch.
        bindVideoItem(holder, position, holderType, feedMedia, entity);
    }

    /**
     * Binds the video views when the item is a video.
     */
    private void bindVideoItem(@NonNull BaseViewHolder2 holder, int position,int holderType, FeedMedia feedMedia, MediaEntity entity) {
        // Video cells pass their frame layout in the slot where image cells pass their error
        // layout.
        if (0 == holderType) {
            ImageView success = holder.getView(R.id.video_frame);
            RelativeLayout successLay = holder.getView(R.id.rl_video_frame);
            ImageView failed = holder.getView(R.id.img_video_failed);
            RelativeLayout progressLay = holder.getView(R.id.rl_video_progress);
            bindVideo(context,success,failed,successLay,progressLay,feedMedia,entity, position, listener);
        }

    }

    @Override
    public int getItemViewType(int position) {
        FeedMedia feedMedia = getItem(position);
        String realType = feedMedia.getDownloadURL();
        // Only the download URL decides the type: a URL that MimeType.isImageFromUrl accepts gives
        // 1, and any other URL gives 0 and gets the video layout.
        if (MimeType.isImageFromUrl(realType)) {
            return 1;
        } else {
            return 0;
        }
    }
}
