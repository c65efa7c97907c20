/*
 * Stand-in for com.huawei.android.widget.SearchViewEx (vendor framework the tree lacks): sets the
 * touch listener of a search view's query field.
 */
package com.huawei.android.widget;

import android.view.View;
import android.widget.SearchView;

public class SearchViewEx {
    public static void setQueryTextOnTouchListener(SearchView searchView, View.OnTouchListener listener) {
        int id = searchView.getResources().getIdentifier("search_src_text", "id", "android");
        View query = id == 0 ? null : searchView.findViewById(id);
        if (query != null) {
            query.setOnTouchListener(listener);
        }
    }
}
