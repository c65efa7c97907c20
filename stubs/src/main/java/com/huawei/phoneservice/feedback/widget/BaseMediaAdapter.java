/*
 * Stand-in for com.huawei.phoneservice.feedback.widget.BaseMediaAdapter (feedback SDK the tree
 * lacks): a list of a feedback's pictures and videos; shows each from its local copy when there is
 * one, else from the server, and hands a tap on it to the listener as a preview.
 */
package com.huawei.phoneservice.feedback.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.phoneservice.feedbackcommon.entity.FeedMedia;
import com.huawei.phoneservice.feedbackcommon.entity.MediaEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMediaAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {
    private final List<T> items = new ArrayList<>();

    /**
     * Told of a tap on a picture or video (preview) or on its delete mark.
     */
    public interface MediaActionListener {
        void onMediaAction(int itemPosition, ImageView filePathImageView, RelativeLayout linearPreview,
            RelativeLayout linearDelete, ImageView imgDelete, String filePath, String attachId, long duration,
            boolean isPreview);
    }

    /**
     * The row of a video.
     */
    public static class VideoViewHolder extends BaseViewHolder2 {
        public VideoViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setData(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected void bindImage(Context context, ImageView success, ImageView failed, RelativeLayout errorLay,
        RelativeLayout progressLay, FeedMedia feedMedia, MediaEntity entity, int position,
        MediaActionListener listener) {
        show(context, success, failed, errorLay, progressLay, feedMedia, entity, position, listener, 0L);
    }

    protected void bindVideo(Context context, ImageView success, ImageView failed, RelativeLayout successLay,
        RelativeLayout progressLay, FeedMedia feedMedia, MediaEntity entity, int position,
        MediaActionListener listener) {
        long duration = entity == null || entity.duration == null ? 0L : entity.duration;
        show(context, success, failed, successLay, progressLay, feedMedia, entity, position, listener, duration);
    }

    private void show(Context context, ImageView view, ImageView failed, RelativeLayout layout,
        RelativeLayout progressLay, FeedMedia feedMedia, MediaEntity entity, int position,
        MediaActionListener listener, long duration) {
        String path = localPath(entity);
        if (path == null) {
            path = feedMedia.getDownloadURL();
        }
        progressLay.setVisibility(View.GONE);
        failed.setVisibility(path == null ? View.VISIBLE : View.GONE);
        if (path != null) {
            Glide.with(context.getApplicationContext()).load(path).into(view);
        }
        String filePath = path;
        view.setOnClickListener(v -> {
            if (listener != null && filePath != null) {
                listener.onMediaAction(position, view, layout, progressLay, failed, filePath,
                    feedMedia.getAttachId(), duration, true);
            }
        });
    }

    private static String localPath(MediaEntity entity) {
        if (entity == null) {
            return null;
        }
        if (entity.path != null && new File(entity.path).exists()) {
            return entity.path;
        }
        return entity.cache != null && new File(entity.cache).exists() ? entity.cache : null;
    }
}
