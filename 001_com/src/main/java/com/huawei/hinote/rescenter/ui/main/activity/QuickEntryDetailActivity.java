/*
 * Shows a paged grid of content items for one column, taking the column id and grouping type from
 * the launching intent. The view model owns the data: its title, list and status LiveData are
 * observed and pushed onto the screen, and loadData only asks it for the next page. Page-level
 * statuses switch the whole screen between loading, empty, error and content. MORE_* statuses only
 * change the grid adapter's load-more state. initView must assign gridList before the observers
 * are registered, because every observer dereferences it.
 */
package com.huawei.hinote.rescenter.ui.main.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.ColumnAdapter;
import com.huawei.hinote.rescenter.databinding.RcActivityQuickEntryBinding;
import com.huawei.hinote.rescenter.ui.base.view.MvvmActivity;
import com.huawei.hinote.rescenter.ui.common.config.DataStatus;
import com.huawei.hinote.rescenter.ui.common.style.list.GridList;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.ui.main.viewmodel.QuickEntryViewModel;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;
import java.util.Optional;

public class QuickEntryDetailActivity extends MvvmActivity<RcActivityQuickEntryBinding, QuickEntryViewModel> {
    private static final String TAG = "QuickEntryDetailActivity";
    /**
     * Shared with the grid adapter in initView after the column id is set, so the adapter's
     * reports carry this column.
     */
    private final BiParam biParam = new BiParam();

    private String columnId;
    private String selectGroupingType;
    private GridList gridList;

    private final Observer<String> titleObserver = this::updateTitle;
    private final Observer<List<SimpleContentListBean>> dataListObserver = this::updateDataList;
    /**
     * Replaces the grid content with the whole list the view model publishes, not an appended
     * page.
     */
    private void updateDataList(List<SimpleContentListBean> datalist) {
        gridList.setDataList(datalist);
    }
    /**
     * The MORE_* cases leave the page content visible and only set the adapter's footer state for
     * the load-more row.
     */
    private final Observer<DataStatus> dataStatusObserver = dataStatus -> {
        switch (dataStatus) {
            case PAGE_ERROR:
                showError();
                break;
            case PAGE_EMPTY:
                showEmpty();
                break;
            case PAGE_LOADING:
                showLoading();
                break;
            case PAGE_CONTENT:
                showContent();
                break;
            case MORE_ERROR:
                gridList.getAdapter().setLoadState(ColumnAdapter.LoadState.ERROR);
                break;
            case MORE_FINISH:
                gridList.getAdapter().setLoadState(ColumnAdapter.LoadState.FINISH);
                break;
            case MORE_IDLE:
                gridList.getAdapter().setLoadState(ColumnAdapter.LoadState.IDLE);
                break;
            default:
                Logger.debug(TAG, "other data status do nothing");
                break;
        }
    };

    /**
     * On reconnect a null list means nothing has loaded yet, so a load starts; any existing list,
     * even an empty one, just restores the content view. Losing the network always shows the
     * no-network state.
     */
    @Override
    protected void onNetworkStatusChanged(boolean isNetworkConnected) {
        if (isNetworkConnected) {
            if (viewModel.getDataList().getValue() == null) {
                loadData();
            } else {
                showContent();
            }
        } else {
            showNoNetwork();
        }
    }

    @Override
    protected void loadData() {
        // Only the first page shows the full-page loading state
        int startIndex = Optional.ofNullable(viewModel.getContentStartIndex().getValue()).orElse(0);
        if (startIndex <= 0) {
            showLoading();
        }
        // The same call serves the first load and every load-more, since the view model tracks the
        // paging position.
        viewModel.loadPage(columnId, selectGroupingType);
    }

    @NonNull
    @Override
    protected QuickEntryViewModel createViewModel() {
        return new ViewModelProvider(this).get(QuickEntryViewModel.class);
    }

    @Override
    protected void initView() {
        SafeIntent intent = new SafeIntent(getIntent());
        // getStringExtra returns null for a missing extra, and that null is passed on to the BI
        // parameter and the load request.
        columnId = intent.getStringExtra("columnId");
        selectGroupingType = intent.getStringExtra("selectGroupingType");
        gridList = findViewById(R.id.rc_activity_quick_entry_list);
        // Scrolling to the end reuses loadData, which skips the full-page overlay once a start
        // index above 0 exists.
        gridList.setOnLoadMoreListener(this::loadData);
        biParam.setColumnId(columnId);
        gridList.getAdapter().setBiParam(biParam);

        // Registered only after gridList is assigned, because the list and status observers call
        // into it.
        viewModel.getTitle().observe(this, titleObserver);
        viewModel.getDataList().observe(this, dataListObserver);
        viewModel.getDataStatus().observe(this, dataStatusObserver);
    }

    @Override
    protected void onDestroy() {
        // Observers are removed before super.onDestroy while the view model is still reachable.
        viewModel.getTitle().removeObserver(titleObserver);
        viewModel.getDataList().removeObserver(dataListObserver);
        viewModel.getDataStatus().removeObserver(dataStatusObserver);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_activity_quick_entry;
    }

    @Override
    protected View getRootView() {
        return findViewById(R.id.rc_activity_quick_entry_root);
    }

}
