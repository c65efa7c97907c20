/*
 * Shows a grid of downloaded resources that also works as a multi-select editor, driven by an
 * RcManagementViewModel that the owning fragment passes to setViewModel. Each ViewHolder forwards
 * taps and long presses to this view, which acts as its ItemClickListener. A long press outside
 * edit mode switches the view model into edit mode, selects that item and asks the hosting
 * RcManagementActivity to update its edit UI. In edit mode a tap toggles selection and reports +1
 * or -1 to the view model; outside edit mode a tap opens the details page only for items whose
 * resource status is 1. CustomColumnConfig makes each cell fill its span, and the grid's span
 * count follows the current column's rounded count ratio.
 */
package com.huawei.hinote.rescenter.ui.main.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiNoteGridLayoutManager;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.columnsystem.AbsColumnRecyclerView;
import com.huawei.hinote.rescenter.columnsystem.AbsColumnViewHolder;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.columnsystem.option.ColumnConfig;
import com.huawei.hinote.rescenter.columnsystem.option.CountOption;
import com.huawei.hinote.rescenter.columnsystem.option.SizeOption;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;
import com.huawei.hinote.rescenter.ui.common.ImageLoadAdapter;
import com.huawei.hinote.rescenter.ui.common.interfaces.ItemClickListener;
import com.huawei.hinote.rescenter.ui.main.activity.RcManagementActivity;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.PaymentInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.ui.main.viewmodel.RcManagementViewModel;
import com.huawei.hinote.rescenter.utils.FastClick;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.thread.UiHandler;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.util.List;

/**
 * 资源管理相关的recyclerView
 *

 */
public class RcManagerRecyclerView
        extends AbsColumnRecyclerView<DownloadSimpleEntity, RcManagerRecyclerView.ViewHolder>
        implements ItemClickListener {
    private RcManagementViewModel viewModel;

    public RcManagerRecyclerView(@NonNull Context context,
                                 @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Item animations are turned off, so the full-range change notifications used for
        // selection rebind rows without a change animation.
        setItemAnimator(null);
    }

    private void showResourceNotAvailable() {
        RcAppManager.navigate(getContext(), getContext().getResources().getString(R.string.rc_resource_not_available), Toast.LENGTH_LONG);
    }

    @Override
    public ColumnConfig getColumnConfig() {
        return new CustomColumnConfig();
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.rc_download_manage_item;
    }

    @Override
    public LayoutManager createLayoutManager(Context context) {
        // The span count is the rounded count ratio of the current column, which with
        // CustomColumnConfig gives 1, 2 or 4 cells per row.
        return new HiNoteGridLayoutManager(context, Math.round(columnConfig.getCountOption(column).getRatio()));
    }

    @Override
    public void applyLayoutSize(BaseColumn column, Size size) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanCount(Math.round(columnConfig.getCountOption(this.column).getRatio()));
        }
    }

    @Override
    public ViewHolder createViewHolder(View view, int position) {
        return new ViewHolder(view, this);
    }

    @Override
    public void onItemLongClick(DownloadSimpleEntity dataBean) {
        // Long presses that arrive before setViewModel has been called are logged and ignored.
        if (viewModel == null) {
            Logger.warn("ResourceManagerView", "model or list is null");
            return;
        }
        // Once edit mode is on, further long presses are ignored, and selection changes go through
        // onItemClick instead.
        if (viewModel.isEditPage()){
            Logger.info("ResourceManagerView", "is edit mode");
            return;
        }
        viewModel.setEditPage(true);
        dataBean.setSelect(true);
        // Edit mode starts with only the pressed item selected, reported to the view model as a
        // change of +1.
        viewModel.setItemSelectChange(1);
        if (getContext() instanceof RcManagementActivity) {
            ((RcManagementActivity) getContext()).updateEditUi();
        }
        // Every row is rebound, not just the pressed one, so all checkboxes can reflect the new
        // mode.
        getAdapter().notifyItemRangeChanged(0, getAdapter().getDataList().size());
    }

    public void setViewModel(RcManagementViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onItemClick(int position, DownloadSimpleEntity dataBean) {
        // In edit mode a tap flips the item's selection. The change reported is -1 if the item is
        // now unselected and +1 if it is now selected.
        if (viewModel.isEditPage()) {
            dataBean.setSelect(!dataBean.isSelect());
            viewModel.setItemSelectChange(!dataBean.isSelect() ? -1 : 1);
            if (getContext() instanceof RcManagementActivity) {
                ((RcManagementActivity) getContext()).updateEditUi();
            }
            getAdapter().notifyItemChanged(position);
        } else {
            // Outside edit mode, an item whose resource status is not 1 never opens its page.
            // Instead, the not-available message is posted through UiHandler.
            if (dataBean.getResourceStatus() != 1) {
                UiHandler.post(this::showResourceNotAvailable);
                return;
            }
            // When FastClick reports a repeat tap, no details page is opened.
            if (FastClick.isFastClick()) {
                return;
            }
            ActivityUtil.startDetailsPageActivity(getContext(), dataBean.getContentId());
        }
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        marginEnabled = true;
    }


    public static class ViewHolder extends AbsColumnViewHolder<DownloadSimpleEntity> {
        private final ImageView coverImage;

        private final HwCheckBox checkBox;

        private final TextView titleView;

        private final View coverView;

        private final View itemView;

        private final ItemClickListener listener;

        /**
         * Holds the hash of the entity from the last full bind. If a rebind sees the same hash, it
         * skips the cover, overlay, listeners and title.
         */
        private int lastBoundHash;

        public ViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.checkBox = itemView.findViewById(R.id.checkbox);
            // The checkbox only mirrors the selection state. It takes no clicks or focus, so taps
            // reach the item view and its listener.
            this.checkBox.setClickable(false);
            this.checkBox.setFocusable(false);
            this.titleView = itemView.findViewById(R.id.title_item);
            this.listener = listener;
            this.coverImage = itemView.findViewById(R.id.img_item);
            this.coverView = itemView.findViewById(R.id.img_item_cover);
            UiUtils.setRoundCorner(itemView, UiUtils.dpToPx(16));
        }

        private void dispatchClick(int position, DownloadSimpleEntity dataBean, View view) {
            if (listener != null) {
                listener.onItemClick(position, dataBean);
            }
        }

        private boolean dispatchLongClick(DownloadSimpleEntity dataBean, View view) {
            if (listener != null) {
                listener.onItemLongClick(dataBean);
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

        @Override
        public void bindColumnSize(Size parentSize, BaseColumn column) {
        }

        @Override
        public void bindItem(DownloadSimpleEntity data, int position, List<DownloadSimpleEntity> dataList) {
            if (data == null) {
                Logger.warn("ResourceManagerView", "data is null");
                return;
            }
            // Holders are reused across items, so the mourning-mode style is applied for any
            // status other than 1 and cleared otherwise.
            if (data.getResourceStatus() != 1) {
                UiUtils.setViewMourningMode(itemView);
            } else {
                UiUtils.clearMourningMode(itemView);
            }
            // Checkbox visibility and checked state are set before the hash check, so they update
            // even when the rest of the bind is skipped.
            checkBox.setVisibility(data.isShowSelect() ? View.VISIBLE : View.GONE);
            checkBox.setChecked(data.isSelect());
            // An equal hash ends the bind here, so the selection overlay below changes only when
            // DownloadSimpleEntity.hashCode differs from the last bound value.
            if (data.hashCode()==lastBoundHash){
                return;
            }
            coverView.setVisibility(data.isSelect()?View.VISIBLE:View.GONE);
            lastBoundHash=data.hashCode();
            SimpleContentListBean imgItemBean = new SimpleContentListBean();
            imgItemBean.setContentId(data.getContentId());
            BaseInfoBean baseInfoBean = new BaseInfoBean();
            baseInfoBean.setTitle(data.getTitle());
            imgItemBean.setBaseInfo(baseInfoBean);
            imgItemBean.setContentType(data.getContentType());
            PaymentInfoBean paymentInfoBean = new PaymentInfoBean();
            paymentInfoBean.setPayType(data.getPayType());
            imgItemBean.setPaymentInfo(paymentInfoBean);
            // The listeners capture this bind's position and entity, and they are replaced only
            // when a bind gets past the hash check.
            itemView.setOnClickListener(v -> dispatchClick(position, data, v));
            ImageLoadAdapter.loadImage(coverImage, data.getCoverUrl());
            itemView.setOnLongClickListener(v -> dispatchLongClick(data, v));
            // The title is read from the list at this position. The index guard leaves the
            // previous title in place when the position is out of range.
            if (CollectionUtils.isValidIndex(dataList, position)) {
                titleView.setText(dataList.get(position).getTitle());
            }
            titleView.setVisibility(View.VISIBLE);
        }
    }

    private static class CustomColumnConfig extends ColumnConfig {
        public CustomColumnConfig() {
            // Each option is a ratio and a gap count: 1 cell with no gap, 2 cells with one gap, or
            // 4 cells with three gaps. The rounded ratio becomes the grid span count.
            super(new CountOption(1, 0), new CountOption(2, 1), new CountOption(4, 3));
        }

        @Override
        public Size getColumnSize(BaseColumn column, Size parentSize) {
            // Every cell fills its grid span horizontally and wraps its content vertically.
            return new Size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public SizeOption getSizeOption(BaseColumn column, Size parent) {
            if (column == null) {
                return SizeOption.DEFAULT;
            } else {
                float density = column.getDensity();
                float vGutter = column.getGutter() * density;
                // Four-column layouts get only the scaled gutter. Other layouts also get a fourth
                // value of 24 dp in pixels, for example 72 px at density 3.
                if (column.isFourColumns()) {
                    return new SizeOption(0, 0, vGutter);
                } else {
                    return new SizeOption(0, 0, vGutter, 24 * density);
                }
            }
        }
    }
}
