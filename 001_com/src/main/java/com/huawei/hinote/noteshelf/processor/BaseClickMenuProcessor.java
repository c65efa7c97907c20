/*
 * Holds the shared logic for note-shelf popup menus. It takes a list of menu ids, drops the ones
 * not allowed for the item and hands each remaining operation to its matching init method. It also
 * provides helpers to move or pin an item, place the popup beside its anchor and gather the note
 * entities under an item. The fields operation, popupWindow and movePending are shared with
 * subclasses. moveItem sets movePending so that the next clearMoveCache call keeps the cached move
 * bitmap, and that call then clears the flag.
 */
package com.huawei.hinote.noteshelf.processor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.ObjectCache;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.popup.CommonPopupWindow;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.enums.MenuOperationEnum;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.note.NoteMoveCacheSp;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.noteshelf.activity.MoveCategoryActivity;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallbackImpl;
import com.huawei.hinote.noteshelf.common.HomeBigDataUtil;
import com.huawei.hinote.noteshelf.common.HomeLogUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.ui.NoteShelfFragmentProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BaseClickMenuProcessor implements ClickMenuItemProcessor {
    private static final String TAG = "ClickMenuHelper";

    protected final NoteShelfFragmentProxy fragment;
    protected final LockNoteAuthHelper lockAuthHelper;
    protected final NoteItemClickCallbackImpl.ClickMenuListener clickMenuListener;

    /**
     * Records the last menu action this processor started; moveItem and handleFixTopClick set it.
     */
    protected MenuOperationEnum operation;
    protected CommonPopupWindow popupWindow;
    /**
     * Set by moveItem and cleared by each clearMoveCache call, so it protects the move bitmap
     * cache for exactly one cleanup call.
     */
    protected boolean movePending = false;

    /**
     * These are the only operations kept for the item whose id is "guideUsageUuid";
     * shouldFilterMenu drops every other operation for it.
     */
    private final List<MenuOperationEnum> generalOperations = new ArrayList<MenuOperationEnum>() {
        private static final long serialVersionUID = -3100038793279368619L;

        {
            add(MenuOperationEnum.OPERATION_FAVORITE);
            add(MenuOperationEnum.OPERATION_TOP);
            add(MenuOperationEnum.OPERATION_DELETE);
            add(MenuOperationEnum.OPERATION_DELETE_PERMANENTLY);
            add(MenuOperationEnum.OPERATION_RECOVER);
        }
    };

    /**
     * These operations are dropped for the item whose id matches the stored "guideUsageFinalUuid"
     * preference.
     */
    private final List<MenuOperationEnum> exclusiveOperations = new ArrayList<MenuOperationEnum>() {
        private static final long serialVersionUID = -4916746548014876088L;

        {
            add(MenuOperationEnum.OPERATION_RENAME);
            add(MenuOperationEnum.OPERATION_CHANGE_COVER);
            add(MenuOperationEnum.OPERATION_LOCK);
        }
    };

    public BaseClickMenuProcessor(@NonNull NoteShelfFragmentProxy fragment,
        @NonNull LockNoteAuthHelper lockAuthHelper,
        @NonNull NoteItemClickCallbackImpl.ClickMenuListener clickMenuListener) {
        this.fragment = fragment;
        this.lockAuthHelper = lockAuthHelper;
        this.clickMenuListener = clickMenuListener;
    }

    /**
     * Makes the view visible and routes its click to onMenuItemClick, which in this class always
     * ends in moveToCategory, whatever the menu entry is.
     */
    protected void bindClickListener(NoteItem noteItem, PopupWindow window, View menuView) {
        menuView.setOnClickListener(v -> onMenuItemClick(noteItem, window, v));
        menuView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when no popup has been assigned or when it is already hidden.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void onMenuItemClick(NoteItem noteItem, PopupWindow window, View view) {
        moveToCategory(noteItem, window);
    }

    protected boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Masks the item's id and title before they reach the operation log.
     */
    private void logOperation(UpdateNoteType type, String logFormat, NoteItem noteItem) {
        String log = OperaLogUtil.getLogMsg(logFormat,
            OperaLogUtil.getMaskId(noteItem.getId()), OperaLogUtil.getMaskName(noteItem.getNoteTitle()));
        LogCollectHelper.getInstance().logUpdate(type, log);
    }

    /**
     * The fragment's options menu is refreshed only in portrait multi-window mode on devices that
     * are not tablets.
     */
    protected void refreshOptionsMenu(NoteItem noteItem) {
        if (ScreenUtils.isPortraitInMultiWindow(fragment.getActivity()) && !Utils.isTablet()) {
            fragment.refreshOptionsMenu(noteItem);
        }
    }

    /**
     * Sets movePending before opening the move screen, so the next clearMoveCache does not discard
     * the cached bitmap. Folders are logged and reported with dtype 1, and notes with dtype 2.
     */
    protected void moveItem(NoteItem item, boolean isMatrixMode) {
        movePending = true;
        MoveCategoryActivity.openSingleMove(fragment.getActivity(), item, isMatrixMode);
        operation = MenuOperationEnum.OPERATION_MOVE;
        if (item.isFolder()) {
            logOperation(UpdateNoteType.MOVE_FOLDER, "folderId:%s folderN:%s", item);
            reportMoveEvent(1);
        } else {
            logOperation(UpdateNoteType.MOVE_NOTE, "noteId:%s noteN:%s", item);
            reportMoveEvent(2);
        }
        FaSynUtils.notifyFaChanged(AppGlobalContext.getApplication());
    }

    /**
     * Builds the report JSON from the current category id, the given dtype and an otype of 4; for
     * example, moving a folder in category 3 gives {"ctype":3,"dtype":1,"otype":4}.
     */
    private void reportMoveEvent(int dtype) {
        int categoryId = NoteBookUtil.getCurrentCategoryReportId();
        HiNoteReportManager.getInstance()
            .report(109, "{\"ctype\":%d,\"dtype\":%d,\"otype\":%d}", categoryId, dtype, 4);
    }

    protected void clearMoveCache() {
        // A stored key of -1 means no move bitmap is cached.
        int moveCache = NoteMoveCacheSp.moveCacheQuery().getIntOrDefault("move_bitmap_cache", -1);
        // Only when no move is pending and a key exists does it recycle that bitmap, if it is not
        // recycled already, empty the whole ObjectCache and reset the key to -1.
        if (!movePending && moveCache != -1) {
            Bitmap bitmap = (Bitmap) ObjectCache.remove(moveCache);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            ObjectCache.clear();
            NoteMoveCacheSp.moveCacheEditor().putInt("move_bitmap_cache", -1);
        }
        // Cleared on every call, so a pending move skips the cleanup only once.
        movePending = false;
    }

    protected void showPopupAtAnchor(View parentView, View menuRoot, CommonPopupWindow popupWindow,
        boolean isCard) {
        Context context = AppGlobalContext.getApplication();
        int[] location = new int[2];
        parentView.getLocationInWindow(location);
        // With both measure specs set to 0 (UNSPECIFIED), the menu reports its natural size before
        // it has been shown.
        menuRoot.measure(0, 0);
        int menuHeight = menuRoot.getMeasuredHeight();
        // anchorY is the anchor's bottom edge in window coordinates. For example, with a decor
        // height of 2000, an anchor bottom at 1800 and a menu height of 400, only 200 is free, so
        // popupY becomes 2000 - 400 - 16dp in pixels; with the anchor bottom at 1000 instead,
        // popupY stays 1000.
        int anchorY = location[1] + parentView.getHeight();
        // Uses the activity's decor view height, or the display height when no activity can be
        // found from the view's context.
        int decorViewHeight = ActivityUtils.findActivity(parentView.getContext())
            .map(ScreenUtils::getDecorViewHeight)
            .orElse(ScreenUtils.getDisplayHeight(context));
        // Shift the popup above the anchor when it would not fit below it
        int popupY =
            decorViewHeight - anchorY < menuHeight ? decorViewHeight - menuHeight
                - DimenUtils.dipToPx(context, 16.0F) : anchorY;
        int menuWidth = menuRoot.getMeasuredWidth();
        // In e-ink mode the x position is moved right by the anchor's full width.
        int cardOffset = ScreenUtils.isEInkMode() ? parentView.getWidth() : 0;
        // In RTL layouts x is the anchor's left edge plus cardOffset. Otherwise the menu is
        // shifted left by its width minus 24dp (or by its full width for cards); for example, left
        // 100, width 300 and 24dp = 72px give x = 100 - 228 = -128.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY,
            location[0] + cardOffset - (ViewUtils.isRtlLayout() ? 0
                : menuWidth - (isCard ? 0
                    : context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp))),
            popupY);
    }

    /**
     * A null item yields an empty list. A note contributes its own entity, and a folder
     * contributes the notes at every depth below it. The result keeps only notes that have a row
     * in the note lock table.
     */
    protected List<NoteMainEntity> collectNoteEntities(NoteItem item) {
        List<NoteMainEntity> noteList = new ArrayList<>();
        if (item == null) {
            return noteList;
        }
        if (!item.isFolder()) {
            noteList.add(item.getNoteEntity());
        } else {
            collectAllNotes(noteList, item);
        }
        return noteList.stream()
            .filter(BaseClickMenuProcessor::hasLocalEntity)
            .collect(Collectors.toList());
    }

    /**
     * Walks the child tree breadth first, one level per loop pass. The level is copied into tmp
     * because collectNoteAndChildren appends the next level to nextList while tmp is being walked.
     * The loop ends at the first level with no children.
     */
    private void collectAllNotes(List<NoteMainEntity> noteList, NoteItem item) {
        List<NoteItem> nextList = new ArrayList<>();
        nextList.addAll(item.getChildList());
        while (!nextList.isEmpty()) {
            List<NoteItem> tmp = new ArrayList<>();
            tmp.addAll(nextList);
            nextList.clear();
            tmp.stream().forEach(e -> collectNoteAndChildren(noteList, nextList, e));
            tmp.clear();
        }
    }

    /**
     * Adds e when it is a note, not a folder, and queues its children, if any, for the next level.
     */
    private static void collectNoteAndChildren(
        List<NoteMainEntity> noteList, List<NoteItem> nextList, NoteItem e) {
        if (!e.isFolder()) {
            noteList.add(e.getNoteEntity());
        }
        if (CollectionUtils.isEmpty(e.getChildList())) {
            return;
        }
        nextList.addAll(e.getChildList());
    }

    /**
     * Makes one lock DAO query per note, and a null result means the note has no lock entry.
     */
    private static boolean hasLocalEntity(NoteMainEntity each) {
        NoteLockEntity local = AppDatabase.getInstance().getNoteLockDao().getEntityByNoteId(each.getId());
        return local != null;
    }

    /**
     * Logs a warning and does nothing if either argument is null. Otherwise it logs, reports,
     * hands the item to the note operate processor, records OPERATION_TOP, notifies the FA side
     * and then closes the popup.
     */
    protected void handleFixTopClick(NoteItem noteItem, PopupWindow window) {
        if (noteItem == null || window == null) {
            Logger.logWarnFormatted(TAG, "Null parameter.");
            return;
        }
        Logger.logInfoFormatted(TAG, "NOTE_MENU::handleFixTopClick,title:{0}", noteItem.getNoteTitle());
        HomeLogUtil.logPinToTop(noteItem);
        HomeBigDataUtil.reportPinToTop(noteItem);
        fragment.getNoteOperateProcessor().addNote(noteItem);
        operation = MenuOperationEnum.OPERATION_TOP;
        FaSynUtils.notifyFaChanged(AppGlobalContext.getApplication());
        window.dismiss();
    }

    /**
     * Always opens the move screen in non-matrix mode, then closes the popup.
     */
    protected void moveToCategory(NoteItem noteItem, PopupWindow window) {
        moveItem(noteItem, false);
        window.dismiss();
    }

    /**
     * Handles the ids in list order. Empty ids, open-new-window when the activity is not in tablet
     * layout, and anything shouldFilterMenu rejects are skipped without binding. bindView is
     * passed through unchanged to the init method.
     */
    protected <T> void handleMenuOperations(NoteItem noteItem, PopupWindow window, T bindView,
        List<String> menuIdList) {
        for (String menuId : menuIdList) {
            if (TextUtils.isEmpty(menuId)) {
                continue;
            }
            MenuOperationEnum menuOperationEnum = MenuOperationEnum.fromValue(menuId);
            if (menuOperationEnum == MenuOperationEnum.OPERATION_OPEN_NEW_WINDOW
                && !NoteUtils.isTabletLayout(fragment.getActivity())) {
                continue;
            }
            if (shouldFilterMenu(noteItem, menuId, menuOperationEnum)) {
                continue;
            }
            dispatchOperation(noteItem, window, bindView, menuOperationEnum);
        }
    }

    /**
     * Unknown ids are rejected with a warning. The guide item "guideUsageUuid" keeps only the
     * general operations. The item matching the stored "guideUsageFinalUuid" loses rename, change
     * cover and lock; for example, rename on "guideUsageUuid" is rejected because it is not a
     * general operation.
     */
    private boolean shouldFilterMenu(NoteItem noteItem, String menuId, MenuOperationEnum menuOperationEnum) {
        if (menuOperationEnum == null) {
            Logger.warnWithArgs(TAG, "initNotePopupView::can not find enum of {0}.", menuId);
            return true;
        }
        if (!generalOperations.contains(menuOperationEnum) && StringUtils.isEqual("guideUsageUuid",
            noteItem.getId())) {
            Logger.logInfoFormatted(TAG, "switchMenuPopup filter");
            return true;
        }
        if (exclusiveOperations.contains(menuOperationEnum) && StringUtils.isEqual(noteItem.getId(),
            SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).getString(
                "guideUsageFinalUuid", ""))) {
            Logger.logInfoFormatted(TAG, "switchMenuPopup rename filter");
            return true;
        }
        return false;
    }

    /**
     * Receives only non-null values, because shouldFilterMenu drops null enums first. Both delete
     * entries share initDeleteOperation, with true for a permanent delete, and enum values without
     * a case only log a warning.
     */
    private <T> void dispatchOperation(NoteItem noteItem, PopupWindow window, T bindView,
        MenuOperationEnum operationEnum) {
        switch (operationEnum) {
            case OPERATION_OPEN_NEW_WINDOW:
                initOpenNewWindowOperation(noteItem, window, bindView);
                break;
            case OPERATION_RENAME:
                initRenameOperation(noteItem, window, bindView);
                break;
            case OPERATION_FAVORITE:
                initFavoriteOperation(noteItem, window, bindView);
                break;
            case OPERATION_TOP:
                initFixTopOperation(noteItem, window, bindView);
                break;
            case OPERATION_COPY:
                initCopyOperation(noteItem, window, bindView);
                break;
            case OPERATION_MOVE:
                initMoveOperation(noteItem, window, bindView);
                break;
            case OPERATION_DELETE:
                initDeleteOperation(noteItem, window, bindView, false);
                break;
            case OPERATION_DELETE_PERMANENTLY:
                initDeleteOperation(noteItem, window, bindView, true);
                break;
            case OPERATION_SHARE:
                initShareOperation(noteItem, window, bindView);
                break;
            case OPERATION_EXPORT:
                initExportOperation(noteItem, window, bindView);
                break;
            case OPERATION_RECOVER:
                initRecoverOperation(noteItem, window, bindView);
                break;
            case OPERATION_CHANGE_COVER:
                initChangeCoverOperation(noteItem, window, bindView);
                break;
            case OPERATION_LOCK:
                initAddLockOperation(noteItem, window, bindView);
                break;
            default:
                Logger.logWarnFormatted(TAG, "initNotePopupView, wrong operation id.");
        }
    }
}
