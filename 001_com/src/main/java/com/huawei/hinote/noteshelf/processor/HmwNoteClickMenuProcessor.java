/*
 * Builds and shows the long-press popup menu for a single note, and runs the note actions chosen
 * from it. showMenu needs both an attached activity and a non-null anchor. It creates a
 * HiNotePopupWindow in the shared popupWindow field and inflates the note menu layout. It hands
 * both to the base class's handleMenuOperations, then styles and shows the popup. Each
 * init*Operation override acts only for a HmwNoteBookPopupMenuLayoutBinding. Many of them first
 * ask hideUnsupportedItem and leave the entry unwired when it returns true. Click handlers mostly
 * record the action in the shared operation field and dismiss. The dismiss listener clears
 * ObjectCache for every recorded action except MOVE.
 */
package com.huawei.hinote.noteshelf.processor;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ObjectCache;
import com.huawei.hinote.common.dialog.NoteRenameDialog;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.enums.MenuOperationEnum;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.databinding.HmwNoteBookPopupMenuLayoutBinding;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallbackImpl;
import com.huawei.hinote.noteshelf.common.FavoriteUtil;
import com.huawei.hinote.noteshelf.common.HomeBigDataUtil;
import com.huawei.hinote.noteshelf.common.HomeLogUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.ui.NoteShelfFragmentProxy;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.util.List;

/**
 * 笔记菜单点击响应处理器
 *
 * */

public class HmwNoteClickMenuProcessor extends BaseNoteClickMenuProcessor implements ClickMenuProcessor {

    public HmwNoteClickMenuProcessor(NoteShelfFragmentProxy fragment, LockNoteAuthHelper noteAuthHelper,
                                     NoteItemClickCallbackImpl.ClickMenuListener clickMenuListener) {
        super(fragment, noteAuthHelper, clickMenuListener);
    }

    private void onRenameClick(NoteItem item, PopupWindow popupWindow, View view) {
        showRenameDialog(item, popupWindow, view);
    }

    /**
     * operation is set before dismiss() because the dismiss listener runs synchronously and reads
     * it.
     */
    private void onShareClick(NoteItem item, PopupWindow popupWindow, View view) {
        operation = MenuOperationEnum.OPERATION_SHARE;
        authenticateNoteSwapped(item, 5);
        popupWindow.dismiss();
    }

    /**
     * Any outcome other than MOVE clears ObjectCache, including a menu closed with no action
     * (null).
     */
    private void handleMenuDismiss() {
        Logger.logDebugFormatted("HmwNoteClickMenuHelper", "onNoteItemFavoriteClick, mMenuOperationEnum = {0}", operation);
        if (operation == null) {
            ObjectCache.clear();
        } else if (operation != MenuOperationEnum.OPERATION_MOVE) {
            ObjectCache.clear();
        }
    }

    /**
     * Inflated without a parent because the root becomes the popup's content view.
     */
    private HmwNoteBookPopupMenuLayoutBinding inflateNoteMenu() {
        return DataBindingUtil.inflate(LayoutInflater.from(fragment.getActivity()),
                R.layout.hmw_note_book_popup_menu_layout, null, false);
    }

    /**
     * The popup is dismissed, and ObjectCache is therefore cleared because COPY is not MOVE,
     * before operateNote runs.
     */
    private void copyNote(NoteItem item, PopupWindow popupWindow) {
        operation = MenuOperationEnum.OPERATION_COPY;
        popupWindow.dismiss();
        operateNote(item);
        HomeLogUtil.reportNoteBookAction3Log();
    }

    /**
     * A note that is not a folder and that NoteBookUtil says cannot be operated is rejected. It is
     * logged and may get a compatibility toast, and the method returns without dismissing, so the
     * menu stays open. Otherwise the current favorite state is read once and reported (with type
     * 2) before the inverted value is written to FavoriteUtil and NotebookContainer. The UI is
     * then reloaded and the popup closed.
     */
    private void toggleFavoriteNote(NoteItem item, PopupWindow popupWindow) {
        // 不支持的笔记弹出提示，不收藏
        if (item != null && !item.isFolder() && !NoteBookUtil.canOperateNote(item)) {
            Logger.logError("HmwNoteClickMenuHelper", "canMergeItem：is not supported note");
            int compatibilityTipResId = NoteUtils.getCompatibilityTipResId(item.getId());
            // A zero resource id means there is no tip for this note, so no toast is shown.
            if (compatibilityTipResId != 0) {
                ToastUtils.showShortText(AppGlobalContext.getApplication(),
                        AppGlobalContext.getApplication().getResources().getString(compatibilityTipResId));
            }
            return;
        }
        final boolean isFavoriteNote = FavoriteUtil.isFavorite(item);
        HomeLogUtil.logFavoriteUpdate(item, isFavoriteNote, UpdateNoteType.FAVORITE_NOTE);
        HomeBigDataUtil.reportNoteBookActionWithType(isFavoriteNote, 2);
        FavoriteUtil.setFavorite(item, !isFavoriteNote);
        NotebookContainer.getInstance().setNoteLockState(item, !isFavoriteNote);
        operation = MenuOperationEnum.OPERATION_FAVORITE;
        fragment.reloadHomeUi();
        popupWindow.dismiss();
    }

    /**
     * Logs and reports the pin action, then passes the note to the fragment's note operate
     * processor. TOP is recorded before dismissing so the dismiss listener clears ObjectCache.
     */
    private void toggleTopNote(NoteItem item, PopupWindow popupWindow) {
        HomeLogUtil.logPinToTop(item);
        HomeBigDataUtil.reportPinToTop(item);
        fragment.getNoteOperateProcessor().addNote(item);
        operation = MenuOperationEnum.OPERATION_TOP;
        popupWindow.dismiss();
        // 同步置顶状态到FA提供数据
        FaSynUtils.notifyFaChanged(ApplicationContext.getContext());
    }

    /**
     * The dialog is prefilled with the note's current title. On confirm the new text is handed to
     * the fragment's handleNoteMenuDismiss, then logged and reported with type 2.
     */
    private void showRenameDialog(NoteItem item, PopupWindow popupWindow, View v) {
        BaseDialog.DlgBtnClickListener dialogBtnClickListener = new BaseDialog.DlgBtnClickListener() {
            @Override
            public void onConfirm(String txt) {
                fragment.handleNoteMenuDismiss(item, txt);
                HomeLogUtil.logRenameType(txt, item, UpdateNoteType.RENAME_NOTE);
                HomeBigDataUtil.reportRename(txt, item.getNoteTitle(), 2);
            }

            @Override
            public void onCancel() {

            }
        };
        new NoteRenameDialog(v.getContext(), item.getNoteTitle(), dialogBtnClickListener).show();
        popupWindow.dismiss();
    }

    /**
     * Unlike the folder processor, this does not set the content view again; showMenu already did.
     * The dismiss listener is attached only after the popup is shown.
     */
    private void setupPopupWindow(View view, HmwNoteBookPopupMenuLayoutBinding folderAllMenuBinding) {
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showPopupAtAnchor(view, folderAllMenuBinding.getRoot(), popupWindow, true);
        popupWindow.setOnDismissListener(this::onPopupDismiss);
    }

    /**
     * Uses the clicked view's context for the base class's lock toggle.
     */
    private void onLockClick(NoteItem item, PopupWindow popupWindow, View v) {
        toggleLockFromMenu(v.getContext(), item, popupWindow);
    }

    private void onCopyClick(NoteItem item, PopupWindow popupWindow, View v) {
        copyNote(item, popupWindow);
    }

    private void onDeleteClick(NoteItem item, PopupWindow popupWindow, boolean forever, View v) {
        deleteNoteFromMenu(item, popupWindow, forever);
    }

    /**
     * EXPORT is recorded after authentication is requested but before dismissing, so the dismiss
     * listener sees it.
     */
    private void onExportClick(NoteItem item, PopupWindow popupWindow, View v) {
        authenticateNote(item, 7);
        operation = MenuOperationEnum.OPERATION_EXPORT;
        popupWindow.dismiss();
    }

    private void onFavoriteClick(NoteItem item, PopupWindow popupWindow, View v) {
        toggleFavoriteNote(item, popupWindow);
    }

    private void onTopClick(NoteItem item, PopupWindow popupWindow, View v) {
        toggleTopNote(item, popupWindow);
    }

    private void onPopupDismiss() {
        handleMenuDismiss();
    }

    /**
     * Recovers the note and refreshes the note count before dismissing. The toast text comes from
     * application resources but is shown on the fragment's activity.
     */
    private void onRecoverClick(NoteItem item, PopupWindow popupWindow, View v) {
        fragment.recoverNote(item);
        fragment.updateUiNoteCount();
        operation = MenuOperationEnum.OPERATION_RECOVER;
        popupWindow.dismiss();
        final String recoverOneNote = AppGlobalContext.getApplication()
                .getResources().getString(R.string.hinote_title_recover_single_note);
        ToastUtils.showShortText(fragment.getActivity(), recoverOneNote);
    }

    @Override
    public <T> void initFavoriteOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        // Unsupported notes keep the favorite entry unwired. The label shows the cancel text when
        // the note is already a favorite.
        if (binding instanceof HmwNoteBookPopupMenuLayoutBinding) {
            HmwNoteBookPopupMenuLayoutBinding all = (HmwNoteBookPopupMenuLayoutBinding)binding;
            if (hideUnsupportedItem(item, all.fixFavorite)) {
                return;
            }
            int favoriteResId = FavoriteUtil.isFavorite(item) ? R.string.hinote_favorite_cancel : R.string.hinote_favorite;
            all.fixFavorite.getTv().setText(favoriteResId);
            all.fixFavorite.setOnClickListener(v -> onFavoriteClick(item, popupWindow, v));
            all.fixFavorite.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initDeleteOperation(NoteItem item, PopupWindow popupWindow, T binding, boolean isDeleteForever) {
        // Delete is not gated by hideUnsupportedItem, so it is offered for every note given a
        // matching binding. The label is resolved through fragment.getActivity(), which must be
        // non-null.
        if (binding instanceof HmwNoteBookPopupMenuLayoutBinding) {
            HmwNoteBookPopupMenuLayoutBinding all = (HmwNoteBookPopupMenuLayoutBinding)binding;
            int deleteContentRes = isDeleteForever ? R.string.hinote_delete_permanently : R.string.hinote_delete;
            final String deleteContent = fragment.getActivity().getResources().getString(deleteContentRes);
            all.delete.getTv().setText(deleteContent);
            all.delete.setOnClickListener(v -> onDeleteClick(item, popupWindow, isDeleteForever, v));
            all.delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initRenameOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        if (binding instanceof HmwNoteBookPopupMenuLayoutBinding) {
            HmwNoteBookPopupMenuLayoutBinding all = (HmwNoteBookPopupMenuLayoutBinding)binding;
            // 部分笔记不显示"重命名"
            if (NoteDbUtils.isNoteHidden(item)) {
                all.rename.setVisibility(View.GONE);
                return;
            }

            if (hideUnsupportedItem(item, all.rename)) {
                return;
            }

            all.rename.setOnClickListener(v -> onRenameClick(item, popupWindow, v));
            all.rename.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initShareOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        if (binding instanceof HmwNoteBookPopupMenuLayoutBinding) {
            HmwNoteBookPopupMenuLayoutBinding all = (HmwNoteBookPopupMenuLayoutBinding)binding;
            // Unsupported notes keep share unwired; otherwise the click goes to onShareClick.
            if (hideUnsupportedItem(item, all.share)) {
                return;
            }
            all.share.setOnClickListener(v -> onShareClick(item, popupWindow, v));
            all.share.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initMoveOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        if (binding instanceof HmwNoteBookPopupMenuLayoutBinding) {
            HmwNoteBookPopupMenuLayoutBinding all = (HmwNoteBookPopupMenuLayoutBinding)binding;

            // Unsupported notes keep move unwired; otherwise the base class's bindClickListener
            // handles the click.
            if (hideUnsupportedItem(item, all.move)) {
                return;
            }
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
    public <T> void initExportOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        if (binding instanceof HmwNoteBookPopupMenuLayoutBinding) {
            HmwNoteBookPopupMenuLayoutBinding all = (HmwNoteBookPopupMenuLayoutBinding)binding;
            // Unsupported notes keep export unwired; otherwise the click goes to onExportClick.
            if (hideUnsupportedItem(item, all.export)) {
                return;
            }
            all.export.setOnClickListener(v -> onExportClick(item, popupWindow, v));
            all.export.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initRecoverOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        if (binding instanceof HmwNoteBookPopupMenuLayoutBinding) {
            HmwNoteBookPopupMenuLayoutBinding all = (HmwNoteBookPopupMenuLayoutBinding)binding;
            // Recover is offered without the unsupported-note check.
            all.recover.setOnClickListener(v -> onRecoverClick(item, popupWindow, v));
            all.recover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initCopyOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        if (binding instanceof HmwNoteBookPopupMenuLayoutBinding) {
            HmwNoteBookPopupMenuLayoutBinding all = (HmwNoteBookPopupMenuLayoutBinding)binding;

            // Unsupported notes keep copy unwired; otherwise the click goes to onCopyClick.
            if (hideUnsupportedItem(item, all.copy)) {
                return;
            }
            all.copy.setOnClickListener(v -> onCopyClick(item, popupWindow, v));
            all.copy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public <T> void initAddLockOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        // A null item leaves the lock entry untouched. For a supported note the label follows
        // isLockItem(), and a click goes to the base lock toggle.
        if (binding instanceof HmwNoteBookPopupMenuLayoutBinding && item != null) {
            HmwNoteBookPopupMenuLayoutBinding all = (HmwNoteBookPopupMenuLayoutBinding)binding;
            if (hideUnsupportedItem(item, all.lock)) {
                return;
            }

            // 已加锁显示解锁，其他显示加锁
            all.lock.getTv().setText(item.isLockItem() ? R.string.hinote_notepad_menu_unlock : R.string.hinote_toolbar_lock);
            all.lock.setOnClickListener(v -> onLockClick(item, popupWindow, v));
            all.lock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMenu(View anchorView, NoteItem item, List<String> uuidList) {
        // 判断添加布局的活动
        Activity activity = fragment.getActivity();
        // Either a missing activity or a missing anchor stops the menu before any popup is
        // created.
        if (activity == null || anchorView == null) {
            Logger.logError("HmwNoteClickMenuHelper", "onNoteItemMenuClick activity is null");
            return;
        }

        popupWindow = new HiNotePopupWindow(activity);
        popupWindow.setBehavior(true, true);

        HmwNoteBookPopupMenuLayoutBinding folderAllMenuBinding = inflateNoteMenu();
        popupWindow.setContentView(folderAllMenuBinding.getRoot());

        // Entries are bound before setupPopupWindow shows the popup, so every visible entry is
        // already wired when it appears.
        handleMenuOperations(item, popupWindow, folderAllMenuBinding, uuidList);
        setupPopupWindow(anchorView, folderAllMenuBinding);
    }

    @Override
    public <T> void initFixTopOperation(NoteItem item, PopupWindow popupWindow, T binding) {
        if (binding instanceof HmwNoteBookPopupMenuLayoutBinding && item != null) {
            HmwNoteBookPopupMenuLayoutBinding all = (HmwNoteBookPopupMenuLayoutBinding)binding;
            if (hideUnsupportedItem(item, all.fixTop)) {
                return;
            }

            // Only an isTop value of 0 gets the pin label; any other value gets the cancel label.
            // Example: isTop 1 shows the cancel-pin text.
            int fixTopResId = item.getIsTop() == 0 ? R.string.hinote_note_book_fix_top : R.string.hinote_note_book_fix_top_cancel;
            all.fixTop.getTv().setText(fixTopResId);
            all.fixTop.setOnClickListener(v -> onTopClick(item, popupWindow, v));
            all.fixTop.setVisibility(View.VISIBLE);
        }
    }
}
