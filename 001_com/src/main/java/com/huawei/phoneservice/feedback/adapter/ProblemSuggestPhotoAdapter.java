/*
 * Backs the photo-picking grid of a feedback form: it shows thumbnails of the selected media and,
 * while fewer than SdkProblemManager.getMaxFileCount() items are chosen, a trailing "+" cell.
 * setMediaItems replaces the list and refreshes the view. getCount and getView together decide
 * whether the last cell is the add cell. Taps on a picture, its delete mark or the add cell go
 * through PhotoClickListener to the PhotoActionListener, together with the cell position.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.ArrayList;
import java.util.List;

/***
 * 选择照片的适配器
 */

public class ProblemSuggestPhotoAdapter extends BaseAdapter {
    /**
     * Holds the caller's list directly rather than a copy; setMediaItems keeps it non-null.
     */
    private List<MediaItem> mediaItems = new ArrayList<>();

    private PhotoActionListener listener;

    private Context context;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public ProblemSuggestPhotoAdapter(Context context) {
        this.context = context;

    }

    @Override
    public MediaItem getItem(int position) {
        // Out-of-range positions, including the trailing add cell, return null instead of
        // throwing.
        if (mediaItems != null && position >= 0 && position < mediaItems.size()) {
            return mediaItems.get(position);
        }
        return null;
    }

    /***
     * 设置mediaItems的信息
     *
     * @param mediaItems2 媒体信息
     */
    public void setMediaItems(List<MediaItem> mediaItems2) {
        // A null argument is replaced by an empty list so that getCount and getView can call size
        // safely.
        this.mediaItems = mediaItems2;
        if (mediaItems == null) {
            mediaItems = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra cell is added for "+" until the maximum is reached. For example, with a
        // maximum of 3, two items give 3 cells (two photos and the add cell), and three items give
        // 3 photo cells. With more items than the maximum, only the first maximum-many are shown.
        return mediaItems.size() >= SdkProblemManager.getMaxFileCount() ? SdkProblemManager
                .getMaxFileCount() : mediaItems.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder photoViewHolder;
        if (convertView == null) {
            photoViewHolder = new PhotoViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_sdk_problem_item_image, parent, false);
            photoViewHolder.pictureView = convertView.findViewById(R.id.feedback_sdk_iv_pic);
            photoViewHolder.deleteView = convertView.findViewById(R.id.feedback_sdk_iv_del);
            photoViewHolder.addView = convertView.findViewById(R.id.feedback_sdk_iv_add);
            convertView.setTag(photoViewHolder);

        } else {
            photoViewHolder = (PhotoViewHolder) convertView.getTag();

        }
        // Only the last position becomes the add cell, and only while below the maximum; picture
        // and delete views are hidden there because getItem has nothing for that position.
        if (position == getCount() - 1 && mediaItems.size() < SdkProblemManager.getMaxFileCount()) {
            photoViewHolder.pictureView.setVisibility(View.GONE);
            photoViewHolder.addView.setVisibility(View.VISIBLE);
            photoViewHolder.deleteView.setVisibility(View.GONE);
            photoViewHolder.addView.setOnClickListener(new PhotoClickListener(position));
        } else {
            photoViewHolder.pictureView.setVisibility(View.VISIBLE);
            photoViewHolder.addView.setVisibility(View.GONE);
            photoViewHolder.deleteView.setVisibility(View.VISIBLE);
            // The same listener serves both the delete mark and the picture; onClick tells them
            // apart by view id.
            PhotoClickListener itemListener = new PhotoClickListener(position);
            photoViewHolder.deleteView.setOnClickListener(itemListener);
            photoViewHolder.pictureView.setOnClickListener(itemListener);
            MediaItem mediaItem = getItem(position);
            // Glide loads the file with the application context, so image loading is not tied to a
            // single activity's lifecycle.
            if (context != null && mediaItem != null && mediaItem.getFilePath() != null && photoViewHolder.pictureView != null) {
                Glide.with(context.getApplicationContext())
                        .load(mediaItem.getFilePath())
                        .into(photoViewHolder.pictureView);
            }
        }
        return convertView;
    }

    /**
     * 设置监听的响应事件
     *
     * @param listener 请求监听事件
     */
    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    /**
     * photoViewHolder
     *
     */
    static class PhotoViewHolder {
        /**
         * 图片区域
         */
        ImageView pictureView;

        /**
         * 图片删除区域
         */
        ImageView deleteView;

        /**
         * "+"号添加区域
         */
        ImageView addView;
    }

    /**
     * 视图点击事件
     *
     */
    class PhotoClickListener implements View.OnClickListener {
        /**
         * The position is captured at bind time; each getView call creates a new listener, so
         * recycled cells report their current position.
         */
        private int position;

        PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before dispatch, and taps do nothing while no listener
            // is set.
            if (NoDoubleClickUtil.isDoubleClick(v)) {
                return;
            }

            if (listener != null) {
                // The view id selects the callback: the picture opens the photo, the add cell asks
                // for more media, and the delete mark removes the item at this position.
                int id = v.getId();
                if (id == R.id.feedback_sdk_iv_pic) {
                    listener.onPhotoClick(position);
                } else if (id == R.id.feedback_sdk_iv_add) {
                    listener.onAddClick();
                } else if (id == R.id.feedback_sdk_iv_del) {
                    listener.onPhotoDelete(position);
                }
            }
        }
    }

    /**
     * 内部照片的接口信息
     *
     */
    public interface PhotoActionListener {
        /**
         * 图片点击跳转事件
         *
         * @param position index
         */
        void onPhotoClick(int position);

        /**
         * 图片删除事件
         *
         * @param position index
         */
        void onPhotoDelete(int position);

        /**
         * 添加图片点击事件
         */
        void onAddClick();
    }
}
