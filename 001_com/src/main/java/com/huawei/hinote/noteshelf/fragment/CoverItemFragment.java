/*
 * Shows the covers of one collection as a list page and keeps a single selected cover in step with
 * a page listener. Cover lists come from the view model through LiveData, are rebuilt into holder
 * items on the UI thread, and the previous selection is matched again by id. A tap selects a cover
 * and reports it to pageChangeListener, and onPageTransferData moves the selection the other way.
 * In the user collection, a leading add entry opens the add flow and a long press opens rename and
 * delete through CustomProcessor. Deletes, renames and additions are broadcast through
 * NoteCoverManager, which this fragment joins in initView and leaves in onDestroy.
 */
package com.huawei.hinote.noteshelf.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSON;
import com.huawei.hinote.R;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.cover.CoverChangeListener;
import com.huawei.hinote.cover.CoverEnum;
import com.huawei.hinote.cover.NoteCoverManager;
import com.huawei.hinote.cover.data.CoverHolderData;
import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.edit.adapter.DataClickListener;
import com.huawei.hinote.edit.adapter.HolderData;
import com.huawei.hinote.noteshelf.adapter.CoverAdapter;
import com.huawei.hinote.noteshelf.adapter.OnLongItemClickListener;
import com.huawei.hinote.noteshelf.viewmodel.impl.CoverViewModel;

import java.util.List;
import java.util.Optional;

public class CoverItemFragment extends PageItemFragment<CoverViewModel> implements OnLongItemClickListener,
    CoverChangeListener {

    /**
     * Log TAG
     */
    private static final String TAG = "CoverItemFragment";

    /**
     * cover custom processor
     */
    private CustomProcessor processor = new CustomProcessor();

    /**
     * Cover click listener
     */
    private DataClickListener itemClickListener = new DataClickListener() {
        // Ignores payloads that are not cover holders, and any tap while the fragment has no
        // context.
        @Override
        public <T> void onClick(View view, int position, T t) {
            if (!(t instanceof CoverHolderData) || context == null) {
                return;
            }
            CoverHolderData holderData = (CoverHolderData)t;
            // view type 16 marks the "add cover" entry
            if (holderData.getViewType() == 16) {
                // The add flow receives the current template info before the limit check, so a tap
                // that is refused still refreshes it.
                processor.getAddModeProcess(collectionName)
                    .ifPresent(p -> {
                        p.setTemplateInfo(templateInfo);
                    });
                // The count comes from the adapter and includes the add entry itself. For example,
                // 200 covers plus the entry gives 201, and the tap is refused.
                if (adapter != null && adapter.getItemCount() > 200) {
                    Logger.logWarnWithTag(TAG, "addCover: cover count is max");
                    ToastUtils.showShortToastRes(getActivity(), R.string.hinote_cover_limit_tips);
                    return;
                }
                processor.showAddMode(getActivity(), collectionName);
                return;
            }
            // Any other entry becomes the new selection and is reported to the page listener.
            selectCover(t);
        }
    };

    /**
     * Current selected cover data
     */
    private CoverHolderData selectedData;

    @Override
    protected Class<CoverViewModel> bindViewModel() {
        return CoverViewModel.class;
    }

    @Override
    protected int contentViewResId() {
        return R.layout.fragment_page_item_layout;
    }

    @Override
    protected void observeLiveData(@NonNull CoverViewModel viewModel) {
        // The fragment is the lifecycle owner, so LiveData delivers each new list to
        // onCoverListChanged only while the fragment is active.
        viewModel.getCoverList().observe(this, this::onCoverListChanged);
    }

    /**
     * Applies a cover chosen on the paging side. With no prior selection, a cover of this
     * collection is recorded as selected without an adapter notification. Otherwise the old holder
     * keeps its mark only if the ids match. For example, with A selected and B arriving from this
     * collection at position 3, A is unmarked and items[3] is marked.
     */
    @Override
    public <T> void onPageTransferData(int position, T t) {
        if (t == null || !(t instanceof CoverInfo)) {
            return;
        }
        CoverInfo zoomData = (CoverInfo) t;
        Logger.logDebugFormatted(TAG, "onPageTransferData: {0}, {1}", position,
            JSON.toJSONString(zoomData));
        if (selectedData == null) {
            if (!StringUtils.isEqual(zoomData.getCoverType(), collectionName)) {
                return;
            }
            selectedData = new CoverHolderData(zoomData);
            selectedData.setSelected(true);
            return;
        }
        boolean isSame = StringUtils.isEqual(zoomData.getId(), selectedData.getCoverInfo().getId());
        setSelected(selectedData, isSame);
        // A cover from another collection leaves nothing marked here, although selectedData still
        // points at the unmarked holder.
        if (!StringUtils.isEqual(zoomData.getCoverType(), collectionName) || isSame) {
            return;
        }
        // The position is used directly as an index into items, so a stale or foreign index stops
        // the change after the old holder has already been unmarked.
        if (!CollectionUtils.isValidIndex(items, position)) {
            Logger.logWarnWithTag(TAG, "page position invalid.");
            return;
        }
        // A non-holder entry at that position leaves selectedData null.
        selectedData = Optional.ofNullable(items.get(position))
            .filter(CoverHolderData.class::isInstance)
            .map(CoverHolderData.class::cast)
            .orElse(null);
        setSelected(selectedData, true);
    }

    /**
     * Unmarks the old holder, adopts the new one, reports it, then marks it. Null or non-holder
     * input clears the selection and reports nothing, because transferData returns early on null.
     */
    protected <T> void selectCover(T t) {
        setSelected(selectedData, false);
        selectedData = Optional.ofNullable(t)
            .filter(CoverHolderData.class::isInstance)
            .map(CoverHolderData.class::cast)
            .orElse(null);
        transferData(selectedData);
        setSelected(selectedData, true);
    }

    @Override
    protected void initView(@NonNull View view) {
        super.initView(view);
        // The adapter is built only once and routes taps and long presses back to this fragment.
        if (adapter == null && context != null) {
            CoverAdapter coverAdapter = new CoverAdapter(context, items);
            coverAdapter.setDataClickListener(itemClickListener);
            coverAdapter.setOnLongItemClickListener(this);
            recyclerView.setAdapter(coverAdapter);
            adapter = coverAdapter;
        }
        // Pairs with removeChangeListener in onDestroy. While registered, onCoverChanged reloads
        // this list when its collection changes.
        NoteCoverManager.getInstance().addChangeListener(this);
    }

    @Override
    public <T> void onLongItemClick(View view, T t, int position) {
        // Only covers in the user collection get the rename and delete menu.
        if (!processor.isUserCover(collectionName)) {
            return;
        }
        if (!(t instanceof CoverHolderData) || context == null) {
            return;
        }
        CoverHolderData holderData = (CoverHolderData)t;
        CustomProcessor.CallBack callBack = new CustomProcessor.CallBack() {
            @Override
            public void onDelete() {
                // The index is read before removal so that the adapter notifications name the
                // row's old position.
                int index = items.indexOf(holderData);
                if (index >= 0) {
                    items.remove(holderData);
                    getAdapter().ifPresent(a -> a.notifyItemRemoved(index));
                    getAdapter().ifPresent(a -> a.notifyItemChanged(index));
                }
                // If the deleted cover was the selected one, the page listener is pointed at the
                // default cover.
                notifySelectedCover(holderData);
                NoteCoverManager.getInstance().notifyChangeListeners(CoverItemFragment.this, false, collectionName);
            }

            @Override
            public void onUpdate() {
                int index = items.indexOf(holderData);
                if (index >= 0) {
                    getAdapter().ifPresent(a -> a.notifyItemChanged(index));
                }
                // The holder is redrawn in place, and the other listeners for this collection are
                // told it changed.
                NoteCoverManager.getInstance().notifyChangeListeners(CoverItemFragment.this, false, collectionName);
            }
        };
        processor.showPopupMenu(getActivity(), view, holderData.getCoverInfo(), callBack);
    }

    @Override
    public void loadData() {
        super.loadData();
        Logger.logDebugFormatted(TAG, "loadData");
        // No load starts once the activity is finishing. The async result comes back through the
        // observed LiveData.
        if (isActivityFinishing()) {
            Logger.logDebugFormatted(TAG, "activity is finishing");
            return;
        }
        getViewModel().loadCoversAsync(collectionName);
    }

    @Override
    public void onCoverChanged(String type) {
        // An empty type is ignored, and a type from another collection does not trigger a reload.
        if (StringUtils.isEmpty(type)) {
            Logger.logDebugFormatted(TAG, "onCoverChange type is empty");
            return;
        }
        if (StringUtils.isEqual(type, collectionName)) {
            loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add flow handles every result first. A cover is built only when request code 48
        // returns RESULT_OK with data, and it is then inserted after the add entry and selected.
        processor.getAddModeProcess(collectionName)
            .ifPresent(p -> {
                p.setTemplateInfo(templateInfo);
                p.handleActivityResult(getActivity(), requestCode, resultCode, data);
                if (getActivity() == null) {
                    return;
                }
                if (requestCode != 48 || resultCode != Activity.RESULT_OK
                    || data == null) {
                    return;
                }
                processor.createCoverFromIntent(data)
                    .ifPresent(c -> {
                        addCoverAndSelect(c);
                    });
            });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The cover is inserted before selectCover runs. Otherwise items.indexOf would return -1, and
     * neither the listener position nor the row refresh would point at the new cover.
     */
    private void addCoverAndSelect(CoverInfo cover) {
        CoverHolderData holderData = new CoverHolderData(cover);
        addCoverToTop(holderData);
        selectCover(holderData);
        NoteCoverManager.getInstance().notifyChangeListeners(this, false, collectionName);
    }

    private void addCoverToTop(CoverHolderData cover) {
        // Slot 0 is kept for the add entry, so new covers go to index 1. An empty list takes the
        // cover at index 0.
        if (items.size() >= 1) {
            items.add(1, cover);
        } else {
            items.add(cover);
        }
        if (adapter != null) {
            adapter.notifyItemInserted(1);
            // Rows from 1 on are refreshed because the insert shifted every later position.
            adapter.notifyItemRangeChanged(1, adapter.getItemCount());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes what this fragment may have opened: the add dialog, the pending load, and the
        // popup. It also leaves the change broadcast.
        processor.getAddModeProcess(collectionName)
            .ifPresent(p -> p.dismissDialog());
        Optional.ofNullable(getViewModel())
            .ifPresent( model -> model.cancelLoading());
        processor.dismissPopup();
        NoteCoverManager.getInstance().removeChangeListener(this);
    }

    private void onCoverListChanged(List<CoverInfo> coverList) {
        Logger.logDebugFormatted(TAG, "updateCoverLayout start");
        // The update is dropped when the activity is gone or finishing, and otherwise runs on the
        // UI thread.
        Optional.ofNullable(getActivity())
            .filter(activity -> !activity.isFinishing())
            .ifPresent(actv -> actv.runOnUiThread(() -> updateCoverLayout(coverList)));
    }

    /**
     * Builds new holders, all unmarked at first, and carries the selection over by id. For
     * example, if id X was selected and the new list holds X at index 2, the new holder at 2
     * replaces selectedData and is marked. The fallback check runs next, the add entry is
     * prepended, and the adapter is then reloaded.
     */
    private void updateCoverLayout(List<CoverInfo> coverList) {
        List<HolderData> coverDatas = CollectionUtils.newArrayList();
        for (CoverInfo info : coverList) {
            CoverHolderData holderData = new CoverHolderData(info);
            holderData.setSelected(false);
            if (selectedData != null && selectedData.getCoverInfo() != null
                && StringUtils.isEqual(selectedData.getCoverInfo().getId(), info.getId())) {
                selectedData = holderData;
                holderData.setSelected(true);
            }
            coverDatas.add(holderData);
        }
        ensureSelectedCover(coverDatas);
        addOtherData(coverDatas);
        setEmptyViewVisible(CollectionUtils.isEmpty(coverDatas));
        getAdapter().ifPresent(a -> a.updateData(coverDatas));
        getAdapter().ifPresent(a -> a.notifyItemRangeChanged(0, a.getItemCount()));
        Logger.logDebugFormatted(TAG, "updateCoverLayout end");
    }

    private void addOtherData(List<HolderData> coverDatas) {
        // Only the user collection gets the blank holder with view type 16 at index 0.
        if (!processor.isUserCover(collectionName)) {
            return;
        }
        Logger.logDebugFormatted(TAG, "addOtherData");
        CoverHolderData holderData = new CoverHolderData(new CoverInfo());
        holderData.setViewType(16);
        coverDatas.add(0, holderData);
    }

    private void ensureSelectedCover(List<HolderData> coverDatas) {
        if (selectedData == null) {
            return;
        }
        // The fallback applies only to a selected user cover.
        if (!isUserCover(selectedData)) {
            return;
        }
        // The loop in updateCoverLayout swaps selectedData for the new holder when the ids match,
        // so a miss here means the cover has disappeared from the list.
        if (coverDatas.indexOf(selectedData) >= 0) {
            return;
        }
        // Falls back to the cover stored under "fresh_1", and reports its index in the manager's
        // list for that cover's type.
        CoverInfo coverInfo = NoteCoverManager.getInstance().getCoverInfo("fresh_1");
        selectedData = new CoverHolderData(coverInfo);
        setSelected(selectedData, true);
        int pageSelectedPosition = NoteCoverManager.getInstance().getCoverList(coverInfo.getCoverType()).indexOf(coverInfo);
        Optional.ofNullable(pageChangeListener).ifPresent(listener -> listener.onPageTransferData(pageSelectedPosition, coverInfo));
    }

    private boolean isUserCover(CoverHolderData holderData) {
        if (holderData == null) {
            return false;
        }
        CoverInfo coverInfo = holderData.getCoverInfo();
        if (coverInfo == null) {
            return false;
        }
        // Both this fragment's collection and the cover's own type must equal the user type.
        return StringUtils.isEqual(collectionName, CoverEnum.USER.getType())
            && StringUtils.isEqual(coverInfo.getCoverType(), CoverEnum.USER.getType());
    }

    private void setSelected(CoverHolderData holderData, boolean isSelected) {
        Logger.logDebugFormatted(TAG, "selected");
        if (holderData == null) {
            return;
        }
        // Nothing happens when the mark is already in the requested state, so repeated calls cause
        // no redraw.
        if (holderData.isSelected() == isSelected) {
            return;
        }
        holderData.setSelected(isSelected);
        int index = items.indexOf(holderData);
        if (index >= 0) {
            // A non-null payload lets RecyclerView rebind the row partially instead of fully.
            getAdapter().ifPresent(a -> a.notifyItemChanged(index, new Object()));
        }
    }

    private void transferData(CoverHolderData clicked) {
        Logger.logDebugFormatted(TAG, "transferData");
        if (clicked == null) {
            return;
        }
        Optional.ofNullable(pageChangeListener)
            .ifPresent( l ->  {
                // The reported index is the holder's place in items, which includes the add entry
                // when it is present, and is -1 if the holder is not listed.
                l.onPageTransferData(items.indexOf(clicked), clicked.getCoverInfo());
            });
    }

    private void notifySelectedCover(CoverHolderData data) {
        // Acts only when the removed holder was the selected one. In that case it sends the
        // default cover and that cover's index within its type's list in the manager.
        if (data.isSelected()) {
            String defCoverPath = NoteCoverManager.getInstance().getDefaultCoverPath(false);
            CoverInfo coverInfo = NoteCoverManager.getInstance().getCoverInfo(defCoverPath);
            int pageSelectedPosition = NoteCoverManager.getInstance().getCoverList(coverInfo.getCoverType()).indexOf(coverInfo);
            Optional.ofNullable(pageChangeListener).ifPresent(listener -> listener.onPageTransferData(pageSelectedPosition, coverInfo));
        }
    }
}
