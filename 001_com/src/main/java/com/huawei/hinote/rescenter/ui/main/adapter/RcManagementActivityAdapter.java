/*
 * Supplies the resource management tabs' fragments to the sub-tab pager, taking the page count and
 * items from the list passed in.
 */
package com.huawei.hinote.rescenter.ui.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.List;

/**
 * 资源管理页面切换页签的Viewpager适配器
 *
 */
public class RcManagementActivityAdapter extends HwSubTabFragmentPagerAdapter {
    private final List<Fragment> fragments;

    public RcManagementActivityAdapter(
            @NonNull FragmentManager fm,
            @NonNull ViewPager pager,
            @NonNull HwSubTabWidget tabWidget,
            List<Fragment> fragments) {
        super(fm, pager, tabWidget);
        // The list is stored as given and is not copied here.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ListUtil.getSafe(fragments, position);
    }
}
