/*
 * Runs the note shelf's toolbar menus (add, more and search). Each public entry point builds a
 * popup, dialog or intent, and the popup's item clicks go to private handlers. Those handlers
 * start activities, create a folder, import files, change the sort type or pass the event on to
 * the MenuItemListener. Folder-aware actions read the current folder id from the hosting activity
 * when it is a NoteFolderActivity or HmwFolderActivity. Subclasses choose which more-menu items
 * appear through initMenuMoreItems. The cached folder dialog, the agreement dialog and the
 * add-folder flag persist between calls.
 */
package com.huawei.hinote.noteshelf.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;

import com.huawei.hinote.HomeContext;
import com.huawei.hinote.R;
import com.huawei.hinote.asr.utils.NetworkUtil;
import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.aop.pointcut.RepeatClickEvent;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.dialog.EditMessageDialog;
import com.huawei.hinote.common.dialog.EditNetWorkConnectHelper;
import com.huawei.hinote.common.dialog.UserAgreementBaseDialog;
import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.mall.ui.AccountActivity;
import com.huawei.hinote.common.operationlog.enums.InsertNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.widget.dialog.CreateFolderDlg;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.convert.manager.ImportManager;
import com.huawei.hinote.hmwnoteshelf.activity.HmwFolderActivity;
import com.huawei.hinote.home.HalfMembraneShadowManager;
import com.huawei.hinote.home.HalfMembraneType;
import com.huawei.hinote.login.VerifyParentPasswordManager;
import com.huawei.hinote.noteshelf.activity.InkNewNoteActivity;
import com.huawei.hinote.noteshelf.activity.NewNoteActivity;
import com.huawei.hinote.noteshelf.activity.NoteFolderActivity;
import com.huawei.hinote.noteshelf.activity.SettingsActivity;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.listener.MenuItemListener;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.ui.NoteAddSettingPopupWindow;
import com.huawei.hinote.noteshelf.ui.NoteMoreSettingPopupWindow;
import com.huawei.hinote.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@NotObfuscationPointCut
public abstract class BaseToolbarMenuHelper {
    private static final String TAG = "HomeToolbarMenuHelper";

    /**
     * Define the delay for handling the menu item of the home screen
     */
    private static final int CLICK_DELAY = 300;
    /**
     * Host activity, used as the Context for dialogs and intents and checked with instanceof to
     * find the current folder.
     */
    protected final Activity mContext;

    /**
     * Receives the forwarded events: onDelete after a sort change, onMove for cleaning the recycle
     * bin, onEdit after opening the template page and onShare for batch management.
     */
    private final MenuItemListener mMenuItemListener;

    /**
     * Read each time openAdd builds the add popup; false hides the add-folder item, and the popup
     * already on screen is not changed.
     */
    private boolean mIsAllowCreateFolderDlg = true;

    /**
     * Non-null only while a create-folder dialog exists; the dismiss listener clears it, so a
     * later click builds a new dialog.
     */
    private CreateFolderDlg mCreateFolderDialog;

    /**
     * Created on the first ASR click that finds a network, then reused; its listener is replaced
     * on every such click.
     */
    private UserAgreementBaseDialog mAgreementBaseDialog;

    public BaseToolbarMenuHelper(@NonNull Activity context, @NonNull MenuItemListener menuListener) {
        this.mContext = context;
        this.mMenuItemListener = menuListener;
    }

    /**
     * Called by handleMoreMenuClick after the click listener is attached and before the popup is
     * shown, so implementations show or hide items using the category, root-page and batch-manager
     * flags.
     */
    protected abstract void initMenuMoreItems(View menuView, String currentCategory,
                                              boolean isRootPage, boolean isEnableBatchManager);

    /**
     * Builds a folder record as a CategoryEntity, registers it with NotebookContainer, logs the
     * insert and starts cloud sync; the create-folder dialog's callback calls it with the typed
     * name.
     */
    private void createEmptyDir(String folder) {
        folder = StringUtils.trimToEmpty(folder);
        NoteItem noteItem = new CategoryEntity();
        // Orientation is 1 when the screen is landscape and 0 otherwise.
        noteItem.setPageOrientation(ScreenUtils.isLandscape(mContext) ? 1 : 0);
        noteItem.setPageRatio(PageSize.getDefaultForDevice().getRatio());
        noteItem.setId(StringUtils.generateUuid());
        noteItem.setColor(mContext.getColor(R.color.note_background_color_white));
        noteItem.setCreateTime(System.currentTimeMillis());
        noteItem.setModifiedTime(System.currentTimeMillis());
        noteItem.setExtendFields(AbstractDataHelper.getCurrentExtendField());
        noteItem.setCloudSyncState(1);
        // An empty name after trimming falls back to the root category id as the title, so a name
        // of only blanks gets that id rather than an empty title.
        noteItem.setNoteTitle(TextUtils.isEmpty(folder) ? NotebookContainer.getInstance()
            .getRootCategoryId() : folder);
        // Default parent: if the cached home-page selection is the read-book system category, the
        // folder goes there; otherwise it goes to the unclassified category.
        if (TextUtils.equals(HomePageStateSp.getCachedQuery().getString("selectCategoryUuid"),
            "system_category_uuid_read_book")) {
            noteItem.setParentId("system_category_uuid_read_book");
        } else {
            noteItem.setParentId(CategoryDbUtils.getUnclassifiedCategoryUuid());
        }
        // These two checks run after the default and override it, so a folder created inside a
        // NoteFolderActivity or HmwFolderActivity always lands in that host's folder, whatever the
        // cached selection.
        Optional.ofNullable(mContext)
            .filter(context -> context instanceof NoteFolderActivity)
            .map(NoteFolderActivity.class::cast)
            .ifPresent(context -> noteItem.setParentId(context.getCurrentFolderId()));

        Optional.ofNullable(mContext)
            .filter(context -> context instanceof HmwFolderActivity)
            .map(HmwFolderActivity.class::cast)
            .ifPresent(context -> noteItem.setParentId(context.getNoteGroup()));

        noteItem.setFolder(true);
        noteItem.setNoteType(NoteType.FOLDER);
        // The folder is added before logging and syncing, so the sync started below can include
        // it.
        NotebookContainer.getInstance().addCategory(noteItem.getCategoryEntity());
        // Id and name are written to the operation log only in masked form.
        LogCollectHelper.getInstance().logInsert(InsertNoteType.FROM_CREATE_FOLDER,
            OperaLogUtil.getLogMsg("folderId:%s folderN:%s",
            OperaLogUtil.getMaskId(noteItem.getId()), OperaLogUtil.getMaskName(noteItem.getNoteTitle())));
        CloudSyncUtils.startSync();
    }

    /**
     * Returns null for a null adapter, and handleSortNote checks for that. checkedItem marks the
     * current sort type. A tap dismisses the dialog, ignores the already-selected row, and
     * otherwise stores the new index and notifies the listener. Example: current 0, tap 1 gives
     * setSortType(1) and then onDelete; tapping 0 only dismisses.
     */
    private AlertDialog createSortDialog(ListAdapter listAdapter, int checkedItem) {
        if (listAdapter == null) {
            return null;
        }

        AlertDialog.Builder sortNoteDialog = new AlertDialog.Builder(mContext);
        sortNoteDialog.setTitle(R.string.hinote_choose_sort_mode);
        sortNoteDialog.setNegativeButton(android.R.string.cancel, null);
        sortNoteDialog.setSingleChoiceItems(listAdapter, checkedItem, (dialog, item) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (checkedItem == item) {
                return;
            }
            Logger.logInfoFormatted(TAG, "HI_NOTE::clicked sort type:{0}", item);
            HomeContext.getHomeContext(mContext).getPageStateManager().setSortType(item);

            // The listener call is queued through ThreadUtils.post instead of running inside the
            // click callback, after the new sort type has been stored.
            ThreadUtils.post(() -> {
                if (mMenuItemListener != null) {
                    mMenuItemListener.onDelete();
                }
            });
        });
        return sortNoteDialog.create();
    }

    /**
     * 菜单统计
     *
     * @param category 类型
     * @return value
     */
    public static int getStatisticsType(String category) {
        // Both spellings of each system category map to one code: all notes 0, favorites 1,
        // recently deleted 2, unclassified 4, locked 5, any other string 3. A null category throws
        // NullPointerException, as any switch on a String does.
        switch (category) {
            case "system_category_uuid_all_note":
            case "allNoteCategoryUuid":
                return 0;
            case "favoriteCategoryUuid":
            case "system_category_uuid_favorite":
                return 1;
            case "recentDelCategoryUuid":
            case "system_category_uuid_recent_delete":
                return 2;
            case "lockedCategoryUuid":
            case "system_category_uuid_locked":
                return 5;
            case "system_category_uuid_unclassified":
            case "unclassifiedCategoryUuid":
                return 4;
            default:
                return 3;
        }
    }

    /**
     * Dispatches on the id of the item tapped in the add popup; unknown ids are only logged.
     */
    private void handleAddMenuItemClick(View view) {
        Logger.logInfoFormatted(TAG, "handleAddMenuItemClick viewId: {0}", view.getId());
        switch (view.getId()) {
            case R.id.item_add_note:
                // 添加笔记
                Intent intent = ScreenUtils.isEInkMode() ?
                    new Intent(AppGlobalContext.getApplication(), InkNewNoteActivity.class) :
                    new Intent(AppGlobalContext.getApplication(), NewNoteActivity.class);
                if (ScreenUtils.isEInkMode()) {
                    ActivityStacker.getInstance().finishActivity(EditActivity.class);
                }
                // Inside a folder host the current folder id goes along as "folder_id", so the new
                // note is created there; elsewhere no extra is set.
                if (mContext instanceof NoteFolderActivity) {
                    Logger.logDebugFormatted(TAG, "save folder_id: {0}",
                            ((NoteFolderActivity) mContext).getCurrentFolderId());
                    intent.putExtra("folder_id", ((NoteFolderActivity) mContext).getCurrentFolderId());
                }
                if (mContext instanceof HmwFolderActivity) {
                    Logger.logDebugFormatted(TAG, "save folder_id: {0}",
                            ((HmwFolderActivity) mContext).getNoteGroup());
                    intent.putExtra("folder_id", ((HmwFolderActivity) mContext).getNoteGroup());
                }
                // Starts from the tapped view's context when it has one, otherwise from the
                // application context.
                Context startActivityContext = view.getContext() == null ? AppGlobalContext.getApplication()
                        : view.getContext();
                boolean isStart = ActivityUtils.startActivitySafely(startActivityContext, intent);
                // Whether the start succeeded sets the home shadow's visibility, keyed by that
                // context's hashCode.
                HalfMembraneShadowManager.getInstance()
                        .setShadowVisibility(HalfMembraneType.HOME, startActivityContext.hashCode(), isStart);
                break;
            case R.id.item_add_folder:
                // A non-null field means a dialog is still open, so it is shown again instead of
                // stacking a second one.
                if (mCreateFolderDialog != null) {
                    mCreateFolderDialog.show();
                } else {
                    mCreateFolderDialog = new CreateFolderDlg(mContext,
                            mContext.getString(R.string.hinote_menu_item_add_dir),
                            "", folderName -> createEmptyDir(folderName));
                    mCreateFolderDialog.getDialog()
                            .setOnDismissListener(dialog -> mCreateFolderDialog = null);
                    mCreateFolderDialog.show();
                }
                break;
            case R.id.item_import_picture:
                // Each import item passes its own source code: picture 2, PDF 1, hinote 6.
                importSource(2);
                break;
            case R.id.item_import_pdf:
                importSource(1);
                break;
            case R.id.item_import_hinote:
                importSource(6);
                break;
            default:
                Logger.logWarnWithTag(TAG, "view id is error");
        }
    }

    private void handleCleanRecycleBin() {
        if (mMenuItemListener != null) {
            mMenuItemListener.onMove();
        }
    }

    /**
     * Without a network, shows the network-settings dialog if the helper returns one. With a
     * network, opens the agreement login; on agreement it first tries parent-password verification
     * (request code 100) and opens the account page only when no verification was started.
     */
    private void handleClickAsrService()   {
        if (mContext == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected()) {
            if (mAgreementBaseDialog == null) {
                mAgreementBaseDialog = new UserAgreementBaseDialog(mContext);
            }
            mAgreementBaseDialog.setListener(new UserAgreementBaseDialog.OnDialogClickListener() {
                @Override
                public void onAgreed() {
                    Logger.logInfo("UserAgreementBaseDialog is agree");
                    if (VerifyParentPasswordManager.startVerifyParentPassword(mContext, 100)) {
                        Logger.logInfoFormatted(TAG, "need check parent password.");
                    } else {
                        startAccountActivity();
                    }
                }

                @Override
                public void onDeclined() {
                    Logger.logInfo("UserAgreementBaseDialog is disagree");
                }
            });
            mAgreementBaseDialog.loginHwId(true);
        } else {
            EditNetWorkConnectHelper.createConfigNetworkDialog(mContext, R.string.notepad_internet_problem_content)
                .ifPresent(EditMessageDialog::show);
        }
    }

    /**
     * Dispatches the tapped more-menu item; the template item opens the template page and then
     * calls onEdit on the listener.
     */
    private void handleMoreMenuItemClick(View view) {
        if (view.getId() == R.id.menu_item_clean_recycle_bin) {
            Logger.logDebugFormatted(TAG, "MenuItem Clicked: CLEAN_RECYCLE_BIN");
            handleCleanRecycleBin();
        } else if (view.getId() == R.id.choose_sort_mode) {
            Logger.logDebugFormatted(TAG, "MenuItem Clicked: CLEAN_RECYCLE_BIN");
            handleSortNote();
        } else if (view.getId() == R.id.menu_item_settings) {
            startSettingsActivity();
        } else if (view.getId() == R.id.menu_item_note_template) {
            startNewNoteActivity();
            mMenuItemListener.onEdit();
        } else if (view.getId() == R.id.batch_manager) {
            mMenuItemListener.onShare();
        } else if (view.getId() == R.id.menu_asr_service) {
            handleClickAsrService();
            Logger.logDebugFormatted(TAG, "MenuItem Clicked: MENU_ASR_SERVICE");
        } else {
            Logger.logWarnWithTag(TAG, "menu id is error");
        }
    }

    /**
     * The annotation drops repeat calls inside CLICK_DELAY. A null view or category logs an error
     * and shows nothing. Each tapped item is handled before the popup is dismissed.
     */
    @RepeatClickEvent(timeInterval = CLICK_DELAY)
    public void handleMoreMenuClick(View view, String currentCategory,
                                    boolean isRootPage, boolean isEnableBatchManager) {
        if (view == null || currentCategory == null) {
            Logger.logError(TAG, "handleMoreMenuClick failed, view or currentCategory is null.");
            return;
        }
        NoteMoreSettingPopupWindow popupWindow = new NoteMoreSettingPopupWindow(mContext);
        popupWindow.setOnClickListener(view1 -> {
            handleMoreMenuItemClick(view1);
            popupWindow.dismiss();
        });
        initMenuMoreItems(popupWindow.getMenuView(), currentCategory, isRootPage, isEnableBatchManager);
        popupWindow.showAsDropDown(view);
    }

    /**
     * The list order sets the sort-type index: 0 time, 1 name, 2 the third entry. That index is
     * both the checked row and the value later stored by setSortType, so reordering these lines
     * changes stored meanings.
     */
    private void handleSortNote() {
        List<String> sortList = new ArrayList<>(0);
        sortList.add(mContext.getString(R.string.hi_note_sort_type_time));
        sortList.add(mContext.getString(R.string.hi_note_sort_type_name));
        sortList.add(mContext.getString(R.string.hinote_note_sort_type));
        ArrayAdapter<String> createItemAdapter = new ArrayAdapter<>(mContext, R.layout.hinote_select_dialog_ratio,
                sortList);
        createItemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AlertDialog sortDialog = createSortDialog(createItemAdapter,
                HomeContext.getHomeContext(mContext).getPageStateManager().getSortType());
        // The dialog is shown only if the activity is not finishing, because showing a dialog on a
        // finishing activity can fail.
        if (!mContext.isFinishing() && sortDialog != null) {
            sortDialog.show();
        }
    }

    /**
     * The parent id comes from the folder host; in any other host it stays null and the import
     * goes on without a parent folder. The callback receives the same parent id.
     */
    private void importSource(int sourceType) {
        String parentId = null;
        if (mContext instanceof NoteFolderActivity) {
            parentId = ((NoteFolderActivity) mContext).getCurrentFolderId();
        } else if (mContext instanceof HmwFolderActivity) {
            parentId = ((HmwFolderActivity) mContext).getNoteGroup();
        } else {
            Logger.logWarnWithTag(TAG, "importSource context is not NoteFolderActivity or HmwFolderActivity");
        }
        if (mContext instanceof Activity) {
            ImportManager.getInstance().importFileToCreateNote(mContext,
                sourceType, parentId, NoteBookUtil.createImportCallback(mContext, parentId, false));
        } else {
            Logger.logWarnWithTag(TAG, "importSource context is not Activity");
        }
    }

    private void startNewNoteActivity() {
        NewNoteActivity.startTemplateActivity(mContext);
    }

    private void startSettingsActivity() {
        Intent settingIntent = new Intent(mContext, SettingsActivity.class);
        ActivityUtils.startActivitySafely(mContext, settingIntent);
    }

    /**
     * 打开添加菜单
     *
     * @param view 控件
     * @param isCenter 是否居中
     */
    private void openAdd(View view, boolean isCenter) {
        // Builds the add popup and routes each tapped item to handleAddMenuItemClick before
        // dismissing. The add-folder item is hidden when folders are not allowed, and PDF import
        // is hidden in e-ink mode.
        if (view == null) {
            Logger.logWarnWithTag(TAG, "handleAddMenuClick view is null");
            return;
        }
        NoteAddSettingPopupWindow popupWindow = new NoteAddSettingPopupWindow(mContext);
        popupWindow.setOnClickListener(view1 -> {
            handleAddMenuItemClick(view1);
            popupWindow.dismiss();
        });
        if (!mIsAllowCreateFolderDlg) {
            popupWindow.hideAddFolderItem();
        }
        if (ScreenUtils.isEInkMode()) {
            popupWindow.hideImportPdfItem();
        }
        popupWindow.showAsCenterDropDown(view, isCenter);
    }

    /**
     * aop 实现controller层防重点击
     *
     * @param view 控件
     */
    @RepeatClickEvent(timeInterval = 200)
    public void handleAddMenuClick(View view) {
        openAdd(view, false);
    }

    /**
     * aop 实现controller层防重点击
     *
     * @param view 控件
     */
    @RepeatClickEvent(timeInterval = 200)
    public void handleAddMenuClickCenter(View view) {
        // Same as handleAddMenuClick except that the popup is centred on the anchor view.
        openAdd(view, true);
    }

    /**
     * aop 实现controller层防重点击
     *
     * @param type 类型
     */
    @RepeatClickEvent
    public void handleSearchMenuClick(String type) {
        // Only when SearchActivity yields an intent does it start the page and report event 140,
        // with the statistics code of the type in "ttype"; getStatisticsType is therefore never
        // called when no intent is returned.
        SearchActivity.getStartIntent(mContext, type).ifPresent(intent -> {
            ActivityUtils.startActivitySafely(mContext, intent);
            HiNoteReportManager.getInstance().report(
                    140,
                    "{\"ttype\":%d}",
                    getStatisticsType(type));
        });
    }

    /**
     * Takes effect the next time openAdd builds a popup.
     */
    public void setAllowCreateFolderDlg(boolean isAllowCreateFolderDlg) {
        this.mIsAllowCreateFolderDlg = isAllowCreateFolderDlg;
    }

    /**
     * Called from the agreement dialog when no parent verification is needed. Event 612 is
     * reported whether or not the activity started.
     */
    public void startAccountActivity() {
        Intent intent = new Intent(mContext, AccountActivity.class);
        ActivityUtils.startActivitySafely(mContext, intent);
        // 点击率埋点
        HiNoteReportManager.getInstance().reportEvent(612);
    }
}
