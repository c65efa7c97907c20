/*
 * Drives the home note shelf. A NoteViewModel query for the current category feeds a LiveData
 * observer that builds or updates the NoteBookAdapter on the grid view. Every change path
 * (category switch, onStart, EventBus messages, NotebookContainer events, menu callbacks) ends in
 * reloadHomeUi to re-run that query. Batch state lives in the shared BatchManageStateHelper, whose
 * select-all-notes flag doubles as the batch-mode flag and decides which toolbar items show and
 * how clicks route. Layout mode is saved in HomePageStateSp and broadcast, and the listener
 * registrations made in onCreate are undone in onDestroy.
 */
package com.huawei.hinote.noteshelf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.HomeContext;
import com.huawei.hinote.R;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.message.ExitBatchManageMsg;
import com.huawei.hinote.common.message.HomeLayoutModeChangeFuncMsg;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.NoteListFunctionHelper;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.hmwnoteshelf.helper.HmwHomeToolbarMenuHelper;
import com.huawei.hinote.hmwnoteshelf.view.HmwCategoryPopupWindow;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.noteshelf.adapter.NoteBookAdapter;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallbackImpl;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.helper.BaseToolbarMenuHelper;
import com.huawei.hinote.noteshelf.helper.BatchManageStateHelper;
import com.huawei.hinote.noteshelf.helper.BatchToolbarMenuHelper;
import com.huawei.hinote.noteshelf.helper.HomeToolbarMenuHelper;
import com.huawei.hinote.noteshelf.listener.MenuItemListener;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.model.CategoryData;
import com.huawei.hinote.noteshelf.ui.NoteHomeView;
import com.huawei.hinote.noteshelf.ui.NoteShelfFragmentProxy;
import com.huawei.hinote.noteshelf.view.NoteGridView;
import com.huawei.hinote.noteshelf.viewmodel.NoteOperateProcessor;
import com.huawei.hinote.noteshelf.viewmodel.impl.NoteViewModel;
import com.huawei.secure.android.common.intent.SafeIntent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.stream.Collectors;

import huawei.android.widget.HwToolbar;

/**
 * 首页笔记本：按用户选择的排序显示当前分类下的笔记和文件夹
 */
public class NoteBookHomeFragment extends NoteBookBaseFragment implements NoteHomeView, NoteShelfFragmentProxy {
    private static final String TAG = "NoteBookHomeFragment";

    /**
     * One instance shared with the click callback and the batch toolbar helper, so a selection
     * made through either is seen here.
     */
    private final BatchManageStateHelper mBatchManageStateHelper = new BatchManageStateHelper();

    /**
     * Shared with the same two helpers and released in onDestroy.
     */
    private final LockNoteAuthHelper mLockNoteAuthHelper = new LockNoteAuthHelper();

    private NoteItemClickCallbackImpl mCallback;

    private BaseToolbarMenuHelper mHomeToolbarMenuHelper;

    private BatchToolbarMenuHelper mBatchToolbarMenuHelper;

    private NoteBookAdapter mNoteBookAdapter;

    private NoteGridView mNoteGridView;

    private View mEmptyPageView;

    /**
     * Function keys for the current category; recomputed on each category switch and handed to the
     * adapter, and they gate long-press drag and the toolbar new-note item.
     */
    private List<String> mFunctionList;

    private HmwCategoryPopupWindow mCategoryPopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy; mNoteChangeListener is a field initializer,
        // so it already exists here even though it is declared further down.
        EventBus.getDefault().register(this);
        NotebookContainer.getInstance().registerListener(mNoteChangeListener);
    }

    @Override
    protected void initParamsAndTools() {
        mFunctionList = NoteListFunctionHelper.getFunctionsByPageType(mHomeCategory, true);
        // The callback and both toolbar helpers get the same lock and batch helper instances, and
        // both "more" menu variants share a HomeMenuItemListener.
        mCallback = new NoteItemClickCallbackImpl(this, mLockNoteAuthHelper, mBatchManageStateHelper);
        // 墨水屏首页使用墨水屏的"更多"菜单
        mHomeToolbarMenuHelper = ScreenUtils.isEInkMode()
                ? new HmwHomeToolbarMenuHelper(mContext, new HomeMenuItemListener())
                : new HomeToolbarMenuHelper(mContext, new HomeMenuItemListener());
        mBatchToolbarMenuHelper = new BatchToolbarMenuHelper(mContext, mLockNoteAuthHelper, mBatchManageStateHelper);
    }

    @Override
    protected void initContentView() {
        mHwToolbar = mContainerView.findViewById(R.id.home_toolbar);
        if (mHwToolbar != null) {
            mContext.setActionBar(mHwToolbar);
        }
        mEmptyPageView = mContainerView.findViewById(R.id.no_notes_view);
        mNoteGridView = mContainerView.findViewById(R.id.note_book_grid_view);
        // Long press is allowed only when the current category supports drag.
        mNoteGridView.setIsAllowLongPress(NoteListFunctionHelper.isFunctionSupported(mFunctionList,
                NoteListFunctionEnum.GLOBAL_FUNC_DRAG));
        // Grid mode uses the span count from NoteBookUtil; list mode uses a single column.
        mNoteGridView.setMainSpanCount("Grid".equals(mLayoutMode) ? NoteBookUtil.getMainSpanCount(mContext) : 1);
        mNoteGridView.getMainRecyclerView().setLayoutMode(mLayoutMode);
        mOpenCategoryButton = mContainerView.findViewById(R.id.open_category_button);
        if (mOpenCategoryButton != null) {
            // The button only ever opens the popup; it is closed through switchCategory or
            // closeTagPopupWindow.
            mOpenCategoryButton.setOnClickListener(view -> initPhoneCategoryView(true));
        }
        setToolbarNavigationIconAndTitle();
    }

    @Override
    protected void initCategoryList(boolean isLandscapeOnTablet) {
        if (mCategoryList != null) {
            mCategoryList.setVisibility(isLandscapeOnTablet ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initPhoneCategoryView(boolean isVisible) {
        if (mCategoryList != null) {
            mCategoryList.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        // Any existing popup is dismissed first, so at most one is open, and a call with false
        // only closes.
        if (mCategoryPopupWindow != null) {
            mCategoryPopupWindow.dismiss();
            mCategoryPopupWindow = null;
        }
        if (isVisible && mOpenCategoryButton != null) {
            mCategoryPopupWindow = new HmwCategoryPopupWindow(mContext, this::switchCategory);
            mCategoryPopupWindow.showAsDropDown(mOpenCategoryButton);
        }
    }

    /**
     * 切换首页分类（全部、未分类、收藏、加密、最近删除）
     *
     * @param data 选中的分类
     */
    private void switchCategory(CategoryData data) {
        initPhoneCategoryView(false);
        // The page state manager is updated before the local fields so other readers of the
        // current category agree with this fragment.
        HomeContext.getHomeContext(mContext).getPageStateManager().setCurrentCategory(data.getName());
        mHomeCategory = data.getName();
        // The function list is recomputed before invalidateOptionsMenu, because
        // onCreateOptionsMenu reads it to decide whether the new-note item shows; reloadHomeUi
        // then queries with the new category.
        mFunctionList = NoteListFunctionHelper.getFunctionsByPageType(mHomeCategory, true);
        mContext.invalidateOptionsMenu();
        reloadHomeUi();
    }

    @Override
    protected void closeTagPopupWindow() {
        initPhoneCategoryView(false);
    }

    @Override
    protected void handleOverScroll(int appbarSate) {
        // 标题栏展开(0)时由扩展标题显示标题，折叠时由工具栏显示
        if (mContext.getActionBar() != null) {
            // State 0 clears the toolbar title; any other state shows mTitle.
            mContext.getActionBar().setTitle(appbarSate == 0 ? "" : mTitle);
        }
    }

    @Override
    protected void observeLiveData(@NonNull NoteViewModel viewModel) {
        // The first list builds the adapter and later lists update it; an empty list shows the
        // empty page but is still passed to the adapter.
        viewModel.getNoteList().observe(this, list -> {
            if (mEmptyPageView != null) {
                mEmptyPageView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
            if (mNoteBookAdapter == null) {
                createAdapter(list);
            } else {
                mNoteBookAdapter.updateData(list, mFunctionList, mHomeCategory);
            }
            updateUiNoteCount();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-queries each time the fragment becomes visible, so changes made on other screens
        // appear.
        reloadHomeUi();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so repeated invalidateOptionsMenu calls do not stack duplicate items.
        menu.clear();
        inflater.inflate(R.menu.hinote_notepad_folder_menu, menu);
        // Batch mode is read from the select-all-notes flag; this decides which half of the menu
        // is shown.
        boolean isBatchManager = mBatchManageStateHelper.isSelectAllNotes();
        for (int index = 0; index < menu.size(); index++) {
            int itemId = menu.getItem(index).getItemId();
            boolean isNormalItem = itemId == R.id.notepad_menu_search || itemId == R.id.notepad_menu_switch_layout
                    || itemId == R.id.notepad_menu_more;
            // Visible when the two flags differ: outside batch mode only search, switch layout and
            // more show; in batch mode only the other items do. After the loop the new-note item
            // is set again, showing only in e-ink mode, outside batch mode and when the category
            // supports standard add.
            menu.getItem(index).setVisible(isNormalItem != isBatchManager);
        }
        // 墨水屏首页没有快速新建卡片，由工具栏新建
        menu.findItem(R.id.notepad_menu_new_note).setVisible(ScreenUtils.isEInkMode() && !isBatchManager
                && NoteListFunctionHelper.isFunctionSupported(mFunctionList, NoteListFunctionEnum.GLOBAL_FUNC_STANDARD_ADD));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as handled.
        if (item == null) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.notepad_menu_more) {
            // The last argument is false when no adapter exists yet.
            mHomeToolbarMenuHelper.handleMoreMenuClick(mContext.findViewById(R.id.notepad_menu_more), mHomeCategory,
                    true, mNoteBookAdapter != null && mNoteBookAdapter.hasValidNotes());
        } else if (itemId == R.id.notepad_menu_search) {
            mHomeToolbarMenuHelper.handleSearchMenuClick(mHomeCategory);
        } else if (itemId == R.id.notepad_menu_switch_layout) {
            switchLayout(item);
        } else if (itemId == R.id.notepad_menu_new_note) {
            mHomeToolbarMenuHelper.handleAddMenuClick(mContext.findViewById(R.id.notepad_menu_new_note));
        } else if (mBatchManageStateHelper.isSelectAllNotes()) {
            handleBatchOperation(itemId);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void handleBatchOperation(int itemId) {
        // Selected items are read once before branching; the move branch does not use them.
        List<NoteItem> selectedItems = mBatchManageStateHelper.getSelectedNoteItems(mContext);
        if (itemId == R.id.notepad_menu_move) {
            mBatchToolbarMenuHelper.handleBatchMoveMenuClick();
        } else if (itemId == R.id.notepad_menu_delete) {
            mBatchToolbarMenuHelper.handleBatchDeleteMenuClick(mHomeCategory, selectedItems);
        } else if (itemId == R.id.notepad_menu_share) {
            mBatchToolbarMenuHelper.handleBatchShareMenuClick(mHomeCategory, selectedItems);
        } else if (itemId == R.id.notepad_menu_export) {
            mBatchToolbarMenuHelper.handleBatchExportMenuClick(mHomeCategory, selectedItems);
        } else if (itemId == R.id.notepad_menu_recover) {
            mBatchToolbarMenuHelper.handleBatchRecoverMenuClick(selectedItems);
        } else if (itemId == R.id.notepad_menu_select_all && mNoteBookAdapter != null) {
            // Toggles select-all: the folder flag is inverted and every operable id is set to
            // match, so the first press selects all and the second clears all; nothing happens
            // without an adapter.
            boolean isSelectAll = !mBatchManageStateHelper.isSelectAllFolders();
            mBatchManageStateHelper.setSelectAllFolders(isSelectAll);
            mBatchManageStateHelper.setIdsSelected(getOperableItems().stream()
                    .map(NoteItem::getId).collect(Collectors.toList()), isSelectAll);
            updateBatchMenuAndItem();
        }
    }

    /**
     * 可批量操作的卡片：除新建卡片外、可操作的笔记与文件夹
     */
    private List<NoteItem> getOperableItems() {
        // Keeps items whose index id passes isNotMinusOne and that NoteBookUtil allows to be
        // operated on; callers ensure the adapter is not null.
        return mNoteBookAdapter.getNoteItems().stream()
                .filter(noteItem -> NoteBookUtil.isNotMinusOne(noteItem.getIndexId())
                        && NoteBookUtil.canOperateNote(noteItem))
                .collect(Collectors.toList());
    }

    /**
     * 进入/退出批量管理模式：卡片显示勾选框，工具栏显示批量菜单，导航图标退出批量管理
     */
    private void switchManageState(boolean isBatchManager) {
        // Selection is cleared only on leaving, so the next entry starts empty.
        if (!isBatchManager) {
            mBatchManageStateHelper.clearSelection();
        }
        mBatchManageStateHelper.setSelectAllNotes(isBatchManager);
        if (mNoteBookAdapter != null) {
            mNoteBookAdapter.setInBatchState(isBatchManager);
        }
        if (isBatchManager && mHwToolbar != null) {
            mHwToolbar.setNavigationIcon(R.drawable.ic_cancel);
            // In batch mode the navigation icon becomes a cancel that leaves batch mode.
            mHwToolbar.setNavigationOnClickListener(view -> switchManageState(false));
        } else {
            // Leaving restores the normal navigation icon and title.
            setToolbarNavigationIconAndTitle();
        }
        // Pushes the selection into the adapter and rebuilds the menu so the visible items switch.
        updateBatchMenuAndItem();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExitBatchManageMessage(ExitBatchManageMsg msg) {
        // Leaves batch mode only if in it, but always re-queries.
        if (mBatchManageStateHelper.isSelectAllNotes()) {
            switchManageState(false);
        }
        reloadHomeUi();
    }

    private void switchLayout(MenuItem item) {
        // List becomes Grid, and anything else becomes List. The value is saved before the message
        // is posted because the handler reads it back from HomePageStateSp.
        HomePageStateSp.getCachedEditor().putString("layoutMode", "List".equals(mLayoutMode) ? "Grid" : "List");
        EventBus.getDefault().post(new HomeLayoutModeChangeFuncMsg());
    }

    /**
     * 网格/列表切换：重新读取布局模式并重建适配器
     *
     * @param msg 布局切换消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHomeLayoutChangeFuncMsg(HomeLayoutModeChangeFuncMsg msg) {
        // Defaults to Grid when nothing is stored.
        mLayoutMode = HomePageStateSp.getCachedQuery().getStringOrDefault("layoutMode", "Grid");
        if (mNoteGridView == null) {
            return;
        }
        mNoteGridView.getMainRecyclerView().setLayoutMode(mLayoutMode);
        mNoteGridView.setMainSpanCount("Grid".equals(mLayoutMode) ? NoteBookUtil.getMainSpanCount(mContext) : 1);
        if (mNoteBookAdapter != null) {
            // The adapter is rebuilt from its current items so the new layout mode applies; with
            // no adapter yet, the first LiveData list builds one using mLayoutMode.
            createAdapter(mNoteBookAdapter.getNoteItems());
        }
    }

    private void createAdapter(List<NoteItem> items) {
        // The adapter takes the function list and category as they are now; later changes reach it
        // only through updateData or a rebuild.
        mNoteBookAdapter = new NoteBookAdapter(mContext, items, mCallback, mFunctionList, mHomeCategory);
        mNoteBookAdapter.setLayoutMode(mLayoutMode);
        mNoteGridView.setAdapter(mNoteBookAdapter);
    }

    @Override
    public NoteOperateProcessor getNoteOperateProcessor() {
        return getViewModel();
    }

    @Override
    public void refreshOptionsMenu(NoteItem item) {
        NotebookContainer.getInstance().notifyRefreshOptionsMenu();
    }

    @Override
    public void reloadHomeUi() {
        // Before the view model exists the query is skipped.
        if (getViewModel() == null) {
            return;
        }
        getViewModel().queryNotes(mHomeCategory, mContext);
    }

    @Override
    public void updateBatchMenuAndItem() {
        if (mNoteBookAdapter != null) {
            // Selection is copied into the adapter before it redraws.
            mNoteBookAdapter.setCheckedIds(mBatchManageStateHelper.getSelectedIds());
            mNoteBookAdapter.notifyDataChanged();
        }
        mContext.invalidateOptionsMenu();
    }

    @Override
    public void recoverNote(NoteItem entity) {
        // Recovers, then re-queries so the recovered note leaves the current list.
        getViewModel().recoverNote(entity, mContext);
        reloadHomeUi();
    }

    @Override
    public void removeHomeItem(NoteItem entity) {
        // Removed from both the view model and the adapter at once rather than waiting for a
        // re-query, then sync starts.
        getViewModel().removeNote(entity);
        if (mNoteBookAdapter != null) {
            mNoteBookAdapter.removeNote(entity);
        }
        updateUiNoteCount();
        CloudSyncUtils.startSync();
    }

    @Override
    public void handleNoteMenuDismiss(@NonNull NoteItem item, @NonNull String menuAction) {
        // menuAction is taken as the new title and trimmed; an empty or unchanged title does
        // nothing, so "  Work " on a note titled "Work" is ignored.
        String newName = StringUtils.trimToEmpty(menuAction);
        if (TextUtils.isEmpty(newName) || TextUtils.equals(newName, item.getNoteTitle())) {
            return;
        }
        // Title, modified time and sync state are set on the item before its entity is saved and
        // listeners are notified.
        item.setNoteTitle(newName);
        item.setModifiedTime(System.currentTimeMillis());
        item.setCloudSyncState(1);
        NotebookContainer.getInstance().saveNoteAndNotify(item.getNoteEntity());
        CloudSyncUtils.startSync();
    }

    @Override
    public void onQuickCreate() {
        // Quick create is ignored in batch mode; so is standard create below.
        if (!mBatchManageStateHelper.isSelectAllNotes()) {
            NoteBookUtil.createNoteAndOpen(mContext, mHomeCategory);
        }
    }

    @Override
    public void onStandardCreate(View categoryView) {
        if (!mBatchManageStateHelper.isSelectAllNotes()) {
            mHomeToolbarMenuHelper.handleAddMenuClickCenter(categoryView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebugFormatted(TAG, "onActivityResult requestCode = {0}", requestCode);
        // 批量移动：移动页面返回目标文件夹
        if (requestCode == 256 && resultCode == Activity.RESULT_OK && mBatchManageStateHelper.isSelectAllNotes()) {
            // The returned target directory is used only for an OK result while in batch mode.
            mBatchToolbarMenuHelper.moveBatchNote(new SafeIntent(data).getStringExtra("target_directory_uuid"));
        }
        if (mCallback != null) {
            // Every result, including the batch-move one, is also forwarded to the item click
            // callback.
            mCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate, then releases the lock helper and grid view.
        EventBus.getDefault().unregister(this);
        NotebookContainer.getInstance().unregisterListener(mNoteChangeListener);
        mLockNoteAuthHelper.release();
        if (mNoteGridView != null) {
            mNoteGridView.release();
        }
    }

    /**
     * 笔记容器的变更（置顶、复制、新建文件夹等）刷新首页
     */
    private final NotebookContainer.NoteDataChangeListener mNoteChangeListener =
        new NotebookContainer.NoteDataChangeListener() {
            // Every container event re-runs the query for the current category rather than
            // patching the list.
            @Override
            public void onAddNote(NoteMainEntity mainEntity) {
                reloadHomeUi();
            }

            @Override
            public void onCategoryChange(CategoryEntity categoryEntity) {
                reloadHomeUi();
            }

            @Override
            public void onNoteChange(NoteMainEntity noteMainEntity) {
                reloadHomeUi();
            }
        };

    /**
     * 首页"更多"菜单的回调：删除后刷新
     */
    private class HomeMenuItemListener implements MenuItemListener {
        @Override
        public void onEdit() {
        }

        @Override
        public void onDelete() {
            reloadHomeUi();
        }

        /**
         * "更多"菜单的清空最近删除：如最近删除页全选后删除，确认后彻底删除全部
         */
        @Override
        public void onMove() {
            // The select-all-folders flag is set only around the delete call, so the delete helper
            // sees everything operable selected, then it is reset; nothing happens without an
            // adapter.
            if (mNoteBookAdapter == null) {
                return;
            }
            mBatchManageStateHelper.setSelectAllFolders(true);
            mBatchToolbarMenuHelper.handleBatchDeleteMenuClick(mHomeCategory, getOperableItems());
            mBatchManageStateHelper.setSelectAllFolders(false);
        }

        /**
         * "更多"菜单的选择进入批量管理
         */
        @Override
        public void onShare() {
            // Enters batch mode.
            switchManageState(true);
        }
    }
}
