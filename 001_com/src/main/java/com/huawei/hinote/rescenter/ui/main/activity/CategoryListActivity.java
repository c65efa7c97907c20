/*
 * Shows one column's content split by label. It reads the column id from the launch intent, asks
 * the view model to load that column, and handles the page info when it arrives: it sets the title
 * and fills both a horizontal tab strip and a paged list of grid fragments from the label list.
 * Swiping is turned off, so a tab click is the only way to change page, and each click also sends
 * an analytics event with the column id and label. CategoryListPagerAdapter builds one grid
 * fragment per label. loadData uses pagerAdapter, which initView creates.
 */
package com.huawei.hinote.rescenter.ui.main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.columnsystem.GapItemDecoration;
import com.huawei.hinote.rescenter.columnsystem.option.SizeOption;
import com.huawei.hinote.rescenter.databinding.RcActivityCategoryListBinding;
import com.huawei.hinote.rescenter.ui.base.view.MvvmActivity;
import com.huawei.hinote.rescenter.ui.main.adapter.TabLabelAdapter;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.main.bean.MorePageBean;
import com.huawei.hinote.rescenter.ui.main.fragment.ResGridListFragment;
import com.huawei.hinote.rescenter.ui.main.viewmodel.CategoryListViewModel;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiEvent;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.bireport.BiReport;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.uitools.UiUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 *  专栏分类
 *
 */
public class CategoryListActivity extends MvvmActivity<RcActivityCategoryListBinding, CategoryListViewModel> {
    /**
     * Created with the activity so its selected position can be saved and restored at any time;
     * the pager view and pager adapter are only assigned in initView.
     */
    private final TabLabelAdapter tabLabelAdapter = new TabLabelAdapter();
    private ViewPager2 pagerView;
    private CategoryListPagerAdapter pagerAdapter;

    /**
     * Both observers are held in fields so onDestroy can remove the same instances it registered.
     */
    private final Observer<Boolean> errorObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isError) {
            showError();
        }
    };
    private final Observer<MorePageBean> pageInfoObserver = bean -> updatePageInfo(bean);

    /**
     * Called from the tab strip's click listener. Moving the pager here is the only way pages
     * change, because user input on the pager is disabled in initView.
     */
    private void onTabSelected(int position, String tagName) {
        pagerView.setCurrentItem(position);
        reportTabClick(tagName);
    }

    /**
     * Each Optional chain falls back when any level is null: a null bean, data or base info gives
     * an empty title, and a null bean or label list gives a new empty list.
     */
    private void updatePageInfo(MorePageBean bean) {
        String title = Optional.ofNullable(bean)
                .map(MorePageBean::getData)
                .map(ColumnListBean::getBaseInfo)
                .map(BaseInfoBean::getTitle)
                .orElse("");
        updateTitle(title);
        List<String> labelList = Optional.ofNullable(bean)
                .map(MorePageBean::getData)
                .map(ColumnListBean::getLabelList)
                .orElse(ListUtil.newList());
        // 全部标签和多个标签时候显示，只有一个的时候不显示
        if (ListUtil.isEmpty(labelList)) {
            // An empty label list becomes [null], so its size is 1. The tab strip is then hidden,
            // and the pager still gets one page whose fragment receives a null contentType.
            labelList.add(null);
        }

        // Example: labels [a, b, c] take the else branch and give three visible tabs and three
        // pages. Only the multi-label case fills tabLabelAdapter.
        if (labelList.size() == 1) {
            getBinding().tabList.setVisibility(View.GONE);
            pagerAdapter.setLabelList(labelList);
            showContent();
        } else {
            showContent();
            getBinding().tabList.setVisibility(View.VISIBLE);
            tabLabelAdapter.setDataList(labelList);
            pagerAdapter.setLabelList(labelList);
        }
    }

    /**
     * The column id is read again from the launch intent rather than kept in a field, and is sent
     * with the clicked label name.
     */
    private void reportTabClick(String tagName) {
        Object[] params = {
                new SafeIntent(getIntent()).getStringExtra("columnId"),
                tagName
        };
        BiReport.getInstance().report(BiEvent.COLUMN_LABEL.getEventId(), BiEvent.COLUMN_LABEL.getEventMessage(), params);
    }

    @Override
    protected void loadData() {
        // A missing or empty columnId ends in the error state without any request being made.
        SafeIntent intent = new SafeIntent(getIntent());
        String columnId = intent.getStringExtra("columnId");
        if (TextUtils.isEmpty(columnId)) {
            Logger.debug("CategoryListActivity", "param is invalid");
            showError();
            return;
        }
        showLoading();
        // The id is handed to the pager adapter before loading, so fragments created once labels
        // arrive carry it in their arguments.
        pagerAdapter.setColumnId(columnId);
        // The second argument is passed as null. The result comes back through the getPageInfo and
        // getErrorDataFlag observers registered in initView.
        viewModel.loadColumn(columnId, null);
    }

    @NonNull
    @Override
    protected CategoryListViewModel createViewModel() {
        return new ViewModelProvider(this).get(CategoryListViewModel.class);
    }

    @Override
    protected void initView() {
        RecyclerView tabList = getBinding().tabList;

        // The layout margin times the density gives pixels, e.g. a margin of 24 at density 3 gives
        // 72 px. This value is used twice in SizeOption, together with a 12 dp gap.
        int padding = (int) (column.getLayoutMargin() * column.getDensity());
        int gapSize = UiUtils.dpToPx(12.0F);
        SizeOption option = new SizeOption(padding, padding, gapSize);
        tabList.addItemDecoration(new GapItemDecoration(option));
        HiLinearLayoutManager layoutManager = new HiLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        tabList.setLayoutManager(layoutManager);

        tabLabelAdapter.setOnTabClickListener((position, tagName) -> onTabSelected(position, tagName));
        tabList.setAdapter(tabLabelAdapter);

        pagerView = findViewById(R.id.rc_activity_category_list_pages);
        // Swiping is off so that pages change only through tab clicks in onTabSelected.
        pagerView.setUserInputEnabled(false);
        pagerAdapter = new CategoryListPagerAdapter(this);
        // Set before the adapter is attached. Every fragment it creates gets this grouping type in
        // its arguments.
        pagerAdapter.setSelectGroupingType("0");
        pagerView.setAdapter(pagerAdapter);

        // Both observers are bound to this activity's lifecycle and are also removed explicitly in
        // onDestroy.
        viewModel.getErrorDataFlag().observe(this, errorObserver);
        viewModel.getPageInfo().observe(this, pageInfoObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.getErrorDataFlag().removeObserver(errorObserver);
        viewModel.getPageInfo().removeObserver(pageInfoObserver);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only the tab highlight, falling back to the first tab when no position was
        // saved.
        int position = savedInstanceState.getInt("selectedPosition", 0);
        tabLabelAdapter.setSelectedPosition(position);

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onRestoreInstanceState reads back.
        outState.putInt("selectedPosition", tabLabelAdapter.getSelectedPosition());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_activity_category_list;
    }

    @Override
    protected View getRootView() {
        return findViewById(R.id.rc_activity_category_list_root);
    }

    /**
     * The item count stays zero until setLabelList receives a non-empty list, so no fragment is
     * built before labels arrive.
     */
    public static class CategoryListPagerAdapter extends FragmentStateAdapter {
        private final List<String> labelList = new ArrayList<>();
        private String selectGroupingType;
        private String columnId;

        public CategoryListPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Arguments are built fresh for each position. columnId and selectGroupingType are
            // read at creation time, so both must be set before pages are created.
            Bundle args = new Bundle();
            args.putString("columnId", columnId);
            args.putString("selectGroupingType", selectGroupingType);

            BiParam biParam = new BiParam();
            biParam.setColumnId(columnId);
            // The label is added only when the position lies within labelList. A null label is
            // still passed on as both contentType and column name.
            if (CollectionUtils.isValidIndex(labelList, position)) {
                String contentType = labelList.get(position);
                args.putString("contentType", contentType);
                biParam.setColumnName(contentType);
            }
            args.putParcelable("biParam", biParam);

            Fragment fragment = new ResGridListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return labelList.size();
        }

        public void setColumnId(String columnId) {
            this.columnId = columnId;
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setLabelList(List<String> labelList) {
            // An empty list is ignored and the current pages are kept. A non-empty list replaces
            // every label and rebinds all pages.
            if (!ListUtil.isEmpty(labelList)) {
                this.labelList.clear();
                this.labelList.addAll(labelList);
                notifyDataSetChanged();
            }
        }

        public void setSelectGroupingType(String selectGroupingType) {
            this.selectGroupingType = selectGroupingType;
        }
    }
}
