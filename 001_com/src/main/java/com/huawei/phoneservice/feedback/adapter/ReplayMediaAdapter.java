/*
 * Turns a list of reply attachment items into image or video cells using the reply layouts and
 * their view ids. The item's download URL picks view type 1 for images and 0 otherwise, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder loads the stored MediaEntity
 * for the attach id. It then passes the found views, the item, its position and the listener to
 * the inherited bindImage or bindVideo.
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

public class ReplayMediaAdapter extends BaseMediaAdapter<FeedMedia> {

    /**
     * Forwarded unchanged into each bindImage and bindVideo call.
     */
    private MediaActionListener listener;

    private Context context;

    public ReplayMediaAdapter(Context context, MediaActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 0 is a video, anything else an image
        if (viewType == 0) {
            return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.feedback_sdk_video_item_replay, parent, false));
        } else {
            return new BaseViewHolder2(LayoutInflater.from(context).inflate(R.layout.feedback_sdk_item_replay, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        // Derived again from the item rather than from the holder; the lookups below rely on it
        // matching the type the holder was created for.
        int holderType = getItemViewType(position);
        FeedMedia feedMedia = getItem(position);
        // The stored MediaEntity is fetched on every bind by attach id from the FeedbackMediaData
        // instance for this context.
        MediaEntity entity = FeedbackMediaData.getInstance(context).getMediaEntityByAttach(feedMedia.getAttachId());
        if (1 == holderType) {
            ImageView success = holder.getView(R.id.replay_img_success);
            RelativeLayout errorLay = holder.getView(R.id.rl_replay_img_failed);
            ImageView failed = holder.getView(R.id.replay_img_failed);
            RelativeLayout progressLay = holder.getView(R.id.replay_img_progress);
            bindImage(context, success,failed,errorLay,progressLay, feedMedia, entity, position, listener);
        }
        // Runs for every item but acts only for type 0, so an image item is bound only by the
        // branch above.
        bindReplayVideoItem(holder,position,holderType,feedMedia,entity);

    }

    private void bindReplayVideoItem(@NonNull BaseViewHolder2 holder, int position,int holderType, FeedMedia feedMedia, MediaEntity entity) {
        // Video cells pass their frame layout in the slot where image cells pass their error
        // layout.
        if (0 == holderType) {
            ImageView success = holder.getView(R.id.replay_video_frame);
            RelativeLayout successLay = holder.getView(R.id.rl_replay_video_frame);
            ImageView failed = holder.getView(R.id.replay_video_failed);
            RelativeLayout progressLay = holder.getView(R.id.replay_video_progress);
            bindVideo(context,success,failed,successLay,progressLay,feedMedia,entity, position, listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        FeedMedia feedMedia = getItem(position);
        String realType = feedMedia.getDownloadURL();
        // Only the download URL is checked; any URL that isImageFromUrl rejects yields 0 and is
        // shown with the video layout.
        if (MimeType.isImageFromUrl(realType)) {
            return 1;
        } else {
            return 0;
        }
    }
}
