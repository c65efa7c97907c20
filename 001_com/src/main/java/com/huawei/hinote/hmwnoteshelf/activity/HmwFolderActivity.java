/*
 * Shows the notes of one folder, named by the "note_group" and "note_group_instance" intent
 * extras, inside a NotesContentFragment, and drives a toolbar that switches between normal and
 * batch-selection modes. onCreate reads the extras, builds the toolbar and its
 * BatchToolbarMenuHelper, then adds the fragment. The fragment field is filled lazily by searching
 * the fragment manager, so code that runs before that lookup sees null. The shared
 * BatchManageStateHelper holds the selection, and its select-all-notes flag is what back presses,
 * move results, EventBus messages and onDestroy check before leaving batch mode.
 */
package com.huawei.hinote.hmwnoteshelf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.message.ExitBatchManageMsg;
import com.huawei.hinote.common.penkit.HomeKeyBroadcastUtil;
import com.huawei.hinote.common.penkit.HomeKeyObserver;
import com.huawei.hinote.common.popup.HiNotePopupManager;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.ui.CommonBaseActivity;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.hmwnoteshelf.callback.OnBatchManagementPairs;
import com.huawei.hinote.hmwnoteshelf.common.HmwHomeUtil;
import com.huawei.hinote.hmwnoteshelf.fragment.NotesContentFragment;
import com.huawei.hinote.hmwnoteshelf.view.MenuToolbar;
import com.huawei.hinote.hmwnoteshelf.view.SlideLayout;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.noteshelf.helper.BaseToolbarMenuHelper;
import com.huawei.hinote.noteshelf.helper.BatchManageStateHelper;
import com.huawei.hinote.noteshelf.helper.BatchToolbarMenuHelper;
import com.huawei.hinote.noteshelf.helper.FolderToolbarMenuHelper;
import com.huawei.hinote.noteshelf.helper.LoadingRestoreHelper;
import com.huawei.hinote.noteshelf.listener.MenuItemListener;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.ui.NoteHomeView;
import com.huawei.hinote.search.SearchActivity;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HmwFolderActivity extends CommonBaseActivity implements NoteHomeView, OnBatchManagementPairs {
    private static final String TAG = "HmwFolderActivity";

    /**
     * Only cacheContentFragment assigns this, through getContentFragment; methods that read the
     * field directly do nothing until that lookup has found the fragment.
     */
    private NotesContentFragment notesContentFragment;

    /**
     * Shared with the batch menu helper and exposed through getBatchManageStateHelper, so the
     * activity, the fragment and the helper all see one selection.
     */
    private final BatchManageStateHelper batchManageStateHelper = new BatchManageStateHelper();

    private LockNoteAuthHelper lockNoteAuthHelper = new LockNoteAuthHelper();

    /**
     * Created in initToolbar during onCreate, so the batch toolbar callbacks can only use it once
     * onCreate has run.
     */
    private BatchToolbarMenuHelper batchToolbarMenuHelper = null;

    private TextView noteCountText;

    /**
     * Read from the "note_group_instance" extra and passed to the toolbar's folder mode, both at
     * setup and when batch mode ends.
     */
    private String noteGroupInstance;

    /**
     * Read from the "note_group" extra; it drives search, the note count, the folder depth limit
     * and the fragment's data.
     */
    private String noteGroup;

    /**
     * 文件夹功能helper
     */
    private FolderToolbarMenuHelper folderToolbarMenuHelper = new FolderToolbarMenuHelper(this, new MenuItemListener() {
        // Logs and then calls exitManagement, which sets the select-all-notes flag and puts the
        // fragment into its manage state.
        @Override
        public void onShare() {
            Logger.logDebugFormatted(TAG, "onEnterManageState");
            exitManagement();
        }

        @Override
        public void onEdit() {
        }

        @Override
        public void onMove() {
        }

        // After a folder delete, the list is rebuilt from the fragment, if one is cached.
        @Override
        public void onDelete() {
            reloadHome();
        }
    });

    /**
     * Registered with HomeKeyObserver in onCreate and removed in onDestroy; forwards home or
     * recents presses to any popup manager tied to this activity.
     */
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HomeKeyBroadcastUtil.isHomeOrRecentsIntent(intent)) {
                Logger.logDebugFormatted(TAG, "isHomeOrRecentPressed");
                HiNotePopupManager.getManagerForContext(HmwFolderActivity.this).ifPresent(
                        HiNotePopupManager::dispatchHomeRecentPressed);
            }
        }
    };

    private MenuToolbar menuToolbar;

    private final MenuToolbar.ToolbarMenuCallback toolbarMenuCallback = new MenuToolbar.ToolbarMenuCallback() {
        @Override
        public void onTitleClick() {
        }

        @Override
        public void onSearch() {
            // The report is sent only when a search intent was built; the statistics type comes
            // from the current noteGroup.
            SearchActivity.getStartIntent(HmwFolderActivity.this, noteGroup).ifPresent(intent -> {
                ActivityUtils.startActivitySafely(HmwFolderActivity.this, intent);
                HiNoteReportManager.getInstance().report(
                        140, "{\"ttype\":%d}",
                                BaseToolbarMenuHelper.getStatisticsType(noteGroup));
            });
        }

        @Override
        public void onListModeToggle() {
            toggleListView();
        }

        @Override
        public void onCloudSync() {
        }

        @Override
        public void onNewNote(View anchorView) {
            folderToolbarMenuHelper.handleAddMenuClick(anchorView);
        }

        @Override
        public void onMore(View anchorView) {
            // Passes the current category id, false, and whether the fragment has notes, which is
            // false while no fragment is cached.
            folderToolbarMenuHelper.handleMoreMenuClick(anchorView, NotebookContainer.getInstance().getCurrentCategoryId(), false, HmwFolderActivity.this.hasNotesContent());
        }

        @Override
        public void onShare() {
            // Each batch action reads the current selection at click time rather than keeping a
            // copy.
            batchToolbarMenuHelper.handleBatchShareMenuClick(NotebookContainer.getInstance().getCurrentCategoryId(), batchManageStateHelper.getSelectedNoteItems(HmwFolderActivity.this));
        }

        @Override
        public void onExport() {
            batchToolbarMenuHelper.handleBatchExportMenuClick(NotebookContainer.getInstance().getCurrentCategoryId(), batchManageStateHelper.getSelectedNoteItems(HmwFolderActivity.this));
        }

        @Override
        public void onSelectAll() {
            toggleSelectAll();
        }

        @Override
        public void onRestore() {
            batchToolbarMenuHelper.handleBatchRecoverMenuClick(batchManageStateHelper.getSelectedNoteItems(HmwFolderActivity.this));
        }

        @Override
        public void onCancel() {
            // Cancel goes through onBackPressed so that an active batch mode is left first instead
            // of closing the activity.
            HmwFolderActivity.this.onBackPressed();
        }

        @Override
        public void onDelete() {
            List<NoteItem> selectedNoteItems = batchManageStateHelper.getSelectedNoteItems(HmwFolderActivity.this);

            batchToolbarMenuHelper.handleBatchDeleteMenuClick(NotebookContainer.getInstance().getCurrentCategoryId(), selectedNoteItems);
        }

        @Override
        public void onMove() {
            batchToolbarMenuHelper.handleBatchMoveMenuClick();
        }
    };

    /**
     * 全选click
     */
    private void toggleSelectAll() {
        // Reads the folder select-all state, then writes the inverse to the toolbar and the
        // helper. For example, false becomes true on both before the fragment redraws.
        boolean selected = batchManageStateHelper.isSelectAllFolders();

        menuToolbar.setSelectAllState(!selected);
        batchManageStateHelper.setSelectAllFolders(!selected);
        // Uses the cached field only, so nothing is redrawn if the fragment has not been looked up
        // yet.
        if (notesContentFragment != null) {
            notesContentFragment.updateSelectAll();
        }
    }

    /**
     * Clears the selection, puts the toolbar back to folder mode with a zero count and select-all
     * off, and tells the fragment to leave its manage state.
     */
    private void exitManageMode() {
        Logger.logInfoFormatted(TAG, "exitManageState");
        batchManageStateHelper.clearSelection();

        if (menuToolbar != null) {
            menuToolbar.setManageMode(true);
            menuToolbar.updateSelectionState(false, 0);
            menuToolbar.setSelectAllState(false);
            menuToolbar.setFolderMode(noteGroupInstance);

        }

        if (getContentFragment() != null) {
            getContentFragment().exitManageState();
        }
    }

    /**
     * Returns the cached fragment, or else scans every fragment in the manager and caches each
     * NotesContentFragment it meets, so the last match wins. Returns null while the fragment added
     * in onCreate is not yet attached.
     */
    private NotesContentFragment getContentFragment() {
        if (notesContentFragment != null) {
            return notesContentFragment;
        } else {
            getSupportFragmentManager().getFragments().stream().forEach(this::cacheContentFragment);

            return notesContentFragment;
        }
    }

    /**
     * Must run after noteGroup and noteGroupInstance are read, since both feed the toolbar mode
     * and the depth check.
     */
    private void initToolbar() {
        menuToolbar = findViewById(R.id.menuToolbar);
        menuToolbar.setListViewMode(HmwHomeUtil.isListViewMode());
        menuToolbar.setCallback(toolbarMenuCallback);
        menuToolbar.setFolderMode(noteGroupInstance);

        if (batchToolbarMenuHelper == null) {
            batchToolbarMenuHelper = new BatchToolbarMenuHelper(this, lockNoteAuthHelper, batchManageStateHelper);
        }
        // The loading dialog is shown here only when a delete is in progress; onResume shows it
        // in the same case, when a delete is running.
        if (LoadingRestoreHelper.getInstance().isDeleting()) {
            LoadingRestoreHelper.getInstance().showLoadingDialog(this);
        }
        // Folder creation is allowed only below depth 5: a group at depth 4 gives 4 < 5, so it is
        // allowed, while depth 5 is not.
        folderToolbarMenuHelper.setAllowCreateFolderDlg(NotebookContainer.getInstance().getCategoryDepth(noteGroup)
            < 5);
    }

    private boolean hasNotesContent() {
        return this.getContentFragment() != null && this.getContentFragment().hasNotes();
    }

    private void cacheContentFragment(Fragment fragment) {
        if (fragment instanceof NotesContentFragment) {
            notesContentFragment = (NotesContentFragment) fragment;
        }
    }

    /**
     * Only the left-slide flag is passed on to the fragment.
     */
    private void handleSlide(boolean isSlideLeft, boolean isSlideRight) {
        getContentFragment().onSlide(isSlideLeft);
    }

    /**
     * Installed as the fragment's content callback in onResume. It counts notes under noteGroup,
     * including nested ones.
     */
    private void updateNoteCount() {
        if (noteCountText == null) {
            Logger.logError(TAG, "mTextCountView is null");
            return;
        }
        int count = NotebookContainer.getInstance().countNotesRecursively(noteGroup, this);
        // With a zero count the label is made INVISIBLE, not GONE, so it keeps its space in the
        // layout.
        if (count == 0) {
            noteCountText.setVisibility(View.INVISIBLE);
        } else {
            // The count is both the plural selector and the format argument, so a count of 3 picks
            // the plural form and shows 3.
            String countText = getResources().getQuantityString(R.plurals.hinote_note_count, count, count);
            noteCountText.setText(countText);
            noteCountText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ORs in the stable-layout flag so that any system UI flags already set are kept. It is called
     * before super.onCreate.
     */
    private void enableLayoutStable() {
        Window window = getWindow();
        int visibility = window.getDecorView().getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(visibility);
    }

    /**
     * Returns true only when the select-all-notes flag was set and batch mode has just been left;
     * back handling then stops there.
     */
    private boolean exitManageIfActive() {
        if (batchManageStateHelper.isSelectAllNotes()) {
            exitManageMode();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Flips the stored list/grid mode, updates the toolbar icon, saves the new value under
     * "isListView", and rebuilds the list.
     */
    private void toggleListView() {
        boolean isListViewMode = HmwHomeUtil.isListViewMode();
        menuToolbar.setListViewMode(!isListViewMode);
        HomePageStateSp.getCachedEditor().putBoolean("isListView", !isListViewMode);
        reloadHome();
    }

    /**
     * A result with no target folder uuid cancels batch mode; otherwise the selected notes are
     * moved to that folder.
     */
    private void handleMoveResult(Intent data) {
        SafeIntent safeIntent = new SafeIntent(data);
        String category = safeIntent.getStringExtra("target_directory_uuid");
        if (StringUtils.isEmpty(category)) {
            Logger.logDebugFormatted(TAG, "TargetUuid is null");

            exitManageMode();
        } else {
            batchToolbarMenuHelper.moveBatchNote(category);
        }
    }

    /**
     * Does nothing until a NotesContentFragment can be found, then loads that fragment's data for
     * noteGroup.
     */
    private void initData() {
        if (getContentFragment() != null) {
            getContentFragment().initData(noteGroup);
        }
    }

    public String getNoteGroup() {
        return noteGroup;
    }

    public void reloadHome() {
        if (notesContentFragment != null) {
            notesContentFragment.reloadHomeUi();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close animation with a fade for every finish, including the one
        // from onNavigateUp.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public BatchManageStateHelper getBatchManageStateHelper() {
        return batchManageStateHelper;
    }

    /**
     * Delivered on the main thread by EventBus while registered between onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExitBatchManageMessage(ExitBatchManageMsg msg) {
        Logger.logDebugFormatted(TAG, "handleExitBatchManageMessage");
        if (batchManageStateHelper.isSelectAllNotes()) {
            // A toast is shown only for a recover action that carries a non-empty title; batch
            // mode is left in either case.
            if (msg.getFunction() == NoteListFunctionEnum.BATCH_FUNC_RECOVER && !StringUtils.isEmpty(msg.getTitle())) {
                ToastUtils.showShortText(this, msg.getTitle());
            }
            exitManageMode();
        } else {
            // Without the select-all-notes flag, only e-ink mode resets the fragment's manage
            // state.
            if (ScreenUtils.isEInkMode() && getContentFragment() != null) {
                getContentFragment().exitManageState();
            }
        }
    }

    @Override
    public void setNoteChecked(NoteItem item, boolean isChecked) {
        // A null item is ignored; otherwise the selection changes and the fragment refreshes its
        // batch menu and item.
        if (item == null) {
            return;
        }

        batchManageStateHelper.setItemSelected(item, isChecked);

        getContentFragment().updateBatchMenuAndItem();
    }

    @Override
    public LockNoteAuthHelper getLockNoteAuthHelper() {
        return lockNoteAuthHelper;
    }

    /**
     * Sets the select-all-notes flag, shows the no-selection title with a zero count, hides the
     * category expander, and switches the fragment into its manage state.
     */
    @Override
    public void exitManagement() {
        batchManageStateHelper.setSelectAllNotes(true);

        menuToolbar.setManageMode(false);
        menuToolbar.updateSelectionState(false, 0);
        menuToolbar.setTitle(R.string.hinote_toolbar_title_no_select);
        menuToolbar.setCategoryExpendVisible(false);

        getContentFragment().enterManageState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebugFormatted(TAG, "onActivityResult -> requestCode {0}, resultCode {1}", requestCode, resultCode);
        // Every result goes to ImportManager first, whatever its request code.
        ImportManager.getInstance().processFileManagerResult(requestCode, resultCode, data, this);

        // Request code 256 with RESULT_OK is handled as a move target only while the
        // select-all-notes flag is set.
        if ((requestCode == 256) && resultCode == RESULT_OK
                && batchManageStateHelper.isSelectAllNotes()) {
            handleMoveResult(data);
        }

        // The cached fragment is reloaded and then gets the same result for every request code.
        if (notesContentFragment != null) {
            notesContentFragment.reloadHomeUi();
            notesContentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (exitManageIfActive()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.logInfoFormatted(TAG, "onConfigurationChanged");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.logInfoFormatted(TAG, "onCreate");
        ScreenUtils.setActivityFullScreenIfNeeded(this);
        enableLayoutStable();
        super.onCreate(savedInstanceState);
        setSystemBarColor();
        setContentView(R.layout.activity_hmw_folder);
        noteCountText = findViewById(R.id.note_count_text);
        SafeIntent intent = new SafeIntent(getIntent());
        noteGroupInstance = intent.getStringExtra("note_group_instance");
        noteGroup = intent.getStringExtra("note_group");
        initToolbar();
        // The add is committed, not run at once, so getContentFragment can still return null for a
        // while after this; hence the null checks elsewhere.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, new NotesContentFragment()).commit();
        HomeKeyObserver.getInstance().addObserver(homeKeyReceiver);
        EventBus.getDefault().register(this);

        ((SlideLayout) findViewById(R.id.main_container)).setSimpleTouchListener(this::handleSlide);
    }

    /**
     * Runs each time this activity's inflater factory is asked for a view, so initData may run
     * many times; it has an effect only once the fragment can be found.
     */
    @Override
    @Nullable
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context,
        @NonNull AttributeSet attrs) {
        initData();
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        Logger.logInfoFormatted(TAG, "onDestroy");
        super.onDestroy();
        // The flag is still checked after super.onDestroy, so batch state is cleared even when the
        // activity closes mid-selection.
        lockNoteAuthHelper.release();
        HomeKeyObserver.getInstance().removerObserver(homeKeyReceiver);
        if (batchManageStateHelper.isSelectAllNotes()) {
            exitManageMode();
        }
        if (batchToolbarMenuHelper != null) {
            batchToolbarMenuHelper.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return super.onNavigateUp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The note-count callback is set again on each resume so that the count label follows the
        // fragment's content.
        if (getContentFragment() != null) {
            getContentFragment().setNotesContentCallback(this::updateNoteCount);
        }
        if (LoadingRestoreHelper.getInstance().isDeleting()) {
            LoadingRestoreHelper.getInstance().showLoadingDialog(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A cloud sync is started each time the activity becomes visible.
        CloudSyncUtils.startSync();
    }
}
