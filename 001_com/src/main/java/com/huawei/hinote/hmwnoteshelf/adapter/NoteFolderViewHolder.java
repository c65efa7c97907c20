/*
 * Binds one folder entry of a note grid to its HmwFolderView and routes every tap on it. bindItem
 * fills the folder's title data, favorite mark, pin mark, time text and menu button according to
 * the supported function list. bindSelection stores the select-mode flag that the click handlers
 * read later, so it decides whether a tap toggles the check box or opens the folder. Menu taps
 * pass through showCategoryMenu, which fetches the available operations, caches a snapshot of the
 * card when a move is offered and then hands the menu to the callback. Opening a folder starts
 * HmwFolderActivity and reports folder statistics on a background executor.
 */
package com.huawei.hinote.hmwnoteshelf.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.base.utils.ObjectCache;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.report.NoteCategoryReportHelper;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.data.BusinessOperationManager;
import com.huawei.hinote.data.NoteListFunctionHelper;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.enums.MenuOperationEnum;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.data.sp.note.NoteMoveCacheSp;
import com.huawei.hinote.hmwnoteshelf.activity.HmwFolderActivity;
import com.huawei.hinote.hmwnoteshelf.view.HmwFolderView;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallback;
import com.huawei.hinote.noteshelf.common.FavoriteUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.listener.OnNoteFolderClickListener;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * 笔记文件夹ViewHolder
 *
 */
public class NoteFolderViewHolder extends RecyclerView.ViewHolder implements GridNoteAdapter.OnBindNoteViewHolder {
    private static final String TAG = "NoteFolderViewHolder";

    private View menuButton;

    private View addText;

    /**
     * Key in the move cache store that holds the ObjectCache id of the card snapshot; -1 means no
     * snapshot is cached.
     */
    private static final String MOVE_BITMAP_CACHE_KEY = "move_bitmap_cache";

    private View contentLayout;

    private HmwFolderView folderView;

    /**
     * Last mode given to bindSelection; the click, long-click and check-box handlers read it to
     * choose between selection and normal actions.
     */
    private boolean selectMode = false;

    public NoteFolderViewHolder(@NonNull View itemView) {
        super(itemView);
        folderView = itemView.findViewById(R.id.nfv_note_item_folder);
        contentLayout = itemView.findViewById(R.id.note_constraintLayout);
        addText = itemView.findViewById(R.id.caudal_add_text);
        menuButton = itemView.findViewById(R.id.ib_folder_menu);
    }

    /**
     * 绑定数据
     *
     * @param item 笔记条目
     * @param onItemClickCallback 点击回调
     * @param functionList 功能条目
     */
    @Override
    public void bindItem(NoteItem item, NoteItemClickCallback onItemClickCallback,
        List<String> functionList) {
        bindFolderData(item, onItemClickCallback, functionList);
    }

    @Override
    public void bindSelection(NoteItem data, boolean isSelectMode, Set<String> selectedLst) {
        // Stored before the views change so that later taps on this holder follow the mode that
        // was just bound.
        selectMode = isSelectMode;
        // Only cloud-synced folders get a visible check box in select mode; all others have it
        // hidden and unchecked, so a recycled holder never shows a tick left from another item.
        if (isSelectMode && NoteBookUtil.isNoteCloudSynced(data)) {
            folderView.setMoreMenuVisibility(false);
            folderView.setCheckBoxVisibility(true);
            folderView.checkBox(selectedLst.contains(data.getId()));
        } else {
            folderView.setCheckBoxVisibility(false);
            folderView.checkBox(false);
        }
    }

    @Override
    public void bindClickListeners(NoteItem data, boolean isSelectMode,
        NoteItemClickCallback onItemClickCallback, List<String> functionList) {
        folderView.setKidsClickEnable(false);
        // In select mode the add text and menu button are disabled, so taps on the card only
        // affect selection.
        ViewUtils.setViewEnabled(addText, !isSelectMode);
        ViewUtils.setViewEnabled(menuButton, !isSelectMode);
        // A tap on the add text opens the category menu under the same rule as the menu button:
        // only while that button is visible.
        addText.setOnClickListener(v -> this.onMenuButtonClick(onItemClickCallback, data, v));
        contentLayout.setOnClickListener(v -> this.onItemClick(data, onItemClickCallback, v));
        contentLayout.setOnLongClickListener(
            v -> this.onItemLongClick(onItemClickCallback, data, v));
        // The check box can be absent from the folder view, so its listener is attached only when
        // it exists.
        if (folderView.getCheckBox() != null) {
            folderView.getCheckBox().setOnClickListener(v -> onCheckBoxClick(onItemClickCallback, data, v));
        }
        // A tap on the folder graphic opens the category menu only while the menu button is
        // visible; long presses on it are ignored here and handled by the content layout instead.
        folderView.setClickListener(new OnNoteFolderClickListener() {
            @Override
            public void onFolderClick(View v) {
                if (menuButton != null && menuButton.getVisibility() == View.VISIBLE) {
                    showCategoryMenu(menuButton, onItemClickCallback, data);
                }
            }

            @Override
            public void onFolderLongClick(View v) {
            }
        });
    }

    @Override
    public ImageView getPhotoView() {
        // Folders have no photo view, so callers of this method get null for this holder.
        return null;
    }


    private void onItemClick(NoteItem data, NoteItemClickCallback onItemClickCallback, View v) {
        if (selectMode) {
            toggleCheckBox(data, onItemClickCallback);
        } else {
            openFolder(data);
        }
    }

    /**
     * Always returns true so the long press is consumed and no normal click follows it; outside
     * select mode the callback runs only when the menu button is visible.
     */
    private boolean onItemLongClick(NoteItemClickCallback onItemClickCallback, NoteItem data, View v) {
        if (!selectMode) {
            if (menuButton != null && menuButton.getVisibility() == View.VISIBLE) {
                onItemClickCallback.onItemContentLongClick(itemView, data);
            }
        } else {
            toggleCheckBox(data, onItemClickCallback);
        }
        return true;
    }

    private void onCheckBoxClick(NoteItemClickCallback onItemClickCallback, NoteItem currData, View v) {
        // Reads the state after the check box has already toggled itself, so the value passed on
        // is the new state.
        boolean isCheck = folderView.isChecked();
        Logger.logInfoFormatted(TAG, "folder:onCheckBoxClick, isCheck = {0}", isCheck);
        Optional.ofNullable(onItemClickCallback)
            .ifPresent(callback -> callback.onNoteItemCheckBoxClick(currData, isCheck));
    }

    private void onMenuButtonClick(NoteItemClickCallback callback, NoteItem currData,
        View v) {
        if (menuButton != null && menuButton.getVisibility() == View.VISIBLE) {
            showCategoryMenu(menuButton, callback, currData);
        }
    }

    /**
     * The steps run in a set order: the category id and favorite mark first, then bindData, then
     * the check box is reset to unchecked (bindSelection may tick it again), then menu, time and
     * pin state.
     */
    private void bindFolderData(NoteItem currData, NoteItemClickCallback onFolderClickListener,
        List<String> functionList) {
        if (folderView == null) {
            Logger.logError(TAG, "itemViewHolder mNoteFolder is null");
            return;
        }
        folderView.setCategoryId(currData.getId());
        // 收藏
        bindFavorite(folderView, currData, functionList);
        folderView.bindData(currData);
        folderView.checkBox(false);
        // 菜单
        bindMenuVisibility(folderView, functionList, currData);
        //更新最后一次修改时间或者距离下次删除的时间
        bindTime(folderView, currData, functionList);
        bindFixTop(folderView, currData, functionList);
    }

    private void bindTime(HmwFolderView folderView, NoteItem currData,
        List<String> functionList) {
        // In the remaining-time mode nothing is written when the item has no delete time;
        // otherwise the last modified time is shown.
        if (NoteListFunctionHelper.isFunctionSupported(functionList,
            NoteListFunctionEnum.CATEGORY_FUNC_REMAIN_TIME)) {
            Optional.ofNullable(currData.getDeleteTime())
                .ifPresent(targetTime -> bindRemainTime(folderView, targetTime));
        } else {
            // 判断最后修改时间是否为0，为0时取创建时间
            folderView.updateNoteTime(
                currData.getModifiedTime() == 0 ? currData.getCreateTime()
                    : currData.getModifiedTime());
        }
    }

    private static void bindRemainTime(HmwFolderView folderView, Long targetTime) {
        folderView.updateRemainTime(targetTime);
    }

    private void bindFixTop(HmwFolderView folderView, NoteItem currData,
        List<String> functionList) {
        // The pin mark shows only when the function list supports pinning and the note is a top
        // note; otherwise it is cleared, which resets recycled views.
        folderView.setFixTop(
            NoteListFunctionHelper.isFunctionSupported(functionList,
                NoteListFunctionEnum.CATEGORY_FUNC_FIX_TOP) && NoteBookUtil.isTopNote(currData));
    }

    private void bindFavorite(HmwFolderView folderView, NoteItem currData, List<String> functionList) {
        folderView.selectFavorite(
            NoteListFunctionHelper.isFunctionSupported(functionList,
                NoteListFunctionEnum.CATEGORY_FUNC_SHOW_FAVORITE)
                && FavoriteUtil.isFavorite(currData));
    }

    private void bindMenuVisibility(HmwFolderView folderView, List<String> functionList, NoteItem currData) {
        // Menu button visibility set here is what the tap handlers check before opening the menu,
        // so unsynced folders or lists without the menu function never open it.
        folderView.setMenuBtnVisibility(
            NoteListFunctionHelper.isFunctionSupported(functionList,
                NoteListFunctionEnum.CATEGORY_FUNC_MENU) && NoteBookUtil.isNoteCloudSynced(currData));
    }

    private void toggleCheckBox(NoteItem item,
        NoteItemClickCallback onItemClickCallback) {
        // A missing or hidden check box makes the toggle a no-op, so in select mode a tap on an
        // unsynced folder selects nothing.
        if (folderView.getCheckBox() == null || folderView.getCheckBox().getVisibility() != View.VISIBLE) {
            return;
        }
        // Flips the current state, e.g. unchecked becomes checked, and the callback receives that
        // new state.
        boolean checked = !folderView.isChecked();
        folderView.checkBox(checked);
        onItemClickCallback.onNoteItemCheckBoxClick(item, checked);
    }

    private void openFolder(NoteItem currData) {
        Context context = itemView.getContext();
        Intent intent = new Intent(context, HmwFolderActivity.class);
        // 需要对title和categoryId进行传递
        intent.putExtra("note_group_instance", currData.getNoteTitle());
        intent.putExtra("note_group", currData.getId());
        ActivityUtils.startActivitySafely(itemView.getContext(), intent);
        // A fade transition can only be set on an Activity, so other context types open the screen
        // with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        // The counting behind the statistics runs on a worker thread so opening the folder is not
        // held up by it.
        reportFolderStatsInBackground(currData);
    }

    /**
     * 有移动操作时保存卡片bitmap缓存，否则清除已有缓存
     *
     * @param operationList 操作列表
     * @param view 卡片所在视图
     */
    private void saveMoveBitmapCache(List<String> operationList, View view) {
        // A snapshot is taken only when the move operation is offered; the cache id is stored, or
        // -1 when no snapshot could be taken.
        if (!CollectionUtils.isEmpty(operationList) && operationList.contains(
            MenuOperationEnum.OPERATION_MOVE.getValue())) {
            Optional<Bitmap> noteThumbnailOptional = captureCardBitmap(view);
            NoteMoveCacheSp.moveCacheEditor().putInt(MOVE_BITMAP_CACHE_KEY,
                    noteThumbnailOptional.map(ObjectCache::put).orElse(-1));
        } else {
            // Without a move operation, a stale id is reset to -1, and the write is skipped when
            // the key already holds -1.
            if (NoteMoveCacheSp.moveCacheQuery().getIntOrDefault(MOVE_BITMAP_CACHE_KEY, -1) != -1) {
                NoteMoveCacheSp.moveCacheEditor().putInt(MOVE_BITMAP_CACHE_KEY, -1);
            }
            Logger.logDebugFormatted(TAG, "no move operation,so no need save note image cache");
        }
    }

    private Optional<Bitmap> captureCardBitmap(View view) {
        // Only the card sub-view is captured; when it is missing the result is empty and -1 ends
        // up stored.
        View canvasView = view.findViewById(R.id.note_card_item_view);
        if (Objects.isNull(canvasView)) {
            return Optional.empty();
        }
        // The bitmap uses the view's current width and height in ARGB_8888, then the view is drawn
        // into it.
        Bitmap bitmap = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapUtils.viewToBitmap(bitmap, canvasView);
        return Optional.of(bitmap);
    }

    private void showCategoryMenu(View v, NoteItemClickCallback onItemClickCallback,
        NoteItem currData) {
        // Operations depend on the category currently open in NotebookContainer, not on the tapped
        // folder, and are fetched before the snapshot step because that step needs them.
        List<String> operationList = BusinessOperationManager.getAvailableOperationList(
            NotebookContainer.getInstance().getCurrentCategoryId(),
            "category");
        saveMoveBitmapCache(operationList, folderView);
        Optional.ofNullable(onItemClickCallback)
            .ifPresent(callback -> callback.onHmwCategoryMenuClick(
                v, currData, operationList));
    }

    /**
     * 笔记文件夹被点击，上报后台打点
     *
     * @param currData 笔记条目
     */
    private void reportFolderStatsInBackground(NoteItem currData) {
        CommonThreadPoolManager.EXECUTOR.execute(() -> {
            reportFolderStats(currData);
        });
    }

    /**
     * Runs on the executor thread: it computes the folder's depth, its note count and its child
     * folder count, then reports them with the type of the current category.
     */
    private void reportFolderStats(NoteItem currData) {
        // 文件夹层级
        int folderHeight = NotebookContainer.getInstance().countCategoryDepthOf(currData);
        // 笔记数和子文件夹数
        int noteCount = NotebookContainer.getInstance().countNoteItemsInCategory(currData.getId());
        int folderCount = NotebookContainer.getInstance().countChildCategories(currData.getId(),
            itemView.getContext());
        // The format placeholders take the arguments in order: category type, depth, folder count,
        // note count.
        HiNoteReportManager.getInstance().report(
            106,
            "{\"ctype\":%d,\"flvl\":%d,\"fcnt\":%d,\"ncnt\":%d}",
            NoteCategoryReportHelper.getCategoryType(
                NotebookContainer.getInstance().getCurrentCategoryId()),
            folderHeight,
            folderCount,
            noteCount);
    }

    /**
     * 获取菜单按钮
     *
     * @param holder 自身的holder
     * @return 菜单按钮
     */
    static View getMenuButton(NoteFolderViewHolder holder) {
        // Static accessor so the adapter can read this holder's private menu button.
        return holder.menuButton;
    }

    /**
     * 显示分类菜单
     *
     * @param holder 自身的holder
     * @param btn 按钮
     * @param callback 点击回调
     * @param data 笔记条目
     */
    static void showMenu(NoteFolderViewHolder holder, View btn,
        NoteItemClickCallback callback, NoteItem data) {
        // Static entry so the adapter can open the same menu flow, including the snapshot caching,
        // from outside the holder.
        holder.showCategoryMenu(btn, callback, data);
    }
}
