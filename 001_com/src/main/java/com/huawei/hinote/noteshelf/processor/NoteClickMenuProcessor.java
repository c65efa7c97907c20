/*
 * Builds the long-press popup menu for a note or folder on the shelf and wires each entry to its
 * action. showMenu closes any open popup of the same type and inflates the menu layout. It shows
 * the separator lines and passes the binding to the inherited handleMenuOperations, then positions
 * the popup at the anchor view. The init*Operation overrides take a generic binding and ignore
 * anything that is not this layout's binding; otherwise they show their entry and attach a
 * listener. Click handlers record the chosen MenuOperationEnum in the shared operation field,
 * close the popup, and hand the work to the fragment, the base class or the item click callback.
 * On dismissal, onMenuDismissed picks which cache to clear based on operation.
 */
package com.huawei.hinote.noteshelf.processor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingUtil;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ObjectCache;
import com.huawei.hinote.common.aop.helper.AppClickManager;
import com.huawei.hinote.common.dialog.NoteRenameDialog;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.popup.CommonPopupWindow;
import com.huawei.hinote.common.popup.HiNotePopupManager;
import com.huawei.hinote.common.ui.BaseDialog;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.enums.MenuOperationEnum;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.databinding.HiNoteBookPopupMenuLayoutBinding;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.noteshelf.activity.NewNoteActivity;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallbackImpl;
import com.huawei.hinote.noteshelf.common.FavoriteUtil;
import com.huawei.hinote.noteshelf.common.HomeBigDataUtil;
import com.huawei.hinote.noteshelf.common.HomeLogUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.ui.NoteShelfFragmentProxy;

import java.util.List;

/**
 * Builds and handles the long-press menu of a note item.
 */
public class NoteClickMenuProcessor extends BaseNoteClickMenuProcessor implements ClickMenuProcessor {
    /**
     * Used only to forward the open-in-window action from openInWindow.
     */
    private final NoteItemClickCallbackImpl itemClickCallback;

    /**
     * Creates the menu processor for note items
     *
     * @param fragmentProxy    fragment
     * @param authHelper auth helper
     * @param itemClickCallback The click callback of recyclerview
     * @param listener menu click listener
     */
    public NoteClickMenuProcessor(NoteItemClickCallbackImpl itemClickCallback, NoteShelfFragmentProxy fragmentProxy,
                                  LockNoteAuthHelper authHelper, NoteItemClickCallbackImpl.ClickMenuListener listener) {
        super(fragmentProxy, authHelper, listener);
        this.itemClickCallback = itemClickCallback;
    }

    /**
     * Returns without touching the entry when the binding is of another type, the item is null, or
     * hideUnsupportedItem returns true. Otherwise the label shows the current favorite state; for
     * example, an item that is already a favorite shows the cancel string.
     */
    @Override
    public <T> void initFavoriteOperation(NoteItem noteItem, PopupWindow popupWindow, T t) {
        if (!(t instanceof HiNoteBookPopupMenuLayoutBinding) || noteItem == null) {
            return;
        }
        HiNoteBookPopupMenuLayoutBinding binding = (HiNoteBookPopupMenuLayoutBinding)t;
        if (hideUnsupportedItem(noteItem, binding.favorite)) {
            return;
        }
        boolean isFavorite = FavoriteUtil.isFavorite(noteItem);
        binding.favorite.getTv().setText(isFavorite ? R.string.hinote_favorite_cancel : R.string.hinote_favorite);
        binding.favorite.setOnClickListener(view -> onFavoriteClick(noteItem, popupWindow, view));
        binding.favorite.setVisibility(View.VISIBLE);
    }

    /**
     * For this binding the delete entry is shown with no hideUnsupportedItem or null check.
     * isArchive switches the label to the permanent-delete string and is also the flag passed on
     * to deleteNoteFromMenu.
     */
    @Override
    public <T> void initDeleteOperation(NoteItem noteItem, PopupWindow popupWindow, T t, boolean isArchive) {
        if (t instanceof HiNoteBookPopupMenuLayoutBinding) {
            HiNoteBookPopupMenuLayoutBinding binding = (HiNoteBookPopupMenuLayoutBinding)t;
            int stringRes = isArchive ? R.string.hinote_delete_permanently : R.string.hinote_delete;
            binding.delete.getTv().setText(fragment.getActivity().getResources().getString(stringRes));
            binding.delete.setOnClickListener(view -> onDeleteClick(noteItem, popupWindow, isArchive, view));
            binding.delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hidden notes get the rename entry set to GONE before the unsupported check runs, so they
     * never offer rename.
     */
    @Override
    public <T> void initRenameOperation(NoteItem noteItem, PopupWindow popupWindow, T t) {
        if (t instanceof HiNoteBookPopupMenuLayoutBinding) {
            HiNoteBookPopupMenuLayoutBinding binding = (HiNoteBookPopupMenuLayoutBinding)t;
            if (NoteDbUtils.isNoteHidden(noteItem)) {
                binding.rename.setVisibility(View.GONE);
                return;
            }
            if (hideUnsupportedItem(noteItem, binding.rename)) {
                return;
            }
            binding.rename.setOnClickListener(view -> onRenameClick(noteItem, popupWindow, view));
            binding.rename.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Share follows the common pattern: it returns early when hideUnsupportedItem returns true,
     * and otherwise attaches the listener and shows the entry. A null item is not rejected up
     * front here.
     */
    @Override
    public <T> void initShareOperation(NoteItem noteItem, PopupWindow popupWindow, T t) {
        if (t instanceof HiNoteBookPopupMenuLayoutBinding) {
            HiNoteBookPopupMenuLayoutBinding binding = (HiNoteBookPopupMenuLayoutBinding)t;
            if (hideUnsupportedItem(noteItem, binding.share)) {
                return;
            }
            binding.share.setOnClickListener(view -> onShareClick(noteItem, popupWindow, view));
            binding.share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting the listener, and any visibility change for the move entry, is left to the inherited
     * bindClickListener.
     */
    @Override
    public <T> void initMoveOperation(NoteItem noteItem, PopupWindow popupWindow, T t) {
        if (!(t instanceof HiNoteBookPopupMenuLayoutBinding) || noteItem == null) {
            return;
        }
        HiNoteBookPopupMenuLayoutBinding binding = (HiNoteBookPopupMenuLayoutBinding)t;
        if (hideUnsupportedItem(noteItem, binding.move)) {
            return;
        }
        bindClickListener(noteItem, popupWindow, binding.move);
    }

    /**
     * The icon follows the orientation, not the label. Landscape picks the horizontal split
     * drawable and portrait the vertical one; the local stringRes holds a drawable id.
     */
    @Override
    public <T> void initOpenNewWindowOperation(NoteItem noteItem, PopupWindow popupWindow, T t) {
        if (t instanceof HiNoteBookPopupMenuLayoutBinding) {
            HiNoteBookPopupMenuLayoutBinding binding = (HiNoteBookPopupMenuLayoutBinding)t;
            if (hideUnsupportedItem(noteItem, binding.splitWindow)) {
                return;
            }
            int stringRes = ScreenUtils.isLandscape(fragment.getActivity())
                    ? R.drawable.ic_rectangle_split_horizontal : R.drawable.ic_rectangle_split_vertical;
            Drawable drawable = AppCompatResources.getDrawable(fragment.getActivity(), stringRes);
            binding.splitWindow.getIv().setImageDrawable(drawable);
            binding.splitWindow.setOnClickListener(view -> onSplitWindowClick(noteItem, popupWindow, view));
            binding.splitWindow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recover is shown for every binding of this type, with no hide or null check.
     */
    @Override
    public <T> void initRecoverOperation(NoteItem noteItem, PopupWindow popupWindow, T t) {
        if (t instanceof HiNoteBookPopupMenuLayoutBinding) {
            HiNoteBookPopupMenuLayoutBinding binding = (HiNoteBookPopupMenuLayoutBinding)t;
            binding.recover.setOnClickListener(view -> onRecoverClick(noteItem, popupWindow, view));
            binding.recover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copy attaches onCopyClick, whose parameter order puts the popup before the item.
     */
    @Override
    public <T> void initCopyOperation(NoteItem noteItem, PopupWindow popupWindow, T t) {
        if (t instanceof HiNoteBookPopupMenuLayoutBinding) {
            HiNoteBookPopupMenuLayoutBinding binding = (HiNoteBookPopupMenuLayoutBinding)t;
            if (hideUnsupportedItem(noteItem, binding.copy)) {
                return;
            }
            binding.copy.setOnClickListener(view -> onCopyClick(popupWindow, noteItem, view));
            binding.copy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label follows isLockItem: a locked item offers unlock and an unlocked one offers lock.
     * The click goes through onLockClick to the inherited toggleLockFromMenu.
     */
    @Override
    public <T> void initAddLockOperation(NoteItem noteItem, PopupWindow popupWindow, T t) {
        if (!(t instanceof HiNoteBookPopupMenuLayoutBinding) || noteItem == null) {
            return;
        }
        HiNoteBookPopupMenuLayoutBinding binding = (HiNoteBookPopupMenuLayoutBinding)t;
        if (hideUnsupportedItem(noteItem, binding.lock)) {
            return;
        }
        binding.lock.getTv().setText(noteItem.isLockItem()
                ? R.string.hinote_notepad_menu_unlock : R.string.hinote_toolbar_lock);
        binding.lock.setOnClickListener(view -> onLockClick(noteItem, popupWindow, view));
        binding.lock.setVisibility(View.VISIBLE);
    }

    /**
     * The label resource comes from NoteBookUtil.getFixTopLabelRes. The click runs through
     * onMoveClick, which calls handleFixTopClick.
     */
    @Override
    public <T> void initFixTopOperation(NoteItem noteItem, PopupWindow popupWindow, T t) {
        if (!(t instanceof HiNoteBookPopupMenuLayoutBinding) || noteItem == null) {
            return;
        }
        HiNoteBookPopupMenuLayoutBinding binding = (HiNoteBookPopupMenuLayoutBinding)t;
        if (hideUnsupportedItem(noteItem, binding.fixTop)) {
            return;
        }
        binding.fixTop.getTv().setText(NoteBookUtil.getFixTopLabelRes(noteItem));
        binding.fixTop.setOnClickListener(view -> onMoveClick(noteItem, popupWindow, view));
        binding.fixTop.setVisibility(View.VISIBLE);
    }

    /**
     * Export returns early when hideUnsupportedItem returns true; otherwise it wires onExportClick
     * and shows the entry.
     */
    @Override
    public <T> void initExportOperation(NoteItem noteItem, PopupWindow popupWindow, T t) {
        if (t instanceof HiNoteBookPopupMenuLayoutBinding) {
            HiNoteBookPopupMenuLayoutBinding binding = (HiNoteBookPopupMenuLayoutBinding)t;
            if (hideUnsupportedItem(noteItem, binding.export)) {
                return;
            }
            binding.export.setOnClickListener(view -> onExportClick(noteItem, popupWindow, view));
            binding.export.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After the entry is shown, its icon is resized to a 24 dp square, converted to pixels by
     * DimenUtils. The same LayoutParams object is changed and set back so the view lays out again
     * with the new size.
     */
    @Override
    public <T> void initChangeCoverOperation(NoteItem noteItem, PopupWindow popupWindow, T t) {
        if (!(t instanceof HiNoteBookPopupMenuLayoutBinding) || noteItem == null) {
            return;
        }
        HiNoteBookPopupMenuLayoutBinding binding = (HiNoteBookPopupMenuLayoutBinding)t;
        if (hideUnsupportedItem(noteItem, binding.changeCover)) {
            return;
        }
        binding.changeCover.setOnClickListener(view -> onChangeCoverClick(noteItem, popupWindow, view));
        binding.changeCover.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = binding.changeCover.getIv().getLayoutParams();
        layoutParams.height = layoutParams.width = DimenUtils.dipToPx(AppGlobalContext.getApplication(), 24.0F);
        binding.changeCover.getIv().setLayoutParams(layoutParams);
    }


    /**
     * Long press on item to pop up menu
     *
     * @param lockedNoteItem the item
     * @param view the anchor view of the menu
     * @param presetClasses   list data source on press
     */
    @Override
    public void showMenu(View view, NoteItem lockedNoteItem, List<String> presetClasses) {
        // Without an activity there is nothing to inflate into or anchor to, so no menu is shown.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Logger.logError("NoteClickMenuHelper", "onNoteItemMenuClick activity is null");
            return;
        }
        // Set pop-up window properties
        HiNotePopupManager.dismissPopupsByType("NOTE_MENU");
        // Each call builds a new popup into the shared popupWindow field. setupPopupWindow,
        // showMenuAtView and dismissPopup all act on that field, so a later showMenu replaces it.
        popupWindow = new CommonPopupWindow(activity);
        popupWindow.setPopupType("NOTE_MENU");
        popupWindow.setBehavior(true, true);
        HiNoteBookPopupMenuLayoutBinding moreBinding = this.inflateMenuBinding(activity);
        popupWindow.setContentView(moreBinding.getRoot());
        popupWindow.setBackgroundDrawable(null);
        // Separator lines are made visible before the entries are configured; only the delete
        // entry's line is hidden.
        showMenuLines(moreBinding);
        handleMenuOperations(lockedNoteItem, popupWindow, moreBinding, presetClasses);
        // The popup is configured and shown only after every entry has been bound.
        this.setupPopupWindow(activity, view, moreBinding);
    }

    /**
     * Closes whatever popup the shared field currently holds, through the inherited dismissPopup.
     */
    @Override
    public void resetMenuState() {
        this.dismissPopup();
    }

    /**
     * Toggling needs canToggleFavorite. The log and report get the state before the change, then
     * the item is set to the opposite state. operation is recorded so that onMenuDismissed clears
     * the move cache instead of ObjectCache; the home UI reloads before the popup closes.
     */
    private void toggleFavorite(NoteItem item, PopupWindow popupWindow) {
        if (canToggleFavorite(item)) {
            boolean isFavorite = FavoriteUtil.isFavorite(item);
            HomeLogUtil.logFavoriteUpdate(item, isFavorite, UpdateNoteType.FAVORITE_NOTE);
            HomeBigDataUtil.reportNoteBookActionWithType(isFavorite, 2);
            FavoriteUtil.setFavorite(item, !isFavorite);
            NotebookContainer.getInstance().setNoteLockState(item, !isFavorite);
            this.operation = MenuOperationEnum.OPERATION_FAVORITE;
            fragment.reloadHomeUi();
            FaSynUtils.notifyFaChanged(AppGlobalContext.getApplication());
            popupWindow.dismiss();
        } else {
            this.showUnsupportedToast(item);
        }
    }

    /**
     * A toast appears only when NoteUtils returns a non-zero resource id. With zero, only the
     * error line is logged.
     */
    private void showUnsupportedToast(NoteItem noteItem) {
        Logger.logError("NoteClickMenuHelper", "canMergeItem：is not supported note");
        int compatibilityTipResId = NoteUtils.getCompatibilityTipResId(noteItem.getId());
        if (compatibilityTipResId != 0) {
            Context context = AppGlobalContext.getApplication();
            ToastUtils.showShortText(context, context.getResources().getString(compatibilityTipResId));
        }
    }

    /**
     * Folders and notes that NoteBookUtil reports as cloud-synced may be toggled. A null item also
     * passes this check.
     */
    private boolean canToggleFavorite(NoteItem noteItem) {
        return noteItem == null || noteItem.isFolder() || NoteBookUtil.isNoteCloudSynced(noteItem);
    }

    private void showMenuLines(HiNoteBookPopupMenuLayoutBinding moreBinding) {
        moreBinding.rename.getLine().setVisibility(View.VISIBLE);
        moreBinding.splitWindow.getLine().setVisibility(View.VISIBLE);
        moreBinding.changeCover.getLine().setVisibility(View.VISIBLE);
        moreBinding.favorite.getLine().setVisibility(View.VISIBLE);
        moreBinding.fixTop.getLine().setVisibility(View.VISIBLE);
        moreBinding.copy.getLine().setVisibility(View.VISIBLE);
        moreBinding.move.getLine().setVisibility(View.VISIBLE);
        moreBinding.share.getLine().setVisibility(View.VISIBLE);
        moreBinding.export.getLine().setVisibility(View.VISIBLE);
        moreBinding.lock.getLine().setVisibility(View.VISIBLE);
        moreBinding.recover.getLine().setVisibility(View.VISIBLE);
        moreBinding.delete.getLine().setVisibility(View.GONE);
        moreBinding.getRoot().setVisibility(View.VISIBLE);
        moreBinding.noteBookPopupMenu.requestLayout();
    }

    private HiNoteBookPopupMenuLayoutBinding inflateMenuBinding(Activity activity) {
        return DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.hi_note_book_popup_menu_layout, null, false);
    }
    /**
     * Elevation, focus, outside touch, clipping and input modes are set before showMenuAtView. The
     * dismiss listener is attached after that call.
     */
    private void setupPopupWindow(Activity activity,View view,HiNoteBookPopupMenuLayoutBinding moreBinding){
        popupWindow.setElevation(10.0f);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.showMenuAtView(view, activity, moreBinding);
        popupWindow.setIsLaidOutInScreen(true);
        popupWindow.setOnDismissListener(this::onMenuDismissed);
    }
    /**
     * When the activity is no longer alive, the popup is not shown, but setupPopupWindow still
     * sets layout-in-screen and the dismiss listener afterwards.
     */
    private void showMenuAtView(View view, Activity activity, HiNoteBookPopupMenuLayoutBinding moreBinding) {
        if (!isActivityAlive(activity)) {
            Logger.logError("NoteClickMenuHelper", "onNoteItemMenuClick activity is not alive");
            return;
        }
        showPopupAtAnchor(view,moreBinding.getRoot(),popupWindow,false);

    }

    /**
     * When isRepeatClick returns true, the tap is ignored: the popup stays open and no activity
     * starts.
     */
    private void changeCover(Context context,NoteItem item,PopupWindow popupWindow){
        if (!AppClickManager.getInstance().isRepeatClick(500)) {
            // Change the cover
            popupWindow.dismiss();
            NewNoteActivity.startChangeCover(context, item.getNoteEntity());
        }
    }

    /**
     * operation is still null when nothing in this class or the base class set it; in that case
     * ObjectCache is cleared. Any recorded operation leads to clearMoveCache instead.
     */
    private void onMenuDismissed() {
        Logger.logDebugFormatted("NoteClickMenuHelper", "onNoteItemFavoriteClick, mMenuOperationEnum = {0}", operation);
        if (operation == null) {
            ObjectCache.clear();
            return;
        }
        clearMoveCache();
    }

    private void onFavoriteClick(NoteItem item, PopupWindow popupWindow, View view) {
        // Favorites or cancelFavorites
        toggleFavorite(item, popupWindow);
    }

    private void onDeleteClick(NoteItem item, PopupWindow popupWindow, boolean isArchive, View view) {
        deleteNoteFromMenu(item, popupWindow, isArchive);
    }

    /**
     * Export authenticates the item first, then records the operation and closes the menu. Share
     * records the operation first and then calls authenticateNoteSwapped.
     */
    private void onExportClick(NoteItem item, PopupWindow popupWindow, View view) {
        authenticateNote(item, 7);
        operation = MenuOperationEnum.OPERATION_EXPORT;
        popupWindow.dismiss();
    }

    private void onShareClick(NoteItem item, PopupWindow popupWindow, View view) {
        operation = MenuOperationEnum.OPERATION_SHARE;
        authenticateNoteSwapped(item, 5);
        popupWindow.dismiss();
    }

    private void onRenameClick(NoteItem item, PopupWindow popupWindow, View view) {
        this.showRenameDialog(item, popupWindow, view);
    }

    /**
     * The rename dialog opens before the popup is dismissed. Both confirm and cancel call
     * refreshOptionsMenu. Confirm first hands the new title to the fragment, then logs it and
     * reports it alongside item.getNoteTitle().
     */
    private void showRenameDialog(NoteItem item, PopupWindow popupWindow, View view) {
        BaseDialog.DlgBtnClickListener listener = new BaseDialog.DlgBtnClickListener() {
            @Override
            public void onConfirm(String title) {
                NoteClickMenuProcessor.this.fragment.handleNoteMenuDismiss(item, title);
                HomeLogUtil.logRenameType(title, item, UpdateNoteType.RENAME_NOTE);
                HomeBigDataUtil.reportRename(title, item.getNoteTitle(), 2);
                NoteClickMenuProcessor.this.refreshOptionsMenu(item);
            }

            @Override
            public void onCancel() {
                NoteClickMenuProcessor.this.refreshOptionsMenu(item);
            }
        };
        new NoteRenameDialog(view.getContext(), item.getNoteTitle(), listener).show();
        popupWindow.dismiss();
    }

    private void onMoveClick(NoteItem item, PopupWindow popupWindow, View view) {
        this.handleFixTopClick(item, popupWindow);
    }

    /**
     * The popup is dismissed before operateNote runs. After that the copy is reported and
     * FaSynUtils.notifyFaChanged is called.
     */
    private void onCopyClick(PopupWindow popupWindow, NoteItem item, View view) {
        operation = MenuOperationEnum.OPERATION_COPY;
        popupWindow.dismiss();
        this.operateNote(item);
        HomeBigDataUtil.reportNoteBookAction3();
        FaSynUtils.notifyFaChanged(AppGlobalContext.getApplication());
    }

    /**
     * The note count is refreshed right after recoverNote. Then the operation is recorded, the
     * menu closes, and a confirmation toast is shown.
     */
    private void onRecoverClick(NoteItem item, PopupWindow popupWindow, View view) {
        this.fragment.recoverNote(item);
        this.fragment.updateUiNoteCount();
        operation = MenuOperationEnum.OPERATION_RECOVER;
        popupWindow.dismiss();
        this.showRecoverToast();
    }

    private void showRecoverToast() {
        Context context = AppGlobalContext.getApplication();
        String text = context.getResources().getString(R.string.hinote_title_recover_single_note);
        ToastUtils.showShortText(context, text);
    }

    private void onSplitWindowClick(NoteItem item, PopupWindow popupWindow, View view) {
        this.openInWindow(item, popupWindow);
    }

    /**
     * The popup is dismissed before the item goes to the click callback to be opened in a separate
     * window.
     */
    private void openInWindow(NoteItem item, PopupWindow popupWindow) {
        popupWindow.dismiss();
        this.itemClickCallback.onItemOpenInWindowMenuClicked(item);
    }

    /**
     * The context of the clicked view, not the application context, is passed to
     * toggleLockFromMenu.
     */
    private void onLockClick(NoteItem item, PopupWindow popupWindow, View view) {
        this.toggleLockFromMenu(view.getContext(), item, popupWindow);
    }


    /**
     * The context of the clicked view is used to start the change-cover screen.
     */
    private void onChangeCoverClick(NoteItem item, PopupWindow popupWindow, View view) {
        this.changeCover(view.getContext(), item, popupWindow);
    }
}
