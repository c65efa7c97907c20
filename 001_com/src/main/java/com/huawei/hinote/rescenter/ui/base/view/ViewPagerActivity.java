/*
 * Base activity that keeps a ViewPager and a HwSubTabWidget in step. Subclasses supply both views
 * and the pager adapter. initView wires a listener on each side, and updateSubTabs rebuilds the
 * tab strip from a list of titles. A page swipe selects the matching tab and then calls
 * onPageSelect, while a tab tap moves the pager to that tab's position. initView must run before
 * updateSubTabs, which otherwise returns without doing anything.
 */
package com.huawei.hinote.rescenter.ui.base.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.base.viewmodel.BaseViewModel;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.List;

/**
 * 可滑动Tab页布局及监听逻辑封装抽象类
 *
 * @param <M> viewModel类型
 * @param <V> binding类型
 */
public abstract class ViewPagerActivity<M extends BaseViewModel, V extends ViewDataBinding> extends MvvmActivity<V, M> {
    protected ViewPager viewPager;

    protected HwSubTabWidget subTabWidget;

    protected HwSubTabFragmentPagerAdapter pagerAdapter;

    /**
     * Swipe side of the sync: only onPageSelected acts, first moving the tab highlight and then
     * passing the position to onPageSelect.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            HwSubTabWidget subTabWidget = ViewPagerActivity.this.subTabWidget;
            if (subTabWidget != null) {
                subTabWidget.setSubTabSelected(position);
            }
            onPageSelect(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Tap side of the sync. It is registered only in initView after viewPager is assigned, so
     * viewPager is set whenever this runs.
     */
    private final HwSubTabWidget.OnSubTabChangeListener subTabChangeListener = new HwSubTabWidget.OnSubTabChangeListener() {
        @Override
        public void onSubTabSelected(HwSubTab tab) {
            if (tab != null) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        }

        @Override
        public void onSubTabUnselected(HwSubTab subTab) {
        }

        @Override
        public void onSubTabReselected(HwSubTab subTab) {
        }
    };

    /**
     * 刷新Fragment Tab
     *
     * @param tabTitles Tab标题列表
     */
    protected void updateSubTabs(List<String> tabTitles) {
        if (viewPager == null) {
            return;
        }

        final HwSubTabWidget subTabWidget = this.subTabWidget;
        if (subTabWidget == null || tabTitles == null) {
            return;
        }

        // Tabs are cleared and re-added in list order, so tab i matches page i, and only the first
        // tab is added as selected; e.g. titles ["A","B"] give two tabs with "A" selected.
        subTabWidget.removeAllSubTabs();
        for (int i = 0; i < tabTitles.size(); i++) {
            final HwSubTab subTab = subTabWidget.newSubTab();
            subTab.setText(tabTitles.get(i));
            subTabWidget.addSubTab(subTab, i == 0);
        }

        // 更新Fragment Tab
        final HwSubTabFragmentPagerAdapter adapter = pagerAdapter;
        // The adapter is built once, from the first title list passed. Later calls keep that
        // adapter and only call notifyDataSetChanged on it.
        if (adapter == null) {
            pagerAdapter = createPagerAdapter(tabTitles);
            viewPager.setAdapter(pagerAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 创建ViewPager
     *
     * @return viewpager实例
     */
    @NonNull
    protected abstract ViewPager createViewPager();

    /**
     * 创建子tab标签
     *
     * @return 可滑动tab
     */
    @NonNull
    protected abstract HwSubTabWidget createSubTabWidget();

    /**
     * 创建配置适配器
     *
     * @param tabTitles 各个子tab标题
     * @return 适配器
     */
    protected abstract HwSubTabFragmentPagerAdapter createPagerAdapter(List<String> tabTitles);

    /**
     * 子tab切换回调
     *
     * @param position 当前选中的子tab位置
     */
    protected void onPageSelect(int position) {
        // The default only logs the position. Subclasses override it to react after the tab
        // highlight has already moved.
        Logger.info("ViewPagerActivity", "onPageSelect:{0}", position);
    }

    @Override
    protected void initView() {
        viewPager = createViewPager();
        subTabWidget = createSubTabWidget();

        // Listeners are attached only after both views exist; both factory methods are declared
        // non-null, so no check is made here.
        viewPager.addOnPageChangeListener(pageChangeListener);
        subTabWidget.setOnSubTabChangeListener(subTabChangeListener);
    }

    @Override
    protected final View getRootView() {
        // Every subclass layout needs a view with id main_layout, since findViewById returns null
        // when there is none.
        return findViewById(R.id.main_layout);
    }
}
