/*
 * Wraps the inflated activity_enhanced_search layout and gives typed access to its child views.
 * inflate builds the view tree and hands it to bind. bind takes a root that must be a
 * ConstraintLayout and resolves every child once, by id, in the private constructor. The title bar
 * is an included layout, so it is exposed as its own binding rather than as a single view.
 */
package com.huawei.hinote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.huawei.hinote.R;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

/**
 * View binding of activity_enhanced_search: the title bar, the search history and the result list.
 */
public final class ActivityEnhancedSearchBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView clearHistoryButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final RecyclerView historyList;

    @NonNull
    public final TextView historyTitle;

    @NonNull
    public final TextView noNotesTextview;

    @NonNull
    public final RecyclerView resultList;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final HwScrollbarView scrollbar;

    @NonNull
    public final EnhancedSearchTitleBarBinding titleBar;

    /**
     * Each child is looked up once here, under the given root. The fields are final, so the
     * binding keeps these references for as long as the view tree lives.
     */
    private ActivityEnhancedSearchBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        // rootLayout and rootView are the same object. getRoot and the rootLayout field are
        // therefore two names for the layout's top view.
        this.rootLayout = rootView;
        this.clearHistoryButton = rootView.findViewById(R.id.clear_history_button);
        this.contentLayout = rootView.findViewById(R.id.content_layout);
        this.historyList = rootView.findViewById(R.id.history_list);
        this.historyTitle = rootView.findViewById(R.id.history_title);
        this.noNotesTextview = rootView.findViewById(R.id.no_notes_textview);
        this.resultList = rootView.findViewById(R.id.result_list);
        this.scrollbar = rootView.findViewById(R.id.scrollbar);
        // The included title bar's root view is handed to its own binding, which resolves that
        // layout's children in turn.
        this.titleBar = EnhancedSearchTitleBarBinding.bind(rootView.findViewById(R.id.title_bar));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEnhancedSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent. The root therefore gets no layout params from a container and
        // is not attached to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEnhancedSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach. Any parent is used only to build the root's
        // layout params. Attaching is done just below with addView, so the view handed to bind is
        // always the inflated root and never the parent.
        View root = inflater.inflate(R.layout.activity_enhanced_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEnhancedSearchBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the view passed in is not a ConstraintLayout.
        return new ActivityEnhancedSearchBinding((ConstraintLayout) rootView);
    }
}
