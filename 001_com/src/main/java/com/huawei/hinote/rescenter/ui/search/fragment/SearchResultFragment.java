/*
 * Shows search results as sub-tabs in a ViewPager, one SearchResultTabFragment for each entry in
 * tabs. Each tab's bundle carries its content type key and the keyword from this fragment's
 * arguments. The tab with type "9" is passed true as the last addSubTab argument. loadData does
 * nothing, so each tab fetches its own results.
 */
package com.huawei.hinote.rescenter.ui.search.fragment;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.ui.base.view.AbsBaseFragment;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchResultFragment extends AbsBaseFragment {
    /**
     * A LinkedHashMap keeps insertion order, so tabs appear as listed. Each key is the content
     * type sent to the tab, and each value is the title string resource.
     */
    private final LinkedHashMap<String, Integer> tabs = new LinkedHashMap<String, Integer>() {
        {
            put("9", R.string.hinote_note_cover);
            put("10", R.string.rc_tab_sticker);
            put("11", R.string.hinote_shade);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.rc_fragment_search_result;
    }

    @Override
    protected void initView(View view) {
        HwSubTabWidget subTab = view.findViewById(R.id.rc_fragment_search_result_tab_layout);
        ViewPager pager = view.findViewById(R.id.rc_fragment_search_result_pages);
        // With three tabs the limit is 3, so every page is kept once created instead of being
        // destroyed and reloaded on swipes.
        pager.setOffscreenPageLimit(this.tabs.size());

        HwSubTabFragmentPagerAdapter adapter = new HwSubTabFragmentPagerAdapter(this.getChildFragmentManager(), pager, subTab);
        for (Map.Entry<String, Integer> entry : this.tabs.entrySet()) {
            HwSubTab tab = subTab.newSubTab(this.getString(entry.getValue()));
            Bundle args = new Bundle();
            String contentType = entry.getKey();
            args.putString("contentType", contentType);
            BaseBundle arguments = this.getArguments();
            // Without arguments the keyword is "", which SearchResultTabFragment.loadData rejects
            // by showing its error state.
            args.putString("keyword", arguments != null ? arguments.getString("keyword") : "");
            adapter.addSubTab(tab, new SearchResultTabFragment(), args, "9".equals(contentType));
        }
    }

    @Override
    protected void loadData() { }
}
