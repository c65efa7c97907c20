/*
 * Supplies banner pages for the looping pager. The base class maps each pager position to a data
 * index, and this class inflates or reuses a page view, pads it by the grid margin and loads the
 * image whose type matches the current column layout. Each bound holder is remembered with its
 * image list, so refreshLayout can re-pad and reload those pages after the grid changes. Taps
 * reach the item callback only for beans with a non-empty jump URL. setDataList copies the beans
 * and notifies the pager.
 */
package com.huawei.hinote.rescenter.ui.common.widget.banner.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.ui.base.bean.IDataBean;
import com.huawei.hinote.rescenter.ui.common.ImageLoadAdapter;
import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ImgListBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

/**
 * adapter for banner view
 *
 */
public class BannerPageAdapter extends RecyclingPagerAdapter {
    /**
     * Weak keys let holders drop out once nothing else references them. bindPage updates a
     * holder's entry each time it is rebound.
     */
    private final WeakHashMap<ViewHolder, List<ImgListBean>> mHolderImages = new WeakHashMap<>();

    /**
     * Copy of the beans owned by this adapter. The count and modulo arithmetic below use its size.
     */
    private final List<IDataBean> mDataList = new ArrayList<>();

    private Context mContext;

    private LayoutInflater mInflater;

    private int mPageMargin;

    private ICallback<SimpleContentListBean> mItemCallback;

    private BaseColumn mColumn;

    public BannerPageAdapter(Context context) {
        // With a null context the fields stay null, and getPageView returns the convert view
        // unchanged.
        if (context == null) {
            Logger.warn("BannerPageAdapter", "BannerPageAdapter context is null");
            return;
        }
        mContext = context;
        mColumn = BaseColumn.fromContext(mContext);
        // Grid margin converted to pixels: for example, margin 16 at density 3 gives 48 px of
        // padding on each side.
        mPageMargin = (int) (mColumn.getLayoutMargin() * mColumn.getDensity());
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getRealCount() {
        return mDataList.size();
    }

    @Override
    public View getPageView(int position, View convertView, ViewGroup container) {
        if (mContext == null) {
            Logger.warn("BannerPageAdapter", "getView context is null");
            return convertView;
        }
        ViewHolder holder;
        View rootView = convertView;
        // Inflates a fresh page when there is no view to reuse or the view carries no ViewHolder
        // tag. The new holder is stored as the tag.
        if (rootView == null || !(rootView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder();
            rootView = mInflater.inflate(R.layout.rc_banner_child_page_layout, container, false);
            ViewHolder.setItemLayout(holder, rootView.findViewById(R.id.item_main_layout));
            ViewHolder.setImage(holder, rootView.findViewById(R.id.base_image));
            UiUtils.setRoundCorner(ViewHolder.getImage(holder), UiUtils.dpToPx(12.0F));
            rootView.setTag(holder);
        } else {
            holder = (ViewHolder) rootView.getTag();
        }
        // Padding is reapplied on every bind because a recycled view may carry the margin from an
        // earlier grid.
        ViewHolder.getItemLayout(holder).setPadding(mPageMargin, 0, mPageMargin, 0);
        // The position is already a data index from the base class, and the modulo only keeps it
        // in range. getCount returns 0 for an empty list, so the pager requests no pages then.
        bindPage(position % mDataList.size(), holder);

        return rootView;
    }

    @Override
    public int getCount() {
        // Example: 3 beans with the default limit 1 give 3 + 2 = 5 pager items.
        if (mDataList.size() == 0) {
            return 0;
        }

        // 真实页数加上前后各offscreenPageLimit个虚拟页
        return mDataList.size() + (getOffscreenPageLimit() << 1);
    }

    /**
     * 根据当前展示的位置从mDataList中获取对应位置的Bean
     *
     * @param displayIndex 显示位置
     * @return Bean
     */
    @Nullable
    public SimpleContentListBean getBeanAt(int displayIndex) {
        // The modulo wraps indices past the end back into the list.
        IDataBean bean = ListUtil.getSafe(mDataList, displayIndex % mDataList.size());
        // Other IDataBean types yield null.
        if (bean instanceof SimpleContentListBean) {
            return (SimpleContentListBean) bean;
        }
        return null;
    }

    /**
     * 设置数据
     *
     * @param dataList banner数据列表
     */
    public void setDataList(List<SimpleContentListBean> dataList) {
        // A null list is ignored and the current data is kept. Otherwise the list is replaced, not
        // appended to.
        if (dataList != null) {
            mDataList.clear();
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    public void setItemCallback(ICallback<SimpleContentListBean> itemCallback) {
        mItemCallback = itemCallback;
    }

    /**
     * 刷新布局
     */
    public void refreshLayout() {
        // Re-reads the grid so the margin and the image type follow the new column layout.
        mColumn = BaseColumn.fromContext(mContext);
        // 刷新数据以更新每一个holder的位置信息
        mPageMargin = (int) (mColumn.getLayoutMargin() * mColumn.getDensity());
        // Empties the base class's view cache so pages created later are bound afresh.
        notifyDataSetChanged();

        // 根据位置重新处理layout和加载的图片
        for (Map.Entry<ViewHolder, List<ImgListBean>> entry : mHolderImages.entrySet()) {
            // getItemPosition is not overridden, so pages the pager keeps are not rebound by the
            // notify. Each remembered holder is therefore updated directly.
            if (entry == null) {
                continue;
            }

            ViewHolder holder = entry.getKey();
            List<ImgListBean> imgLists = entry.getValue();
            if (holder != null && imgLists != null) {
                ViewHolder.getItemLayout(holder).setPadding(mPageMargin, 0, mPageMargin, 0);
                // 刷新横竖图
                loadImageByDevice(imgLists, holder);
            }
        }
    }

    private void bindPage(int pageIndex, ViewHolder holder) {
        if (holder == null || ViewHolder.getImage(holder) == null) {
            // 如果 holder 为 null 或 ViewHolder.getImage(holder) 为 null，直接返回
            return;
        }
        if (mDataList == null || pageIndex < 0 || pageIndex >= mDataList.size()) {
            // 页数越界检查
            return;
        }
        IDataBean dataBean = mDataList.get(pageIndex);
        // Only SimpleContentListBean entries render. Other types leave the page as it was.
        if (!(dataBean instanceof SimpleContentListBean)) {
            return;
        }
        SimpleContentListBean data = (SimpleContentListBean) dataBean;
        List<ImgListBean> imgLists = data.getImgList();
        // Without images, the holder is neither recorded nor given a click listener.
        if (imgLists == null) {
            return;
        }
        // Recorded so that refreshLayout can reload this holder's image for another column type.
        mHolderImages.put(holder, imgLists);
        loadImageByDevice(imgLists, holder);
        // The listener is replaced on each bind, so a recycled view acts on the bean it currently
        // shows.
        ViewHolder.getImage(holder).setOnClickListener(
                view -> onItemClick(data, view));
    }

    private void onItemClick(SimpleContentListBean data, View view) {
        // data is not null here, since bindPage checked its type. A missing base info or jump URL
        // becomes an empty string.
        String url = Optional.of(data).map(SimpleContentListBean::getBaseInfo)
                .map(BaseInfoBean::getJumpUrl).orElse("");
        // Beans without a jump URL ignore taps. The callback receives the whole bean, not the URL.
        if (mItemCallback != null && !TextUtils.isEmpty(url)) {
            mItemCallback.onResult(data);
        }
    }

    /**
     * 根据类型加载横竖图
     *
     * @param imgLists   图片列表
     * @param viewHolder 固定传 holder 保存方便做横竖图切换的适配
     * @param imgType   加载的图片类型
     */
    private void loadImage(List<ImgListBean> imgLists, ViewHolder viewHolder,
        String imgType) {
        if (imgLists == null) {
            return;
        }
        String url = null;
        // The first entry with a matching type wins. url stays null when no entry matches.
        for (ImgListBean imgList : imgLists) {
            if (imgList != null && ObjectUtils.isEqual(imgList.getImgType(), imgType)) {
                url = imgList.getImgUrl();
                break;
            }
        }
        // The placeholder drawable is passed along with the url.
        ImageLoadAdapter.loadImageWithPlaceholder(ViewHolder.getImage(viewHolder), url,
            R.drawable.rc_default_color_bg);
    }

    /**
     * 根据当前是否是四列加载横竖图
     *
     * @param imgLists   图片列表
     * @param viewHolder 固定传 holder 保存方便做横竖图切换的适配
     */
    private void loadImageByDevice(List<ImgListBean> imgLists, ViewHolder viewHolder) {
        // Four columns use the phone_vertical image, eight columns use pad_vertical, and any other
        // layout uses pad_horizontal.
        if (mColumn.isFourColumns()) {
            loadImage(imgLists, viewHolder, "phone_vertical");
        } else if (mColumn.isEightColumns()) {
            loadImage(imgLists, viewHolder, "pad_vertical");
        } else {
            loadImage(imgLists, viewHolder, "pad_horizontal");
        }
    }

    /**
     * Holds a page's container layout and image view, reached through static accessors.
     */
    private static class ViewHolder {
        private RelativeLayout itemLayout;

        private ImageView image;

        static ImageView getImage(ViewHolder viewHolder) {
            return viewHolder.image;
        }

        static void setImage(ViewHolder viewHolder, ImageView image) {
            viewHolder.image = image;
        }

        static RelativeLayout getItemLayout(ViewHolder viewHolder) {
            return viewHolder.itemLayout;
        }

        static void setItemLayout(ViewHolder viewHolder,
            RelativeLayout itemLayout) {
            viewHolder.itemLayout = itemLayout;
        }
    }
}
