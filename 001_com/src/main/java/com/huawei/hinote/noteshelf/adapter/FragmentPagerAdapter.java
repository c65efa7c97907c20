/*
 * Serves a fixed list of fragments to a ViewPager through FragmentStatePagerAdapter, one page per
 * entry.
 */
package com.huawei.hinote.noteshelf.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.huawei.hinote.common.utils.data.CollectionUtils;

import java.util.List;

/**
 * ViewPager适配器
 *
 */
public class FragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * This is the caller's list, not a copy.
     */
    private List<? extends Fragment> fragments;

    public FragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> list) {
        super(fm);
        this.fragments = list;
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(fragments) ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (!CollectionUtils.isValidIndex(fragments, position)) {
            return null;
        }
        return fragments.get(position);
    }
}
