/*
 * Builds the search start page with three sections, each under its own header: a grid of
 * recommended items, a list of hot search words and a list of past searches. initView finds the
 * views, wires the adapters and subscribes observers to a fragment-scoped SearchRecommendViewModel
 * and an activity-scoped SearchViewModel. loadData shows the loading state and asks the recommend
 * view model for hot words and "noteRecommendForYou" recommendations. Each observer returns the
 * page to its content state and hides its section header when its data is empty or null. Tapping a
 * word reaches the OnSearch listener, scrolling clears focus and the keyboard, and list layout and
 * padding follow the column layout in column.
 */
package com.huawei.hinote.rescenter.ui.search.fragment;

import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.BaseColumn;
import com.huawei.hinote.rescenter.columnsystem.GapItemDecoration;
import com.huawei.hinote.rescenter.columnsystem.option.SizeOption;
import com.huawei.hinote.rescenter.ui.base.view.AbsBaseFragment;
import com.huawei.hinote.rescenter.ui.common.style.itemadapter.SearchWordAdapter;
import com.huawei.hinote.rescenter.ui.common.style.list.GridList;
import com.huawei.hinote.rescenter.ui.common.widget.FlowLayoutManager;
import com.huawei.hinote.rescenter.ui.common.widget.header.HeaderColumn;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.search.viewmodel.SearchRecommendViewModel;
import com.huawei.hinote.rescenter.ui.search.viewmodel.SearchViewModel;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SearchRecommendFragment extends AbsBaseFragment {
    /**
     * Filled in two steps: the column id is set once in initView, and the column name is
     * overwritten by every recommend update.
     */
    private final BiParam biParam = new BiParam();

    /**
     * Current column layout, read by updateLayoutManagers and updatePadding; it is first set in
     * initView and replaced only in onConfigurationChanged when the layout really differs.
     */
    private BaseColumn column;
    private NestedScrollView rootScrollView;
    private HeaderColumn recommendHeader;
    private GridList recommendList;
    private HeaderColumn historyHeader;
    private HeaderColumn hotWordsHeader;

    private SearchWordAdapter historyAdapter;
    private SearchWordAdapter hotWordsAdapter;

    private RecyclerView hotWordsList;
    private RecyclerView historyList;

    private SearchViewModel searchViewModel;
    private SearchRecommendViewModel recommendViewModel;
    /**
     * showContent runs before the empty check, so even an empty hot-word result ends the loading
     * state; on empty or null only the header is hidden.
     */
    private final Observer<List<String>> hotWordObserver = hotWords -> {
        showContent();
        if (ListUtil.isEmpty(hotWords)) {
            hotWordsHeader.setVisibility(View.GONE);
            return;
        }
        hotWordsHeader.setVisibility(View.VISIBLE);
        hotWordsHeader.setColumnName(getString(R.string.rc_search_people_searching));
        hotWordsAdapter.setDataList(hotWords);
    };
    /**
     * Unlike the hot words, an empty history also gives the adapter a new empty list, so words
     * shown before are removed along with the header.
     */
    private final Observer<List<String>> historyObserver = historyWords -> {
        showContent();
        if (ListUtil.isEmpty(historyWords)) {
            historyHeader.setVisibility(View.GONE);
            historyAdapter.setDataList(new ArrayList<>());
            return;
        }
        historyHeader.setVisibility(View.VISIBLE);
        historyHeader.setColumnName(getString(R.string.rc_search_search_history));
        historyAdapter.setDataList(historyWords);
    };
    /**
     * A null bean hides the recommend header and logs a warning; otherwise the header title and
     * the grid items both come from this one bean.
     */
    private final Observer<ColumnListBean> recommendObserver = recommend -> {
        showContent();
        if (recommend == null) {
            Logger.warn("SearchRecommendFragment", "recommend data null");
            recommendHeader.setVisibility(View.GONE);
            return;
        }
        recommendHeader.setVisibility(View.VISIBLE);
        // Optional.of is used only after the null check above; a null base info or title empties
        // the chain, so the title falls back to "".
        String columnName = Optional.of(recommend)
                .map(ColumnListBean::getBaseInfo)
                .map(BaseInfoBean::getTitle)
                .orElse("");
        // The same title is written into biParam, which the recommend grid's adapter holds by
        // reference from initView.
        biParam.setColumnName(columnName);
        recommendHeader.setColumnName(columnName);
        recommendList.setDataList(recommend.getSimpleContentList());
    };
    /**
     * The flag's value is not read; any change only leaves the loading state, so sections that
     * already received data stay visible.
     */
    private final Observer<Boolean> errorObserver = b -> onErrorChanged(b);

    /**
     * May be null; onSearchItemClick checks it before each call, and taps are then ignored.
     */
    private OnSearch onSearchListener;

    private void onErrorChanged(Boolean error) {
        showContent();
    }

    /**
     * Returns early when the fragment is detached or nothing has focus. The focus and keyboard
     * work is posted to rootScrollView's queue, so it runs after the current scroll callback
     * returns.
     */
    private void hideKeyboard() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        final View focusView = activity.getCurrentFocus();
        if (focusView == null) {
            return;
        }

        this.rootScrollView.post(() -> {
            // 进行失去焦点操作
            focusView.clearFocus();
            // 隐藏输入法
            InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        });
    }

    /**
     * Clearing goes through the activity-scoped SearchViewModel; this method does not touch the
     * history list or header itself.
     */
    private void onClearHistory(View view) {
        searchViewModel.clearHistory(this.getContext());
    }

    private void onSearchItemClick(String text) {
        if (this.onSearchListener != null) {
            this.onSearchListener.onSearch(text);
        }
    }

    /**
     * Four columns gives each word list a single horizontal row; every other layout wraps words
     * into flowing rows. Each list gets its own manager instance, because a LayoutManager can be
     * attached to only one RecyclerView.
     */
    private void updateLayoutManagers() {
        if (column.isFourColumns()) {
            this.hotWordsList.setLayoutManager(new HiLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            this.historyList.setLayoutManager(new HiLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        } else {
            this.hotWordsList.setLayoutManager(new FlowLayoutManager());
            this.historyList.setLayoutManager(new FlowLayoutManager());
        }
    }

    private void updatePadding() {
        // Margin is scaled by density, for example margin 24 at density 3.0 gives 72. With twelve
        // columns, getSpanWidth(1, 1) is added on both sides. Top and bottom padding stay 0.
        int padding = (int) (column.getLayoutMargin() * column.getDensity());
        if (column.isTwelveColumns()) {
            padding += this.column.getSpanWidth(1, 1);
        }
        this.rootScrollView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseColumn column = BaseColumn.fromConfiguration(newConfig);
        // Acting only on a real change keeps the current layout managers and padding when an
        // unrelated configuration change arrives.
        if (column.isDifferentFrom(this.column)) {
            this.column = column;
            updateLayoutManagers();
            updatePadding();
        }
    }

    /**
     * Detaches all four observers. The history one belongs to the activity-scoped view model,
     * which can outlive this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.recommendViewModel.getRecommendData().removeObserver(recommendObserver);
        this.recommendViewModel.getHotWordData().removeObserver(hotWordObserver);
        this.recommendViewModel.getErrorDataFlag().removeObserver(errorObserver);
        this.searchViewModel.getHistoryData().removeObserver(historyObserver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_fragment_search_recommend;
    }

    @Override
    protected void initView(View view) {
        // Must be set before updatePadding and updateLayoutManagers run later in this method,
        // since both read it.
        this.column = BaseColumn.fromContext(this.getContext());
        // 设置滚动监听
        this.rootScrollView = view.findViewById(R.id.rc_fragment_search_recommend_root);
        this.rootScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                hideKeyboard();
            }
        });
        this.updatePadding();

        // 设置为你推荐
        this.recommendHeader = view.findViewById(R.id.rc_fragment_search_recommend_header);
        this.recommendList = view.findViewById(R.id.rc_fragment_search_recommend_recommend_list);
        this.biParam.setColumnId("noteRecommendForYou");
        // Hands the shared biParam to the grid's adapter, so later changes from recommendObserver
        // reach it.
        this.recommendList.getAdapter().setBiParam(this.biParam);

        // 设置搜索热词
        this.hotWordsHeader = view.findViewById(R.id.rc_fragment_search_recommend_hot_words_header);
        this.hotWordsAdapter = new SearchWordAdapter();
        this.hotWordsAdapter.setOnItemClickListener(word -> onSearchItemClick(word));
        this.hotWordsList = view.findViewById(R.id.rc_fragment_search_recommend_hot_words_list);
        // Two of the four sizes are 12 dp and two are zero. The same SizeOption backs the
        // decorations of both word lists, so the hot-word and history spacing stay identical.
        SizeOption gap = new SizeOption(0.0F, 0.0F, UiUtils.dpToPx(12.0F), UiUtils.dpToPx(12.0F));
        this.hotWordsList.addItemDecoration(new GapItemDecoration(gap));
        this.hotWordsList.setAdapter(this.hotWordsAdapter);

        // 设置历史搜索
        this.historyHeader = view.findViewById(R.id.rc_fragment_search_recommend_history_header);
        this.historyHeader.setOnClickClearListener(clearView -> onClearHistory(clearView));
        this.historyAdapter = new SearchWordAdapter();
        this.historyAdapter.setOnItemClickListener(word -> onSearchItemClick(word));
        this.historyList = view.findViewById(R.id.rc_fragment_search_recommend_history_list);
        this.historyList.addItemDecoration(new GapItemDecoration(gap));
        this.historyList.setAdapter(this.historyAdapter);

        // 初始化viewModel及监听
        this.recommendViewModel = new ViewModelProvider(this).get(SearchRecommendViewModel.class);
        this.recommendViewModel.getRecommendData().observe(this, this.recommendObserver);
        this.recommendViewModel.getHotWordData().observe(this, this.hotWordObserver);
        this.recommendViewModel.getErrorDataFlag().observe(this, this.errorObserver);

        // 更新layout
        this.updateLayoutManagers();

        this.searchViewModel = new ViewModelProvider(this.requireActivity()).get(SearchViewModel.class);
        this.searchViewModel.getHistoryData().observe(this, this.historyObserver);
    }

    /**
     * Passing null turns off word taps without error.
     */
    public void setOnSearch(OnSearch listener) {
        this.onSearchListener = listener;
    }

    @Override
    protected void loadData() {
        // History is not requested here; it arrives through historyObserver. The loading state
        // ends as soon as the first observer fires.
        showLoading();
        this.recommendViewModel.loadHotWords();
        // The same id is set as biParam's column id in initView.
        this.recommendViewModel.loadRecommend("noteRecommendForYou");
    }

    /**
     * Receives the word tapped in either the hot-word list or the history list.
     */
    public interface OnSearch {
        void onSearch(String word);
    }
}
