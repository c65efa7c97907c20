/*
 * Shows the notes and subfolders of one folder, switches between grid and list layouts, and runs a
 * batch-selection mode with its own toolbar actions. The folder id comes from the launching
 * intent, or from saved state when the intent has none. reloadHomeUi asks the view model for that
 * folder's items, and the LiveData observer creates or refreshes the adapter, the empty-page view
 * and the note-count subtitle. The fragment reacts to EventBus messages and to NotebookContainer
 * change callbacks, both registered in onCreate and unregistered in onDestroy. One
 * BatchManageStateHelper is shared with the item click callback and the batch toolbar helper:
 * isSelectAllNotes() serves as the batch-mode flag and isSelectAllFolders() as the "everything
 * selected" flag. onAttach must run before initView and onActivityCreated, because both use
 * mContext, mCurrentCategory and mLayoutMode.
 */
package com.huawei.hinote.noteshelf.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.HomeContext;
import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.cloud.message.CloudSyncStatusMsg;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.message.BatchManagerChangeTuncMsg;
import com.huawei.hinote.common.message.ExitBatchManageMsg;
import com.huawei.hinote.common.message.HomeLayoutModeChangeFuncMsg;
import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.message.SyncEndMessage;
import com.huawei.hinote.common.popup.HiNotePopupManager;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.report.NoteCategoryReportHelper;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.ui.BaseFragment;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.permission.MediaPermissionUtils;
import com.huawei.hinote.common.utils.resource.ColorUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.resource.StatusBarUtil;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.NoteListFunctionHelper;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.noteshelf.adapter.NoteBookAdapter;
import com.huawei.hinote.noteshelf.callback.CreateNoteCallback;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallbackImpl;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.common.HomeConst;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.decoration.NoteGridItemDecoration;
import com.huawei.hinote.noteshelf.helper.BatchManageStateHelper;
import com.huawei.hinote.noteshelf.helper.BatchToolbarMenuHelper;
import com.huawei.hinote.noteshelf.helper.FolderToolbarMenuHelper;
import com.huawei.hinote.noteshelf.helper.RemindNoteConflictPolicyHelper;
import com.huawei.hinote.noteshelf.helper.RemindUpgradeHelper;
import com.huawei.hinote.noteshelf.listener.MenuItemListener;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.ui.NoteHomeView;
import com.huawei.hinote.noteshelf.ui.NoteShelfFragmentProxy;
import com.huawei.hinote.noteshelf.view.NoteGridView;
import com.huawei.hinote.noteshelf.view.NoteShelfRecyclerView;
import com.huawei.hinote.noteshelf.viewmodel.NoteOperateProcessor;
import com.huawei.hinote.noteshelf.viewmodel.impl.NoteViewModel;
import com.huawei.secure.android.common.intent.SafeIntent;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件夹内页面
 * 展示文件夹内的笔记和子文件夹
 */
@NotObfuscationPointCut
public class NoteFolderFragment extends BaseFragment<NoteViewModel> implements NoteHomeView, NoteShelfFragmentProxy, CreateNoteCallback {
    /**
     * Intent extra and saved-state key for the folder id; NOTE_GROUP_INSTANCE is the intent extra
     * for the folder title shown in the action bar.
     */
    public static final String NOTE_GROUP = "note_group";
    public static final String NOTE_GROUP_INSTANCE = "note_group_instance";
    private static final String TAG = "NoteFolderFragment";
    /**
     * Vertical bias of the empty-page text inside its ConstraintLayout: 0.5 in landscape, 0.4 in
     * any other orientation (see initEmptyPageView).
     */
    private static final float BIAS_HALF_SCREEN = 0.5f;
    private static final float BIAS_TWO_THIRDS_SCREEN = 0.4f;
    /**
     * 240 dp converted to pixels once, at class load, with the application context;
     * setContentViewWidth subtracts it from the screen width on tablets in landscape.
     */
    private static final int CATEGORY_WIDTH = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 240f);
    /**
     * Milliseconds to wait before reloading after a note change or note add callback (used by
     * updateNoteItem).
     */
    private static final int DELAY_LOAD_TIME = 500;
    /**
     * Selection state shared with mCallback and mBatchToolbarMenuHelper, which both receive this
     * same instance in initNoteFolder, so selections made through item clicks are visible here.
     */
    private final BatchManageStateHelper mBatchManageStateHelper = new BatchManageStateHelper();
    private NoteItemClickCallbackImpl mCallback;
    /**
     * Category read from the home page state manager in onAttach; it selects the supported
     * function list and is passed to the adapter, the menu helpers and the batch-mode report.
     */
    private String mCurrentCategory;
    private NoteBookAdapter mNoteBookAdapter;
    private NoteGridView mNoteGridView;
    private String mFolderId;
    /**
     * Either "Grid" or "List", read from HomePageStateSp with "Grid" as the default; it picks the
     * background colour, the switch icon, the adapter layout and whether drawBookShelf does
     * anything.
     */
    private String mLayoutMode;
    private Activity mContext;
    private String mFolderTitle;
    private HwToolbar mHwToolbar;
    private View mRootView;
    private ImageView mHwToolBarLeftBack;
    private TextView mEmptyPageView;
    /**
     * Pending background delete started by removeHomeItem; onDestroy cancels it with interruption.
     */
    private Future<?> mRemoveHomeItemFuture;
    private MenuItem mSwitchLayoutMenuItem;
    private MenuItem mSearchLayoutMenuItem;
    private FolderToolbarMenuHelper mFolderToolbarMenuHelper = null;
    private BatchToolbarMenuHelper mBatchToolbarMenuHelper = null;
    /**
     * Names of the functions this page type supports; they gate drag-by-long-press, each toolbar
     * item, the batch items and the empty-page view.
     */
    private List<String> mFunctionList;
    private LockNoteAuthHelper mLockNoteAuthHelper = new LockNoteAuthHelper();
    /**
     * The single item decoration used by the grid; updateGridItemDecoration removes decorations
     * and adds this instance back whenever the span count may have changed.
     */
    private NoteGridItemDecoration mDecoration = new NoteGridItemDecoration(0);
    /**
     * Holds Integer.MIN_VALUE until enterManageState records the grid's bottom margin before
     * adding the toolbar height to it.
     */
    private int primalGridViewBottomMargin = Integer.MIN_VALUE;
    /**
     * Set in initView and consumed once by the next onResume, which scrolls to the top and redraws
     * the shelf; onDestroy clears it.
     */
    private boolean mNeedReload = false;

    /**
     * Registered with NotebookContainer in onCreate and removed in onDestroy. Note changes and
     * additions lead to a delayed reload through updateNoteItem; category changes reload at once
     * through updateNoteItemList.
     */
    private NotebookContainer.NoteDataChangeListener mNoteChangeListener = new NotebookContainer.NoteDataChangeListener() {
        @Override
        public void onNoteChange(NoteMainEntity noteMainEntity) {
            updateNoteItem(noteMainEntity);
        }

        @Override
        public void onDelNoteItem(NoteItem noteItem) {
            // Deletions are only logged here; the list is refreshed through other paths such as
            // removeHomeItem or HomePageRefreshFuncMsg.
            Logger.logDebugFormatted(TAG, "onDelNoteItem......");
        }

        @Override
        public void onCategoryChange(CategoryEntity category) {
            if (category == null) {
                Logger.logWarnWithTag(TAG, "categoryEntity is null");
                return;
            }
            // The parent id is passed, so a renamed or changed direct subfolder of this folder
            // (parent equals mFolderId) reloads the page, as does a change under any folder item
            // already shown.
            updateNoteItemList(category.getParentId());
        }

        @Override
        public void onAddNote(@NonNull NoteMainEntity note) {
            updateNoteItem(note);
        }
    };

    /**
     * Returns the id taken from the intent or saved state; it is null before onActivityCreated
     * runs.
     */
    public String getFolderId() {
        return mFolderId;
    }

    /**
     * Given to FolderToolbarMenuHelper as its menu callback. Delete reloads the folder and share
     * enters batch-selection mode; edit and move do nothing here.
     */
    private class MenuItemListenerImpl implements MenuItemListener {
        @Override
        public void onEdit() {
        }

        @Override
        public void onDelete() {
            reloadHomeUi();
        }

        @Override
        public void onMove() {

        }

        @Override
        public void onShare() {
            Logger.logDebugFormatted(TAG, "onEnterManageState");
            enterManageState();
        }

    }

    /**
     * The view model doubles as the note operation processor, so note operations started through
     * the proxy run on the same instance that feeds observeLiveData.
     */
    @Override
    public NoteOperateProcessor getNoteOperateProcessor() {
        return getViewModel();
    }

    @Override
    protected Class<NoteViewModel> bindViewModel() {
        return NoteViewModel.class;
    }

    /**
     * Layout inflated for the fragment; it must contain the ids looked up in initView,
     * setActionBar and initGridView.
     */
    @Override
    protected int contentViewResId() {
        return R.layout.fragment_folder_show;
    }

    /**
     * 界面初始化
     */
    @Override
    protected void initView(@NonNull View rootView) {
        // mContext must already be set by onAttach, because initEmptyPageView reads resources from
        // it and updateHwToolBarPadding returns early without it.
        mRootView = rootView;
        mEmptyPageView = mRootView.findViewById(R.id.no_notes_view);
        initEmptyPageView();
        updateHwToolBarPadding();
        // Grid mode uses the theme's colorBackground; any other mode uses a different theme
        // attribute given by its numeric id. changeBackgroundColor and
        // setBatchToolbarMenuSplitBackgroundColor make the same choice.
        if ("Grid".equals(mLayoutMode)) {
            mRootView.setBackgroundColor(ColorUtils.getThemeColor(getContext(), android.R.attr.colorBackground));
        } else {
            // 非网格模式使用的主题背景色属性
            mRootView.setBackgroundColor(ColorUtils.getThemeColor(getContext(), 33620252));
        }
        // Makes the first onResume after view creation scroll to the top and lay out the grid.
        mNeedReload = true;
    }

    /**
     * In split screen the root view is pushed down by the status bar height, for example 0 in full
     * screen or the reported status bar height in split screen.
     */
    private int getHwToolBarTopMargin() {
        if (HiNoteUtils.isInSplitScreen(mContext)) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());
            Logger.logDebugFormatted(TAG, "getHwToolBarPaddingTop->StatusBarHeight is {0}", statusBarHeight);
            return statusBarHeight;
        }
        return 0;
    }

    private void updateHwToolBarPadding() {
        if (mContext == null || mRootView == null) {
            return;
        }
        // A view that is not yet attached to a parent has no layout params, so the update is
        // posted to the view's queue and retried after the current pass instead of being dropped.
        if (mRootView.getLayoutParams() == null) {
            mRootView.post(() -> setRootViewTopMargin());
        } else {
            setRootViewTopMargin();
        }
    }

    private void setRootViewTopMargin() {
        // The top margin can only be set when the parent is a LinearLayout; with any other parent
        // the margin is left as it is and a warning is logged.
        if (!(mRootView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            Logger.logWarnWithTag(TAG, "updateHwToolBarPadding->is not LinearLayout");
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
        Logger.logDebugFormatted(TAG, "updateHwToolBarPadding->topMargin is {0}", params.topMargin);
        params.topMargin = getHwToolBarTopMargin();
    }

    /**
     * initSupportedFunctionList must run before initNoteFolder, because initGridView reads
     * mFunctionList to decide whether long press is allowed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.logDebugFormatted(TAG, "LIFECYCLE::onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initSupportedFunctionList();
        initNoteFolder();
        // Saved state is used only when the intent gave no folder id; a non-empty intent value
        // wins.
        if (savedInstanceState != null && StringUtils.isEmpty(mFolderId)) {
            mFolderId = savedInstanceState.getString(NOTE_GROUP);
        }
    }

    /**
     * Builds the click callback and both toolbar helpers before setActionBar, which calls
     * mBatchToolbarMenuHelper, and before the grid is set up.
     */
    private void initNoteFolder() {
        SafeIntent safeIntent = new SafeIntent(mContext.getIntent());
        mFolderTitle = safeIntent.getStringExtra(NOTE_GROUP_INSTANCE);
        mFolderId = safeIntent.getStringExtra(NOTE_GROUP);
        mCallback = new NoteItemClickCallbackImpl(this, mLockNoteAuthHelper, mBatchManageStateHelper);
        mFolderToolbarMenuHelper = new FolderToolbarMenuHelper(mContext, new MenuItemListenerImpl());
        mBatchToolbarMenuHelper = new BatchToolbarMenuHelper(mContext, mLockNoteAuthHelper, mBatchManageStateHelper);
        // 超过4层，无法创建文件夹
        mFolderToolbarMenuHelper.setAllowCreateFolderDlg(NotebookContainer.getInstance()
                .getCategoryDepth(mFolderId) < 5);
        //文件夹清单显示
        setActionBar();
        initGridView();
        setContentViewWidth();
    }

    /**
     * Installs the toolbar as the activity action bar; switchBatchToolbar(false) calls this again
     * to restore the folder title after batch mode replaced it.
     */
    private void setActionBar() {
        mHwToolbar = mRootView.findViewById(R.id.tb_folder_toolbar);
        mContext.setActionBar(mHwToolbar);
        if (mContext.getActionBar() == null) {
            Logger.logErrorWithTag(TAG, "ActionBar is null.");
            return;
        }
        // With an empty or missing title extra, the root category id is shown as the title instead
        // of the folder name.
        mContext.getActionBar().setTitle(StringUtils.isEmpty(mFolderTitle)
                ? NotebookContainer.getInstance().getRootCategoryId() : mFolderTitle);
        mContext.getActionBar().setDisplayHomeAsUpEnabled(true);
        // Shows or hides the split toolbar so that it matches the current batch state, for example
        // after a configuration change in batch mode.
        mBatchToolbarMenuHelper.setDynamicSplitToolbar(mHwToolbar, mBatchManageStateHelper.isSelectAllNotes());
    }

    /**
     * Copies the container's constraints, changes only the bias of the empty-page text, and
     * applies them back; it also runs on every configuration change so the bias follows the new
     * orientation.
     */
    private void initEmptyPageView() {
        Logger.logDebugFormatted(TAG, "initEmptyPageView");
        ConstraintSet set = new ConstraintSet();
        ConstraintLayout layout = mRootView.findViewById(R.id.no_notes_container);
        set.clone(layout);
        // For example, rotating to landscape gives 0.5 (centred) and returning to portrait gives
        // 0.4 (slightly above centre).
        float verticalBias = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? BIAS_HALF_SCREEN : BIAS_TWO_THIRDS_SCREEN;
        set.setVerticalBias(R.id.no_notes_view, verticalBias);
        set.applyTo(layout);
    }

    /**
     * Long press on items is enabled only when the drag function is supported. The item animator
     * is removed, nested scrolling is turned off and a fixed size is declared on the main list.
     */
    private void initGridView() {
        mNoteGridView = mRootView.findViewById(R.id.note_book_grid_view);
        mNoteGridView.setIsAllowLongPress(NoteListFunctionHelper.isFunctionSupported(mFunctionList, NoteListFunctionEnum.GLOBAL_FUNC_DRAG));
        mNoteGridView.getMainRecyclerView().addItemDecoration(mDecoration);
        mNoteGridView.getMainRecyclerView().setItemAnimator(null);
        mNoteGridView.getMainRecyclerView().setNestedScrollingEnabled(false);
        mNoteGridView.getMainRecyclerView().setHasFixedSize(true);
    }

    /**
     * Depends on mCurrentCategory, which is set in onAttach; the false flag is passed through to
     * NoteListFunctionHelper unchanged.
     */
    private void initSupportedFunctionList() {
        mFunctionList = NoteListFunctionHelper.getFunctionsByPageType(mCurrentCategory, false);
    }


    /**
     * Captures the activity, the current category and the stored layout mode for later steps. It
     * asks the container for page data only when the container is not loaded and the media
     * permission check returns false; otherwise it returns early.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mCurrentCategory = HomeContext.getHomeContext(activity).getPageStateManager().getCurrentCategory();
        mLayoutMode = HomePageStateSp.getCachedQuery().getStringOrDefault("layoutMode", "Grid");

        boolean isInitContainerValue = NotebookContainer.getInstance().isLoaded();
        Logger.logInfoFormatted(TAG, "onAttach->isInitContainerValue is {0}", isInitContainerValue);
        if (isInitContainerValue || MediaPermissionUtils.isMediaPermissionGranted(activity, true)) {
            return;
        }
        NotebookContainer.getInstance().obtainPageData(activity, null);
    }

    /**
     * The EventBus registration and the container listener registration here are paired with the
     * unregistration in onDestroy. The layout mode is read again in case it changed since
     * onAttach.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.logDebugFormatted(TAG, "LIFECYCLE::onCreate");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
        NotebookContainer.getInstance().registerListener(mNoteChangeListener);
        // 获取页面切换状态
        mLayoutMode = HomePageStateSp.getCachedQuery().getStringOrDefault("layoutMode", "Grid");
    }

    /**
     * Each start requests fresh folder data and reapplies the span count and decoration, so
     * changes made on other screens appear when the user returns.
     */
    @Override
    public void onStart() {
        Logger.logDebugFormatted(TAG, "LIFECYCLE::onStart");
        super.onStart();
        reloadHomeUi();
        drawBookShelf();
        updateGridItemDecoration();
    }

    /**
     * The flag makes the scroll-to-top and shelf redraw happen once after view creation, not on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mNeedReload) {
            backToTop();
            drawBookShelf();
            mNeedReload = false;
        }
    }

    /**
     * Home finishes the hosting activity and returns false; a null item returns true. Ids not
     * handled here, such as the batch items, fall through to handlerBatchOperation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            Logger.logWarnWithTag(TAG, "item is null");
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                mContext.finish();
                return false;
            case R.id.notepad_menu_more:
                mFolderToolbarMenuHelper.handleMoreMenuClick(mContext.findViewById(R.id.notepad_menu_more), mCurrentCategory, false, isEnableBatchManager());
                Logger.logDebugFormatted(TAG, "onOptionsItemSelected, more button clicked.");
                break;
            case R.id.notepad_menu_search:
                mFolderToolbarMenuHelper.handleSearchMenuClick(mFolderId);
                break;
            case R.id.notepad_menu_switch_layout:
                switchLayout(item);
                break;
            default:
                handlerBatchOperation(item.getItemId());
                Logger.logInfoFormatted(TAG, "Batch operation.");
                break;
        }
        return true;
    }

    /**
     * The icon is set on the menu item before the layout message is posted; the actual mode flip,
     * preference write and redraw happen in onReceiveHomeLayoutChangeFuncMsg, which this fragment
     * also receives.
     */
    @RepeatClickEvent(timeInterval = 500)
    private void switchLayout(MenuItem item) {
        if ("List".equals(mLayoutMode)) {
            if (ViewUtils.isRtlLayout()) {
                item.setIcon(com.huawei.hinote.R.drawable.home_layout_mode_list_mirro);
            } else {
                item.setIcon(com.huawei.hinote.R.drawable.outline_public_view_list);
            }
        } else {
            item.setIcon(com.huawei.hinote.R.drawable.home_layout_mode_grid);
        }
        EventBus.getDefault().post(new HomeLayoutModeChangeFuncMsg());
    }

    /**
     * Reapplies orientation-dependent layout: empty-view bias, decoration, toolbar margin, split
     * toolbar, grid bottom margin, content width, data and span count. Popup managers for the
     * activity are told about the orientation change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.logDebugFormatted(TAG, "HI_NOTE::onConfigurationChanged");
        initEmptyPageView();
        // In batch mode or multi-window, updateShowMode reloads mLayoutMode from preferences and
        // rebuilds the adapter if the mode differs, and then the value is written back to
        // preferences.
        if (mBatchManageStateHelper.isSelectAllNotes() || HiNoteUtils.isInMultiWindowMode(mContext)) {
            updateShowMode();
            HomePageStateSp.getCachedEditor().putString("layoutMode", mLayoutMode);
        }
        updateGridItemDecoration();
        updateHwToolBarPadding();
        HiNotePopupManager.getManagerForContext(getActivity()).ifPresent(HiNotePopupManager::dispatchScreenOrientationChanged);
        mBatchToolbarMenuHelper.setDynamicSplitToolbar(mHwToolbar, mBatchManageStateHelper.isSelectAllNotes());
        adapterContentViewBottom();
        setContentViewWidth();
        reloadHomeUi();
        drawBookShelf();
    }

    //修改gridview的下边距
    private void adapterContentViewBottom() {
        if (!mBatchManageStateHelper.isSelectAllNotes() || HiNoteUtils.isInMultiWindowMode(mContext)
                || mNoteGridView == null) {
            Logger.logDebugFormatted(TAG, "adapterContentViewBottom->params is error");
            return;
        }
        if (mHwToolbar == null || !(mNoteGridView.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            Logger.logWarnWithTag(TAG, "mHwToolbar is null");
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNoteGridView.getLayoutParams();
        Logger.logDebugFormatted(TAG, "adapterContentViewBottom->lp.bottomMargin is {0},mHwToolbar.getHeight is {1}"
                , layoutParams.bottomMargin, mHwToolbar.getHeight());
        int currentBottomMargin = layoutParams.bottomMargin;
        // Worked example with a 56 px toolbar: in landscape a margin of 56 becomes 0; in portrait
        // a margin of 0 becomes 56, and a margin already at 56 or more is kept.
        if (ScreenUtils.isLandscape(mContext) && currentBottomMargin >= mHwToolbar.getHeight()) {
            layoutParams.bottomMargin = layoutParams.bottomMargin - mHwToolbar.getHeight();
        }
        if (!ScreenUtils.isLandscape(mContext) && currentBottomMargin < mHwToolbar.getHeight()) {
            layoutParams.bottomMargin = mHwToolbar.getHeight();
        }
    }

    // 调整内容视图区域的宽度(平板且横屏情况下)
    private void setContentViewWidth() {
        if (Utils.isTablet() && ScreenUtils.isLandscape(mContext) && !ScreenUtils.isInSplitOrFreeForm(mContext)) {
            mNoteGridView.getLayoutParams().width = ScreenUtils.getEInkAdjustedWidth(mContext) - CATEGORY_WIDTH;
        }
    }

    /**
     * Callbacks may arrive off the main thread, so the reload is posted to the UI thread 500 ms
     * later using the note's category id.
     */
    private void updateNoteItem(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            Logger.logWarnWithTag(TAG, "noteMainEntity is null");
            return;
        }
        ThreadUtils.runOnUiThreadDelayed(() -> updateNoteItemList(noteMainEntity.getCategoryId()), DELAY_LOAD_TIME);
    }

    /**
     * Reloads when the id is this folder, or when it matches a folder item currently shown. Before
     * the first LiveData emission there is no adapter, and the change is ignored.
     */
    private void updateNoteItemList(String cateId) {
        if (mNoteBookAdapter == null) {
            Logger.logWarnWithTag(TAG, "updateNoteItemList params is error");
            return;
        }
        if (TextUtils.equals(cateId, mFolderId)) {
            reloadHomeUi();
            return;
        }
        List<NoteItem> itemList = mNoteBookAdapter.getNoteItems();
        // Stops at the first matching folder, so one change causes at most one reload here.
        for (NoteItem item : itemList) {
            if (item.isFolder() && TextUtils.equals(item.getId(), cateId)) {
                reloadHomeUi();
                break;
            }
        }
    }


    /**
     * Stores the folder id under NOTE_GROUP so onActivityCreated can restore it when the intent
     * lacks it after recreation.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState != null) {
            outState.putString(NOTE_GROUP, mFolderId);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Action-view menu items do not route clicks to onOptionsItemSelected, so the click listener
     * on the action view starts the search directly. The item is visible only outside batch mode
     * and when search is supported.
     */
    private void initSearchLayout(Menu menu, boolean isBatchManager) {
        mSearchLayoutMenuItem = menu.findItem(R.id.notepad_menu_search);
        if (ViewUtils.isRtlLayout()) {
            setSearchImage(R.drawable.ic_search_mirro);
        } else {
            setSearchImage(R.drawable.ic_search);
        }
        mSearchLayoutMenuItem.setVisible(!isBatchManager && NoteListFunctionHelper.isFunctionSupported(mFunctionList,
                NoteListFunctionEnum.GLOBAL_FUNC_SEARCH));
        mSearchLayoutMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        if (mSearchLayoutMenuItem.getActionView() == null) {
            Logger.logWarnWithTag(TAG, "initSwitchLayout->mSwitchLayoutMenuItem.getActionView() is null");
            return;
        }
        mSearchLayoutMenuItem.getActionView().setOnClickListener(v -> {
            if (mSearchLayoutMenuItem != null) {
                mFolderToolbarMenuHelper.handleSearchMenuClick(mFolderId);
            }
        });
    }

    /**
     * Expects mSearchLayoutMenuItem to be assigned first, as initSearchLayout does; it returns
     * quietly if the item or its action view is missing.
     */
    private void setSearchImage(@DrawableRes int id) {
        if (mSearchLayoutMenuItem == null) {
            Logger.logWarnWithTag(TAG, "setSearchImage->mSearchLayoutMenuItem is null");
            return;
        }
        View actionView = mSearchLayoutMenuItem.getActionView();
        if (actionView == null) {
            Logger.logWarnWithTag(TAG, "setSearchImage->actionView is null");
            return;
        }
        ImageView switchImageView = actionView.findViewById(R.id.btn_search);
        switchImageView.setImageDrawable(AppCompatResources.getDrawable(mContext, id));
    }

    /**
     * The icon shows the mode the user would switch to: in List mode the grid icon, in Grid mode
     * the list icon (mirrored for right-to-left layouts).
     */
    private void initSwitchLayout(Menu menu, boolean isBatchManager) {
        mSwitchLayoutMenuItem = menu.findItem(R.id.notepad_menu_switch_layout);
        if ("List".equals(mLayoutMode)) {
            setSwitchImage(R.drawable.home_layout_mode_grid);
        }
        if ("Grid".equals(mLayoutMode)) {
            if (ViewUtils.isRtlLayout()) {
                setSwitchImage(R.drawable.home_layout_mode_list_mirro);
            } else {
                setSwitchImage(R.drawable.outline_public_view_list);
            }
        }
        mSwitchLayoutMenuItem.setVisible(!isBatchManager && NoteListFunctionHelper.isFunctionSupported(mFunctionList,
                NoteListFunctionEnum.GLOBAL_FUNC_SWITCH_LAYOUT));
        mSwitchLayoutMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        if (mSwitchLayoutMenuItem.getActionView() == null) {
            Logger.logWarnWithTag(TAG, "initSwitchLayout->mSwitchLayoutMenuItem.getActionView() is null");
            return;
        }
        // The listener goes through switchLayout, so clicks on the action view take the same path
        // as clicks handled in onOptionsItemSelected.
        mSwitchLayoutMenuItem.getActionView().setOnClickListener(v -> {
            if (mSwitchLayoutMenuItem != null) {
                switchLayout(mSwitchLayoutMenuItem);
            }
        });
    }

    /**
     * Replaces the image inside the action view rather than the menu item icon, because the action
     * view is what the toolbar shows for this item.
     */
    private void setSwitchImage(@DrawableRes int id) {
        if (mSwitchLayoutMenuItem == null) {
            Logger.logWarnWithTag(TAG, "setSwitchImage->mSwitchLayoutMenuItem is null");
            return;
        }
        View actionView = mSwitchLayoutMenuItem.getActionView();
        if (actionView == null) {
            Logger.logWarnWithTag(TAG, "setSwitchImage->actionView is null");
            return;
        }
        ImageView switchImageView = actionView.findViewById(R.id.btn_switch);
        switchImageView.setImageDrawable(AppCompatResources.getDrawable(mContext, id));
    }

    /**
     * Rebuilds the menu from scratch. Normal items (switch, search, more) are visible only outside
     * batch mode; the batch items listed in HomeConst.functionMenuIds are visible only inside it,
     * and each also needs its function to be supported.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean isBatchManager = mBatchManageStateHelper.isSelectAllNotes();
        if (menu != null) {
            menu.clear();
            inflater.inflate(R.menu.hinote_notepad_folder_menu, menu);
            initSwitchLayout(menu, isBatchManager);
            initSearchLayout(menu, isBatchManager);
            MenuItem moreMenuItem = menu.findItem(R.id.notepad_menu_more);
            moreMenuItem.setVisible(!isBatchManager && NoteListFunctionHelper.isFunctionSupported(mFunctionList,
                    NoteListFunctionEnum.GLOBAL_FUNC_MORE));
            moreMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            View actionView = moreMenuItem.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(v -> {
                    mFolderToolbarMenuHelper.handleMoreMenuClick(mContext.findViewById(R.id.notepad_menu_more), mCurrentCategory, false, isEnableBatchManager());
                });
            }
            for (Map.Entry<NoteListFunctionEnum, Integer> entry : HomeConst.functionMenuIds.entrySet()) {
                MenuItem menuItem = menu.findItem(entry.getValue());
                menuItem.setVisible(isBatchManager && NoteListFunctionHelper.isFunctionSupported(mFunctionList, entry.getKey()));
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            // Batch actions start disabled; onPrepareOptionsMenu enables them from the current
            // selection after invalidateOptionsMenu.
            changeBatchEnable(menu, false, false);
        }
        setBatchToolbarMenuSplitBackgroundColor();
    }

    /**
     * Recomputes whether the folder menu may offer batch management each time batch mode changes,
     * including the messages this fragment posts itself on enter and exit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBatchManagerFuncMsg(BatchManagerChangeTuncMsg msg) {
        Logger.logInfoFormatted(TAG, "receive batch manager Refresh FuncMsg msg");
        if (mFolderToolbarMenuHelper != null) {
            mFolderToolbarMenuHelper.setBatchManagerEnabled(isEnableBatchManager());
        }
    }

    /**
     * Closes any open item popup first. If the folder itself was deleted elsewhere, the activity
     * finishes instead of reloading a folder that no longer exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHomePageRefreshFuncMsg(HomePageRefreshFuncMsg msg) {
        Logger.logInfoFormatted(TAG, "receive FoldPage Refresh FuncMsg msg");
        if (msg == null) {
            return;
        }
        if (mCallback != null) {
            mCallback.dismissPopupMenu();
        }

        //如果当前分类被删除，则直接返回主页
        if (DeleteUtil.isCategoryDeleted(mFolderId)) {
            Logger.logInfoFormatted(TAG, "Category has Deleted, back to home page.");
            mContext.finish();
            return;
        }
        reloadHomeUi();
    }

    /**
     * The check makes the message a no-op when the fragment is not in batch mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExitBatchManageMessage(ExitBatchManageMsg msg) {
        Logger.logDebugFormatted(TAG, "handleExitBatchManageMessage");
        if (mBatchManageStateHelper.isSelectAllNotes()) {
            exitManageState();
        }
    }

    /**
     * Toggles supported batch items directly on the toolbar's menu, without rebuilding it; items
     * missing from the menu are skipped.
     */
    private void setBatchToolbarMenuVisible(boolean visible) {
        if (mHwToolbar == null) {
            return;
        }

        for (Map.Entry<NoteListFunctionEnum, Integer> entry : HomeConst.functionMenuIds.entrySet()) {
            if (NoteListFunctionHelper.isFunctionSupported(mFunctionList, entry.getKey())
                    && mHwToolbar.getMenu().findItem(entry.getValue()) != null) {
                mHwToolbar.getMenu().findItem(entry.getValue()).setVisible(visible);
            }
        }
    }

    /**
     * Mirror of setBatchToolbarMenuVisible for the normal items; each one is changed only if its
     * function is supported and it exists in the toolbar menu.
     */
    private void setToolbarMenuVisible(boolean visible) {
        if (mHwToolbar == null) {
            return;
        }
        if (NoteListFunctionHelper.isFunctionSupported(mFunctionList, NoteListFunctionEnum.GLOBAL_FUNC_MORE)
                && mHwToolbar.getMenu().findItem(R.id.notepad_menu_more) != null) {
            mHwToolbar.getMenu().findItem(R.id.notepad_menu_more).setVisible(visible);
        }
        if (NoteListFunctionHelper.isFunctionSupported(mFunctionList, NoteListFunctionEnum.GLOBAL_FUNC_SEARCH)
                && mHwToolbar.getMenu().findItem(R.id.notepad_menu_search) != null) {
            mHwToolbar.getMenu().findItem(R.id.notepad_menu_search).setVisible(visible);
        }
        MenuItem switchLayoutItem = mHwToolbar.getMenu().findItem(R.id.notepad_menu_switch_layout);
        if (NoteListFunctionHelper.isFunctionSupported(mFunctionList, NoteListFunctionEnum.GLOBAL_FUNC_SWITCH_LAYOUT)
                && switchLayoutItem != null) {
            switchLayoutItem.setVisible(visible);
        }
    }

    /**
     * 切换普通模式和批量管理模式时的title
     * 不同的菜单展示类型不一样
     *
     * @param isBatchManager 是否在批量管理模式下
     */
    private void switchBatchToolbar(boolean isBatchManager) {
        setToolbarMenuVisible(!isBatchManager);
        setBatchToolbarMenuVisible(isBatchManager);
        setBatchToolbarMenuSplitBackgroundColor();
        mBatchToolbarMenuHelper.setDynamicSplitToolbar(mHwToolbar, isBatchManager);
        mHwToolBarLeftBack = mRootView.findViewById(R.id.tb_left_back);
        if (mHwToolbar == null) {
            return;
        }
        if (isBatchManager) {
            mHwToolbar.setNavigationIcon(R.drawable.ic_cancel);
            if (mHwToolBarLeftBack != null) {
                mHwToolBarLeftBack.setVisibility(View.INVISIBLE);
            }
            mHwToolbar.setNavigationOnClickListener(v -> exitManageState());
            mHwToolbar.setTitle(R.string.hinote_toolbar_title_no_select);
            mHwToolbar.setSubtitle(null);
        } else {
            mHwToolbar.setNavigationIcon(R.drawable.ic_transparent_bg);
            if (mHwToolBarLeftBack != null) {
                mHwToolBarLeftBack.setVisibility(View.VISIBLE);
            }
            // Skipped while the activity is finishing, for example when onDestroy leaves batch
            // mode, so the action bar is not re-installed on a closing activity.
            if (!mContext.isFinishing()) {
                setActionBar();
            }
        }
    }

    /**
     * 进入批量管理模式
     */
    private void enterManageState() {
        mBatchManageStateHelper.setSelectAllNotes(true);
        ApplicationStates.getInstance().setSyncRunning(true);
        EventBus.getDefault().post(new BatchManagerChangeTuncMsg());

        switchBatchToolbar(true);

        // The grid is lifted above the bottom split toolbar in multi-window or portrait; landscape
        // outside multi-window keeps its margin here.
        if ((HiNoteUtils.isInMultiWindowMode(mContext) || !ScreenUtils.isLandscape(mContext))
                && mNoteGridView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNoteGridView.getLayoutParams();
            primalGridViewBottomMargin = layoutParams.bottomMargin;
            // For example, an original margin of 0 and a 56 px toolbar give a bottom margin of 56.
            layoutParams.bottomMargin = primalGridViewBottomMargin + mHwToolbar.getHeight();
        }
        refreshItem(true);
        // Reports a batch-mode event whose ctype field is the category type of the current
        // category.
        HiNoteReportManager.getInstance().report(285,
                "{\"ctype\":%d}", NoteCategoryReportHelper.getCategoryType(mCurrentCategory));
    }

    /**
     * 退出批量管理模式
     */
    private void exitManageState() {
        Logger.logDebugFormatted(TAG, "exitManageState");
        mBatchManageStateHelper.clearSelection();
        ApplicationStates.getInstance().setSyncRunning(false);
        EventBus.getDefault().post(new BatchManagerChangeTuncMsg());

        switchBatchToolbar(false);

        if (mNoteGridView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) mNoteGridView.getLayoutParams()).bottomMargin = 0;
        }
        refreshItem(false);
        invalidateOptionsMenu();
        backToTop();
        reloadHomeUi();
    }

    /**
     * Resets the scroll offset and scrolls the main list to its first position by three separate
     * calls.
     */
    private void backToTop() {
        NoteShelfRecyclerView mainRecyclerView = mNoteGridView.getMainRecyclerView();
        mainRecyclerView.setScrollY(0);
        mainRecyclerView.scrollToTop();
        mainRecyclerView.scrollToPosition(0);
    }

    /**
     * Returns the fallback value when there is no context or nothing is selected. Otherwise it
     * returns true if any selected item is a note or a folder with notes; for example, two empty
     * folders give false, and one note plus an empty folder gives true.
     */
    private boolean isEnableShareOrExport(boolean isEnable) {
        if (mContext == null) {
            Logger.logWarnWithTag(TAG, "isEnableShareOrExport->mContext is null");
            return isEnable;
        }
        List<NoteItem> noteItemList = mBatchManageStateHelper.getSelectedNoteItems(mContext);
        if (CollectionUtils.isEmpty(noteItemList)) {
            Logger.logWarnWithTag(TAG, "isEnableShareOrExport->noteItemList is null");
            return isEnable;
        }
        for (NoteItem item : noteItemList) {
            if ((!item.isFolder() || !CollectionUtils.isEmpty(NotebookContainer.getInstance().getNotesOfItem(item)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Move, recover and delete follow canEnable; share and export follow canShareOrExport. Items
     * absent from the inflated menu are skipped.
     */
    private void changeBatchEnable(Menu menu, boolean canEnable, boolean canShareOrExport) {
        if (menu == null) {
            return;
        }
        if (menu.findItem(R.id.notepad_menu_move) != null) {
            menu.findItem(R.id.notepad_menu_move).setEnabled(canEnable);
        }
        if (menu.findItem(R.id.notepad_menu_share) != null) {
            menu.findItem(R.id.notepad_menu_share).setEnabled(canShareOrExport);
        }
        if (menu.findItem(R.id.notepad_menu_export) != null) {
            menu.findItem(R.id.notepad_menu_export).setEnabled(canShareOrExport);
        }
        if (menu.findItem(R.id.notepad_menu_recover) != null) {
            menu.findItem(R.id.notepad_menu_recover).setEnabled(canEnable);
        }
        if (menu.findItem(R.id.notepad_menu_delete) != null) {
            menu.findItem(R.id.notepad_menu_delete).setEnabled(canEnable);
        }
    }

    /**
     * The item argument is not used; the container broadcasts the refresh to its own listeners.
     */
    @Override
    public void refreshOptionsMenu(NoteItem item) {
        NotebookContainer.getInstance().notifyRefreshOptionsMenu();
    }

    /**
     * Returns before the view model exists. The new list arrives later through observeLiveData;
     * the batch-manager flag is computed from the adapter as it is now, before that data arrives.
     */
    @Override
    public void reloadHomeUi() {
        Logger.logDebugFormatted(TAG, "folder: reloadHomeUi");
        if (getViewModel() == null) {
            return;
        }
        getViewModel().updateFolderNotes(mFolderId, mCurrentCategory, mContext);
        if (mFolderToolbarMenuHelper != null) {
            mFolderToolbarMenuHelper.setBatchManagerEnabled(isEnableBatchManager());
        }
    }

    /**
     * The first emission creates the adapter and attaches it to the grid; later emissions only
     * swap the data. The empty view and the subtitle count are refreshed every time.
     */
    @Override
    protected void observeLiveData(@NonNull NoteViewModel viewModel) {
        viewModel.getNoteList().observe(this, list -> {
            updateEmptyPageViewVisibility(list, mFunctionList);
            if (mNoteBookAdapter == null) {
                createAdapter(list);
                mNoteGridView.setAdapter(mNoteBookAdapter);
            } else {
                mNoteBookAdapter.updateData(list, mFunctionList, mCurrentCategory);
            }

            updateUiNoteCount();
        });
    }

    /**
     * The empty-page text is shown only when the list is empty and quick add is not supported; in
     * all other cases it is gone.
     */
    private void updateEmptyPageViewVisibility(List<NoteItem> noteItems, List<String> functionList) {
        boolean isVisible = noteItems.isEmpty()
                && !NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.GLOBAL_FUNC_QUICK_ADD);
        Logger.logDebugFormatted(TAG, "updateEmptyPageViewVisibility, isVisible = {0}", isVisible);
        if (mEmptyPageView != null) {
            mEmptyPageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called after a selection change. It refreshes check state without a full notify and updates
     * the title count. For example, with 3 checkable items, selecting all 3 sets the all-selected
     * flag, selecting 2 clears it, and 0 selected always clears it.
     */
    @Override
    public void updateBatchMenuAndItem() {
        refreshItem(false);
        int selectCount = mBatchManageStateHelper.getSelectedIds().size();

        updateBatchAppbarTitle(selectCount);

        if (mNoteBookAdapter == null) {
            return;
        }
        if(selectCount != 0) {
            boolean isSelectAll = (mNoteBookAdapter.getSupportCheckItemCount() == selectCount);
            mBatchManageStateHelper.setSelectAllFolders(isSelectAll);
        } else {
            mBatchManageStateHelper.setSelectAllFolders(false);
        }
        invalidateOptionsMenu();
    }

    /**
     * The count includes notes in nested subfolders. The plural resource picks the wording from
     * the count, for example one form for 1 and another for 5.
     */
    @Override
    public void updateUiNoteCount() {
        int count = NotebookContainer.getInstance().countNotesRecursively(mFolderId, getActivity());
        String subString = mContext.getResources().getQuantityString(R.plurals.hinote_note_count, count, count);
        if (mContext.getActionBar() != null) {
            mContext.getActionBar().setSubtitle(subString);
        }
    }

    /**
     * The new name is trimmed; an empty result falls back to the old title and so counts as
     * unchanged. A real rename updates the title, the modified time and the cloud sync state on
     * the item, but it is saved and synced only when the item is locked.
     */
    @Override
    public void handleNoteMenuDismiss(NoteItem currNoteItem, String changedText) {
        if (currNoteItem == null) {
            Logger.logWarnWithTag(TAG, "item is null");
            return;
        }
        String newName = StringUtils.trimToEmpty(changedText);
        if (TextUtils.isEmpty(newName)) {
            newName = currNoteItem.getNoteTitle();
        }
        if (TextUtils.equals(newName, currNoteItem.getNoteTitle())) {
            Logger.logDebugFormatted(TAG, "name is not changed");
            return;
        } else {
            currNoteItem.setNoteTitle(newName);
            // 文件夹修改后，更新修改时间
            currNoteItem.setModifiedTime(System.currentTimeMillis());
            currNoteItem.setCloudSyncState(1);
            //只更新锁定文件夹
            if (NotebookContainer.getInstance().isNoteLocked(currNoteItem)) {
                NotebookContainer.getInstance().saveNoteAndNotify(currNoteItem.getNoteEntity());
                CloudSyncUtils.startSync();
            }
        }
        updateUiNoteCount();
    }

    /**
     * Returns true only when it actually left batch mode, and false when batch mode was not
     * active.
     */
    public boolean shouldExitBatchManage() {
        if (mBatchManageStateHelper.isSelectAllNotes()) {
            exitManageState();
            return true;
        }
        return false;
    }

    @Override
    public void recoverNote(NoteItem item) {
        Logger.logInfoFormatted(TAG, "recover note:Category no need");
    }

    /**
     * Ignored while a loading dialog is showing, so two deletes cannot overlap. The view model
     * removal runs on the IO executor; the adapter, count, reload, sync and dialog dismissal then
     * run back on the UI thread.
     */
    @Override
    public void removeHomeItem(NoteItem itemRemoved) {
        Logger.logInfoFormatted(TAG, "remove home item.");
        if (LoadingDialogProcessor.getInstance().isDialogShowing()) {
            return;
        }
        LoadingDialogProcessor.getInstance().showLoading(getActivity(), R.string.hinote_deleting);
        mRemoveHomeItemFuture = CommonThreadPoolManager.IO_EXECUTOR.submit(() -> {
            if (getViewModel() != null) {
                getViewModel().removeNote(itemRemoved);
            }
            ThreadUtils.runOnUiThread(() -> {
                if (mNoteBookAdapter != null) {
                    mNoteBookAdapter.removeNote(itemRemoved);
                }
                updateUiNoteCount();
                this.reloadHomeUi();
                CloudSyncUtils.startSync();
                LoadingDialogProcessor.getInstance().dismiss();
            });
        });
    }

    /**
     * Does nothing in batch mode or before initNoteFolder has created the helper; otherwise it
     * opens the add menu at the given anchor.
     */
    @Override
    public void onStandardCreate(View anchor) {
        if (mFolderToolbarMenuHelper == null || mBatchManageStateHelper.isSelectAllNotes()) {
            return;
        }
        mFolderToolbarMenuHelper.handleAddMenuClickCenter(anchor);
    }

    /**
     * Creates a note inside this folder and opens it, unless batch mode is active.
     */
    @Override
    public void onQuickCreate() {
        if (!mBatchManageStateHelper.isSelectAllNotes()) {
            NoteBookUtil.createNoteAndOpen(getActivity(), mFolderId);
        }
    }

    /**
     * Batch mode is left first so the shared sync-running flag and the selection are reset before
     * the helpers are released. The pending delete is cancelled, and the EventBus and container
     * registrations are removed.
     */
    @Override
    public void onDestroy() {
        Logger.logInfoFormatted(TAG, "onDestroy");
        super.onDestroy();
        mNeedReload = false;
        if (mBatchManageStateHelper.isSelectAllNotes()) {
            exitManageState();
        }
        if (mLockNoteAuthHelper != null) {
            mLockNoteAuthHelper.release();
        }
        if (mBatchToolbarMenuHelper != null) {
            mBatchToolbarMenuHelper.onDestroy();
        }
        if (mRemoveHomeItemFuture != null) {
            mRemoveHomeItemFuture.cancel(true);
        }

        EventBus.getDefault().unregister(this);
        NotebookContainer.getInstance().unregisterListener(mNoteChangeListener);
        if (mNoteGridView != null) {
            mNoteGridView.release();
        }
    }

    // 更新切换模式的背景色
    private void changeBackgroundColor(String mode) {
        Window window = mContext.getWindow();
        int bgColor = "Grid".equals(mode)
                ? ColorUtils.getThemeColor(getContext(), android.R.attr.colorBackground)
                : ColorUtils.getThemeColor(getContext(), 33620252);
        mRootView.setBackgroundColor(bgColor);
        if (window != null) {
            window.getDecorView().setBackgroundColor(bgColor);
            window.setNavigationBarColor(bgColor);
            window.setStatusBarColor(bgColor);
        }
    }

    /**
     * Flips the mode from the current mLayoutMode: List leads to Grid and any other value leads to
     * List. The new value is written to preferences before updateShowMode, because updateShowMode
     * reads mLayoutMode back from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveHomeLayoutChangeFuncMsg(HomeLayoutModeChangeFuncMsg msg) {
        Logger.logInfoFormatted(TAG, "receive Home LayoutMode Change FuncMsg msg");
        if (msg == null) {
            return;
        }
        if ("List".equals(mLayoutMode)) {
            changeBackgroundColor("Grid");
            if (ViewUtils.isRtlLayout()) {
                setSwitchImage(R.drawable.home_layout_mode_list_mirro);
            } else {
                setSwitchImage(R.drawable.outline_public_view_list);
            }
            HomePageStateSp.getCachedEditor().putString("layoutMode", "Grid");
        } else {
            changeBackgroundColor("List");
            setSwitchImage(R.drawable.home_layout_mode_grid);
            HomePageStateSp.getCachedEditor().putString("layoutMode", "List");
        }

        // In batch mode the split toolbar background follows the new mode and the menu is rebuilt.
        if (mBatchManageStateHelper.isSelectAllNotes()) {
            setBatchToolbarMenuSplitBackgroundColor();
            invalidateOptionsMenu();
        }

        updateShowMode();
        backToTop();
        drawBookShelf();
        updateGridItemDecoration();
        reloadHomeUi();
    }

    /**
     * Reloads mLayoutMode from preferences. If it changed, a new adapter is built over the same
     * items with the current batch state and checked ids, because the layout is fixed when the
     * adapter is created. Any existing adapter is then notified.
     */
    private void updateShowMode() {
        String oldLayoutMode = mLayoutMode;

        mLayoutMode = HomePageStateSp.getCachedQuery().getStringOrDefault("layoutMode", "Grid");
        mNoteGridView.getMainRecyclerView().setLayoutMode(mLayoutMode);

        if (mNoteBookAdapter != null) {
            if (!StringUtils.isEqual(oldLayoutMode, mLayoutMode)) {
                createAdapter(mNoteBookAdapter.getNoteItems());
                mNoteBookAdapter.setInBatchState(mBatchManageStateHelper.isSelectAllNotes());
                if (mBatchManageStateHelper.isSelectAllNotes()) {
                    mNoteBookAdapter.setCheckedIds(mBatchManageStateHelper.getSelectedIds());
                }
                mNoteGridView.setAdapter(mNoteBookAdapter);
            }

            mNoteBookAdapter.notifyDataChanged();
        }
        mNoteGridView.invalidate();
    }

    /**
     * Only builds the adapter; callers attach it to the grid view themselves.
     */
    private void createAdapter(List<NoteItem> items) {
        mNoteBookAdapter = new NoteBookAdapter(mContext, items, mCallback, mFunctionList, mCurrentCategory);
        mNoteBookAdapter.setLayoutMode(mLayoutMode);
    }

    /**
     * Acts only in Grid mode. The span count from NoteBookUtil is set on both the recycler view
     * and its GridLayoutManager, and tablet full-screen landscape turns on category list mode.
     */
    private void drawBookShelf() {
        if ("Grid".equals(mLayoutMode)) {
            mNoteGridView.getMainRecyclerView().setIsCategoryListMode(isTabletAndLandScape());
            RecyclerView.LayoutManager layoutManager = mNoteGridView.getMainRecyclerView().getLayoutManager();
            mNoteGridView.getMainRecyclerView().setSpanCount(NoteBookUtil.getMainSpanCount(mContext));
            mNoteGridView.getMainRecyclerView().setLayoutMode(mLayoutMode);
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanCount(NoteBookUtil.getMainSpanCount(mContext));
            }
            mNoteGridView.getMainRecyclerView().invalidate();
        }
    }

    /**
     * True only on a tablet in landscape that is neither in split screen nor in a free-form
     * window.
     */
    private boolean isTabletAndLandScape() {
        return Utils.isTablet() && ScreenUtils.isLandscape(getActivity()) && !ScreenUtils.isInSplitOrFreeForm(getActivity());
    }

    /**
     * Triggers onCreateOptionsMenu and onPrepareOptionsMenu again; it does nothing while the
     * fragment is detached from an activity.
     */
    private void invalidateOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();

        }
    }

    /**
     * In batch mode the select-all item shows a filled icon, a "cancel" title and a checked state
     * when everything is selected. Share and export are enabled only when the selection includes
     * at least one note or a non-empty folder.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            Logger.logWarnWithTag(TAG, "menu is null");
            return;
        }
        boolean isSelected = mBatchManageStateHelper.getSelectedIds().size() != 0;
        if (mBatchManageStateHelper.isSelectAllNotes()) {
            boolean isSelectAll = mBatchManageStateHelper.isSelectAllFolders();
            menu.findItem(R.id.notepad_menu_select_all).setIcon(isSelectAll ? R.drawable.ic_public_select_all_filled : R.drawable.ic_public_select_all);
            menu.findItem(R.id.notepad_menu_select_all).setTitle(isSelectAll ? R.string.hinote_select_all_cancle : R.string.hinote_select_all);
            menu.findItem(R.id.notepad_menu_select_all).setChecked(isSelectAll);
            changeBatchEnable(menu, isSelected, isEnableShareOrExport(isSelected));
        } else {
            Logger.logDebugFormatted(TAG, "onPrepareOptionsMenu, mCurrentCategory = {0}", mCurrentCategory);
        }
    }

    /**
     * Maps a batch toolbar id to its helper action, passing the currently selected items.
     * Select-all toggles: if everything is selected it deselects, and otherwise it selects.
     */
    private void handlerBatchOperation(int resId) {
        switch (resId) {
            case R.id.notepad_menu_export:
                Logger.logDebugFormatted(TAG, "Batch export is clicked");
                mBatchToolbarMenuHelper.handleBatchExportMenuClick(mCurrentCategory,
                        mBatchManageStateHelper.getSelectedNoteItems(mContext));
                break;
            case R.id.notepad_menu_delete:
                Logger.logDebugFormatted(TAG, "Batch delete is clicked");
                List<NoteItem> selectDeleteItems = mBatchManageStateHelper.getSelectedNoteItems(mContext);
                mBatchToolbarMenuHelper.handleBatchDeleteMenuClick(mCurrentCategory, selectDeleteItems);
                break;
            case R.id.notepad_menu_move:
                Logger.logDebugFormatted(TAG, "Batch move is clicked");
                mBatchToolbarMenuHelper.handleBatchMoveMenuClick();
                break;
            case R.id.notepad_menu_share:
                Logger.logDebugFormatted(TAG, "Batch share is clicked");
                mBatchToolbarMenuHelper.handleBatchShareMenuClick(mCurrentCategory, mBatchManageStateHelper.getSelectedNoteItems(mContext));
                break;
            case R.id.notepad_menu_select_all:
                Logger.logDebugFormatted(TAG, "Batch select all is clicked");
                selectAll(!mBatchManageStateHelper.isSelectAllFolders());
                break;
            case R.id.notepad_menu_recover:
                Logger.logDebugFormatted(TAG, "Batch recover is clicked");
                mBatchToolbarMenuHelper.handleBatchRecoverMenuClick(mBatchManageStateHelper.getSelectedNoteItems(mContext));
                break;
            default:
                Logger.logInfoFormatted(TAG, "Not know menu.");
                break;
        }
    }

    /**
     * Ignored while a loading dialog is showing. Items are collected off the main thread and the
     * selection is applied on the UI thread, where the dialog is also dismissed.
     */
    private void selectAll(boolean selectAll) {
        if (LoadingDialogProcessor.getInstance().isDialogShowing()) {
            return;
        }
        LoadingDialogProcessor.getInstance().showLoading(requireActivity(),
                selectAll ? R.string.hinote_select_all : R.string.hinote_select_all_cancle);
        // 后台收集可选中的条目，冲突中的笔记和含冲突笔记的文件夹不参与全选
        CommonThreadPoolManager.DEFAULT_EXECUTOR.submit(() -> {
            List<NoteItem> noteItems = NotebookContainer.getInstance().getNoteItemsWithChildren(mFolderId, getActivity());
            List<String> selectableIds = new ArrayList<>();
            AtomicBoolean hasConflict = new AtomicBoolean(false);
            // The recent-delete folder is recognised by its fixed id; only there are deleted items
            // allowed into the selection.
            boolean isRecentDelete = "system_category_uuid_recent_delete".equals(mFolderId);
            for (NoteItem item : noteItems) {
                // Evaluated as (not recent-delete and deleted) or not operable: a deleted item is
                // skipped outside the recent-delete folder, and an item NoteBookUtil rejects is
                // skipped anywhere.
                if (!isRecentDelete && item.getDeleteTag() == 1 || !NoteBookUtil.canOperateNote(item)) {
                    continue;
                }
                // An item for which canOperateInContext returns true is recorded as a conflict and
                // left out of the selection.
                if (ApplicationStates.getInstance().canOperateInContext(item.getId(), getActivity())) {
                    hasConflict.getAndSet(true);
                    continue;
                }
                // A folder containing a locked note is recorded as a conflict and left out.
                if (item.isFolder() && NotebookContainer.getInstance().hasLockedNote(item.getId(), getActivity())) {
                    hasConflict.getAndSet(true);
                    continue;
                }
                selectableIds.add(item.getId());
            }
            ThreadUtils.runOnUiThread(() -> {
                // The conflict toast appears only when selecting, not when clearing the selection.
                if (hasConflict.get() && selectAll) {
                    ToastUtils.showShortToastRes(mContext, R.string.hinote_double_note_conflict);
                }
                // Worked example: selecting with one conflict leaves the all-selected flag false,
                // so the next tap selects again; with no conflict it becomes true and the next tap
                // deselects.
                mBatchManageStateHelper.setSelectAllFolders(!hasConflict.get() && selectAll);
                mBatchManageStateHelper.setIdsSelected(selectableIds, selectAll);
                updateBatchAppbarTitle(mBatchManageStateHelper.getSelectedIds().size());
                refreshItem(true);
                invalidateOptionsMenu();
                LoadingDialogProcessor.getInstance().dismiss();
            });
        });
    }

    /**
     * Pushes batch state and checked ids into the adapter and publishes the selected ids to
     * ApplicationStates. A full redraw happens only when isNotify is true, and nothing happens
     * without an adapter.
     */
    private void refreshItem(boolean isNotify) {
        if (mNoteBookAdapter != null) {
            mNoteBookAdapter.setInBatchState(mBatchManageStateHelper.isSelectAllNotes());
            if (mBatchManageStateHelper.isSelectAllNotes()) {
                mNoteBookAdapter.setCheckedIds(mBatchManageStateHelper.getSelectedIds());
            }
            if (isNotify) {
                mNoteBookAdapter.notifyDataChanged();
            }
            ApplicationStates.getInstance().setSelectNoteIds(mBatchManageStateHelper.getSelectedIds());
        }
    }

    /**
     * 批量管理模式下根据选中数量更新标题
     */
    private void updateBatchAppbarTitle(int selectCount) {
        String title = selectCount == 0
                ? mContext.getResources().getString(R.string.hinote_toolbar_title_no_select)
                : mContext.getResources().getQuantityString(R.plurals.hinote_toolbar_title_selected, selectCount, selectCount);

        ((Toolbar) mHwToolbar).setTitle(title);
    }

    /**
     * Needs an adapter with valid notes and no sync running. Because enterManageState sets the
     * sync-running flag, this also returns false while batch mode is active.
     */
    private boolean isEnableBatchManager() {
        return mNoteBookAdapter != null
                && mNoteBookAdapter.hasValidNotes()
                && !ApplicationStates.getInstance().isSyncRunning();
    }

    /**
     * After a sync ends, upgrade reminders are checked asynchronously and the conflict policy
     * helper is given the current activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncEndMessage(SyncEndMessage message) {
        Logger.logDebugFormatted(TAG, "handleSyncEndMessage");
        if (message == null) {
            Logger.logDebugFormatted(TAG, "SyncEndMessage msg is null");
            return;
        }
        RemindUpgradeHelper.getInstance().remindAfterEndSyncAsync(getActivity());
        RemindNoteConflictPolicyHelper.getInstance().setActivity(getActivity());
    }

    /**
     * The split toolbar background uses the same theme colour choice as the page background, so it
     * matches Grid or List mode.
     */
    private void setBatchToolbarMenuSplitBackgroundColor() {
        final int bgColor = "Grid".equals(mLayoutMode)
                ? ColorUtils.getThemeColor(getContext(), android.R.attr.colorBackground)
                : ColorUtils.getThemeColor(getContext(), 33620252);
        ActionBarEx.setSplitBackgroundDrawable(mHwToolbar, new ColorDrawable(bgColor));
    }

    /**
     * In a grid, a folder takes 2 spans and a note 1; a position outside the adapter's list also
     * takes 1. Nothing happens when the layout manager is not a GridLayoutManager.
     */
    private void setFolderSpanSize() {
        RecyclerView.LayoutManager layoutManager = mNoteGridView.getMainRecyclerView().getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                List<NoteItem> data = Optional.ofNullable(mNoteBookAdapter.getNoteItems()).orElse(null);
                if (!CollectionUtils.isValidIndex(data, position)) {
                    return 1;
                }
                if (data.get(position).isFolder()) {
                    return 2;
                }
                return 1;
            }
        });
    }

    /**
     * A result for request 256 with RESULT_OK reloads the data and decoration, and in batch mode
     * it completes a batch move. Every result is also forwarded to the item click callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebugFormatted(TAG, "onActivityResult requestCode = {0}", requestCode);
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            reloadHomeUi();
            updateGridItemDecoration();
            if (mBatchManageStateHelper.isSelectAllNotes()) {
                handleMoveResult(data);
            }
        }
        if (mCallback != null) {
            mCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The current span count is given to the grid view before the decoration loop runs, then
     * mDecoration is added back and layout is requested so spacing follows the new count.
     */
    private void updateGridItemDecoration() {
        int mainSpanCount = NoteBookUtil.getMainSpanCount(mContext);
        mNoteGridView.setMainSpanCount(mainSpanCount);
        int mainDecorationCount = mNoteGridView.getMainRecyclerView().getItemDecorationCount();
        for (int i = 0; i < mainDecorationCount; i++) {
            mNoteGridView.getMainRecyclerView().removeItemDecorationAt(i);
        }
        mNoteGridView.getMainRecyclerView().addItemDecoration(mDecoration);
        mNoteGridView.requestLayout();
        mNoteGridView.invalidate();
    }

    /**
     * An empty target directory id ends batch mode without moving anything; otherwise the batch
     * helper moves the selected notes to that directory.
     */
    private void handleMoveResult(Intent data) {
        Intent safeIntent = new SafeIntent(data);
        String targetUuid = safeIntent.getStringExtra("target_directory_uuid");
        if (StringUtils.isEmpty(targetUuid)) {
            Logger.logDebugFormatted(TAG, "TargetUuid is null");
            exitManageState();
            return;
        }
        mBatchToolbarMenuHelper.moveBatchNote(targetUuid);
    }

    /**
     * Reloads after a cloud sync status change, but only once the adapter exists and a folder id
     * is known.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCloudSyncMessage(CloudSyncStatusMsg msg) {
        Logger.logDebugFormatted(TAG, "handleCloudSyncMessage");
        if (mNoteBookAdapter == null || msg == null || TextUtils.isEmpty(mFolderId)) {
            Logger.logDebugFormatted(TAG, "CloudSyncStatusMsg msg is null");
            return;
        }
        reloadHomeUi();
    }

    /**
     * Returns the adapter's current items, or a new empty list when no adapter has been created
     * yet.
     */
    public List<NoteItem> getDeletedNoteData() {
        return Optional.ofNullable(mNoteBookAdapter).map(NoteBookAdapter::getNoteItems)
                .orElse(CollectionUtils.newEmptyArrayList());
    }

}
