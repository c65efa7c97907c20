/*
 * Runs the resource management screen: three sub-tabs (note cover, sticker, shade) whose fragments
 * come from RcManagementViewModel, plus a header with edit, delete and back buttons. The view
 * model holds the page index, edit mode and selection. Actions that change that state then call
 * updateEditUi, which redraws the header icons from it. The header title is driven separately by
 * the view model's title LiveData through onTitleChanged.
 */
package com.huawei.hinote.rescenter.ui.main.activity;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.databinding.RcActivityResoureManagerBinding;
import com.huawei.hinote.rescenter.ui.base.view.ViewPagerActivity;
import com.huawei.hinote.rescenter.ui.common.dialog.CommonDialogFactory;
import com.huawei.hinote.rescenter.ui.main.adapter.RcManagementActivityAdapter;
import com.huawei.hinote.rescenter.ui.main.viewmodel.RcManagementViewModel;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.uikit.hwsubtab.widget.HwSubTabFragmentPagerAdapter;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.Arrays;
import java.util.List;

/**
 * 资源管理页面Activity
 *
 */
public class RcManagementActivity extends ViewPagerActivity<RcManagementViewModel, RcActivityResoureManagerBinding> {
    /**
     * Kept so onDestroy can detach the same observer instance that initView registered.
     */
    private Observer<String> titleObserver;
    /**
     * Created once in createPagerAdapter and reused on later calls.
     */
    private RcManagementActivityAdapter adapter;

    /**
     * The selected count is passed twice: once to pick the plural form and once as its format
     * argument, so 3 selected items give the plural title containing 3. The dialog answer goes to
     * confirmDelete.
     */
    private void showDeleteConfirmDialog() {
        CommonDialogFactory.showConfirmDialog(
                this,
                getResources().getQuantityString(
                        R.plurals.hinote_title_delete_several_note_sync,
                        viewModel.getCurrentPageSelectCount(),
                        viewModel.getCurrentPageSelectCount()),
                getString(R.string.hinote_image_crop_cancel),
                getString(R.string.hinote_image_crop_ok),
                this::confirmDelete);
    }

    /**
     * The result flag is not read; the header is refreshed either way so the icons match the
     * remaining selection.
     */
    private void onDeleteDone(Boolean isDelete) {
        updateEditUi();
    }

    /**
     * Only a positive answer deletes; a cancel leaves the selection and header unchanged.
     */
    private void confirmDelete(Boolean isDelete) {
        if (isDelete) {
            viewModel.deleteCurrentPageSelect(this::onDeleteDone);
        }
    }

    /**
     * The plain back arrow is used only when the title equals the resource-manager string; any
     * other title gets the exit-manager icon.
     */
    private void onTitleChanged(String title) {
        getBinding().backImage.setImageResource(ObjectUtils.isEqual(getString(R.string.rc_resource_manager), title)
                ? R.drawable.rc_ic_back : R.drawable.rc_ic_exit_manager);
        getBinding().titleText.setText(title);
    }

    @Override
    protected void setNetworkUnavailableVisible(boolean isNetworkAvailable) {
        // The no-network banner is hidden when the flag is true and shown when it is false.
        findViewById(R.id.net_not_available_layout).setVisibility(isNetworkAvailable ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected HwSubTabFragmentPagerAdapter createPagerAdapter(List<String> list) {
        // Builds the adapter only on the first call and hands the support fragment manager to the
        // view model at the same time; later calls return the same instance.
        if (adapter == null) {
            adapter = new RcManagementActivityAdapter(getSupportFragmentManager(), viewPager, subTabWidget,
                    viewModel.getFragmentList());
            viewModel.setFragmentManager(getSupportFragmentManager());
        }
        return adapter;
    }

    @NonNull
    @Override
    protected HwSubTabWidget createSubTabWidget() {
        return getBinding().subTabWidget;
    }

    @NonNull
    @Override
    protected ViewPager createViewPager() {
        return getBinding().viewPager;
    }

    @Override
    protected void onPageSelect(int index) {
        // Reselecting the current page returns early, so the base handling, index update and
        // header refresh run only on a real page change.
        if (viewModel.getPageIndex() == index) {
            return;
        }
        super.onPageSelect(index);
        viewModel.setPageIndex(index);
        updateEditUi();
    }

    @NonNull
    @Override
    protected RcManagementViewModel createViewModel() {
        return new ViewModelProvider(this).get(RcManagementViewModel.class);
    }

    /**
     * 更新编辑页ui
     */
    public void updateEditUi() {
        // In edit mode the edit button acts as a select-all toggle whose icon shows whether
        // everything is selected; outside edit mode it shows the edit icon.
        if (viewModel.isEditPage()) {
            boolean isAllSelected = viewModel.isAllSelected();
            getBinding().editImage.setImageResource(isAllSelected ?
                    R.drawable.rc_ic_select_all : R.drawable.rc_ic_select);
            getBinding().titleText.setText(getString(R.string.rc_resource_manager));
        } else {
            getBinding().editImage.setImageResource(R.drawable.rc_ic_edit);
            getBinding().titleText.setText(getString(R.string.rc_resource_manager));
        }

        // The title text was just reset to the resource-manager string; a different title
        // delivered through the observed title LiveData replaces it via onTitleChanged.
        viewModel.updateTitle();
        // The delete icon looks enabled only while something is selected, matching the guard in
        // onBaseClick.
        if (viewModel.hasSelectedItems()) {
            getBinding().deleteImage.setImageResource(R.drawable.rc_ic_delete);
        } else {
            getBinding().deleteImage.setImageResource(R.drawable.rc_ic_delete_not_available);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // If no view model is obtained, the screen closes before any tabs or observers are set up.
        viewModel = createViewModel();
        if (viewModel == null) {
            Logger.warn("ResourceManagementActivity", "mViewModel is null");
            finish();
            return;
        }

        // 初始化主页签栏栏目
        final List<String> titles = Arrays.asList(getString(R.string.hinote_note_cover),
                getString(R.string.rc_tab_sticker), getString(R.string.hinote_shade));
        updateSubTabs(titles);

        // 设置标题观察
        titleObserver = this::onTitleChanged;
        // Bound to this activity's lifecycle, so title updates reach onTitleChanged only while the
        // activity is at least started.
        viewModel.getTitle().observe(this, titleObserver);

        // 设置ViewPager缓存所有页
        viewPager.setOffscreenPageLimit(titles.size());

        // Draws the initial header state before any user action.
        updateEditUi();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only outside edit mode does it fall through to the default
        // behaviour.
        if (viewModel.isEditPage()) {
            viewModel.setEditPage(false);
            updateEditUi();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBaseClick(View view) {
        if (view == null || viewModel == null) {
            Logger.warn("ResourceManagementActivity", "onBaseClick view or viewModel is null");
            return;
        }

        if (view.getId() == R.id.edit_image) {
            // Editing is refused when there are no downloaded entries; the no-data message is
            // passed to RcAppManager.navigate with a long toast duration instead.
            if (!viewModel.hasDownloadEntities()) {
                Logger.info("ResourceManagementActivity", "isCanEdit is false");
                String msg = getString(R.string.rc_load_no_data);
                RcAppManager.navigate(RcAppManager.getContext(), msg, Toast.LENGTH_LONG);
                return;
            }

            // In edit mode a tap toggles the current page between all selected and none; outside
            // edit mode the first tap only enters edit mode.
            if (viewModel.isEditPage()) {
                if (viewModel.isAllSelected()) {
                    viewModel.clearSelection();
                } else {
                    viewModel.selectAllCurrentPage();
                }
            } else {
                viewModel.setEditPage(true);
            }

            updateEditUi();
        } else if (view.getId() == R.id.delete_image) {
            // With no selection the tap is ignored and no dialog opens.
            if (viewModel.hasSelectedItems()) {
                showDeleteConfirmDialog();
            }
        } else if (view.getId() == R.id.rc_layout_navigation_back) {
            // The header back button mirrors onBackPressed, but finishes the activity directly
            // instead of using the default back handling.
            if (viewModel.isEditPage()) {
                viewModel.setEditPage(false);
                updateEditUi();
            } else {
                finish();
            }
        } else {
            // Unhandled views go to the base class.
            super.onBaseClick(view);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 界面销毁时解除观察
        if (viewModel.getTitle() != null && titleObserver != null) {
            viewModel.getTitle().removeObserver(titleObserver);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rc_activity_resoure_manager;
    }
}
