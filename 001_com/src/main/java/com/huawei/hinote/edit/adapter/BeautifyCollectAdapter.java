/*
 * Shows saved beautify items as images in a RecyclerView, with two looks chosen by isEditState. In
 * edit state each row animates and shows its shadow and a delete icon, and only the icon is
 * clickable. Otherwise the icon is hidden and only the image is clickable. Clicks reach
 * handleItemClick through BeautifyCollectAdapter$1 for the icon or $2 for the image, and
 * onRecycleItemClick maps the clicked view id to an onItemClick call whose isDelete flag separates
 * removal from selection. setEditState only stores the flag, so rows change their look only when
 * they are bound again, for example after replaceAllData.
 */
package com.huawei.hinote.edit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.common.ui.ShadowLayout;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.edit.model.BeautifyInfo;
import com.huawei.hinote.edit.utils.BeautifyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BeautifyCollectAdapter
 * 收藏文字美化适配器
 */
public class BeautifyCollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "BeautifyCollectAdapter";
    /**
     * One Animation instance, loaded once, is started on the text container of every row bound in
     * edit state.
     */
    private Animation animation;
    /**
     * The adapter's own copy of the constructor list, so later changes to the caller's list do not
     * reach the adapter; replaceAllData refills it in place.
     */
    private List<BeautifyInfo> dataList;

    private BeautifyViewHolder.OnClickListener onItemClickListener;
    private boolean isEditState = false;

    public BeautifyCollectAdapter(@NonNull Context context, List<BeautifyInfo> dateList) {
        this.dataList = new ArrayList<>(dateList);
        this.animation = AnimationUtils.loadAnimation(context, R.anim.beautify_delete_anim);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.safeSize(dataList);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.logDebugFormatted(TAG, "onBindViewHolder size =" + dataList.size() + ",mIsEditState =" + isEditState);
        if (!AppCommonUtils.isValidIndex(dataList, position)) {
            Logger.logWarnWithTag(TAG, "mDataList or position is error");
            return;
        }
        if (!(holder instanceof BeautifyViewHolder)) {
            return;
        }

        BeautifyViewHolder holder1 = (BeautifyViewHolder) holder;
        // Decoded from the stored path on every bind; setImageBitmap runs only for a non-null
        // bitmap.
        Bitmap bm = BeautifyUtils.getBitmapFromPath(dataList.get(position).getBitmapPath());
        if (bm != null) {
            BeautifyViewHolder.getImageView(holder1).setImageBitmap(bm);
        }

        if (isEditState) {
            BeautifyViewHolder.getTextContainer(holder1).startAnimation(animation);
            BeautifyViewHolder.getShadowLayout(holder1).setShadowEnabled(true);
            BeautifyViewHolder.getIconView(holder1).setVisibility(View.VISIBLE);
            // Edit state: the image listener is removed, and the icon gets a listener that ends in
            // onItemClick with isDelete true.
            BeautifyViewHolder.getImageView(holder1).setOnClickListener(null);
            BeautifyViewHolder.getIconView(holder1).setOnClickListener(new BeautifyCollectAdapter$1(this, position));
        } else {
            // Normal state: the animation is stopped, the shadow is off and the icon is hidden and
            // unclickable; a click on the image ends in onItemClick with isDelete false.
            BeautifyViewHolder.getTextContainer(holder1).clearAnimation();
            BeautifyViewHolder.getShadowLayout(holder1).setShadowEnabled(false);
            BeautifyViewHolder.getIconView(holder1).setVisibility(View.GONE);
            BeautifyViewHolder.getIconView(holder1).setOnClickListener(null);
            BeautifyViewHolder.getImageView(holder1).setOnClickListener(new BeautifyCollectAdapter$2(this, position));
        }
    }

    public void replaceAllData(List<BeautifyInfo> list) {
        Logger.logDebugFormatted(TAG, "notifyAllData");
        // Clearing first means that a null or empty list leaves the adapter empty.
        // notifyDataSetChanged then rebinds every row with the current edit state.
        dataList.clear();
        if (!CollectionUtils.isEmpty(list)) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(@NonNull BeautifyViewHolder.OnClickListener l) {
        onItemClickListener = l;
    }

    @NonNull
    @Override
    public BeautifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beautify_collect_item, parent, false);
        return new BeautifyViewHolder(view);
    }

    // entry used by the click listeners of the items
    static void handleItemClick(BeautifyCollectAdapter adapter, View view, int position) {
        adapter.onRecycleItemClick(view, position);
    }

    private void onRecycleItemClick(View view, int position) {
        if (view == null) {
            Logger.logError(TAG, "onRecycleItemClick view is null");
            return;
        }

        // Dispatch by view id. Example: clicking the icon of row 2 calls
        // onItemClick(dataList.get(2), 2, true); any other id does nothing.
        switch (view.getId()) {
            case R.id.date_bitmap:
                if (onItemClickListener != null) {
                    BeautifyInfo item = dataList.get(position);
                    onItemClickListener.onItemClick(item, position, false);
                }
                break;
            case R.id.date_icon:
                if (onItemClickListener != null && CollectionUtils.isValidIndex(dataList, position)) {
                    BeautifyInfo item = dataList.get(position);
                    onItemClickListener.onItemClick(item, position, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * No notify call here, so bound rows keep their old look until they are bound again.
     */
    public void setEditState(boolean editState) {
        isEditState = editState;
    }

    /**
     * BeautifyViewHolder
     * 收藏备忘录viewholder
     */
    public static class BeautifyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        private final View iconView;

        private final View textContainer;

        private final ShadowLayout shadowLayout;

        /**
         * Looks up the image, icon, text container and shadow layout once per holder; the static
         * getters let the adapter reach them.
         */
        public BeautifyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.date_bitmap);
            iconView = itemView.findViewById(R.id.date_icon);
            textContainer = itemView.findViewById(R.id.rl_item_text);
            shadowLayout = itemView.findViewById(R.id.shadow_bg);
        }

        static ImageView getImageView(BeautifyViewHolder holder) {
            return holder.imageView;
        }

        static View getTextContainer(BeautifyViewHolder holder) {
            return holder.textContainer;
        }

        static View getIconView(BeautifyViewHolder holder) {
            return holder.iconView;
        }

        static ShadowLayout getShadowLayout(BeautifyViewHolder holder) {
            return holder.shadowLayout;
        }

        /**
         * OnClickListener
         * 点击事件
         */
        public interface OnClickListener {
            /**
             * 参阅 {@link View.OnClickListener#onClick(View)}
             *
             * @param beautifyInfo 备忘录数据
             * @param position     位置
             * @param isDelete     是否删除
             */
            void onItemClick(BeautifyInfo beautifyInfo, int position, boolean isDelete);
        }
    }
}
