/*
 * Shows a paged grid of content items for one column and grouping type, fetched through a
 * fragment-scoped ResGridListViewModel. initView wires the grid's load-more callback to loadData
 * and observes the view model's list and status LiveData. loadData reads columnId,
 * selectGroupingType and contentType from the arguments and asks the view model to fetch. New
 * lists arrive in updateList, which diffs them against the adapter's data and dispatches only the
 * changes. Status values either switch the whole page or set the load-more footer, and
 * onVisibleChanged triggers the first load when no list has arrived yet.
 */
package com.huawei.hinote.rescenter.ui.main.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.ColumnAdapter;
import com.huawei.hinote.rescenter.ui.base.view.AbsBaseFragment;
import com.huawei.hinote.rescenter.ui.common.config.DataStatus;
import com.huawei.hinote.rescenter.ui.common.style.list.GridList;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.ui.main.viewmodel.ResGridListViewModel;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.secure.android.common.intent.SafeBundle;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * resource grid list page
 *

 */
public class ResGridListFragment extends AbsBaseFragment {
    private static final String TAG = "ResGridListFragment";

    private GridList gridList;

    private ResGridListViewModel viewModel;

    /**
     * Both observers are held in fields so that onDestroy can remove these same instances. A new
     * method reference created there would be a different object and would not match.
     */
    private final Observer<List<SimpleContentListBean>> listObserver = this::updateList;

    private final Observer<DataStatus> statusObserver = this::handleDataStatus;

    private void updateList(List<SimpleContentListBean> list) {
        // calculateDiff runs before setAllDataList, so the callbacks still read the adapter's old
        // list against the incoming one. dispatchUpdatesTo then sends only the inserted, removed,
        // moved and changed ranges.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return gridList.getAdapter().getDataList().size();
            }

            @Override
            public int getNewListSize() {
                // A null list counts as zero items, so it diffs as the removal of every old row.
                if (ListUtil.isEmpty(list)) {
                    return 0;
                } else {
                    return list.size();
                }
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Item identity is reference equality. The same bean object counts as the same
                // item even at a new position, while an equal but newly created bean counts as one
                // removal plus one insertion.
                return ListUtil.getSafe(gridList.getAdapter().getDataList(), oldItemPosition) == ListUtil.getSafe(list, newItemPosition);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // This is called only for pairs already judged the same item, and it compares them
                // with equals.
                return Objects.equals(ListUtil.getSafe(gridList.getAdapter().getDataList(), oldItemPosition), ListUtil.getSafe(list, newItemPosition));
            }
        });
        gridList.getAdapter().setAllDataList(list);
        result.dispatchUpdatesTo(gridList.getAdapter());
    }

    private void handleDataStatus(DataStatus status) {
        // PAGE_* values swap the whole page state. MORE_* values only set the adapter's load-more
        // footer, which leaves the loaded items on screen.
        switch (status) {
            case PAGE_CONTENT:
                showContent();
                break;
            case PAGE_EMPTY:
                showEmpty();
                break;
            case PAGE_LOADING:
                showLoading();
                break;
            case PAGE_ERROR:
                showError();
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
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_layout_grid_list;
    }

    @Override
    protected void initView(View view) {
        gridList = view.findViewById(R.id.rc_layout_grid_list_content);
        // Load-more reuses loadData. Once the view model's content start index is above zero, that
        // call does not show the full-page loading view.
        gridList.setOnLoadMoreListener(this::loadData);
        // The view model is scoped to this fragment, so each grid page keeps its own list and
        // status.
        viewModel = new ViewModelProvider(this).get(ResGridListViewModel.class);
        viewModel.getDataList().observe(this, listObserver);
        viewModel.getDataStatus().observe(this, statusObserver);

        // A missing biParam argument falls back to a new BiParam.
        BiParam param = Optional.ofNullable(new SafeBundle(getArguments()).getParcelable("biParam", BiParam.class)).orElse(new BiParam());
        gridList.getAdapter().setBiParam(param.copy());
    }

    @Override
    protected void onVisibleChanged(Boolean isVisible) {
        if (isVisible) {
            // A null list value means nothing has been delivered yet, so the first visible moment
            // triggers a load. Later visits just show the content the view model already holds.
            if (viewModel.getDataList().getValue() == null) {
                loadData();
            } else {
                showContent();
            }
        } else {
            onPageInvisible();
        }
    }

    @Override
    protected void loadData() {
        SafeBundle safeBundle = new SafeBundle(getArguments());
        String columnId = Optional.ofNullable(safeBundle.getString("columnId")).orElse("");
        String selectGroupingType = Optional.ofNullable(safeBundle.getString("selectGroupingType")).orElse("");
        // Both ids are required. A missing one has already become "" above, so it fails the
        // TextUtils check, shows the error page and sends no request.
        if (TextUtils.isEmpty(columnId) || TextUtils.isEmpty(selectGroupingType)) {
            showError();
            Logger.warn(TAG, "request data param invalid, columnId: {0}, selectGroupingType: {1}", columnId, selectGroupingType);
        } else {
            // The full-page loading view is shown only when the start index is null or at most 0.
            // For example, a load-more call with a start index of 20 keeps the current list
            // visible while the next request runs.
            if (Optional.ofNullable(viewModel.getContentStartIndex().getValue()).orElse(0) <= 0) {
                showLoading();
            }
            String contentType = Optional.ofNullable(safeBundle.getString("contentType")).orElse("");
            viewModel.loadData(columnId, selectGroupingType, contentType);
        }
    }

    @Override
    public void onDestroy() {
        viewModel.getDataList().removeObserver(listObserver);
        viewModel.getDataStatus().removeObserver(statusObserver);
        super.onDestroy();
    }
}
