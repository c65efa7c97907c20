/*
 * Loads one content type of search results into a GridList, page by page. loadData reads
 * contentType and keyword from the arguments and asks SearchResultViewModel for results starting
 * at pageIndex. searchObserver fills the grid on the first page, appends on later ones and
 * advances pageIndex. errorObserver uses the same pageIndex to choose between the full-screen
 * error and the grid's footer error state. The grid's load-more callback calls loadData again, and
 * scrolling hides the keyboard.
 */
package com.huawei.hinote.rescenter.ui.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.ColumnAdapter;
import com.huawei.hinote.rescenter.ui.base.view.AbsBaseFragment;
import com.huawei.hinote.rescenter.ui.common.style.list.GridList;
import com.huawei.hinote.rescenter.ui.main.bean.SearchResultBean;
import com.huawei.hinote.rescenter.ui.search.viewmodel.SearchResultViewModel;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.secure.android.common.intent.SafeBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SearchResultTabFragment extends AbsBaseFragment {
    /**
     * An item offset, not a page number: requests go out as 0, 10, 20 and so on. Any value above 0
     * means a first page is already on screen.
     */
    private int pageIndex = 0;

    private SearchResultViewModel viewModel;

    private GridList gridList;

    private final Observer<SearchResultBean> searchObserver = new Observer<SearchResultBean>() {
        @Override
        public void onChanged(SearchResultBean response) {
            // A null response or null list becomes an empty list, so both count as "no results"
            // below.
            List data = Optional.ofNullable(response)
                    .map(SearchResultBean::getList)
                    .orElse(new ArrayList<>());

            Logger.debug("SearchResultTabFragment",
                    "response: {0}, index: {1}, size: {2}",
                    Optional.ofNullable(SearchResultTabFragment.this.getArguments())
                            .map(e -> getContentType(e))
                            .orElse(""),
                    SearchResultTabFragment.this.pageIndex, data.size());

            // An empty later page marks the footer FINISH, since no more results exist; an empty
            // first page shows the empty state.
            if (ListUtil.isEmpty(data)) {
                if (SearchResultTabFragment.this.pageIndex > 0) {
                    SearchResultTabFragment.this.gridList.getAdapter().setLoadState(ColumnAdapter.LoadState.FINISH);
                } else {
                    SearchResultTabFragment.this.showEmpty();
                }
                return;
            }
            if (SearchResultTabFragment.this.pageIndex > 0) {
                SearchResultTabFragment.this.gridList.updateItems(data);
                SearchResultTabFragment.this.gridList.getAdapter().setLoadState(ColumnAdapter.LoadState.IDLE);
            } else {
                SearchResultTabFragment.this.gridList.setDataList(data);
                SearchResultTabFragment.this.showContent();
            }
            // The step is a fixed 10, whatever the response size. For example, a first reply of 10
            // items moves the next request to offset 10, and a reply of 4 also adds 10.
            SearchResultTabFragment.this.pageIndex += 10;
        }

        private String getContentType(Bundle args) {
            return args.getString("contentType");
        }
    };
    /**
     * The Boolean's value is ignored; any error change is routed only by pageIndex.
     */
    private final Observer<Boolean> errorObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (SearchResultTabFragment.this.pageIndex > 0) {
                SearchResultTabFragment.this.gridList.getAdapter().setLoadState(ColumnAdapter.LoadState.ERROR);
            } else {
                SearchResultTabFragment.this.showError();
            }
        }
    };

    private void hideKeyboard() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        final View focusView = activity.getCurrentFocus();
        if (focusView == null) {
            return;
        }

        // Posted to gridList's queue, so the keyboard work runs after the scroll callback that
        // triggered it.
        this.gridList.post(() -> {
            // 进行失去焦点操作
            focusView.clearFocus();
            // 隐藏输入法
            InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment and its view model survive here, so resetting makes a recreated view start
        // again from the first page instead of appending to an empty grid.
        this.pageIndex = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observers are bound to the fragment, not the view, so they are removed only in
        // onDestroy.
        this.viewModel.getSearchData().removeObserver(this.searchObserver);
        this.viewModel.getErrorDataFlag().removeObserver(this.errorObserver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_layout_search_grid_list;
    }

    @Override
    protected void initView(View view) {
        this.gridList = view.findViewById(R.id.rc_layout_search_grid_list_content);
        this.gridList.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        // Load more reuses loadData; because pageIndex is then above 0, it skips the full-screen
        // loading state.
        this.gridList.setOnLoadMoreListener(() -> loadData());

        BiParam biParam = new BiParam();
        // Uses the same column id as the recommend grid on the search start page.
        biParam.setColumnId("noteRecommendForYou");
        this.gridList.getAdapter().setBiParam(biParam);

        this.viewModel = new ViewModelProvider(this).get(SearchResultViewModel.class);
        this.viewModel.getSearchData().observe(this, this.searchObserver);
        this.viewModel.getErrorDataFlag().observe(this, this.errorObserver);
    }

    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.hideKeyboard();
    }

    @Override
    protected void loadData() {
        SafeBundle args = new SafeBundle(this.getArguments());

        String contentType = args.getString("contentType");
        String keyword = args.getString("keyword");
        // A missing type or keyword shows the error state and sends no request; the keyword is
        // empty when SearchResultFragment had no arguments.
        if (TextUtils.isEmpty(contentType)) {
            Logger.warn("SearchResultTabFragment", "request data type invalid");
            this.showError();
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            Logger.warn("SearchResultTabFragment", "request data keyword invalid");
            this.showError();
            return;
        }

        Logger.debug("SearchResultTabFragment", "request data: {0}, index: {1}", contentType, this.pageIndex);
        // Only the first page shows the full-screen loading state; later pages keep the current
        // grid visible.
        if (this.pageIndex <= 0) {
            this.showLoading();
        }
        this.viewModel.search(contentType, keyword, this.pageIndex);
    }
}
