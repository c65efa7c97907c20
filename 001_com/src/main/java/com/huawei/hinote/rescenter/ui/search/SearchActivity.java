/*
 * Runs the search screen. A SearchRecommendFragment stays attached, and each submitted query adds
 * a fresh SearchResultFragment tagged "result" while hiding the recommendations. Queries come from
 * the search box or from the recommend fragment's callback and pass through performSearch, which
 * records history in the view model before showing results. Clearing the text, pressing back or
 * tapping the back control removes the results and shows the recommendations again; back and the
 * back control leave the screen only when no results are shown. initView sets searchView and
 * recommendFragment, so it must run before any search.
 */
package com.huawei.hinote.rescenter.ui.search;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.rescenter.databinding.RcActivitySearchBinding;
import com.huawei.hinote.rescenter.ui.base.view.MvvmActivity;
import com.huawei.hinote.rescenter.ui.search.fragment.SearchRecommendFragment;
import com.huawei.hinote.rescenter.ui.search.fragment.SearchResultFragment;
import com.huawei.hinote.rescenter.ui.search.viewmodel.SearchViewModel;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;
import com.huawei.uikit.hwsearchview.R;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;

import java.util.Optional;

/**
 * search activity
 */
public class SearchActivity extends MvvmActivity<RcActivitySearchBinding, SearchViewModel> {
    /**
     * Maximum number of characters the search box accepts, enforced by limitInputLength.
     */
    private static final int MAX_INPUT_LENGTH = 50;

    private HwSearchView searchView;

    private SearchRecommendFragment recommendFragment;

    private void performSearch(String query) {
        viewModel.addHistory(this, query);

        showResultFragment(query);

        // clear edit text focus
        searchView.clearFocus();
    }

    private void setQueryAndSearch(String query) {
        // submit is false so the listener's onQueryTextSubmit does not fire; performSearch is then
        // called directly, giving one search per recommendation tap.
        searchView.setQuery(query, false);

        performSearch(query);
    }

    private void limitInputLength() {
        View textView = searchView.findViewById(R.id.search_src_text);
        if (textView instanceof HwSearchView.HwSearchAutoComplete) {
            HwSearchView.HwSearchAutoComplete edit = (HwSearchView.HwSearchAutoComplete) textView;
            InputFilter lengthFilter = new InputFilter.LengthFilter(MAX_INPUT_LENGTH);
            InputFilter[] currentFilters = edit.getFilters();
            InputFilter[] newFilters;
            // Existing filters are kept and the length filter is appended: with one existing
            // filter the new array holds two, with the limit last.
            if (currentFilters == null) {
                newFilters = new InputFilter[]{lengthFilter};
            } else {
                newFilters = new InputFilter[currentFilters.length + 1];
                System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
                newFilters[currentFilters.length] = lengthFilter;
            }
            edit.setFilters(newFilters);
        }
    }

    /**
     * The layout margin is scaled by density, for example 24 at density 3 gives 72 px. Outside
     * twelve-column mode the start padding is 4dp and the end padding is 72 px minus 12dp. In
     * twelve-column mode both ends come from one span width plus that margin, and the start is
     * 48dp smaller than the end.
     */
    private void adjustSearchBarPadding() {
        View searchBar = searchView.findViewById(R.id.hwsearchview_search_bar);
        if (searchBar != null) {
            // The inner bar's padding is zeroed so only the padding set on searchView below
            // applies.
            searchBar.setPadding(0, 0, 0, 0);
        }

        int endPadding = (int) (column.getLayoutMargin() * column.getDensity());
        int startPadding;
        if (column.isTwelveColumns()) {
            int spanEnd = column.getSpanWidth(1, 1) + endPadding;
            startPadding = spanEnd - UiUtils.dpToPx(12.0F) - UiUtils.dpToPx(48.0F);
            endPadding = spanEnd - UiUtils.dpToPx(12.0F);
        } else {
            startPadding = UiUtils.dpToPx(4.0F);
            endPadding = endPadding - UiUtils.dpToPx(12.0F);
        }
        searchView.setPadding(startPadding, 0, endPadding, 0);
    }

    private void showResultFragment(String query) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Fragment existedFragment = getSupportFragmentManager().findFragmentByTag("result");
        // A previous result fragment is removed so each search builds a new SearchResultFragment
        // with its own "keyword" argument instead of reusing old results.
        if (existedFragment != null) {
            transaction.remove(existedFragment);
        }
        Bundle bundle = new Bundle();
        bundle.putString("keyword", query);
        transaction.add(com.huawei.hinote.rescenter.R.id.rc_activity_search, SearchResultFragment.class, bundle,
                "result");
        transaction.hide(recommendFragment);
        transaction.commit();
    }

    /**
     * Returns true only when a result fragment was found and its removal committed; callers use
     * this to choose between clearing the query and leaving the screen.
     */
    private boolean hideResultFragment() {
        Fragment existedFragment = getSupportFragmentManager().findFragmentByTag("result");
        if (existedFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(existedFragment);
            transaction.show(recommendFragment);
            transaction.commit();

            return true;
        }

        return false;
    }

    @Override
    protected void loadData() {
        viewModel.readHistory(this);
    }

    @Override
    public void showNoNetwork() {
        Logger.debug("SearchActivity", "search activity not show network error");
    }

    @Override
    @NonNull
    protected SearchViewModel createViewModel() {
        return new ViewModelProvider(this).get(SearchViewModel.class);
    }

    @Override
    protected void initView() {
        setContentView(getLayoutId());

        // 搜索框
        searchView = findViewById(com.huawei.hinote.rescenter.R.id.rc_layout_navigation_search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Only empty text hides the results; typing a new query leaves the old results
                // shown until it is submitted.
                if (TextUtils.isEmpty(newText)) {
                    hideResultFragment();
                }

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                performSearch(query);
                return true;
            }
        });

        limitInputLength();

        adjustSearchBarPadding();

        // 搜索推荐列表
        Fragment existedFragment = getSupportFragmentManager().findFragmentByTag("recommend");
        if (existedFragment instanceof SearchRecommendFragment) {
            recommendFragment = (SearchRecommendFragment) existedFragment;
        } else {
            recommendFragment = new SearchRecommendFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(com.huawei.hinote.rescenter.R.id.rc_activity_search, recommendFragment, "recommend");
            transaction.commit();
        }

        recommendFragment.setOnSearch(this::setQueryAndSearch);
    }

    @Override
    public void onBackPressed() {
        if (hideResultFragment()) {
            searchView.setQuery("", false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBaseClick(View view) {
        if (view == null) {
            return;
        }

        if (view.getId() == com.huawei.hinote.rescenter.R.id.rc_layout_navigation_search_back) {
            if (hideResultFragment()) {
                searchView.setQuery("", false);
            } else {
                closeActivity();
            }
        } else {
            super.onBaseClick(view);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The padding depends on the column layout, which can change with the configuration, so it
        // is recomputed here.
        super.onConfigurationChanged(newConfig);

        adjustSearchBarPadding();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // remove edit text cursor
        Optional.ofNullable(searchView).ifPresent(SearchView::clearFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Guarded with Optional because searchView is null if initView has not run; focus is
        // requested on every resume so the box is ready for typing.
        Optional.ofNullable(searchView).ifPresent(View::requestFocus);
    }

    @Override
    protected int getLayoutId() {
        return com.huawei.hinote.rescenter.R.layout.rc_activity_search;
    }

    @Override
    protected View getRootView() {
        return findViewById(com.huawei.hinote.rescenter.R.id.rc_activity_search_root);
    }
}
