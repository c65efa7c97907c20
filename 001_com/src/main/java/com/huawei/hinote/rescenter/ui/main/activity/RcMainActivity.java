/*
 * Hosts the resource center home: a view pager with sub-tabs, one StyleTypeFragment per page bean
 * the view model publishes. loadData shows the loading state and asks the view model for home
 * data. The page-list observer then rebuilds every tab, restoring the selection saved in
 * onSaveInstanceState. A BI page-view event is sent when a page is selected. The setting icon
 * opens a popup leading to the management or about pages, and an about result of 102 for request
 * 101 finishes this activity.
 */
package com.huawei.hinote.rescenter.ui.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.config.MourningModeImp;
import com.huawei.hinote.rescenter.config.OperationConfigImp;
import com.huawei.hinote.rescenter.databinding.RcActivityViewPagerBinding;
import com.huawei.hinote.rescenter.download.engine.ContentStatusCheck;
import com.huawei.hinote.rescenter.ui.base.view.MvvmActivity;
import com.huawei.hinote.rescenter.ui.common.dialog.PopupMenuDialog;
import com.huawei.hinote.rescenter.ui.common.style.StyleTypeFragment;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.PageListBean;
import com.huawei.hinote.rescenter.ui.main.viewmodel.RcMainViewModel;
import com.huawei.hinote.rescenter.utils.FastClick;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.bireport.BiEvent;
import com.huawei.hinote.rescenter.utils.bireport.BiParam;
import com.huawei.hinote.rescenter.utils.bireport.BiReport;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.hinote.rescenter.utils.uitools.ActivityUtil;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;

import java.util.List;
import java.util.Optional;

public class RcMainActivity extends MvvmActivity<RcActivityViewPagerBinding, RcMainViewModel> {
    private static final String TAG = "ResourceCenterActivity";
    /**
     * Created in initView before the observers are registered, since the page-list observer uses
     * it.
     */
    private HwSubTabFragmentPagerAdapter pagerAdapter;

    /**
     * Holds at most one popup; it is dismissed before being replaced and again on destroy.
     */
    private PopupMenuDialog popupMenuDialog;
    private final Observer<String> titleObserver = this::updateTitle;
    private final Observer<Boolean> errorFlagObserver = this::onDataError;
    /**
     * A null or empty list shows the empty state without removing existing tabs. Otherwise all
     * tabs are rebuilt and null beans are skipped. The selected index is matched against list
     * positions, not tab positions: with beans [A, null, C] and index 2, C becomes the second tab
     * and is selected.
     */
    private final Observer<List<PageListBean>> pageListObserver = new Observer<List<PageListBean>>() {
        @Override
        public void onChanged(List<PageListBean> pageListBeans) {
            if (ListUtil.isEmpty(pageListBeans)) {
                showEmpty();
                return;
            }
            pagerAdapter.removeAllSubTabs();
            int selectedIndex = Optional.ofNullable(viewModel.getSelectedPosition().getValue()).orElse(0);
            for (int i = 0; i < pageListBeans.size(); i++) {
                PageListBean pageBean = pageListBeans.get(i);
                if (pageBean == null) {
                    continue;
                }

                // A missing base info or title yields an empty tab title.
                String title = Optional.ofNullable(pageBean.getBaseInfo()).map(BaseInfoBean::getTitle)
                        .orElse("");
                HwSubTab hwSubTab = getBinding().subTab.newSubTab(title);
                Bundle bundle = new Bundle();
                // Each fragment receives its page bean under "param" and its BI data under
                // "biParam"; reportPageBi reads the latter back.
                bundle.putParcelable("param", pageBean);
                BiParam biParam = new BiParam();
                biParam.setPageId(pageBean.getPageId());
                biParam.setPageName(title);
                bundle.putParcelable("biParam", biParam);
                pagerAdapter.addSubTab(hwSubTab, new StyleTypeFragment(), bundle, i == selectedIndex);
            }
            showContent();
        }
    };

    private void dismissPopupMenu() {
        if (popupMenuDialog != null && popupMenuDialog.isShowing()) {
            popupMenuDialog.dismiss();
        }
    }

    /**
     * The flag's value is not checked: any emission shows the error state.
     */
    private void onDataError(Boolean isDataError) {
        Logger.info(TAG, "data error");
        showError();
    }

    private void onPopupMenuClick(View view) {
        if (view.getId() == R.id.download_layout) {
            ActivityUtil.startRcManagementActivity(this);
        } else if (view.getId() == R.id.about_layout) {
            ActivityUtil.startAboutActivity(this);
        } else {
            Logger.warn(TAG, "un know click view");
        }
    }

    /**
     * Reads the BI parameters that the page-list observer stored in each fragment's arguments.
     */
    private static BiParam getBiParamFromBundle(Bundle bundle) {
        SafeBundle safeBundle = new SafeBundle(bundle);
        return safeBundle.getParcelable("biParam", BiParam.class);
    }

    private void observeViewModel() {
        viewModel.getTitle().observe(this, titleObserver);
        viewModel.getPageListData().observe(this, pageListObserver);
        viewModel.getErrorDataFlag().observe(this, errorFlagObserver);
    }

    private void reportPageBi(int position) {
        // A missing fragment, missing arguments or missing BI entry all fall back to an empty
        // BiParam, so an event is still sent.
        BiParam biParam = Optional.ofNullable(pagerAdapter.getItem(position))
                .map(Fragment::getArguments)
                .map(RcMainActivity::getBiParamFromBundle)
                .orElse(new BiParam());
        BiReport.getInstance().report(BiEvent.PAGE_VIEW.getEventId(),
                BiEvent.PAGE_VIEW.getEventMessage(), biParam.getPageId(), biParam.getPageName());
    }

    @Override
    protected void loadData() {
        // Every load shows the full-page loading state, unlike a paged list.
        showLoading();
        viewModel.loadHomeData();
    }

    @NonNull
    @Override
    protected RcMainViewModel createViewModel() {
        return new ViewModelProvider(this).get(RcMainViewModel.class);
    }

    @Override
    protected void initView() {
        pagerAdapter = new HwSubTabFragmentPagerAdapter(this, getBinding().viewPager, getBinding().subTab);
        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not rebuilt on nearby swipes.
        getBinding().viewPager.setOffscreenPageLimit(3);
        getBinding().viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                reportPageBi(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        MourningModeImp.getInstance().clearMourningMode(getRootView());
        // Observers are registered only after pagerAdapter exists.
        observeViewModel();
        ((ImageView) findViewById(R.id.iv_main_setting)).setImageResource(R.drawable.rc_ic_more);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The about page returns 102 after the service has been stopped
        if (requestCode == 101 && resultCode == 102) {
            finish();
        }
    }

    @Override
    public void onBaseClick(View view) {
        if (view == null) {
            Logger.warn(TAG, "onclick view is null");
            return;
        }
        if (view.getId() == R.id.iv_main_setting) {
            if (FastClick.isFastClick()) {
                return;
            }
            if (ActivityUtils.isActivityFinishing(this)) {
                return;
            }
            // Any open popup is dismissed before the field is overwritten, so no older one stays
            // on screen.
            dismissPopupMenu();
            popupMenuDialog = new PopupMenuDialog(this);
            popupMenuDialog.setClickListener(this::onPopupMenuClick);
            popupMenuDialog.showAtTopRight();
        } else {
            super.onBaseClick(view);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Operation config is loaded only when ContentStatusCheck is not already running.
        if (!ContentStatusCheck.getInstance().isRunning()) {
            OperationConfigImp.getInstance().load();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike the other activities, observers are removed after super.onDestroy.
        viewModel.getTitle().removeObserver(titleObserver);
        viewModel.getPageListData().removeObserver(pageListObserver);
        viewModel.getErrorDataFlag().removeObserver(errorFlagObserver);
        dismissPopupMenu();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored in the view model, which outlives a configuration change, so the next page-list
        // rebuild reselects this tab.
        viewModel.getSelectedPosition().setValue(getBinding().subTab.getSelectedSubTabPostion());
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.rc_activity_view_pager;
    }

    @Override
    protected View getRootView() {
        return getBinding().rootLayout;
    }
}
