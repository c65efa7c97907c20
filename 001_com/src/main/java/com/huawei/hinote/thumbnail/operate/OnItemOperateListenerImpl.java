/*
 * Handles thumbnail list item events. A click selects a page through the view model, a long click
 * starts a drag, a checkbox updates the view's checked set, the bookmark icon toggles a bookmark,
 * and "more" buttons open menus. Each more or bookmark-more tap is posted 100 ms later. It then
 * shows an anchored PopupMenu in E-Ink mode or a popup window otherwise, with the anchor looked up
 * by adapter position. Open popups are kept in fields and dismissed before a replacement is shown.
 * Page menu actions go through the shared MoreMenuOperateHelper, which also holds the copy
 * callback.
 */
package com.huawei.hinote.thumbnail.operate;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.PopupViewUtil;
import com.huawei.hinote.common.popup.HiNotePopupMenu;
import com.huawei.hinote.common.popup.HiNotePopupWindow;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.dao.bookmark.BookMarkDaoImpl;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.thumbnail.callback.ThumbnailCopyCallback;
import com.huawei.hinote.thumbnail.dialog.BookMarkNameDialog;
import com.huawei.hinote.thumbnail.fragment.BaseThumbnailFragment;
import com.huawei.hinote.thumbnail.view.ThumbnailView;
import com.huawei.hinote.thumbnail.viewmodel.BaseThumbnailViewModel;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.util.List;
import java.util.Optional;

public class OnItemOperateListenerImpl implements OnItemOperateListener {
    private static final String TAG = "OnItemOperateListenerImpl";

    /**
     * Bookmark rename window used outside E-Ink mode; dismissed and replaced on each bookmark more
     * tap.
     */
    private HiNotePopupWindow bookMarkPopupWindow;

    /**
     * Shared by the E-Ink bookmark menu and the E-Ink more menu, so opening either one dismisses
     * whichever was shown last.
     */
    private PopupMenu popupMenu;

    // More Menu Popup Window
    private ThumbnailMorePopupWindow morePopupWindow;

    private final ThumbnailView thumbnailView;

    private final BaseThumbnailViewModel viewModel;

    private final Context context;

    private final MoreMenuOperateHelper menuHelper;

    /**
     * Handed to each more window created in showMoreWindow.
     */
    private final BaseThumbnailFragment.ThumbnailSaveCallback saveCallback;

    public OnItemOperateListenerImpl(@NonNull Context context,
            @NonNull BaseThumbnailViewModel viewModel,
            @NonNull ThumbnailView thumbnailView,
            @NonNull BaseThumbnailFragment.ThumbnailSaveCallback saveCallback) {
        this.context = context;
        this.viewModel = viewModel;
        this.thumbnailView = thumbnailView;
        // The helper is built here once; it fills the E-Ink menu and supplies its copy callback to
        // each more window.
        this.menuHelper = new MoreMenuOperateHelper(context);
        this.saveCallback = saveCallback;
    }

    @Override
    public void onMoreClick(View view, NotePageEntity entity, int adapterPosition) {
        if (view == null) {
            return;
        }
        // The popup is shown 100 ms later from the view's message queue. E-Ink mode gets a
        // PopupMenu, other modes the more popup window.
        if (ScreenUtils.isEInkMode()) {
            view.postDelayed(() -> handleMoreMenuClick(entity, adapterPosition), 100);
        } else {
            view.postDelayed(() -> handleMoreWindowClick(entity, adapterPosition), 100);
        }
    }

    @Override
    public void onItemClick(NotePageEntity entity) {
        // The clicked flag is set on the view before the view model selects the page.
        this.thumbnailView.setItemClicked(true);
        if (this.viewModel != null) {
            this.viewModel.selectPage(entity);
        }
    }

    @Override
    public void onItemLongClick(View view, NotePageEntity entity) {
        Logger.logDebugFormatted(TAG, "onLongClick");
        this.thumbnailView.startDrag(view, entity);
    }

    @Override
    public void onCheckBoxClick(View view, NotePageEntity entity) {
        // Only a HwCheckBox reports state; its checked value, already toggled by the click,
        // updates the view's checked set.
        if (view instanceof HwCheckBox) {
            boolean checked = ((HwCheckBox) view).isChecked();
            this.thumbnailView.updateCheckedEntity(entity, checked);
        }
    }

    @Override
    public void onBookMarkClick(NotePageEntity entity, int pos) {
        if (viewModel == null) {
            return;
        }
        // The DAO flag is set before the toggle, so it is already in place when the view model
        // acts.
        BookMarkDaoImpl.getInstance().setJustLoadBookMarkData(true);
        viewModel.toggleBookMark(entity);
    }

    @Override
    public void onBookMarkMoreClick(View view, NotePageEntity entity, int adapterPosition) {
        if (view == null || entity == null) {
            return;
        }
        // Bookmark more taps are also deferred by 100 ms before the menu or window is chosen by
        // mode.
        view.postDelayed(() -> handleBookMarkMoreClick(entity, adapterPosition), 100);
    }

    @Override
    public void onAddPage() {
        // Adding to the end is left to the view model; nothing happens without one.
        if (this.viewModel != null) {
            this.viewModel.addPageToEnd();
        }
    }

    /**
     * 隐藏多功能弹窗
     */
    public void dismissMoreOperateWindow() {
        Logger.logDebugFormatted(TAG, "dismissMoreOperateWin");
        // The field is cleared even when nothing was open, so a later call skips dismissing.
        if (morePopupWindow != null) {
            morePopupWindow.dismiss();
        }
        morePopupWindow = null;
    }

    /**
     * 设置复制粘贴回调
     *
     * @param callback 复制粘贴回调接口
     */
    public void setCopyCallback(ThumbnailCopyCallback callback) {
        if (this.menuHelper != null) {
            this.menuHelper.setCopyCallback(callback);
        }
    }

    /**
     * 显示书签重命名弹窗
     *
     * @param bookMarkEntity bookMarkEntity
     */
    private void showRenameDialog(NotePageBookMarkEntity bookMarkEntity) {
        BookMarkNameDialog bookMarkNameDialog = new BookMarkNameDialog(context, bookMarkEntity);
        bookMarkNameDialog.show();
    }

    private void showPopupWindow(View anchorView,
            View contentView, HiNotePopupWindow popupWindow) {
        // The popup's right edge lines up with the anchor's right edge. For example, anchor x 600,
        // anchor width 48 and content width 200 give xPos 448.
        int height = ScreenUtils.getDisplayHeight(context);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = contentView.getMeasuredHeight();
        int measuredWidth = contentView.getMeasuredWidth();
        int xPos = location[0] - measuredWidth + anchorView.getWidth();
        int yPos = location[1];

        // Below mid-screen the popup opens upward. For example, display height 2000, anchor y 1500
        // and content height 300 give yPos 1200.
        if (yPos > height / 2) {
            yPos -= measuredHeight;
        }
        // yPos is then raised to at least 48 dp from the top, and the sum reduces to exactly that
        // value. For example, yPos 50 becomes 144 when 48 dp is 144 px.
        if (yPos < DimenUtils.dipToPx(context, 48.0f)) {
            yPos = yPos + (DimenUtils.dipToPx(context, 48.0f) - yPos);
        }
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos, yPos);
    }

    private void showBookMarkPopupMenu(NotePageEntity entity, int adapterPosition) {
        // Any open menu is dismissed first, even if this call then returns early.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        Optional<View> optional = this.thumbnailView.getMoreMenuView(adapterPosition);
        // No anchor view for that position, or a finishing activity, means no menu is shown.
        if (!optional.isPresent() || ActivityUtils.isActivityFinishing(context)) {
            Logger.logInfoFormatted(TAG, "handleOnBookmarkMoreClick:anchorView is null");
            return;
        }
        Logger.logDebugFormatted(TAG, "handleOnBookmarkMoreClick:show popup menu");
        popupMenu = new HiNotePopupMenu(context, optional.get());

        Menu menu = popupMenu.getMenu();
        Logger.logDebugFormatted(TAG, "show");
        // The single rename item has id 0; the click handler ignores the id and always renames.
        menu.add(0, 0, 0, context.getResources().getString(R.string.hinote_rename));

        popupMenu.setGravity(Gravity.END);
        popupMenu.setOnMenuItemClickListener(item -> this.onBookMarkMenuItemClick(entity, item));
        popupMenu.show();
    }

    private void showMorePopupMenu(NotePageEntity entity, int adapterPosition) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        Optional<View> optional = this.thumbnailView.getMoreMenuView(adapterPosition);
        // No anchor view, no view model or a finishing activity means no menu is shown.
        if (!optional.isPresent() || this.viewModel == null
                || ActivityUtils.isActivityFinishing(context)) {
            Logger.logInfoFormatted(TAG, "handleOnMoreClick:anchorView is null");
            return;
        }
        Logger.logDebugFormatted(TAG, "handleOnMoreClick:show popup menu");
        // The menu is built before the page list checks, so an empty list or a menu with no
        // visible items leaves it created but never shown.
        popupMenu = new HiNotePopupMenu(context, optional.get());

        Menu menu = popupMenu.getMenu();

        List<NotePageEntity> pageEntities = this.viewModel.getPageEntities().getValue();
        if (CollectionUtils.isEmpty(pageEntities)) {
            Logger.logInfoFormatted(TAG, "handleOnMoreClick:pageEntities is empty");
            return;
        }
        Logger.logDebugFormatted(TAG, "handleOnMoreClick:show");
        // The page count decides whether Delete is offered.
        this.menuHelper.initMenuAddItems(menu, pageEntities.size(), entity);

        if (!menu.hasVisibleItems()) {
            Logger.logInfoFormatted(TAG, "handleOnMoreClick:menu do not has visible items");
            return;
        }
        popupMenu.setGravity(Gravity.END);
        // A selection runs the helper first, then closes this menu.
        popupMenu.setOnMenuItemClickListener(item -> this.onMoreMenuItemClick(entity, item));
        popupMenu.show();
    }

    private void showMoreWindow(NotePageEntity entity, int adapterPosition) {
        // The previous window is dismissed before any check, so a failed check leaves no window
        // open.
        if (this.morePopupWindow != null) {
            this.morePopupWindow.dismiss();
        }
        if (this.viewModel == null) {
            Logger.logWarnWithTag(TAG, "handleOnMoreClick -> mViewModel null");
            return;
        }
        List<NotePageEntity> pageEntities = this.viewModel.getPageEntities().getValue();
        if (pageEntities == null) {
            Logger.logWarnWithTag(TAG, "handleOnMoreClick pageEntities is null");
            return;
        }
        Optional<View> optional = this.thumbnailView.getMoreMenuView(adapterPosition);
        if (!optional.isPresent()) {
            Logger.logWarnWithTag(TAG, "handleOnMoreClick anchorView is null");
            return;
        }

        // The window receives the helper's copy callback and the page count at creation, so a
        // callback set on the helper afterwards does not reach this window.
        this.morePopupWindow =
            new ThumbnailMorePopupWindow(context, entity, this.menuHelper.getCopyCallback(),
                pageEntities.size());
        this.morePopupWindow.setSaveCallback(this.saveCallback);

        this.morePopupWindow.showAsDropDown(optional.get());
        // Editor focus is cleared only after the window is shown.
        clearEditorFocus();
    }

    private void showBookMarkPopupWindow(NotePageEntity entity, int adapterPosition) {
        if (this.bookMarkPopupWindow != null) {
            bookMarkPopupWindow.dismiss();
        }
        Optional<View> optional =
                thumbnailView.getMoreMenuView(adapterPosition);
        if (!optional.isPresent()) {
            Logger.logInfoFormatted(TAG, "handleOnBookmarkMoreClick:anchorView is null");
            return;
        }
        Logger.logDebugFormatted(TAG, "handleOnBookmarkMoreClick:show popup menu");
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.thumbnail_rename_menu, null);
        bookMarkPopupWindow = new HiNotePopupWindow(context);
        bookMarkPopupWindow.setOutsideTouchable(true);
        bookMarkPopupWindow.setClippingEnabled(true);
        bookMarkPopupWindow.setFocusable(false);
        bookMarkPopupWindow.setBackgroundDrawable(null);
        bookMarkPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        bookMarkPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        bookMarkPopupWindow.setContentView(contentView);
        // measure(0, 0) uses unspecified specs, so the content's natural width can be read.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int popWidth = PopupViewUtil.getPopupWidth(context, width);
        // A width of -1 or 0 from the helper leaves the layout width unchanged; any other value is
        // applied to the rename menu layout.
        if (popWidth != -1 && popWidth != 0) {
            contentView.findViewById(R.id.rename_menu_layout).getLayoutParams().width = popWidth;
        }
        // A tap anywhere on the content closes the window and opens renaming.
        contentView.setOnClickListener(view -> this.onBookMarkWindowClick(entity, view));
        showPopupWindow(optional.get(), contentView, bookMarkPopupWindow);
    }

    // 处理书签菜单内选项选择
    private boolean onBookMarkMenuItemClick(NotePageEntity entity, MenuItem item) {
        // The menu is closed first. Only the page's first bookmark is renamed, and a page without
        // bookmarks is just logged. Returning false marks the click as unhandled.
        popupMenu.dismiss();
        List<NotePageBookMarkEntity> pageBookMarks = entity.getPageBookMarks();
        if (CollectionUtils.isEmpty(pageBookMarks)) {
            Logger.logWarnWithTag(TAG, "handleOnBookmarkMoreClick:entity is null");
            return false;
        }
        showRenameDialog(pageBookMarks.get(0));
        return false;
    }

    private boolean onMoreMenuItemClick(NotePageEntity entity, MenuItem item) {
        this.menuHelper.popItemSelected(item, entity);
        popupMenu.dismiss();
        return false;
    }

    // 处理书签更多折叠窗点击
    private void onBookMarkWindowClick(NotePageEntity entity, View view) {
        // Closes the window before renaming the first bookmark; a page without bookmarks only
        // logs.
        if (bookMarkPopupWindow != null) {
            bookMarkPopupWindow.dismiss();
        }
        List<NotePageBookMarkEntity> pageBookMarks = entity.getPageBookMarks();
        if (CollectionUtils.isEmpty(pageBookMarks)) {
            Logger.logWarnWithTag(TAG, "handleOnBookmarkMoreClick:entity is null");
            return;
        }
        showRenameDialog(pageBookMarks.get(0));
    }

    /**
     * 点击缩略图更多显示弹窗
     */
    private void handleBookMarkMoreClick(NotePageEntity entity, int adapterPosition) {
        // E-Ink mode gets a PopupMenu, other modes a window placed by showPopupWindow.
        if (ScreenUtils.isEInkMode()) {
            showBookMarkPopupMenu(entity, adapterPosition);
        } else {
            showBookMarkPopupWindow(entity, adapterPosition);
        }
    }

    /**
     * E-Ink模式：更多显示弹窗
     */
    private void handleMoreMenuClick(NotePageEntity entity, int adapterPosition) {
        showMorePopupMenu(entity, adapterPosition);
    }

    /**
     * 非E-Ink模式：更多显示弹窗
     */
    private void handleMoreWindowClick(NotePageEntity entity, int adapterPosition) {
        showMoreWindow(entity, adapterPosition);
    }

    private void clearEditorFocus() {
        if (thumbnailView != null) {
            thumbnailView.clearEditorFocus();
        }
    }
}
