/*
 * Builds and shows the long-press popup menu for a folder entry on the note shelf, and carries out
 * the folder actions chosen from it. showMenu creates a new HiNotePopupWindow in the shared
 * popupWindow field and inflates the folder menu layout. It passes both to the base class's
 * handleMenuOperations, then styles the popup and shows it at the anchor. Each init*Operation
 * override acts only when handed a HmwNoteFolderPopupMenuBinding: it wires one entry's click
 * handler and makes the entry visible. Most handlers record the chosen action in the shared
 * operation field before dismissing. The dismiss listener then reads operation to decide whether
 * ObjectCache is cleared.
 */
package com.huawei.hinote.noteshelf.processor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ObjectCache;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.dialog.NoteRenameDialog;
import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.enums.MenuOperationEnum;
import com.huawei.hinote.databinding.HmwNoteFolderPopupMenuBinding;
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

/**
 * 目录菜单点击响应处理器
 *
 * */

public class HmwFolderClickMenuProcessor extends BaseFolderClickMenuProcessor implements ClickMenuProcessor {

    /**
     * Application context, used only by recoverFolder for its toast text, so that path does not
     * depend on the fragment's activity.
     */
    private Context context;

    public HmwFolderClickMenuProcessor(NoteShelfFragmentProxy fragment, LockNoteAuthHelper noteAuthHelper,
                                    NoteItemClickCallbackImpl.ClickMenuListener clickMenuListener) {
        super(fragment, noteAuthHelper, clickMenuListener);
        context = AppGlobalContext.getApplication();
    }

    /**
     * Applies the popup's window behaviour: it wraps its content, takes focus, closes on outside
     * touches and lets the soft keyboard resize it.
     */
    private void setPopupWindowStyle(HmwNoteFolderPopupMenuBinding binding) {
        // A transparent, non-null background is set so the popup reacts to touches outside its
        // bounds.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setContentView(binding.getRoot());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Reads the favorite state once and uses that old value for the log and the report. It then
     * writes the inverse to both FavoriteUtil and NotebookContainer, so the two stay in step.
     * Example: a favorite folder is reported as (true, 1) and then set to false; the note
     * processor reports with 2 instead of 1.
     */
    private void toggleFavoriteFolder(NoteItem folderItem, PopupWindow popupWindow) {
        final boolean isFavoriteFolder = FavoriteUtil.isFavorite(folderItem);
        HomeLogUtil.logFavoriteUpdate(folderItem, isFavoriteFolder, UpdateNoteType.FAVORITE_FOLDER);
        HomeBigDataUtil.reportNoteBookActionWithType(isFavoriteFolder, 1);
        FavoriteUtil.setFavorite(folderItem, !isFavoriteFolder);
        NotebookContainer.getInstance().setFavorite(folderItem, !isFavoriteFolder);
        // Must be set before dismiss(): PopupWindow calls its dismiss listener synchronously, and
        // handleMenuDismiss reads this field.
        operation = MenuOperationEnum.OPERATION_FAVORITE;
        fragment.reloadHomeUi();
        popupWindow.dismiss();
    }

    /**
     * Recovers the folder through the fragment and records RECOVER before dismissing. It then
     * tells the menu listener the action is done and shows a confirmation toast.
     */
    private void recoverFolder(NoteItem item, PopupWindow popupWindow) {
        fragment.recoverNote(item);
        operation = MenuOperationEnum.OPERATION_RECOVER;
        popupWindow.dismiss();
        clickMenuListener.onMenuActionDone();
        String strRecoverDone = context.getResources().getString(R.string.hinote_title_recover_single_folder);
        ToastUtils.showShortText(context, strRecoverDone);
    }

    /**
     * The dialog is built on the clicked view's context and prefilled with name. On confirm the
     * folder is renamed first; the log and report then get the new text, and the report also gets
     * the old name. The popup is dismissed right after the dialog is shown, and the dialog stays
     * open independently.
     */
    private void showRenameDialog(NoteItem item, PopupWindow popupWindow, final String name, View view) {
        BaseDialog.DlgBtnClickListener dialogBtnClickListener = new BaseDialog.DlgBtnClickListener() {
            @Override
            public void onConfirm(String txt) {
                renameFolder(item, txt);
                HomeLogUtil.logRenameType(txt, item, UpdateNoteType.RENAME_FOLDER);
                HomeBigDataUtil.reportRename(txt, name, 1);
            }

            @Override
            public void onCancel() {

            }
        };
        new NoteRenameDialog(view.getContext(), name, dialogBtnClickListener).show();
        popupWindow.dismiss();
    }

    /**
     * Order matters: the style is applied and the popup shown before the dismiss listener is
     * attached.
     */
    private void setupPopupWindow(View view, NoteItem item,
                                  Activity activity, HmwNoteFolderPopupMenuBinding binding) {
        setPopupWindowStyle(binding);
        attachMenuView(view, activity, binding);
        popupWindow.setOnDismissListener(this::onPopupDismiss);
    }

    private void onDeleteClick(NoteItem item, PopupWindow popupWindow, boolean isDeleteForever, View v) {
        deleteItem(item, popupWindow, isDeleteForever);
    }

    private void onFavoriteClick(NoteItem item, PopupWindow popupWindow, View view) {
        toggleFavoriteFolder(item, popupWindow);
    }

    /**
     * Wired to the pin-to-top entry in initFixTopOperation; it delegates to the base class's
     * handleFixTopClick.
     */
    private void onMoveClick(NoteItem item, PopupWindow popupWindow, View view) {
        handleFixTopClick(item, popupWindow);
    }

    private void onPopupDismiss() {
        handleMenuDismiss();
    }

    private void onRecoverClick(NoteItem item, PopupWindow popupWindow, View view) {
        recoverFolder(item, popupWindow);
    }

    private void onRenameClick(NoteItem item, PopupWindow popupWindow, final String name, View view) {
        showRenameDialog(item, popupWindow, name, view);
    }

    /**
     * ObjectCache is cleared for every outcome except MOVE, including when no action was chosen
     * (null). Only a move flow keeps the cached objects after the menu closes.
     */
    private void handleMenuDismiss() {
        Logger.logDebugFormatted("HmwFolderClickMenuHelper", "onNoteItemFavoriteClick, mMenuOperationEnum = {0}", operation);
        if (operation == null) {
            ObjectCache.clear();
        } else if (operation != MenuOperationEnum.OPERATION_MOVE) {
            ObjectCache.clear();
        }
    }

    /**
     * A blank result after trimming falls back to the current title, so it ends up equal and
     * nothing changes. Example: current title "Work" and input "  Work " trim to the same text,
     * and the method returns early. A changed title is stamped with the current time and cloud
     * sync state 1. The container update, home page refresh event and cloud sync start only run
     * when NotebookContainer reports the category as pinned.
     */
    private void renameFolder(NoteItem item, String newTitle) {
        String modifyTitle = StringUtils.trimToEmpty(newTitle);
        if (TextUtils.isEmpty(modifyTitle)) {
            modifyTitle = item.getNoteTitle();
        }
        if (TextUtils.equals(modifyTitle, item.getNoteTitle())) {
            return;
        }
        item.setNoteTitle(modifyTitle);
        item.setModifiedTime(System.currentTimeMillis());
        item.setCloudSyncState(1);
        if (NotebookContainer.getInstance().isCategoryPinned(item)) {
            NotebookContainer.getInstance().updateCategoryTitle(item.getCategoryEntity());
            EventBus.getDefault().post(new HomePageRefreshFuncMsg());
            CloudSyncUtils.startSync();
        }
    }

    /**
     * With no attached activity the menu is not shown at all. Entries are bound through
     * handleMenuOperations before setupPopupWindow displays the popup.
     */
    @Override
    public void showMenu(View anchorView, NoteItem item, List<String> uuidList) {
        // 判断添加布局的活动
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Logger.logWarnWithTag("HmwFolderClickMenuHelper", "activity is null");
            return;
        }
        popupWindow = new HiNotePopupWindow(activity);
        popupWindow.setBehavior(true, true);

        HmwNoteFolderPopupMenuBinding folderAllMenuBinding = inflateFolderMenu();
        popupWindow.setContentView(folderAllMenuBinding.getRoot());

        handleMenuOperations(item, popupWindow, folderAllMenuBinding, uuidList);
        setupPopupWindow(anchorView, item, activity, folderAllMenuBinding);
    }

    /**
     * Inflated with no parent and without attaching, because the root becomes the popup's content
     * view.
     */
    private HmwNoteFolderPopupMenuBinding inflateFolderMenu() {
        return DataBindingUtil.inflate(LayoutInflater.from(fragment.getActivity()),
                R.layout.hmw_note_folder_popup_menu, null, false);
    }

    /**
     * If the activity is finishing or gone, the popup is never shown. The caller still attaches
     * the dismiss listener afterwards.
     */
    private void attachMenuView(View view, Activity activity, HmwNoteFolderPopupMenuBinding folderAllMenuBinding) {
        // 添加布局前，检查下activity是否有效
        if (!isActivityAlive(activity)) {
            Logger.logError("HmwFolderClickMenuHelper", "onNoteItemMenuClick activity is not alive");
            return;
        }
        showPopupAtAnchor(view, folderAllMenuBinding.getRoot(), popupWindow, true);
    }

    @Override
    public <T> void initFavoriteOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        // The label reflects the current state: an already-favorite folder shows the cancel text,
        // and any other folder shows the add text.
        if (binding instanceof HmwNoteFolderPopupMenuBinding) {
            HmwNoteFolderPopupMenuBinding all = (HmwNoteFolderPopupMenuBinding)binding;
            int favoriteRes = FavoriteUtil.isFavorite(item) ? R.string.hinote_favorite_cancel : R.string.hinote_favorite;
            all.favoriteText.setText(favoriteRes);
            all.favorite.setOnClickListener(v -> onFavoriteClick(item, popupWindow, v));
            all.favorite.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initDeleteOperation(NoteItem item, PopupWindow popupWindow, T binding, boolean isDeleteForever) {
        // isDeleteForever picks the permanent-delete label. The text is resolved through
        // fragment.getActivity(), so this needs the fragment to be attached when it is called.
        if (binding instanceof HmwNoteFolderPopupMenuBinding) {
            HmwNoteFolderPopupMenuBinding all = (HmwNoteFolderPopupMenuBinding)binding;
            int deleteRes = isDeleteForever ? R.string.hinote_delete_permanently : R.string.hinote_delete;
            final String deleteContent = fragment.getActivity().getResources().getString(deleteRes);
            all.deleteText.setText(deleteContent);
            all.delete.setOnClickListener(v -> onDeleteClick(item, popupWindow, isDeleteForever, v));
            all.delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initRenameOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        // A null item leaves the rename entry untouched. A folder with no title uses the root
        // category id as the dialog's initial name.
        if (binding instanceof HmwNoteFolderPopupMenuBinding && item != null) {
            HmwNoteFolderPopupMenuBinding all = (HmwNoteFolderPopupMenuBinding)binding;
            String rootCategoryId = NotebookContainer.getInstance().getRootCategoryId();
            String renameTitle = item.getNoteTitle() != null ? item.getNoteTitle() : rootCategoryId;
            all.rename.setOnClickListener(v -> onRenameClick(item, popupWindow, renameTitle, v));
            all.rename.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initMoveOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        if (binding instanceof HmwNoteFolderPopupMenuBinding) {
            HmwNoteFolderPopupMenuBinding all = (HmwNoteFolderPopupMenuBinding)binding;

            // Click handling for the move entry comes from the base class's bindClickListener.
            bindClickListener(item, popupWindow, all.move);
        }
    }

    /**
     * 重置笔记菜单
     */
    @Override
    public void resetMenuState() {
        // Delegates to the base class's dismissPopup.
        dismissPopup();
    }

    @Override
    public <T> void initRecoverOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        if (binding instanceof HmwNoteFolderPopupMenuBinding) {
            HmwNoteFolderPopupMenuBinding all = (HmwNoteFolderPopupMenuBinding) binding;
            // Recover is shown for any matching binding, with no state check here.
            all.recover.setOnClickListener(v -> onRecoverClick(item, popupWindow, v));
            all.recover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initFixTopOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        if (binding instanceof HmwNoteFolderPopupMenuBinding && item != null) {
            HmwNoteFolderPopupMenuBinding all = (HmwNoteFolderPopupMenuBinding)binding;

            // The label text comes from NoteBookUtil for this item; a click goes through
            // onMoveClick to the base pin handling.
            int menuFixTopIconRes = NoteBookUtil.getFixTopLabelRes(item);
            all.fixTopText.setText(menuFixTopIconRes);
            all.fixTop.setOnClickListener(v -> onMoveClick(item, popupWindow, v));
            all.fixTop.setVisibility(View.VISIBLE);
        }
    }
}
