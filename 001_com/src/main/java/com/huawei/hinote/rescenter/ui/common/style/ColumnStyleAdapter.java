/*
 * Shows a list of columns, each drawn by the holder that matches its style type. An item's style
 * string picks a StyleViewType, whose number becomes the RecyclerView view type. The base adapter
 * then asks for the layout and the holder for that number, and both are resolved back through
 * StyleViewType. Every bound holder receives the result of biParam.copy() along with its item and
 * position.
 */
package com.huawei.hinote.rescenter.ui.common.style;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.rescenter.ui.base.adapter.BaseAdapter;
import com.huawei.hinote.rescenter.ui.base.holder.BaseViewHolder;
import com.huawei.hinote.rescenter.ui.common.style.listholder.Style1ViewHolder;
import com.huawei.hinote.rescenter.ui.common.style.listholder.Style2ViewHolder;
import com.huawei.hinote.rescenter.ui.common.style.listholder.Style3ViewHolder;
import com.huawei.hinote.rescenter.ui.common.style.listholder.Style4ViewHolder;
import com.huawei.hinote.rescenter.ui.common.style.listholder.Style5ViewHolder;
import com.huawei.hinote.rescenter.ui.common.style.listholder.Style6ViewHolder;
import com.huawei.hinote.rescenter.ui.common.style.listholder.Style7ViewHolder;
import com.huawei.hinote.rescenter.ui.common.style.listholder.Style8ViewHolder;
import com.huawei.hinote.rescenter.ui.common.style.listholder.StyleUnknownViewHolder;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表的适配器
 *
 */
public class ColumnStyleAdapter extends BaseAdapter<BaseViewHolder<ColumnListBean>> {
    private final List<ColumnListBean> items = new ArrayList<>();

    /**
     * This field is never null: a missing constructor argument is replaced by a new BiParam, so
     * bindItem can call copy() without a check.
     */
    private final BiParam biParam;

    /**
     * 专题列表的构造器
     *
     * @param context context
     * @param biParam  大数埋点必要的参数
     */
    public ColumnStyleAdapter(Context context, BiParam biParam) {
        super(context);
        if (biParam == null) {
            this.biParam = new BiParam();
        } else {
            this.biParam = biParam;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, style "7" resolves to BANNER and view type 7, while an unmatched or null
        // style resolves to UNKNOWN and -99. An out-of-range position returns 0, which no constant
        // has, so that item later gets the UNKNOWN default layout and holder.
        if (CollectionUtils.isValidIndex(items, position)) {
            ColumnListBean data = items.get(position);
            return StyleViewType.fromStyleType(data.getStyleType()).getViewType();
        }
        return 0;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return StyleViewType.fromViewType(viewType).getLayoutId();
    }

    /**
     * 更新专栏数据
     *
     * @param items 待更新的数据
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(List<ColumnListBean> items) {
        // The items are added into the adapter's own list, so later adds or removals on the
        // caller's list are not seen; a null argument simply leaves the list empty.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // A full refresh is used because the new list may differ from the old one in length and in
        // view types.
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(BaseViewHolder<ColumnListBean> columnHolder, int position) {
        // Positions outside the list are skipped, which leaves the holder's earlier content in
        // place.
        if (!ListUtil.isValidIndex(items, position)) {
            return;
        }
        columnHolder.setBiParam(biParam.copy());
        columnHolder.bindData(items.get(position), position);
    }

    @Override
    protected BaseViewHolder<ColumnListBean> createItemHolder(View view, int viewType) {
        StyleViewType styleViewType = StyleViewType.fromViewType(viewType);
        BaseViewHolder<ColumnListBean> result;
        // Every StyleViewType constant except UNKNOWN has its own holder; UNKNOWN and any other
        // value share StyleUnknownViewHolder.
        switch (styleViewType) {
            case H_LIST_WITH_COLUMN_BG:
                result = new Style1ViewHolder(view);
                break;
            case V_GRID:
                result = new Style2ViewHolder(view);
                break;
            case H_LIST_WITH_BG:
                result = new Style3ViewHolder(view);
                break;
            case V_GRID_BIG:
                result = new Style4ViewHolder(view);
                break;
            case MAIN_QUICK_NAVIGATION:
                result = new Style5ViewHolder(view);
                break;
            case QUICK_NAVIGATION:
                result = new Style6ViewHolder(view);
                break;
            case BANNER:
                result = new Style7ViewHolder(view);
                break;
            case MIX_ONE_WITH_GRID:
                result = new Style8ViewHolder(view);
                break;
            case UNKNOWN:
            default:
                result = new StyleUnknownViewHolder(view);
        }
        return result;
    }
}
