/*
 * Shows the shading (底纹) choices as a grid of selectable cells and keeps one of them selected. The
 * view model's shading list is turned into holder items on the UI thread, each stamped with the
 * current width and orientation. A tap, or page data pushed in through onPageTransferData, moves
 * the selection and re-renders only the affected rows. Selections from taps are forwarded to the
 * page listener. A change in orientation or width is written into every holder, which changes how
 * many cells fit in a row.
 */
package com.huawei.hinote.noteshelf.fragment;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.cover.data.ShadingHolderData;
import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.edit.adapter.BaseListAdapter;
import com.huawei.hinote.edit.adapter.DataClickListener;
import com.huawei.hinote.edit.adapter.HolderData;
import com.huawei.hinote.noteshelf.adapter.ShadingAdapter;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.entity.ShadingPageData;
import com.huawei.hinote.noteshelf.viewmodel.impl.ShadingViewModel;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.List;
import java.util.Optional;

/**
 * 底纹
 *
 */
public class ShadingItemFragment extends PageItemFragment<ShadingViewModel> {
    // 底纹方向
    private int shadingOrientation = 1;

    /**
     * Width applied to every holder; each ShadingPageData stores it as its page index.
     */
    private int shadingWidth;

    /**
     * The selected holder. It may be an instance that is not in items until the next list load
     * replaces it with the matching new holder.
     */
    private ShadingHolderData currentHolderData;

    /**
     * Handles taps on a cell. It clears the old selection first, so at most one holder shows as
     * selected.
     */
    private final DataClickListener itemClickListener = new DataClickListener() {
        @Override
        public <T> void onClick(View view, int position, T data) {
            // 设置之前选中的为未选中
            setHolderSelected(currentHolderData, false);
            // 设置当前选中的实体
            currentHolderData = Optional.ofNullable(data)
                .filter(ShadingHolderData.class::isInstance)
                .map(ShadingHolderData.class::cast)
                .orElse(null);
            // If the tapped data is not a ShadingHolderData, currentHolderData becomes null, and
            // this call and the next line do nothing.
            dispatchPageChange(currentHolderData);
            setHolderSelected(currentHolderData, true);
        }
    };

    /**
     * Empty when the adapter is unset or is of another type, so callers can skip the refresh
     * safely.
     */
    private Optional<ShadingAdapter> getShadingAdapter() {
        return Optional.ofNullable(adapter)
            .filter(ShadingAdapter.class::isInstance)
            .map(ShadingAdapter.class::cast);
    }

    @Override
    protected void observeLiveData(@NonNull ShadingViewModel viewModel) {
        // Every new list replaces all holders. The replacement runs through the UI-thread hop in
        // handleShadingList.
        viewModel.getShadingList().observe(this, this::handleShadingList);
    }

    @Override
    protected Class<ShadingViewModel> bindViewModel() {
        return ShadingViewModel.class;
    }

    @Override
    public <T> void onPageTransferData(int index, T data) {
        // Other pages push ShadingPageData in here. Any other type is ignored.
        handlePageData(data);
    }

    @Override
    protected void initView(@NonNull View view) {
        super.initView(view);
        // The adapter is built once and only when a context exists, so repeated initView calls
        // keep the same adapter and listener.
        if (adapter == null && context != null) {
            adapter = new ShadingAdapter(context, items);
            adapter.setDataClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // Skips the query when the host is finishing, so no list arrives for a view that is being
        // torn down.
        if (isActivityFinishing()) {
            Logger.logDebugFormatted("ShadingItemFragment", "activity is finishing");
            return;
        }
        getViewModel().queryShadingList(collectionName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view model may be null here, so queries are cancelled only when one exists.
        Optional.ofNullable(getViewModel())
            .ifPresent(ShadingViewModel::cancelQueries);
    }

    @Override
    protected int getSpanCount() {
        // Without an activity the column system can't be read, so it falls back to 6 per row.
        if (getActivity() == null) {
            return 6;
        }

        // 根据栅格总列数、底纹方向和设备宽度确定每行个数
        int gridLayoutColumnCount = new HwColumnSystem(getActivity()).getTotalColumnCount();
        Logger.logDebugFormatted("ShadingItemFragment", "ColumnSystem totalColumnCount:{0} ", gridLayoutColumnCount);
        // Example: 4 total columns, orientation 1, not a wide tablet gives 2 per row. With 12 or 8
        // columns the count is 5 for orientation 0 and 4 otherwise.
        if (gridLayoutColumnCount != 12 && gridLayoutColumnCount != 8) {
            if (shadingOrientation == 0) {
                return NoteBookUtil.isWideTablet(getActivity()) ? 4 : 3;
            } else {
                return NoteBookUtil.isWideTablet(getActivity()) ? 3 : 2;
            }
        } else if (shadingOrientation == 0) {
            return 5;
        } else {
            return  4;
        }
    }

    private void notifyListenerPageChanged(ShadingHolderData data, OnPageChangeListener listener) {
        ShadingInfo shadingInfo = data.getPageData();
        // Clears the pdf on the page data before handing it to the listener, together with the
        // holder's index in items (-1 if the holder is not in items).
        shadingInfo.setPdf(null);
        listener.onPageTransferData(items.indexOf(data), shadingInfo);
    }

    private void applyShadingSettings(HolderData shadingHolderDataEntity) {
        if (shadingHolderDataEntity instanceof ShadingHolderData) {
            ShadingPageData shadingPageData = ((ShadingHolderData) shadingHolderDataEntity).getPageData();
            if (shadingPageData == null) {
                return;
            }
            // Orientation goes into totalPages and width into pageIndex, the same fields
            // updateShadingOrientation reads back.
            shadingPageData.setTotalPages(shadingOrientation);
            shadingPageData.setPageIndex(shadingWidth);
        }
    }

    private static void refreshAdapter(ShadingAdapter adapter) {
        // Rebinds every row so each cell picks up the new width and orientation.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    private void setHolderSelected(ShadingHolderData holder, boolean selected) {
        if (holder == null) {
            return;
        }
        // Returns early when the state is unchanged, which avoids a redundant row update.
        if (holder.isSelected() == selected) {
            return;
        }
        holder.setSelected(selected);
        int index = items.indexOf(holder);
        if (index >= 0) {
            // Passes a non-null payload so the row gets a partial rebind. A holder not in items
            // only has its flag changed.
            adapter.notifyItemChanged(index, new Object());
        }
    }

    private void dispatchPageChange(ShadingHolderData data) {
        if (data != null) {
            Optional.ofNullable(pageChangeListener)
                .ifPresent(listener -> this.notifyListenerPageChanged(data, listener));
        }
    }

    /**
     * 选中底纹，并更新适配器的选中id
     *
     * @param data 底纹数据
     */
    private <T> void handlePageData(T data) {
        // The instanceof check also rejects null, so data == null is redundant but harmless.
        if (data == null || !(data instanceof ShadingPageData)) {
            return;
        }
        ShadingPageData shadingPageData = (ShadingPageData) data;
        if (currentHolderData == null) {
            // With nothing selected yet, the incoming data becomes the selection. This holder is
            // not in items until populateShadingList finds a matching id.
            currentHolderData = new ShadingHolderData(shadingPageData);
            currentHolderData.setSelected(true);
        } else {
            // Keeps the current holder selected only if the incoming id matches. Otherwise it is
            // only deselected, and the adapter's selected id carries the new choice.
            boolean selected = StringUtils.isEqual(shadingPageData.getId(),
                currentHolderData.getPageData().getId());
            setHolderSelected(currentHolderData, selected);
        }
        // 更新适配器的选中id
        if (adapter instanceof ShadingAdapter) {
            ((ShadingAdapter)adapter).setSelectedId(shadingPageData.getId());
        }
        // Runs after the selection update, so the relayout below uses the new orientation and
        // width.
        updateShadingOrientation(shadingPageData);
        updateLayoutManager();
    }

    private void handleShadingList(List<ShadingInfo> shadingInfos) {
        ThreadUtils.runOnUiThread(() -> populateShadingList(shadingInfos));
    }

    private void populateShadingList(List<ShadingInfo> shadingInfos) {
        // The empty view is shown for a null or empty list.
        setEmptyViewVisible(CollectionUtils.isEmpty(shadingInfos));

        List<HolderData> shadingHolderDatas = CollectionUtils.newArrayList();
        for (ShadingInfo info : shadingInfos) {
            // Each holder is built with the width and orientation current at load time.
            ShadingPageData pageData = new ShadingPageData(info, shadingWidth, shadingOrientation);
            pageData.setSequence(0);
            ShadingHolderData holderData = new ShadingHolderData(pageData);
            holderData.setSelected(false);
            if (currentHolderData != null
                && currentHolderData.getPageData() != null
                && StringUtils.isEqual(currentHolderData.getPageData().getId(),
                info.getId())) {
                // Swaps the selection over to the new holder with the same id, so later indexOf
                // lookups in setHolderSelected find it in items.
                currentHolderData = holderData;
                currentHolderData.setSelected(true);
            }
            shadingHolderDatas.add(holderData);
        }
        adapter.updateData(shadingHolderDatas);
        adapter.notifyItemChanged(0, adapter.getItemCount());
    }

    private void updateShadingOrientation(ShadingPageData pageData) {
        // Returns early when both values already match, so no holder update or full refresh runs.
        if (shadingWidth == pageData.getPageIndex() && shadingOrientation == pageData.getTotalPages()) {
            Logger.logDebugFormatted("ShadingItemFragment", "updateShadingOrientation no need");
            return;
        }
        shadingWidth = pageData.getPageIndex();
        shadingOrientation = pageData.getTotalPages();
        items.forEach(this::applyShadingSettings);
        getShadingAdapter().ifPresent(ShadingItemFragment::refreshAdapter);
    }
}
