/*
 * Backs a RecyclerView column with a list of items and an optional load-more footer after the last
 * item. The host, which implements IColumnRecyclerView, decides view types, layouts and view
 * holders; the adapter only adds the footer type. Before each data holder is bound, the adapter
 * hands it the current item size, column and BI params. Items can be replaced with a refresh,
 * replaced silently or appended, and the footer is redrawn when the load state changes. A footer
 * appears only when showFooter is set and the list is not empty.
 */
package com.huawei.hinote.rescenter.columnsystem;

import android.annotation.SuppressLint;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 通用栏目
 *
 */
public class ColumnAdapter<T, VH extends AbsColumnViewHolder<T>> extends RecyclerView.Adapter<VH> implements IColumnAdapter<T> {
    /**
     * The adapter's own list: incoming lists are copied in with addAll, and getDataList returns
     * this live list rather than a copy.
     */
    private final List<T> dataList = new ArrayList<>();
    private final IColumnRecyclerView<T, VH> recyclerView;
    private final boolean showFooter;
    private BiParam biParam;
    /**
     * Decides which footer view is visible; it starts IDLE, so the footer shows nothing until a
     * load begins.
     */
    private LoadState loadState = LoadState.IDLE;
    /**
     * Stays 0x0 until updateItemSize is called; every data holder receives it on bind.
     */
    private Size itemSize = new Size(0, 0);
    private BaseColumn column;

    public enum LoadState {
        IDLE,//空闲
        LOADING,//请求中
        ERROR,//失败
        FINISH//无更多数据
    }

    ColumnAdapter(List<T> list, IColumnRecyclerView<T, VH> recyclerView, boolean showFooter) {
        if (list != null && !list.isEmpty()) {
            this.dataList.addAll(list);
        }
        this.recyclerView = recyclerView;
        this.showFooter = showFooter;
    }

    @Override
    public void setDataList(List<T> dataList) {
        // A null or empty list is ignored instead of clearing the current items, so this method
        // cannot empty the adapter.
        if (!ListUtil.isEmpty(dataList)) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
            refreshAll();
        }
    }

    @Override
    public @NonNull List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            // -999 marks the footer, and onCreateViewHolder sends that value to the footer layout,
            // so host view types must not use it.
            return -999;
        }
        return recyclerView.getItemViewType(getItem(position), position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId;
        if (viewType == -999) {
            layoutId = R.layout.rc_layout_footer_load_more;
        } else {
            layoutId = recyclerView.getItemLayoutRes(viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // Footer holders also come from the host; the footer shows a load state only if the host
        // returns a FooterViewHolder for -999.
        return recyclerView.createViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (isFooterPosition(position)) {
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder<?>) holder;
                footerViewHolder.setLoadState(loadState);
            }
            return;
        }
        holder.setRootViewSize(itemSize);
        holder.bindColumnSize(itemSize, column);
        // Each holder gets the result of copy() on the shared params, or on a new BiParam when
        // none was set, and never the shared instance itself.
        holder.setBiParam(Optional.ofNullable(this.biParam).orElse(new BiParam()).copy());
        holder.bindItem(getItem(position), position, dataList);
    }

    @Override
    public int getItemCount() {
        // With 5 items and showFooter true this returns 6, and position 5 is the footer; with no
        // items it returns 0, so the footer is hidden as well.
        if (dataList.isEmpty()) {
            return 0;
        }
        int listSize = dataList.size();
        return listSize + (showFooter ? 1 : 0);
    }

    public void updateItemSize(Size size, BaseColumn columnBean) {
        this.itemSize = size;
        this.column = columnBean;
        // The size and column are stored even when the list is empty, so items added later still
        // bind with them; a full refresh runs only when there are items to redraw.
        if (!dataList.isEmpty()) {
            Logger.info("ColumnAdapter", "updateItemSize: {0}", size.getWidth());
            refreshAll();
        }
    }

    public void setBiParam(BiParam biParam) {
        this.biParam = biParam;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public void addData(List<T> dataList) {
        if (!ListUtil.isEmpty(dataList)) {
            int oldSize = this.dataList.size();
            this.dataList.addAll(dataList);
            Logger.debug("ColumnAdapter", "add insert: {0}, size: {1}", oldSize, dataList.size());
            // Only the new range is announced, starting at the old size; for example, 4 existing
            // items plus 3 new ones announces positions 4 to 6.
            notifyItemRangeInserted(oldSize, dataList.size());
        }
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
        // The footer refresh is posted to the view's message queue only when the host is itself a
        // RecyclerView; otherwise only the stored state changes, and the footer picks it up on its
        // next bind.
        if (recyclerView instanceof RecyclerView) {
            ((RecyclerView) recyclerView).post(this::refreshFooter);
        }

    }

    public T getItem(int position) {
        return ListUtil.getSafe(dataList, position);
    }

    private boolean isFooterPosition(int position) {
        return showFooter && !dataList.isEmpty() && position == dataList.size();
    }

    private void refreshFooter() {
        // When the footer is shown it is the last position, so this redraws that row alone.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Replaces the items like setDataList but sends no change notice, so the view does not learn
     * of the new items until some later notify.
     */
    public void setAllDataList(List<T> dataList) {
        if (!ListUtil.isEmpty(dataList)) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshAll() {
        notifyDataSetChanged();
    }

    /**
     * 滚动到底部监听接口
     *
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Footer row whose four views show one load state at a time; it ignores item and size binding.
     */
    public static class FooterViewHolder<T> extends AbsColumnViewHolder<T> {
        private final HwProgressBar progressBar;
        private final TextView loadMoreText;
        private final TextView errorText;
        private final TextView finishText;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.rc_layout_footer_load_more_loading);
            loadMoreText = itemView.findViewById(R.id.rc_layout_footer_load_more_load);
            errorText = itemView.findViewById(R.id.rc_layout_footer_load_more_error);
            finishText = itemView.findViewById(R.id.rc_layout_footer_load_more_finish);
        }

        @Override
        public void bindItem(T item, int position, List<T> list) {
        }

        @Override
        public void bindColumnSize(Size itemSize, BaseColumn bean) {
        }

        public void setLoadState(LoadState loadState) {
            // By default only the progress bar is visible; each case below overrides these values.
            int progressVisibility = View.VISIBLE;
            int loadTextVisibility = View.GONE;
            int errorTextVisibility = View.GONE;
            int finishTextVisibility = View.GONE;
            switch (loadState) {
                case FINISH:
                    progressVisibility = View.GONE;
                    finishTextVisibility = View.VISIBLE;
                    break;
                case ERROR:
                    progressVisibility = View.GONE;
                    errorTextVisibility = View.VISIBLE;
                    break;
                case LOADING:
                    progressVisibility = View.VISIBLE;
                    loadTextVisibility = View.VISIBLE;
                    break;
                case IDLE:
                default:
                    // IDLE and any other state hide the progress bar as well, which leaves every
                    // footer view gone.
                    progressVisibility = View.GONE;
                    Logger.info("ColumnAdapter", "load more state: idle or default");
            }
            progressBar.setVisibility(progressVisibility);
            loadMoreText.setVisibility(loadTextVisibility);
            errorText.setVisibility(errorTextVisibility);
            finishText.setVisibility(finishTextVisibility);
        }
    }
}
