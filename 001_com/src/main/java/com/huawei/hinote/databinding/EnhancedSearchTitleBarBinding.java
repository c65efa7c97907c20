/*
 * Holds the views of enhanced_search_title_bar and creates them either by inflating the layout or
 * by binding a tree already inflated. inflate passes the parent only for layout parameters, adds
 * the tree itself when asked, and then calls bind. bind looks up each child by id and casts the
 * root to LinearLayout.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.huawei.hinote.R;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

/**
 * View binding of enhanced_search_title_bar: the back button and the search view.
 */
public final class EnhancedSearchTitleBarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final HwSearchView searchView;

    private EnhancedSearchTitleBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
            @NonNull HwSearchView searchView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.searchView = searchView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EnhancedSearchTitleBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the root get the parent's layout parameters without being
        // attached yet.
        View root = inflater.inflate(R.layout.enhanced_search_title_bar, parent, false);
        if (attachToParent) {
            // If attachToParent is true while parent is null, this throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EnhancedSearchTitleBarBinding bind(@NonNull View rootView) {
        // A root that is not a LinearLayout throws ClassCastException; findViewById returns null
        // when the id is absent from the tree.
        return new EnhancedSearchTitleBarBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.back_button), rootView.findViewById(R.id.search_view));
    }
}
