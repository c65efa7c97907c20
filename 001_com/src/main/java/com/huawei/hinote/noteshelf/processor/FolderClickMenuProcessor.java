/*
 * Builds, shows and wires the popup menu for a folder item on the shelf. showMenu closes any other
 * NOTE_MENU popup, creates a new window, inflates the folder binding and lets handleMenuOperations
 * set up the entries. It then shows the window at the anchor and resets `operation` to null. The
 * click handlers for favorite and recover set `operation` before dismissing, and the dismiss
 * listener clears the move cache only when an operation was recorded. Rename changes the title
 * through applyFolderRename and syncs pinned categories.
 */
package com.huawei.hinote.noteshelf.processor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.dialog.NoteRenameDialog;
import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.popup.HiNotePopupManager;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.enums.MenuOperationEnum;
import com.huawei.hinote.databinding.HiNoteFolderPopupMenuBinding;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallbackImpl;
import com.huawei.hinote.noteshelf.common.FavoriteUtil;
import com.huawei.hinote.noteshelf.common.HomeBigDataUtil;
import com.huawei.hinote.noteshelf.common.HomeLogUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.ui.NoteShelfFragmentProxy;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FolderClickMenuProcessor extends BaseFolderClickMenuProcessor implements ClickMenuProcessor {

    public FolderClickMenuProcessor(NoteShelfFragmentProxy fragment, LockNoteAuthHelper lockAuthHelper,
                             NoteItemClickCallbackImpl.ClickMenuListener clickMenuListener) {
        super(fragment, lockAuthHelper, clickMenuListener);
    }

    @Override
    public void showMenu(View moreView, NoteItem noteEntity, List<String> playlist) {
        showFolderPopupMenu(moreView, noteEntity, playlist);
    }

    @Override
    public void resetMenuState() {
        // Resetting the menu state dismisses the popup that is currently open.
        dismissPopup();
    }

    /**
     * Forces the divider lines and the root visible. requestLayout makes the menu container
     * measure again after these visibility changes.
     */
    private void showMenuItems(HiNoteFolderPopupMenuBinding binding, NoteItem noteEntity) {
        binding.fixTopLine.setVisibility(View.VISIBLE);
        binding.folderLineTwo.setVisibility(View.VISIBLE);
        binding.folderLineName.setVisibility(View.VISIBLE);
        binding.folderLineRecover.setVisibility(View.VISIBLE);
        binding.folderLineOne.setVisibility(View.VISIBLE);
        binding.getRoot().setVisibility(View.VISIBLE);
        binding.noteBookPopupMenu.requestLayout();
    }

    private HiNoteFolderPopupMenuBinding inflateMenuBinding() {
        return DataBindingUtil.inflate(LayoutInflater.from(fragment.getActivity()),
                R.layout.hi_note_folder_popup_menu, null, false);
    }

    /**
     * The old favorite state is read once. Logging and reporting use that old value, and both
     * FavoriteUtil and NotebookContainer receive its negation so they agree. For example, a
     * favorite folder becomes false in both. The operation is set before the dismissal so the
     * dismiss listener sees it.
     */
    private void toggleFavorite(NoteItem noteEntity, PopupWindow popupWindow) {
        boolean isFavorite = FavoriteUtil.isFavorite(noteEntity);
        HomeLogUtil.logFavoriteUpdate(noteEntity, isFavorite, UpdateNoteType.FAVORITE_FOLDER);
        HomeBigDataUtil.reportNoteBookActionWithType(isFavorite, 1);
        FavoriteUtil.setFavorite(noteEntity, !isFavorite);
        NotebookContainer.getInstance().setFavorite(noteEntity, !isFavorite);
        operation = MenuOperationEnum.OPERATION_FAVORITE;
        fragment.reloadHomeUi();
        popupWindow.dismiss();
    }

    /**
     * The operation is set before the popup closes. The toast uses the application context, so it
     * still works once the popup is gone.
     */
    private void recoverFolder(NoteItem noteEntity, PopupWindow popupWindow) {
        fragment.recoverNote(noteEntity);
        operation = MenuOperationEnum.OPERATION_RECOVER;
        popupWindow.dismiss();
        clickMenuListener.onMenuActionDone();
        Context app = AppGlobalContext.getApplication();
        String message = app.getResources().getString(R.string.hinote_title_recover_single_folder);
        ToastUtils.showShortText(app, message);
    }

    /**
     * currentName is the title captured when the entry was bound, so a confirmed rename reports
     * the new and old names. Both confirm and cancel refresh the options menu. The dialog is shown
     * before the popup is dismissed.
     */
    private void showRenameDialog(NoteItem noteEntity, PopupWindow popupWindow, String currentName, View view) {
        NoteRenameDialog renameDialog = new NoteRenameDialog(view.getContext(), currentName,
                new BaseDialog.DlgBtnClickListener() {
                    @Override
                    public void onConfirm(String str) {
                        applyFolderRename(noteEntity, str);
                        HomeLogUtil.logRenameType(str, noteEntity, UpdateNoteType.RENAME_FOLDER);
                        HomeBigDataUtil.reportRename(str, currentName, 1);
                        refreshOptionsMenu(noteEntity);
                    }

                    @Override
                    public void onCancel() {
                        refreshOptionsMenu(noteEntity);
                    }
                });
        renameDialog.show();
        popupWindow.dismiss();
    }

    /**
     * The view argument is ignored, and deleteItem does the work.
     */
    private void deleteFolderFromMenu(NoteItem noteEntity, PopupWindow popupWindow,
                                      boolean isDeleteCompletely, View view) {
        deleteItem(noteEntity, popupWindow, isDeleteCompletely);
    }

    private void onRenameClick(NoteItem noteEntity, PopupWindow popupWindow, String currentName, View view) {
        showRenameDialog(noteEntity, popupWindow, currentName, view);
    }

    private void onFavoriteClick(NoteItem noteEntity, PopupWindow popupWindow, View view) {
        toggleFavorite(noteEntity, popupWindow);
    }

    private void onRecoverClick(NoteItem noteEntity, PopupWindow popupWindow, View view) {
        recoverFolder(noteEntity, popupWindow);
    }

    private void onFixTopClick(NoteItem noteEntity, PopupWindow popupWindow, View view) {
        handleFixTopClick(noteEntity, popupWindow);
    }

    private void onPopupDismissed() {
        handlePopupDismiss();
    }

    /**
     * Because every show resets `operation` to null, null here means the popup closed without an
     * action, and the move cache is kept.
     */
    private void handlePopupDismiss() {
        Logger.logDebugFormatted("FolderClickMenuHelper", "showPopupMenuForFolder, mMenuOperationEnum = {0}", operation);
        if (operation == null) {
            return;
        }

        clearMoveCache();
    }

    @Override
    public <T> void initRecoverOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        // Each init method acts only when the display strategy is the folder binding. Any other
        // type leaves the menu untouched.
        if (displayStrategy instanceof HiNoteFolderPopupMenuBinding) {
            HiNoteFolderPopupMenuBinding binding = (HiNoteFolderPopupMenuBinding) displayStrategy;
            binding.recover.setOnClickListener(view -> onRecoverClick(noteEntity, popupWindow, view));
            binding.recover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initRenameOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        if (displayStrategy instanceof HiNoteFolderPopupMenuBinding && noteEntity != null) {
            HiNoteFolderPopupMenuBinding binding = (HiNoteFolderPopupMenuBinding) displayStrategy;
            // When the title is null, the root category id is shown as the name and given to the
            // rename dialog.
            String fallbackTitle = NotebookContainer.getInstance().getRootCategoryId();
            String currentName = noteEntity.getNoteTitle() != null ? noteEntity.getNoteTitle() : fallbackTitle;
            binding.rename.setOnClickListener(view -> onRenameClick(noteEntity, popupWindow, currentName, view));
            binding.rename.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initDeleteOperation(
            NoteItem noteEntity,
            PopupWindow popupWindow,
            T displayStrategy,
            boolean isDeleteCompletely) {
        if (displayStrategy instanceof HiNoteFolderPopupMenuBinding) {
            HiNoteFolderPopupMenuBinding binding = (HiNoteFolderPopupMenuBinding) displayStrategy;
            // The label depends on the delete mode: permanent delete or ordinary delete.
            int deleteState = isDeleteCompletely
                ? R.string.hinote_delete_permanently
                : R.string.hinote_delete;
            String deleteText = fragment.getActivity().getResources().getString(deleteState);
            binding.deleteText.setText(deleteText);
            binding.delete.setOnClickListener(
                view -> deleteFolderFromMenu(noteEntity, popupWindow, isDeleteCompletely, view));
            binding.delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initFavoriteOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        if (displayStrategy instanceof HiNoteFolderPopupMenuBinding) {
            HiNoteFolderPopupMenuBinding binding = (HiNoteFolderPopupMenuBinding) displayStrategy;
            // The label reflects the favorite state when the menu is built. For a favorite folder
            // it offers cancel.
            int favoriteState = FavoriteUtil.isFavorite(noteEntity)
                ? R.string.hinote_favorite_cancel
            : R.string.hinote_favorite;
            binding.favoriteText.setText(favoriteState);
            binding.favorite.setOnClickListener(view -> onFavoriteClick(noteEntity, popupWindow, view));
            binding.favorite.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initFixTopOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        if (displayStrategy instanceof HiNoteFolderPopupMenuBinding && noteEntity != null) {
            HiNoteFolderPopupMenuBinding binding = (HiNoteFolderPopupMenuBinding) displayStrategy;
            binding.fixTopText.setText(NoteBookUtil.getFixTopLabelRes(noteEntity));
            binding.fixTop.setOnClickListener(view -> onFixTopClick(noteEntity, popupWindow, view));
            binding.fixTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initMoveOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        if (displayStrategy instanceof HiNoteFolderPopupMenuBinding) {
            HiNoteFolderPopupMenuBinding binding = (HiNoteFolderPopupMenuBinding) displayStrategy;
            // Move is wired through bindClickListener, and this method sets no visibility for it.
            bindClickListener(noteEntity, popupWindow, binding.move);
        }
    }

    private void showFolderPopupMenu(View moreView, NoteItem noteEntity, List<String> playlist) {
        Activity activity = fragment.getActivity();
        // Without an activity, no window can be built, so the method logs a warning and shows
        // nothing.
        if (activity == null) {
            Logger.logWarnWithTag("FolderClickMenuHelper", "activity is null");
            return;
        }
        // Closes any NOTE_MENU popup that is already open, so only one such menu is visible at a
        // time.
        HiNotePopupManager.dismissPopupsByType("NOTE_MENU");
        popupWindow = new HiNotePopupWindow(activity);
        popupWindow.setPopupType("NOTE_MENU");
        popupWindow.setBehavior(true, true);
        HiNoteFolderPopupMenuBinding binding = inflateMenuBinding();
        popupWindow.setContentView(binding.getRoot());
        popupWindow.setBackgroundDrawable(null);
        // The entries are wired before the window is shown at the anchor.
        handleMenuOperations(noteEntity, popupWindow, binding, playlist);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(10.0F);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showMenuItems(binding, noteEntity);
        showPopupAtAnchor(moreView, binding.getRoot(), popupWindow, false);
        popupWindow.setIsLaidOutInScreen(true);
        popupWindow.setOnDismissListener(this::onPopupDismissed);
        // Cleared last, so a value left over from an earlier menu cannot reach this popup's
        // dismiss handling.
        operation = null;
    }

    /**
     * A trimmed name equal to the current title is ignored. For example, " Work " against "Work"
     * changes nothing. An empty name keeps the old title, or the root category id when the title
     * is null, and does not touch the time or sync state. Any other name sets the title, the
     * modified time and sync state 1. In both of these last cases, a pinned category also updates
     * the container title, posts a home refresh and starts a sync.
     */
    private void applyFolderRename(NoteItem noteEntity, String newName) {
        String trimmedName = StringUtils.trimToEmpty(newName);
        if (TextUtils.equals(trimmedName, noteEntity.getNoteTitle())) {
            return;
        }

        if (TextUtils.isEmpty(trimmedName)) {
            String defaultTitle = NotebookContainer.getInstance().getRootCategoryId();
            noteEntity.setNoteTitle(noteEntity.getNoteTitle() != null
                    ? noteEntity.getNoteTitle() : defaultTitle);
        } else {
            noteEntity.setNoteTitle(trimmedName);
            noteEntity.setModifiedTime(System.currentTimeMillis());
            noteEntity.setCloudSyncState(1);
        }

        if (NotebookContainer.getInstance().isCategoryPinned(noteEntity)) {
            NotebookContainer.getInstance().updateCategoryTitle(noteEntity.getCategoryEntity());
            EventBus.getDefault().post(new HomePageRefreshFuncMsg());
            CloudSyncUtils.startSync();
        }
    }
}
