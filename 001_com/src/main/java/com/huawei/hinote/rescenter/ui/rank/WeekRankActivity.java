/*
 * Reads a column id and a grouping type from the launching intent, asks WeekRankViewModel for that
 * column, and renders the reply when its LiveData emits. Both extras are required; if either is
 * missing, the error state is shown and no request is made. A list with three or more entries is
 * split: the first three go to RankTopView and the rest to the GridList adapter, and a shorter or
 * missing list shows the empty state. Any emission on the view model's error flag shows the error
 * state. The two observers are registered in initView against this activity's lifecycle and
 * removed in onDestroy.
 */
package com.huawei.hinote.rescenter.ui.rank;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.databinding.RcActivityRankBinding;
import com.huawei.hinote.rescenter.ui.base.view.MvvmActivity;
import com.huawei.hinote.rescenter.ui.common.style.list.GridList;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.ui.rank.viewmodel.WeekRankViewModel;
import com.huawei.hinote.rescenter.ui.rank.widget.RankTopView;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;
import java.util.Optional;

public class WeekRankActivity extends MvvmActivity<RcActivityRankBinding, WeekRankViewModel> {

    private static final String TAG = "WeekRankActivity";

    /**
     * Reused across renders. Each view receives biParam.copy() rather than this instance, after
     * renderWeekRank has set the content id and column name.
     */
    private final BiParam biParam = new BiParam();

    private RankTopView rankTopView;
    private GridList rankContentGrid;

    @Override
    protected void loadData() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        String columnId = safeIntent.getStringExtra("columnId");
        String selectGroupingType = safeIntent.getStringExtra("selectGroupingType");
        // The warning logs only whether each extra is empty, as two booleans, not the values
        // themselves.
        if (TextUtils.isEmpty(columnId) || TextUtils.isEmpty(selectGroupingType)) {
            Logger.warn(TAG, "param is invalid: {0}, {1}", TextUtils.isEmpty(columnId), TextUtils.isEmpty(selectGroupingType));
            showError();
            return;
        }

        // The loading state stays until weekRankObserver or errorFlagObserver replaces it with
        // content, empty or error.
        showLoading();
        viewModel.requestData(columnId, selectGroupingType);
    }

    @Override
    protected @NonNull WeekRankViewModel createViewModel() {
        return new ViewModelProvider(this).get(WeekRankViewModel.class);
    }

    @Override
    protected void initView() {
        rankTopView = findViewById(R.id.rc_activity_rank_top);
        rankContentGrid = findViewById(R.id.rc_activity_rank_content);

        // Passing this as the lifecycle owner means updates are delivered only while the activity
        // is active.
        viewModel.getWeekRankInfo().observe(this, weekRankObserver);
        viewModel.getErrorDataFlag().observe(this, errorFlagObserver);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes, since this activity handles them itself instead of being
        // recreated.
        rankTopView.onConfigChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rankTopView.releaseLooper();
        viewModel.getWeekRankInfo().removeObserver(weekRankObserver);
        viewModel.getErrorDataFlag().removeObserver(errorFlagObserver);
    }

    /**
     * Field initializers run at construction, so both observers already exist when initView
     * registers them.
     */
    private final Observer<ColumnListBean> weekRankObserver = this::renderWeekRank;

    private void renderWeekRank(ColumnListBean weekRankInfo) {
        if (weekRankInfo == null) {
            showEmpty();
            return;
        }

        // Falls back to an empty title when either the base info or its title is null, because map
        // turns a null title into an empty Optional.
        String title = Optional.ofNullable(weekRankInfo.getBaseInfo()).map(BaseInfoBean::getTitle).orElse("");
        updateTitle(title);

        List<SimpleContentListBean> contentList = weekRankInfo.getSimpleContentList();

        // Example: two entries show the empty state. Exactly three fill the top view and give the
        // grid an empty list. Ten entries give the grid seven, indexes 3 to 9.
        if (ListUtil.isEmpty(contentList) || contentList.size() < 3) {
            showEmpty();
            return;
        }

        // the first three entries go to the top view, the rest to the grid
        List<SimpleContentListBean> topList = contentList.subList(0, 3);
        // Both sublists are views backed by contentList, not separate lists.
        List<SimpleContentListBean> gridList = contentList.subList(3, contentList.size());

        biParam.setContentId(weekRankInfo.getColumnId());
        biParam.setColumnName(title);

        rankTopView.setBiParam(biParam.copy());
        rankContentGrid.getAdapter().setBiParam(biParam.copy());
        rankTopView.setDataList(topList);
        rankContentGrid.getAdapter().setDataList(gridList);
        showContent();
    }

    private final Observer<Boolean> errorFlagObserver = this::onErrorFlagChanged;

    /**
     * The value is ignored, so true, false and null all lead to the error state.
     */
    private void onErrorFlagChanged(Boolean newValue) {
        showError();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_activity_rank;
    }

    @Override
    protected View getRootView() {
        return findViewById(R.id.rc_activity_rank_root);
    }
}
