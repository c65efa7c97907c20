/*
 * Displays the downloaded resources of one content type from a view model shared with the hosting
 * activity. newInstance stores the type in the arguments under "ContentType", and initView reads
 * it back, finds the recycler view and gives it the activity-scoped view model. loadData then
 * takes that type's list from the view model and passes it to showEntities, which switches between
 * the empty page and the list. refreshItems rebinds every current row in place without replacing
 * the list.
 */
package com.huawei.hinote.rescenter.ui.main.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;
import com.huawei.hinote.rescenter.ui.base.view.AbsBaseFragment;
import com.huawei.hinote.rescenter.ui.main.recyclerview.RcManagerRecyclerView;
import com.huawei.hinote.rescenter.ui.main.viewmodel.RcManagementViewModel;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;
import com.huawei.secure.android.common.intent.SafeBundle;

import java.util.List;

/**
 * Shows the downloaded resources of one content type
 *
 */
public class RcManagementFragment extends AbsBaseFragment {
    private RcManagerRecyclerView recyclerView;

    private RcManagementViewModel viewModel;

    private String contentType;

    /**
     * The "ContentType" key must match the one read back in initView.
     */
    public static RcManagementFragment newInstance(String contentType) {
        RcManagementFragment fragment = new RcManagementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ContentType",contentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void refreshItems(){
        if (recyclerView!=null){
            // Notifying from 0 over the full list size makes every bound row rebind, so state
            // changed on the entities themselves is redrawn. The null check skips this before
            // initView has found the view.
            recyclerView.getAdapter().notifyItemRangeChanged(0,recyclerView.getAdapter().getDataList().size());
        }
    }

    public void showEntities(List<DownloadSimpleEntity> entities) {
        // When ListUtil reports the list empty, the empty page is shown and the adapter keeps
        // whatever data it had before.
        if (ListUtil.isEmpty(entities)) {
            showEmpty();
            return;
        }
        showContent();
        recyclerView.getAdapter().setDataList(entities);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_download_manager;
    }

    @Override
    protected void initView(View view) {
        recyclerView=view.findViewById(R.id.recycler_view);
        SafeBundle safeBundle=new SafeBundle(getArguments());
        contentType=safeBundle.getString("ContentType");
        FragmentActivity fragmentActivity = getActivity();
        // Without an activity the view model stays null, and loadData checks for that and returns
        // without loading.
        if (fragmentActivity == null) {
            Logger.error("RcManagementFragment", "init fragment got empty activity");
            return;
        }
        // The view model is scoped to the activity, not the fragment, so every fragment of that
        // activity gets the same RcManagementViewModel instance. It is also handed to the recycler
        // view so its selection edits go into that shared state.
        viewModel = new ViewModelProvider(fragmentActivity).get(RcManagementViewModel.class);
        recyclerView.setViewModel(viewModel);

    }

    @Override
    protected void loadData() {
        if (viewModel==null){
            Logger.warn("RcManagementFragment", "viewmodel is no initial yet");
            return;
        }
        // Picks this fragment's list out of the view model's per-type collection, using the
        // content type read from the arguments in initView.
        List<DownloadSimpleEntity> downloadSimpleEntityList = viewModel.getDownloadEntityList().get(contentType);
               showEntities(downloadSimpleEntityList);
           }
       }
