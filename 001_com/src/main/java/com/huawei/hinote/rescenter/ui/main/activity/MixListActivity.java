/*
 * Shows one column's resources in subtabs, one per content type. The column is loaded by the id
 * from the launch intent. When page data arrives, the activity sets the title and builds a subtab
 * and a grid fragment for each type, labelled with its display name. The selected subtab is kept
 * in the view model across recreation: it is written when state is saved and read back when the
 * tabs are rebuilt. An empty type list shows the empty state, and the error flag shows the error
 * state.
 */
package com.huawei.hinote.rescenter.ui.main.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.databinding.RcActivityMixListBinding;
import com.huawei.hinote.rescenter.ui.base.view.MvvmActivity;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.main.bean.MorePageBean;
import com.huawei.hinote.rescenter.ui.main.fragment.ResGridListFragment;
import com.huawei.hinote.rescenter.ui.main.viewmodel.MixListViewModel;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.json.ParseUtil;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;

import java.util.List;
import java.util.Optional;

/**
  多类型的资源展示，上方有subtab切换
 *
 */
public class MixListActivity extends MvvmActivity<RcActivityMixListBinding, MixListViewModel> {
    private HwSubTabFragmentPagerAdapter subTabAdapter;

    /**
     * Both observers are held in fields so onDestroy can remove the same instances.
     */
    private final Observer<MorePageBean> pageDataObserver = bean -> updatePageInfo(bean);
    private final Observer<Boolean> errorObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean isError) {
            showError();
        }
    };

    /**
     * Turns a content type key into its display name through ParseUtil, using this activity as the
     * context.
     */
    private String getContentTypeName(String key) {
        return ParseUtil.getContentTypeName(this, key);
    }

    private void updatePageInfo(MorePageBean bean) {
        String title = Optional.ofNullable(bean)
                .map(MorePageBean::getData)
                .map(ColumnListBean::getBaseInfo)
                .map(BaseInfoBean::getTitle)
                .orElse("");
        updateTitle(title);
        List<String> languages = Optional.ofNullable(bean)
                .map(MorePageBean::getData)
                .map(ColumnListBean::getContentTypeList)
                .orElse(ListUtil.newList());
        // With no content types, the empty state is shown and no tabs are built.
        if (ListUtil.isEmpty(languages)) {
            showEmpty();
            return;
        }
        List<String> titleList = ListUtil.map(languages, this::getContentTypeName);
        // Clearing first means a repeated emission rebuilds the tabs instead of adding a second
        // set.
        subTabAdapter.removeAllSubTabs();
        // The offscreen limit equals the tab count, so every page's fragment stays alive; for
        // example, three types keep all three pages.
        getBinding().contentPager.setOffscreenPageLimit(titleList.size());

        String columnId = new SafeIntent(getIntent()).getStringExtra("columnId");
        // The saved selection comes from the view model, or 0 when none is stored. The check i ==
        // value selects exactly one tab when the value is within range.
        Integer value = Optional.ofNullable(viewModel.getSelectedPosition().getValue()).orElse(0);
        for (int i = 0; i < titleList.size(); i++) {
            HwSubTab tab = getBinding().tabLayout.newSubTab(titleList.get(i));

            Bundle args = new Bundle();
            args.putString("columnId", getIntent().getStringExtra("columnId"));
            // Each fragment receives the raw type key rather than its display name, grouping type
            // 1, and the page title as the column name in its analytics parameters.
            args.putString("contentType", languages.get(i));
            args.putString("selectGroupingType", "1");
            BiParam biParam = new BiParam();
            biParam.setColumnId(columnId);
            biParam.setColumnName(title);
            args.putParcelable("biParam", biParam);
            subTabAdapter.addSubTab(tab, new ResGridListFragment(), args, i == value);
        }
        showContent();
    }

    @Override
    protected void loadData() {
        String columnId = new SafeIntent(getIntent()).getStringExtra("columnId");
        if (TextUtils.isEmpty(columnId)) {
            Logger.debug("MixListActivity", "page param content id is invalid");
            showError();
            return;
        }
        showLoading();
        // The result comes back through the observers registered in initView.
        viewModel.loadMixList(columnId);
    }

    @NonNull
    @Override
    protected MixListViewModel createViewModel() {
        return new ViewModelProvider(this).get(MixListViewModel.class);
    }

    @Override
    protected void initView() {
        // The adapter links the pager to the tab layout. It must exist before page data arrives,
        // since updatePageInfo uses it.
        subTabAdapter = new HwSubTabFragmentPagerAdapter(
                this, getBinding().contentPager, getBinding().tabLayout
        );
        viewModel.getPageData().observe(this, pageDataObserver);
        viewModel.getErrorDataFlag().observe(this, errorObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.getPageData().removeObserver(pageDataObserver);
        viewModel.getErrorDataFlag().removeObserver(errorObserver);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selected subtab is stored in the view model, which survives recreation, so the next
        // updatePageInfo selects it again.
        viewModel.getSelectedPosition().setValue(getBinding().tabLayout.getSelectedSubTabPostion());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_activity_mix_list;
    }

    @Override
    protected View getRootView() {
        return getBinding().rootLayout;
    }
}
