/*
 * Binds one note card in the grid. The card shows either the note's thumbnail, title, date, lock,
 * pin and menu, or a quick-add placeholder when the item has no valid index id and the function
 * list supports quick add. The adapter drives binding through the three interface calls.
 * bindSelection stores the selection flag in inSelectionMode, and the click and long-click
 * handlers read it later to decide between opening the note and toggling its checkbox. A menu
 * click goes to the callback and then caches a bitmap of the card under a shared-preference key:
 * its ObjectCache id when a move operation is offered, otherwise -1.
 */
package com.huawei.hinote.hmwnoteshelf.adapter;

import android.graphics.Bitmap;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.base.utils.NotePadDateUtils;
import com.huawei.hinote.base.utils.ObjectCache;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.resource.DimenUtils;
import com.huawei.hinote.common.widget.textview.CaudalAddTextView;
import com.huawei.hinote.data.BusinessOperationManager;
import com.huawei.hinote.data.NoteListFunctionHelper;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.enums.MenuOperationEnum;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.data.sp.note.NoteMoveCacheSp;
import com.huawei.hinote.data.sp.note.SystemCategorySp;
import com.huawei.hinote.hmwnoteshelf.common.HmwHomeUtil;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallback;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.common.FavoriteUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.util.List;
import java.util.Optional;
import java.util.Set;

class GridNoteViewHolder extends RecyclerView.ViewHolder implements GridNoteAdapter.OnBindNoteViewHolder {
    private ImageView photoView;

    private CaudalAddTextView titleView;

    private TextView dateView;

    private View contentView;

    private ImageView menuView;

    private LinearLayout menuLayout;

    private HwCheckBox checkBox;

    private ImageView lockView;

    private ImageView pushTopView;
    /**
     * Set from the last bindSelection call. The listeners made in bindClickListeners read it when
     * the click happens, not when they were bound.
     */
    private boolean inSelectionMode = false;

    private ImageView quickAddImage;

    private TextView quickAddText;

    private LinearLayout quickAddLayout;

    GridNoteViewHolder(@NonNull View itemView) {
        super(itemView);
        this.photoView = itemView.findViewById(R.id.grid_item_photo);
        this.titleView = itemView.findViewById(R.id.grid_item_title);
        this.dateView = itemView.findViewById(R.id.grid_item_date);
        this.contentView = itemView.findViewById(R.id.item_content);
        this.menuView = itemView.findViewById(R.id.grid_item_menu);
        this.menuLayout = itemView.findViewById(R.id.title_menu_view);
        this.checkBox = itemView.findViewById(R.id.grid_item_check_box);
        this.lockView = itemView.findViewById(R.id.iv_lock);
        this.pushTopView = itemView.findViewById(R.id.iv_push_top);
        this.quickAddImage = itemView.findViewById(R.id.grid_quick_add_img);
        this.quickAddText = itemView.findViewById(R.id.grid_item_quick_add);
        this.quickAddLayout = itemView.findViewById(R.id.grid_item_quick_add_view);
    }

    /**
     * Acts only while the checkbox is visible. Example: an unchecked box becomes checked and the
     * callback receives true.
     */
    private void toggleCheckBox(NoteItem noteItem, NoteItemClickCallback itemContentClickCallback) {
        if (checkBox == null || checkBox.getVisibility() != View.VISIBLE) {
            return;
        }

        boolean isChecked = !checkBox.isChecked();
        checkBox.setChecked(isChecked);
        itemContentClickCallback.onNoteItemCheckBoxClick(noteItem, isChecked);
    }

    /**
     * An empty title counts as one line. Otherwise the title is measured with the view's own paint
     * at a fixed 106 dp width through StaticLayout, so the result does not depend on the view
     * having been laid out yet.
     */
    private int countLines(TextView textView, String title) {
        if (StringUtils.isEmpty(title)) {
            return 1;
        }

        TextPaint textPaint = textView.getPaint();
        final int Content_Width = 106;
        int contentWidth =
            DimenUtils.dipToPx(AppGlobalContext.getApplication(), Content_Width);
        StaticLayout staticLayout = StaticLayout.Builder.obtain(title, 0, title.length(), textPaint,
                contentWidth)
            .build();
        return staticLayout.getLineCount();
    }

    /**
     * Draws the card view into a new ARGB_8888 bitmap of the view's current size. Returns empty
     * when the layout has no view with that id.
     */
    private Optional<Bitmap> captureCardBitmap(View contentView) {
        View drawingView = contentView.findViewById(R.id.note_card_item_view);
        if (drawingView == null) {
            return Optional.empty();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawingView.getWidth(), drawingView.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapUtils.viewToBitmap(bitmap, drawingView);

        return Optional.of(bitmap);
    }

    /**
     * Undoes the hiding done by showQuickAddView. Lock, pin and menu are left alone because
     * bindItem sets each of them right after this call.
     */
    private void showNoteContent() {
        quickAddImage.setVisibility(View.GONE);
        quickAddText.setVisibility(View.GONE);
        quickAddLayout.setVisibility(View.GONE);

        titleView.setVisibility(View.VISIBLE);
        dateView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every note detail and clears the thumbnail, so a reused holder does not show the
     * previous note's image. The checkbox is not touched here.
     */
    private void showQuickAddView() {
        quickAddText.setText(R.string.hinote_quickly_create_new_notebooks);

        quickAddText.setVisibility(View.VISIBLE);
        quickAddImage.setVisibility(View.VISIBLE);
        quickAddLayout.setVisibility(View.VISIBLE);

        titleView.setVisibility(View.GONE);
        lockView.setVisibility(View.GONE);
        pushTopView.setVisibility(View.GONE);
        menuView.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);

        photoView.setImageDrawable(null);
    }

    /**
     * Ignored while the menu icon is hidden. The listener sits on menuLayout, but menuView is
     * passed on as the view the menu is anchored to.
     */
    private void onMenuClick(NoteItem noteItem, List<String> functionList, NoteItemClickCallback itemClickCallback,
        View v) {
        if (menuView == null || menuView.getVisibility() != View.VISIBLE) {
            return;
        }

        onMenuItemClick(menuView, noteItem, functionList, itemClickCallback);
    }

    private void onContentClick(NoteItemClickCallback itemContentClickCallback, NoteItem noteItem,
        List<String> functionList, String currentCagetoryId, View v) {
        // Outside selection mode the note opens, with the read-only flag taken from the page
        // function list. In selection mode the click toggles the checkbox instead.
        if (!inSelectionMode) {
            // 判断选择模式
            itemContentClickCallback.onItemContentClick(this.itemView,
                noteItem,
                NoteListFunctionHelper.isFunctionSupported(functionList,
                    NoteListFunctionEnum.NOTE_FUNC_READ_ONLY),
                currentCagetoryId);
        } else {
            this.toggleCheckBox(noteItem, itemContentClickCallback);
        }
    }

    /**
     * Always returns true, which consumes the long press even when nothing happens. The long-press
     * callback fires only when the menu is visible and the note is cloud synced.
     */
    private boolean onContentLongClick(NoteItem noteItem, NoteItemClickCallback itemContentClickCallback, View v) {
        if (!inSelectionMode) {
            if (menuView == null ||
                menuView.getVisibility() != View.VISIBLE ||
                !NoteBookUtil.isNoteCloudSynced(noteItem)) {
                return true;
            }
            itemContentClickCallback.onItemContentLongClick(this.itemView, noteItem);
        } else {
            this.toggleCheckBox(noteItem, itemContentClickCallback);
        }
        return true;
    }

    /**
     * Reports the box's state as read at click time and does not change it, unlike toggleCheckBox.
     */
    private void onCheckBoxClick(NoteItemClickCallback itemContentClickCallback, NoteItem noteItem, View view) {
        itemContentClickCallback.onNoteItemCheckBoxClick(noteItem, checkBox.isChecked());
    }

    /**
     * The callback runs first and the bitmap is cached after it. Here the list is the operation
     * list from bindClickListeners, not the page function list.
     */
    private void onMenuItemClick(View v, NoteItem noteItem, List<String> functionList,
        NoteItemClickCallback itemContentClickCallback) {
        itemContentClickCallback.onHmwNoteMenuClick(v, noteItem, functionList);
        cacheMoveBitmap(functionList, contentView);
    }

    /**
     * Example: if the list lacks the move operation and the stored value is 7, the key is
     * rewritten to -1; if it already holds -1, nothing is written. If the list has the move
     * operation, the captured bitmap's cache id is stored, or -1 when capture returned empty.
     */
    private void cacheMoveBitmap(List<String> functionList, View contentView) {
        if (CollectionUtils.isEmpty(functionList) ||
            !functionList.contains(MenuOperationEnum.OPERATION_MOVE.getValue())) {
            int storedCache = NoteMoveCacheSp.moveCacheQuery().getIntOrDefault("move_bitmap_cache", -1);
            if (storedCache != -1) {
                NoteMoveCacheSp.moveCacheEditor().putInt("move_bitmap_cache", -1);
            }
            return;
        }
        Optional<Bitmap> bitmap = captureCardBitmap(contentView);
        int cacheId = bitmap.map(ObjectCache::put).orElse(-1);
        NoteMoveCacheSp.moveCacheEditor().putInt("move_bitmap_cache", cacheId);
    }

    /**
     * Measures the inner title text view. When the title wraps onto two or more lines, the menu
     * and checkbox align to the top; a single line centers them vertically. Nothing changes unless
     * both views have LinearLayout params.
     */
    private void adjustTitleGravity(String title) {
        int titleLines = countLines((TextView) titleView.findViewById(R.id.caudal_title), title);
        ViewGroup.LayoutParams menuLayoutParams = menuView.getLayoutParams();
        ViewGroup.LayoutParams checkBoxLayoutParams = checkBox.getLayoutParams();
        if (!(menuLayoutParams instanceof LinearLayout.LayoutParams)
            || !(checkBoxLayoutParams instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams menuLayoutParamsCvt = (LinearLayout.LayoutParams) menuLayoutParams;
        LinearLayout.LayoutParams checkBoxLayoutParamsCvt = (LinearLayout.LayoutParams) checkBoxLayoutParams;

        if (titleLines > 1) {
            menuLayoutParamsCvt.gravity = Gravity.TOP;
            checkBoxLayoutParamsCvt.gravity = Gravity.TOP;
        } else {
            menuLayoutParamsCvt.gravity = Gravity.CENTER_VERTICAL;
            checkBoxLayoutParamsCvt.gravity = Gravity.CENTER_VERTICAL;
        }
        menuView.setLayoutParams(menuLayoutParamsCvt);
        checkBox.setLayoutParams(checkBoxLayoutParamsCvt);
    }

    @Override
    public void bindItem(NoteItem noteItem, NoteItemClickCallback itemClickCallback, List<String> functionList) {
        // Normal content is shown when the index id is valid or quick add is unsupported. The
        // placeholder appears only when both fail.
        if (HmwHomeUtil.isValidIndexId(noteItem.getIndexId())
            || !NoteListFunctionHelper.isFunctionSupported(functionList,
                NoteListFunctionEnum.GLOBAL_FUNC_QUICK_ADD)) {
            showNoteContent();
            NoteBookUtil.loadThumbnail(photoView, noteItem, 8, false);

            titleView.tintFavorite();
            titleView.setCaudalStartVisibility(
                NoteListFunctionHelper.isFunctionSupported(functionList,
                    NoteListFunctionEnum.NOTE_FUNC_SHOW_FAVORITE) && FavoriteUtil.isFavorite(
                    noteItem));
            titleView.setTitle(noteItem.getNoteTitle());
            adjustTitleGravity(noteItem.getNoteTitle());
            long modifyTime = noteItem.getModifiedTime();
            // An orderRule of 1 shows the creation time. Any other value, or an unset rule
            // (default 0), shows the modified time.
            int timeValue = SystemCategorySp.systemCategoryQuery().getIntOrDefault("orderRule", 0);
            if (timeValue == 1) {
                modifyTime = noteItem.getCreateTime();
            }
            String showDateText = NotePadDateUtils.getRelativeTime(AppGlobalContext.getApplication(),
                modifyTime);
            dateView.setText(showDateText);
            // For deleted notes the date is replaced by the remaining days, chosen by quantity. A
            // null delete time keeps the relative date.
            if (noteItem.getDeleteTag() == 1) {
                Optional.ofNullable(noteItem.getDeleteTime())
                    .ifPresent(time -> dateView.setText(itemView.getContext()
                        .getResources()
                        .getQuantityString(R.plurals.hinote_deleted_remaining_time,
                            DeleteUtil.getRemainDays(time),
                            DeleteUtil.getRemainDays(time))));
            }
            boolean showMenu = NoteBookUtil.canShowNoteMenu(functionList, noteItem);
            // INVISIBLE keeps the menu's space in the title row, so the layout stays the same
            // whether or not the menu is shown.
            menuView.setVisibility(showMenu ? View.VISIBLE : View.INVISIBLE);

            boolean lockItem = noteItem.isLockItem();
            if (lockItem) {
                // The lock icon shows whether password auth for this note id is currently valid.
                // Items without a lock simply hide the view.
                boolean authValid = PasswordAuthManager.getInstance().isAuthValid(noteItem.getId());
                if (!authValid) {
                    lockView.setImageResource(R.drawable.ic_lock);
                } else {
                    lockView.setImageResource(R.drawable.ic_tag_unlock);
                }
            }
            lockView.setVisibility(lockItem ? View.VISIBLE : View.GONE);

            boolean showFixTopIcon =
                NoteListFunctionHelper.isFunctionSupported(functionList,
                    NoteListFunctionEnum.NOTE_FUNC_FIX_TOP) &&
                    NoteBookUtil.isTopNote(noteItem);
            pushTopView.setVisibility(showFixTopIcon ? View.VISIBLE : View.GONE);
        } else {
            showQuickAddView();
        }
    }

    @Override
    public void bindSelection(NoteItem noteItem, boolean selectionMode, Set<String> selectedNoteIds) {
        // There are three cases. The all-notes item hides its checkbox. A cloud-synced note in
        // selection mode hides the menu and shows the checkbox, checked only if its id is in the
        // set. Every other item hides the checkbox and unchecks it. The menu is not restored here
        // when leaving selection mode; bindItem, which runs first, already set it.
        inSelectionMode = selectionMode;

        if (HmwHomeUtil.isAllNoteItem(noteItem)) {
            checkBox.setVisibility(View.GONE);
            contentView.setClickable(!selectionMode);
        } else if (selectionMode && NoteBookUtil.isNoteCloudSynced(noteItem)) {
            menuView.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(selectedNoteIds.contains(noteItem.getId()));
        } else {
            checkBox.setVisibility(View.GONE);
            checkBox.setChecked(false);
        }
    }

    @Override
    public void bindClickListeners(NoteItem noteItem, boolean selectionMode, NoteItemClickCallback itemClickCallback,
        List<String> functionList) {
        // The menu is disabled during selection mode. Its operations come from
        // BusinessOperationManager for the current category and the "note" type, which is separate
        // from the page function list.
        ViewUtils.setViewEnabled(menuLayout, !selectionMode);

        String currentCategoryId = NotebookContainer.getInstance().getCurrentCategoryId();
        List<String> availableOperationList =
            BusinessOperationManager.getAvailableOperationList(currentCategoryId, "note");
        // Each lambda captures this bind's item and lists, and rebinding replaces all four
        // listeners.
        menuLayout.setOnClickListener(v -> onMenuClick(noteItem, availableOperationList, itemClickCallback, v));
        contentView.setOnClickListener(
            v -> onContentClick(itemClickCallback, noteItem, functionList, currentCategoryId, v));
        contentView.setOnLongClickListener(v -> onContentLongClick(noteItem, itemClickCallback, v));
        checkBox.setOnClickListener(v -> onCheckBoxClick(itemClickCallback, noteItem, v));
    }

    @Override
    public ImageView getPhotoView() {
        return photoView;
    }
}
