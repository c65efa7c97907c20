/*
 * Runs a fixed setup in onCreateView: inflate the subclass's layout, fetch the view model of the
 * class bindViewModel names, then call initView, observeLiveData and loadData in that order, so
 * views and observers are in place before data starts loading. Subclasses fill in those hooks;
 * getViewModel is null until onCreateView has run.
 */
package com.huawei.hinote.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.common.viewmodel.BaseViewModel;

/**
 * Base of the app's fragments: inflates the subclass's layout, gets the view model it binds, lets
 * it set up its views, observe the view model and load its data.
 *
 * @param <VM> the fragment's view model
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment {
    /**
     * Set while the fragment's view and data are being (re)loaded.
     */
    protected boolean mIsOverLoad;

    private VM viewModel;

    protected abstract int contentViewResId();

    protected abstract Class<VM> bindViewModel();

    protected abstract void initView(@NonNull View view);

    protected void observeLiveData(@NonNull VM model) {
    }

    /**
     * Loads what the fragment shows, once its views are set up.
     */
    public void loadData() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With no inflater nothing is set up and the view model stays null.
        if (inflater == null) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(contentViewResId(), container, false);
        // Scoped to this fragment, so a recreated view gets the same view model back while the
        // fragment lives.
        viewModel = new ViewModelProvider(this).get(bindViewModel());
        initView(view);
        observeLiveData(viewModel);
        loadData();
        return view;
    }

    /**
     * Whether the fragment has no activity left to show in, or its activity is finishing.
     *
     * @return true when nothing should be shown
     */
    protected boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    public VM getViewModel() {
        return viewModel;
    }
}
