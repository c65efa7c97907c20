/*
 * Drives a RecyclerView list that mixes notes and folders. Each row is bound to a NoteViewHolder
 * or a NoteFolderViewHolder depending on NoteItem.isFolder, and taps, checkbox toggles and menu
 * requests are passed on to a NoteItemClickCallback. Dragging a note onto a folder moves it into
 * that folder. Dragging it onto another note builds a new folder holding both, and the changes are
 * saved through NotebookContainer. Binding reads shared adapter state: the item list, checked ids,
 * the batch flag, layoutMode ("Grid" or "List"), the function list and categoryId. setLayoutMode
 * must be called before onAttachRecyclerView, and the adapter must be attached before rows are
 * created, because row inflation uses the view cache built on attach. releaseViews undoes the
 * preference registration made by the constructor.
 */
package com.huawei.hinote.noteshelf.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.BitmapUtils;
import com.huawei.hinote.base.utils.ObjectCache;
import com.huawei.hinote.cloud.helper.AbstractDataHelper;
import com.huawei.hinote.cloud.utils.CloudSyncUtils;
import com.huawei.hinote.common.DeviceUtil;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.enums.PageSize;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.report.NoteCategoryReportHelper;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.HiNoteUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.widget.textview.CaudalAddTextView;
import com.huawei.hinote.data.BusinessOperationManager;
import com.huawei.hinote.data.NoteListFunctionHelper;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.enums.MenuOperationEnum;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.data.sp.note.NoteMoveCacheSp;
import com.huawei.hinote.data.utils.FaSynUtils;
import com.huawei.hinote.hmwnoteshelf.activity.HmwFolderActivity;
import com.huawei.hinote.noteshelf.activity.NoteFolderActivity;
import com.huawei.hinote.noteshelf.callback.DoubleTapCallback;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallback;
import com.huawei.hinote.noteshelf.common.FavoriteUtil;
import com.huawei.hinote.noteshelf.common.HomeBigDataUtil;
import com.huawei.hinote.noteshelf.common.HomeLogUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.listener.DoubleClickListenerProxy;
import com.huawei.hinote.noteshelf.listener.OnNoteFolderClickListener;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;
import com.huawei.hinote.noteshelf.view.BaseItemView;
import com.huawei.hinote.noteshelf.viewholder.NoteFolderViewHolder;
import com.huawei.hinote.noteshelf.viewholder.NoteViewHolder;
import com.huawei.hinote.rescenter.network.NetworkUtil;
import com.huawei.hinote.padpresetnote.PresetNotesToolsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Row positions index noteItems directly, and view type 1 means folder while 0 means note. The
 * base class calls the merge hooks (isMergeEnabled, canMergeItem, onMerged) with a from and a to
 * position while a row is being dragged.
 */
public class NoteBookAdapter extends PrimitiveSimpleAdapter<PrimitiveSimpleAdapter.ViewHolder> implements MessageQueue.IdleHandler {
    private static final String Tag = "NoteBookAdapter";

    /**
     * When true, tapping a card or row ticks its checkbox instead of opening it, menus and
     * favorite stars are hidden or disabled, and isMergeEnabled turns merging off. The setter does
     * not notify, so the change shows only on the next bind.
     */
    private boolean inBatchState;

    /**
     * Connectivity is read once in the constructor and again in each updateData call.
     * updateSyncViews uses this stored value, not a live check, when it decides whether to show
     * the upload indicator.
     */
    private boolean networkConnected;

    /**
     * A copy-on-write list, so for-each loops such as the ones in removeNote and hasValidNotes
     * walk a snapshot even while the list is being changed. getNoteItems hands out this same list,
     * not a copy.
     */
    private List<NoteItem> noteItems = new CopyOnWriteArrayList<>();

    private Context context;

    /**
     * Holds the ids whose checkbox is drawn ticked in batch state. Checkbox clicks handled by this
     * adapter only flip the holder and tell the callback. The owner must push the new selection
     * back through setCheckedIds for it to survive rebinding.
     */
    private Set<String> checkedIds = new HashSet<>();

    private NoteItemClickCallback clickCallback;

    /**
     * Holds feature switches that are tested with NoteListFunctionHelper.isFunctionSupported. They
     * decide which time is shown, and whether favorite, fix-top, the more menu and read-only
     * opening apply.
     */
    private List<String> functionList;

    /**
     * Compared against the literals "Grid" and "List". Any other value gets the list layouts in
     * onCreateMainViewHolder but none of the List-only wiring. getMenuOperations calls equals on
     * it, so it must be set before any menu is requested.
     */
    private String layoutMode;

    /**
     * Identifies the category being shown. It scopes the menu operations, tags report events and
     * is handed to the click callback. The value "recentDelCategoryUuid" hides the favorite star
     * in List layout.
     */
    private String categoryId;

    /**
     * Created once and reused, so releaseViews can unregister the exact instance that was
     * registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    /**
     * Built in onAttachRecyclerView. onCreateMainViewHolder takes its inflated views from here, so
     * no row can be created before the adapter is attached.
     */
    private DummyCacheViews cacheViews;

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show here. The preference listener is registered right away, so every instance needs a
     * matching releaseViews. layoutMode is not set here and has to be supplied through
     * setLayoutMode.
     */
    public NoteBookAdapter(@NonNull Context context, @NonNull List<NoteItem> noteItems, NoteItemClickCallback callback,
        List<String> functionList, String categoryId) {
        this.categoryId = categoryId;
        this.noteItems.clear();
        this.noteItems.addAll(noteItems);
        this.context = context;
        this.clickCallback = callback;
        this.functionList = functionList;
        registerPreferenceChangeListener(context);
        networkConnected = NetworkUtil.isNetworkConnected(AppGlobalContext.getApplication());
    }

    /**
     * Only an index of -1 marks the special add-note entry. That entry cannot take part in a
     * merge, and its title is replaced by the add-note string. A null index counts as valid.
     * Examples: null gives true, 7 gives true, -1 gives false.
     */
    private boolean isIndexValid(Long indexId) {
        return indexId == null || indexId != -1;
    }

    private static void updateFolderRemainTime(NoteFolderViewHolder holder, Long noteItem) {
        holder.updateRemainTime(noteItem);
    }

    /**
     * A note that ApplicationStates reports as being edited cannot be ticked; a toast is shown
     * instead. Otherwise the holder's state is inverted and the new value goes to the callback,
     * while checkedIds is left untouched.
     */
    private void onNoteCheckBoxClick(NoteItem noteItem, NoteViewHolder holder, View v) {
        if (ApplicationStates.getInstance().isEditing(noteItem.getId())) {
            ToastUtils.showShortToastRes(context, R.string.hinote_double_note_conflict_edit);
            return;
        }
        boolean isCheck = holder.isChecked();
        holder.checkBox(!isCheck);
        Logger.logDebugFormatted(Tag, "note:onCheckBoxClick, isCheck = {0}", !isCheck);
        clickCallback.onNoteItemCheckBoxClick(noteItem, !isCheck);
    }

    /**
     * Neither the add-note entry nor a note that NoteBookUtil reports as busy opens a menu. The
     * card snapshot is stored before the callback runs, so a move screen opened from the menu can
     * already read it.
     */
    private void onNoteMenuClick(NoteItem noteItem, NoteViewHolder holder, View v) {
        if (!isIndexValid(noteItem.getIndexId())) {
            Logger.logInfoFormatted(Tag, "onMenuClick no need");
            return;
        }
        if (NoteBookUtil.isNoteBusy(context, noteItem)) {
            return;
        }
        List<String> operationNames = getMenuOperations("note");
        saveMoveBitmapCache(operationNames, holder.itemView);
        clickCallback.onNoteMenuClick(v, noteItem, operationNames);
    }

    private static void performNoteCardCheck(NoteViewHolder holder, View view) {
        holder.performClickCheckBox();
    }

    private static void updateNoteRemainTime(NoteViewHolder holder, Long noteItem) {
        holder.setNoteTimeVisibility(true);
        holder.updateRemainTime(noteItem);
    }

    private void notifyItemContentClick(NoteViewHolder holder, NoteItem noteItem, boolean isReadOnly) {
        clickCallback.onItemContentClick(holder.itemView, noteItem, isReadOnly, categoryId);
    }

    /**
     * The check runs against the adapter's own list. getItemParentPosition passes that same list
     * in, so both refer to one list.
     */
    private boolean isValidPosition(int position, List noteItems) {
        return CollectionUtils.isValidIndex(this.noteItems, position);
    }

    private static NoteItem getItemAt(int position, List noteItems) {
        return (NoteItem) noteItems.get(position);
    }

    /**
     * The parent's category depth from NotebookContainer is what getItemParentPosition reports as
     * the parent position.
     */
    private static Integer getParentPosition(NoteItem noteItem) {
        return NotebookContainer.getInstance().getCategoryDepth(noteItem.getParentId());
    }

    private static void onNoteFavoriteClick(NoteItem noteItem, View v) {
        toggleNoteFavorite(noteItem);
    }

    /**
     * In Grid the title is never centred vertically. In other layouts the add-note entry (index
     * -1) is centred and real notes are not. setLayoutParams is called again so the changed rule
     * takes effect.
     */
    private void applyTitleLayout(NoteViewHolder holder, NoteItem noteItem, RelativeLayout.LayoutParams layoutParams) {
        if ("Grid".equals(layoutMode)) {
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            holder.getTvTitle().setLayoutParams(layoutParams);
            return;
        }
        if (!NoteBookUtil.isNotMinusOne(noteItem.getIndexId())) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        }
        holder.getTvTitle().setLayoutParams(layoutParams);
    }

    private void bindFolderHolder(NoteItem noteItem, NoteFolderViewHolder folderViewHolder) {
        bindFolderItem(folderViewHolder, noteItem);
    }

    /**
     * Border and visibility are applied before the content bind, because both depend only on the
     * two positions and not on the item data.
     */
    private void bindNoteHolder(int fromPosition, int toPosition, NoteItem noteItem, NoteViewHolder noteViewHolder) {
        updateNoteBorder(noteViewHolder, fromPosition, toPosition, noteItem);
        updateNoteVisibility(noteViewHolder, fromPosition, toPosition);
        bindNoteItem(noteViewHolder, noteItem, fromPosition);
    }

    /**
     * In List layout a tap on the folder row goes to onFolderLongClick, which opens the folder
     * screen.
     */
    private static void onFolderItemClick(OnNoteFolderClickListener folderClickListener, NoteFolderViewHolder holder, View v) {
        folderClickListener.onFolderLongClick(holder.itemView);
    }

    /**
     * The current state is read first, logged and reported as it was (action type 1 for folders),
     * and then the inverse is written to both FavoriteUtil and NotebookContainer.
     */
    private static void toggleFolderFavorite(NoteItem noteItem, View v) {
        boolean isFixFavorite = FavoriteUtil.isFavorite(noteItem);
        HomeLogUtil.logFavoriteUpdate(noteItem, isFixFavorite, UpdateNoteType.FAVORITE_FOLDER);
        HomeBigDataUtil.reportNoteBookActionWithType(isFixFavorite, 1);
        FavoriteUtil.setFavorite(noteItem, !isFixFavorite);
        NotebookContainer.getInstance().setFavorite(noteItem, !isFixFavorite);
    }

    /**
     * Only a change to "pw_validity_period_value" triggers a full rebind, which among other things
     * runs updateLockStatus again for each note row.
     */
    private void onPreferenceChanged(SharedPreferences sp, String key) {
        if ("pw_validity_period_value".equals(key)) {
            Logger.logInfoFormatted(Tag, "notifyDataSetChanged for pw_validity_period_value changed");
            notifyDataChanged();
        }
    }

    /**
     * Sends event 106 with the category type, the folder's depth (flvl), its child folder count
     * (fcnt) and its note count (ncnt). It is run on a pool thread through reportOpenFolderAsync,
     * so these counts stay off the UI thread.
     */
    private static void reportOpenFolder(NoteItem cacheItem, Context context, String categoryId) {
        if (cacheItem == null) {
            Logger.logWarnFormatted(Tag, "reportOpenFolder error, noteItem is null!");
        } else {
            int level = NotebookContainer.getInstance().countCategoryDepthOf(cacheItem);
            int noteCount = NotebookContainer.getInstance().countNotesInCategory(cacheItem.getId());
            int subDir = NotebookContainer.getInstance().countChildCategories(cacheItem.getId(), context);
            int ctype = NoteCategoryReportHelper.getCategoryType(categoryId);
            HiNoteReportManager.getInstance().report(106, "{\"ctype\":%d,\"flvl\":%d,\"fcnt\":%d,\"ncnt\":%d}", ctype, level, subDir, noteCount);
        }
    }

    private void onNoteClick(NoteViewHolder holder, NoteItem item, View view) {
        onNoteItemClick(holder, item);
    }

    /**
     * If the click callback does not implement DoubleTapCallback, each tap is an ordinary click.
     * If it does, the callback decides per position and item whether the proxy's tap handling,
     * which can tell a double tap apart, is used instead of the plain click.
     */
    private static void handleDoubleTap(Optional callbackOptional,
        DoubleClickListenerProxy listenerProxy,
        int toPosition,
        NoteItem item,
        View itemView,
        View v) {
        if (!callbackOptional.isPresent()) {
            listenerProxy.onClick(v);
            return;
        }

        final DoubleTapCallback callback = (DoubleTapCallback) callbackOptional.get();
        if (callback.isSupportDoubleTap(toPosition, item)) {
            listenerProxy.handleTap(itemView, toPosition, item);
        } else {
            listenerProxy.onClick(v);
        }
    }

    private static void onFolderItemSelect(NoteFolderViewHolder holder, View v) {
        holder.performClickCheckBox();
    }

    private static void onFolderGridSelect(NoteFolderViewHolder holder, View v) {
        holder.performClickCheckBox();
    }

    private static void onNoteListSelect(NoteViewHolder holder, View v) {
        holder.performClickCheckBox();
    }

    /**
     * Builds the folder that replaces a note when another note is dropped on it. Orientation is 1
     * in portrait and 0 otherwise. Both times are copied from the target's modified time, and the
     * parent is the target's parent, so the folder takes the target's place in the tree. The title
     * is the target's item path when both backgrounds match and do not start with "base";
     * otherwise it is the root category id.
     */
    @NonNull
    private NoteItem createFolderItem(NoteItem targetItem, NoteItem sourceItem) {
        Logger.logInfoFormatted(Tag, "newFolderItem");
        CategoryEntity categoryEntity = new CategoryEntity();
        categoryEntity.setId(StringUtils.generateUuid());
        categoryEntity.setPageOrientation(ScreenUtils.isScreenPortrait(context) ? 1 : 0);
        categoryEntity.setPageRatio(PageSize.getDefaultForDevice().getRatio());
        categoryEntity.setColor(context.getColor(R.color.note_background_color_white));
        categoryEntity.setCreateTime(targetItem.getModifiedTime());
        categoryEntity.setModifiedTime(targetItem.getModifiedTime());
        categoryEntity.setExtendFields(AbstractDataHelper.getCurrentExtendField());
        categoryEntity.setCloudSyncState(1);
        if (targetItem.getBackground().equals(sourceItem.getBackground())
            && !targetItem.getBackground().startsWith("base")) {
            categoryEntity.setNoteTitle(NotebookContainer
                .getInstance()
                .getItemPath(targetItem));
        } else {
            categoryEntity.setNoteTitle(NotebookContainer
                .getInstance()
                .getRootCategoryId());
        }
        categoryEntity.setFolder(true);
        categoryEntity.setNoteType(NoteType.FOLDER);
        categoryEntity.setParentId(targetItem.getParentId());

        // The source comes first and the target second; both leave their old parents' child index.
        List<NoteItem> indexNoteItem = new ArrayList<>();
        indexNoteItem.add(sourceItem);
        indexNoteItem.add(targetItem);
        NoteBookUtil.updateChildIndexes(indexNoteItem, context);
        categoryEntity.setChildList(indexNoteItem);
        return categoryEntity;
    }

    /**
     * Uses the same read, log, report and invert order as folders, with report action type 2. It
     * writes the inverted value through setNoteLockState in NotebookContainer and then calls
     * FaSynUtils.notifyFaChanged.
     */
    private static void toggleNoteFavorite(NoteItem item) {
        boolean newFavoriteState = FavoriteUtil.isFavorite(item);
        HomeLogUtil.logFavoriteUpdate(item, newFavoriteState, UpdateNoteType.FAVORITE_NOTE);
        HomeBigDataUtil.reportNoteBookActionWithType(newFavoriteState, 2);
        FavoriteUtil.setFavorite(item, !newFavoriteState);
        NotebookContainer.getInstance().setNoteLockState(item, !newFavoriteState);
        FaSynUtils.notifyFaChanged(AppGlobalContext.getApplication());
    }

    /**
     * isInstance is false for null, so a missing holder is logged and skipped. In List layout the
     * row opens the folder, and the star toggles its favorite state. updateFolderCheckBox runs
     * after this method in bindFolderItem and, in batch state, replaces the row listener set here.
     */
    private void updateFolderItemView(NoteFolderViewHolder itemViewHolder, NoteItem noteItem) {
        if (!NoteFolderViewHolder.class.isInstance(itemViewHolder)) {
            Logger.logErrorFormatted(Tag, "itemViewHolder mNoteFolder is null");
            return;
        }
        if (DeviceUtil.isPhoneLikeDevice(context)) {
            itemViewHolder.adapterPhoneShadow();
        }

        itemViewHolder.setCategoryId(noteItem.getId());
        updateFolderFavorite(itemViewHolder, noteItem);
        itemViewHolder.setIsInBatchState(inBatchState);
        itemViewHolder.bindData(noteItem, context);
        if (itemViewHolder.getCheckBox() != null) {
            itemViewHolder.getCheckBox().setOnClickListener(new NoteBookAdapter.CheckBoxClickListener(itemViewHolder, noteItem));
        }
        OnNoteFolderClickListener folderClickListener = new NoteBookAdapter.NoteFolderClickListener(itemViewHolder, noteItem);
        itemViewHolder.setClickListener(folderClickListener);
        if ("List".equals(layoutMode)) {
            itemViewHolder.getHomeFolderListItem().setOnClickListener(v -> onFolderItemClick(folderClickListener, itemViewHolder, v));
            itemViewHolder.getFixFavorite().setOnClickListener(v -> toggleFolderFavorite(noteItem, v));
            itemViewHolder.getmCaudalAddTextView().setCaudalStartVisibility(false);
        }
        updateFolderMoreMenu(itemViewHolder, noteItem);
        updateFolderTime(itemViewHolder, noteItem);
        updateFolderFixTop(itemViewHolder, noteItem);
    }

    /**
     * These static accessors give the inner listener classes the adapter's context, category id,
     * callback and menu list.
     */
    static Context getContext(NoteBookAdapter adapter) {
        return adapter.context;
    }

    /**
     * Type 1 with the normal border marks a regular note, and type 0 with the quick-start border
     * marks the add-note entry. An empty title is filled in here and saved at once. For example,
     * an untitled note at list index 3 gets the default name formatted with 3, the current time as
     * modified time and sync state 1, and it is then written through NotebookContainer.saveNote.
     */
    private void bindNoteViewHolder(NoteViewHolder noteViewHolder, NoteItem noteItem, int position) {
        noteViewHolder.showShadow(true);
        if (DeviceUtil.isPhoneLikeDevice(context)) {
            noteViewHolder.adapterPhoneShadow();
        }
        noteViewHolder.setCardViewBackGround(noteItem);

        if (isIndexValid(noteItem.getIndexId())) {
            noteViewHolder.selectNoteType(1);
            noteViewHolder.setNoteBorderBackground(R.drawable.note_border_background);
        } else {
            noteViewHolder.selectNoteType(0);
            noteViewHolder.setNoteBorderBackground(R.drawable.note_border_background_quickstart);
        }

        if (TextUtils.isEmpty(noteItem.getNoteTitle())) {
            noteItem.setNoteTitle(AppGlobalContext
                .getApplication()
                .getString(R.string.hinote_note_pad_default_name, noteItems.indexOf(noteItem)));
            noteItem.setModifiedTime(System.currentTimeMillis());
            noteItem.setCloudSyncState(1);
            NotebookContainer
                .getInstance()
                .saveNote(noteItem.getNoteEntity());
        }
        bindNoteBasics(noteViewHolder, noteItem, position);
        bindNoteTitle(noteViewHolder, noteItem);
    }

    static String getCategoryIdOf(NoteBookAdapter adapter) {
        return adapter.categoryId;
    }

    /**
     * The title and id are masked through OperaLogUtil before they go into the MOVE_NOTE operation
     * log.
     */
    private void logMoveNote(NoteItem entityItem) {
        String noteName = OperaLogUtil.getMaskName(entityItem.getNoteTitle());
        String process =
            OperaLogUtil.getLogMsg("noteId:%s noteN:%s", OperaLogUtil.getMaskId(entityItem.getId()), noteName);
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.MOVE_NOTE, process);
    }

    static NoteItemClickCallback getClickCallbackOf(NoteBookAdapter adapter) {
        return adapter.clickCallback;
    }

    static List getMenuItemsOf(NoteBookAdapter adapter, String fromType) {
        return adapter.getMenuOperations(fromType);
    }

    /**
     * Fire-and-forget: the report runs on CommonThreadPoolManager.EXECUTOR and nothing waits for
     * it.
     */
    public static void reportOpenFolderAsync(NoteItem cacheItem, String categoryId, Context context) {
        CommonThreadPoolManager.EXECUTOR.execute(() -> reportOpenFolder(cacheItem, context, categoryId));
    }

    /**
     * Folders are skipped. The row whose position equals toPosition keeps its border background,
     * and other rows hide it; List layout always hides it. In List layout the collect menu of that
     * row is shown and its content is dimmed to 0.5 alpha. Example: position 4 with toPosition 4
     * is dimmed, and position 4 with toPosition 7 stays at full alpha.
     */
    private void updateNoteBorder(NoteViewHolder holder, int position, int toPosition, NoteItem noteItem) {
        if (noteItem.isFolder()) {
            return;
        }
        View bgLayout = holder.itemView.findViewById(R.id.note_border_bg);
        if (bgLayout != null) {
            bgLayout.setVisibility(isIndexValid(Long.valueOf(position)) && position != toPosition
                ? View.GONE
                : View.VISIBLE);
            if ("List".equals(layoutMode)) {
                bgLayout.setVisibility(View.GONE);
            }
        }

        // updateNoteVisibility runs right after this method and sets the same collect menu
        // invisible when position equals toPosition, so its setting is the one that stays.
        if ("List".equals(layoutMode)) {
            bgLayout = holder.itemView.findViewById(R.id.note_collect_menu);
            View wrapNoteCardView = holder.itemView.findViewById(R.id.item_content);
            View homeListItemNoteContent = holder.itemView.findViewById(R.id.home_list_item_note_content);
            if (bgLayout != null) {
                bgLayout.setVisibility(!isIndexValid(Long.valueOf(position)) || position == toPosition
                    ? View.VISIBLE
                    : View.GONE);
            }
            if (wrapNoteCardView != null && homeListItemNoteContent != null) {
                boolean isFilter = !isIndexValid(Long.valueOf(position)) || position == toPosition;
                homeListItemNoteContent.setAlpha(isFilter ? 0.5f : 1f);
                wrapNoteCardView.setAlpha(isFilter ? 0.5f : 1f);
            }
        }
    }

    /**
     * When the menu offers a move, the card is drawn into a bitmap and placed in ObjectCache. The
     * int key that put returns is stored under "move_bitmap_cache", or -1 when the card view is
     * absent. Without a move, any stored key is reset to -1, and the write is skipped when it is
     * already -1.
     */
    public static void saveMoveBitmapCache(List<String> operationNames, View itemView) {
        if (!CollectionUtils.isEmpty(operationNames) && operationNames.contains(MenuOperationEnum.OPERATION_MOVE.getValue())) {
            Optional<Bitmap> itemBitmap = getBitmapOfView(itemView);
            NoteMoveCacheSp.moveCacheEditor().putInt("move_bitmap_cache",
                itemBitmap.map(ObjectCache::put).orElse(-1));
        } else {
            if (NoteMoveCacheSp.moveCacheQuery().getIntOrDefault("move_bitmap_cache", -1) != -1) {
                NoteMoveCacheSp.moveCacheEditor().putInt("move_bitmap_cache", -1);
            }
            Logger.logInfoFormatted(Tag, "no move operation,so no need save note image cache");
        }
    }

    /**
     * In batch state, operable folders hide the more menu. Every other case follows the
     * CATEGORY_FUNC_MENU switch.
     */
    private void updateFolderMoreMenu(NoteFolderViewHolder holder, NoteItem item) {
        if (!inBatchState || !NoteBookUtil.canOperateNote(item)) {
            holder.setMoreMenuVisibility(NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.CATEGORY_FUNC_MENU));
        } else {
            holder.setMoreMenuVisibility(false);
        }
    }

    /**
     * The Optional holds the click callback only when it also implements DoubleTapCallback. The
     * proxy wraps the single-click path, and in List layout the whole row gets the same listener
     * as the card.
     */
    private void bindNoteClick(NoteViewHolder holder, NoteItem item, int toPosition) {
        final Optional callbackOptional = Optional
            .ofNullable(clickCallback)
            .filter(DoubleTapCallback.class::isInstance)
            .map(DoubleTapCallback.class::cast);
        final View.OnClickListener clickListener = view -> onNoteClick(holder, item, view);
        final DoubleClickListenerProxy listenerProxy = new DoubleClickListenerProxy(clickListener,
            (DoubleTapCallback) callbackOptional.orElse(null));
        final View itemView = holder.getNoteCardView();
        final View.OnClickListener normalClickListener = v -> handleDoubleTap(callbackOptional, listenerProxy,
                toPosition, item, itemView, v);
        holder.getNoteCardView().setOnClickListener(normalClickListener);
        if ("List".equals(layoutMode)) {
            holder.getHomeListItem().setOnClickListener(normalClickListener);
        }
    }

    /**
     * With remaining time enabled, nothing is updated when the delete time is null. Otherwise the
     * modified time is shown and falls back to the create time when it is 0. For example, modified
     * 0 and created 1000 shows 1000.
     */
    private void updateFolderTime(NoteFolderViewHolder holder, NoteItem data) {
        if (NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.CATEGORY_FUNC_REMAIN_TIME)) {
            Optional.ofNullable(data.getDeleteTime()).ifPresent(time -> updateFolderRemainTime(holder, time));
        } else {
            holder.updateNoteTime(data.getModifiedTime() == 0L ? data.getCreateTime() : data.getModifiedTime());
        }
    }

    /**
     * The pin marker needs both the CATEGORY_FUNC_FIX_TOP switch and isTopNote.
     */
    private void updateFolderFixTop(NoteFolderViewHolder holder, NoteItem item) {
        final boolean enable = NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.CATEGORY_FUNC_FIX_TOP)
            && NoteBookUtil.isTopNote(item);
        holder.fixTopView(enable);
    }

    /**
     * Grid shows the red dot through a separate layout, while List shows it as the title's
     * trailing dot. A missing id or title view leaves both untouched.
     */
    private void updatePresetRedDot(NoteViewHolder holder, NoteItem noteJson) {
        View redDotLayout;
        CaudalAddTextView noteTvTitle = holder.getTvTitle();
        if (StringUtils.isEmpty(noteJson.getId()) || noteTvTitle == null) {
            Logger.logWarnFormatted(Tag, "setPresetNoteRedDot->redDotLayout or id is null");
            return;
        }
        noteTvTitle.setmLayoutMode(layoutMode);
        boolean hasRedDot = PresetNotesToolsUtils.isGuideUsageNote(noteJson);
        if ("Grid".equals(layoutMode)) {
            redDotLayout = holder.getRedDotLayout();
            if (redDotLayout != null) {
                redDotLayout.setVisibility(hasRedDot ? View.VISIBLE : View.GONE);
            }
        } else {
            noteTvTitle.setCaudalRedDotVisibility(hasRedDot);
        }
    }

    /**
     * Also used for folder rows. With remaining time enabled, the upload view is hidden and the
     * info row is shown. Otherwise the upload status applies when cloud sync is on, the stored
     * network flag is true and the sync status is not -1. When it applies, the info row is hidden;
     * the upload view appears only if the modified-time switch is also on. Example: cloud on,
     * online, status 0, modified-time off hides both views.
     */
    private void updateSyncViews(View holderItemView, NoteItem noteItem) {
        final View uploadView = holderItemView.findViewById(R.id.tv_cloud_sync_upload);
        final View infoView = holderItemView.findViewById(R.id.tl_note_info);
        final boolean isEnableShowModifiedTime = NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.NOTE_FUNC_MODIFIED_TIME) && isIndexValid(noteItem.getIndexId());
        final boolean isEnableShowDeleteTime = NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.NOTE_FUNC_REMAIN_TIME) && isIndexValid(noteItem.getIndexId());

        if (!isEnableShowDeleteTime) {
            final boolean isShowUploadStatus = CloudSyncUtils.isCloudSwitchOn() && networkConnected && noteItem.getSyncStatus() != -1;
            if (uploadView != null) {
                uploadView.setVisibility(isShowUploadStatus && isEnableShowModifiedTime ? View.VISIBLE : View.GONE);
            }
            if (infoView != null) {
                infoView.setVisibility(isShowUploadStatus ? View.GONE : View.VISIBLE);
            }
        } else {
            if (uploadView != null) {
                // The flag is true in this branch, so the upload view is always hidden here.
                uploadView.setVisibility(isEnableShowDeleteTime ? View.GONE : View.VISIBLE);
            }
            if (infoView != null) {
                infoView.setVisibility(View.VISIBLE);
            }
        }

        // The status icon needs a sync status other than -1 and the modified-time switch. Its
        // image comes from NoteBookUtil.getSyncImageOfStatus.
        ImageView statusView = (ImageView) holderItemView.findViewById(R.id.iv_cloud_sync_status);
        if (statusView != null) {
            final boolean isShow = noteItem.getSyncStatus() != -1 && isEnableShowModifiedTime;
            statusView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                statusView.setImageResource(NoteBookUtil.getSyncImageOfStatus(noteItem.getSyncStatus()));
            }
        }
    }

    /**
     * The star is selected only when the favorite switch for folders is on and the folder is a
     * favorite.
     */
    private void updateFolderFavorite(NoteFolderViewHolder holder, NoteItem data) {
        final boolean selectFavorite = NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.CATEGORY_FUNC_SHOW_FAVORITE)
            && FavoriteUtil.isFavorite(data);
        holder.selectFavorite(selectFavorite);
    }

    /**
     * The note version checks NOTE_FUNC_SHOW_FAVORITE instead of the folder switch.
     */
    private void updateNoteFavorite(NoteViewHolder holder, NoteItem data) {
        final boolean selectFavorite = NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.NOTE_FUNC_SHOW_FAVORITE)
            && FavoriteUtil.isFavorite(data);
        holder.selectFavorite(selectFavorite);
    }

    /**
     * The checkbox is visible, and ticked from checkedIds, only in batch state and only for
     * operable folders. In batch state the star stops responding, and the list and grid rows
     * toggle the checkbox instead of opening the folder. Outside batch state only clickability is
     * restored, because updateFolderItemView has already reinstalled the List row listener.
     */
    private void updateFolderCheckBox(NoteFolderViewHolder holder, NoteItem noteItem) {
        if (!inBatchState || !NoteBookUtil.canOperateNote(noteItem)) {
            holder.checkBox(false);
            holder.setCheckBoxVisibility(false);
        } else {
            holder.checkBox(checkedIds.contains(noteItem.getId()));
            holder.setCheckBoxVisibility(true);
        }
        if (inBatchState) {
            if (holder.getFixFavorite() != null) {
                holder.getFixFavorite().setClickable(false);
            }
            if (holder.getHomeFolderListItem() != null) {
                holder.getHomeFolderListItem().setOnClickListener(v -> onFolderItemSelect(holder, v));
            }
            if (holder.getHomeFolderGridItem() != null) {
                holder.getHomeFolderGridItem().setOnClickListener(v -> onFolderGridSelect(holder, v));
            }
        } else {
            holder.itemView.setClickable(true);
            if (holder.getFixFavorite() != null) {
                holder.getFixFavorite().setClickable(true);
            }
            if (holder.getHomeFolderListItem() != null) {
                holder.getHomeFolderListItem().setClickable(true);
            }
        }
    }

    /**
     * Pinned display needs both the NOTE_FUNC_FIX_TOP switch and isTopNote.
     */
    private void updateNoteFixTop(NoteViewHolder holder, NoteItem data) {
        final boolean pushTopEnable = NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.NOTE_FUNC_FIX_TOP)
            && NoteBookUtil.isTopNote(data);
        holder.pushTop(pushTopEnable);
    }

    /**
     * The entry with id "guideUsageUuid" gets its checked state but never a visible checkbox. In
     * batch state the star becomes INVISIBLE, so it keeps its space, and cannot be clicked. The
     * List row then toggles the checkbox, replacing the listener set by bindNoteClick.
     */
    private void updateNoteCheckBox(NoteViewHolder holder, NoteItem data) {
        if (!inBatchState || !NoteBookUtil.canOperateNote(data)) {
            holder.checkBox(false);
            holder.setCheckBoxVisibility(false);
        } else {
            holder.checkBox(checkedIds.contains(data.getId()));
            if (!StringUtils.isEqual("guideUsageUuid", data.getId())) {
                holder.setCheckBoxVisibility(true);
            }
        }

        holder.changeNameState(false);
        if (holder.getFixFavorite() != null) {
            holder.getFixFavorite().setClickable(!inBatchState);
            holder.getFixFavorite().setVisibility(inBatchState ? View.INVISIBLE : View.VISIBLE);
        }
        if (inBatchState && holder.getHomeListItem() != null) {
            holder.getHomeListItem().setOnClickListener(v -> onNoteListSelect(holder, v));
        }
    }

    /**
     * The checkbox pass must follow updateFolderItemView, because in batch state it overrides the
     * row listeners that method installs.
     */
    private void bindFolderItem(NoteFolderViewHolder folderViewHolder, NoteItem noteItem) {
        updateFolderItemView(folderViewHolder, noteItem);
        updateFolderCheckBox(folderViewHolder, noteItem);
        updateSyncViews(folderViewHolder.itemView, noteItem);

        if ("List".equals(layoutMode) && folderViewHolder.getFixFavorite() != null) {
            if ("recentDelCategoryUuid".equals(categoryId) || inBatchState) {
                folderViewHolder.getFixFavorite().setVisibility(View.GONE);
            } else {
                folderViewHolder.getFixFavorite().setVisibility(View.VISIBLE);
            }
        }
        if ("List".equals(layoutMode)) {
            folderViewHolder.removeCaudalAddTextViewListener();
        }
    }

    /**
     * The add-note entry is never selectable, so it skips the checkbox logic and is reset instead.
     */
    private void updateNoteState(NoteViewHolder holder, NoteItem data) {
        if (isIndexValid(data.getIndexId())) {
            updateNoteCheckBox(holder, data);
        } else {
            resetNoteSelection(holder);
        }
    }

    /**
     * A null holder is ignored. In batch state a card tap ticks the checkbox. Otherwise taps go
     * through bindNoteClick, which can tell single and double taps apart. The add-note entry shows
     * the add-note string instead of its stored title.
     */
    private void bindNoteBasics(NoteViewHolder holder, NoteItem data, int position) {
        if (holder == null) {
            return;
        }
        updatePresetRedDot(holder, data);
        updateNoteFavorite(holder, data);
        holder.setNoteName(isIndexValid(data.getIndexId()) ? data.getNoteTitle() : context.getString(R.string.hinote_menu_item_add_note));
        updateNoteTime(holder, data);
        if (inBatchState) {
            holder.getNoteCardView().setOnClickListener(view -> performNoteCardCheck(holder, view));
        } else {
            bindNoteClick(holder, data, position);
        }
        if (holder.getCheckBox() != null) {
            holder.getCheckBox().setOnClickListener(view -> onNoteCheckBoxClick(data, holder, view));
        }
        holder.setMenuClickListener(view -> onNoteMenuClick(data, holder, view));
        updateNoteFixTop(holder, data);
        holder.updateLockStatus(data);
        updateNoteMenu(data, holder);
    }

    /**
     * The add-note entry's card reacts to taps only outside batch state, and its name state
     * follows the batch flag.
     */
    private void resetNoteSelection(NoteViewHolder holder) {
        holder.setCheckBoxVisibility(false);
        holder.checkBox(false);
        View cardView = holder.getNoteCardView();
        if (cardView != null) {
            cardView.setClickable(!inBatchState);
        }
        holder.changeNameState(inBatchState);
    }

    /**
     * The checkbox of "guideUsageUuid" is hidden again here, which covers both branches of
     * updateNoteState.
     */
    private void bindNoteItem(NoteViewHolder noteViewHolder, NoteItem noteItem, int position) {
        bindNoteViewHolder(noteViewHolder, noteItem, position);
        updateNoteState(noteViewHolder, noteItem);
        updateSyncViews(noteViewHolder.itemView, noteItem);
        if (StringUtils.isEqual("guideUsageUuid", noteItem.getId())) {
            noteViewHolder.setCheckBoxVisibility(false);
        }
        if ("List".equals(layoutMode) && noteViewHolder.getFixFavorite() != null && "recentDelCategoryUuid".equals(categoryId)) {
            noteViewHolder.getFixFavorite().setVisibility(View.GONE);
        }

        if ("List".equals(layoutMode)) {
            noteViewHolder.removeTvTitleListener();
        }
    }

    /**
     * The menu is hidden for the add-note entry and for operable notes in batch state. Every other
     * note follows NoteBookUtil.canShowNoteMenu. A holder without a menu view is logged and
     * skipped.
     */
    private void updateNoteMenu(NoteItem noteItem, NoteViewHolder noteViewHolder) {
        if (noteViewHolder.getMenu() == null) {
            Logger.logErrorFormatted(Tag, "menu is null");
            return;
        }

        if (isIndexValid(noteItem.getIndexId()) && (!inBatchState || !NoteBookUtil.canOperateNote(noteItem))) {
            noteViewHolder.setMoreMenuVisibility(NoteBookUtil.canShowNoteMenu(functionList, noteItem));
        } else {
            noteViewHolder.setMoreMenuVisibility(false);
        }
    }

    /**
     * Priority is remaining time, then modified time (falling back to create time when 0), then
     * hidden. The add-note entry never shows a time. With remaining time enabled and no delete
     * time, nothing is updated.
     */
    private void updateNoteTime(NoteViewHolder holder, NoteItem noteItem) {
        if (NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.NOTE_FUNC_REMAIN_TIME) && isIndexValid(noteItem.getIndexId())) {
            Optional.ofNullable(noteItem.getDeleteTime()).ifPresent(time -> updateNoteRemainTime(holder, time));
        } else if (NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.NOTE_FUNC_MODIFIED_TIME) && isIndexValid(noteItem.getIndexId())) {
            holder.setNoteTimeVisibility(true);
            holder.setNoteTime(noteItem.getModifiedTime() != 0L ? noteItem.getModifiedTime() : noteItem.getCreateTime());
        } else {
            holder.setNoteTimeVisibility(false);
        }
    }

    /**
     * The lambda is created only on the first call, so repeated calls register the same instance.
     */
    private void registerPreferenceChangeListener(Context context) {
        if (preferenceListener == null) {
            preferenceListener = (sp, key) -> onPreferenceChanged(sp, key);
        }
        PasswordAuthManager.getInstance().registerPrefListener(context, preferenceListener);
    }

    /**
     * With animations disabled the callback fires at once. Otherwise the call is posted after the
     * delay the provider gives for this view, or 0 when there is no provider. The read-only flag
     * is computed before posting.
     */
    private void onNoteItemClick(NoteViewHolder viewHolder, NoteItem noteItem) {
        final boolean isReadOnly = NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.NOTE_FUNC_READ_ONLY);
        if (ScreenUtils.isAnimationDisabled()) {
            clickCallback.onItemContentClick(viewHolder.itemView, noteItem, isReadOnly, categoryId);
            return;
        }
        final int delay = getClickDelayProvider() != null ? getClickDelayProvider().apply(viewHolder.itemView) : 0;
        ThreadUtils.postDelayed(() -> notifyItemContentClick(viewHolder, noteItem, isReadOnly), delay);
    }

    /**
     * The bitmap takes the card's current width and height. Bitmap.createBitmap rejects a zero
     * size, so the card must already be laid out.
     */
    private static Optional<Bitmap> getBitmapOfView(View itemView) {
        View cardView = itemView.findViewById(R.id.note_card_item_view);
        if (cardView == null) {
            return Optional.empty();
        }
        Bitmap bitmap = Bitmap.createBitmap(cardView.getWidth(), cardView.getHeight(), Bitmap.Config.ARGB_8888);
        BitmapUtils.viewToBitmap(bitmap, cardView);
        return Optional.of(bitmap);
    }

    /**
     * The operations are copied, so removing "favorite" in List layout, where the row has its own
     * star, leaves the manager's list unchanged.
     */
    @NonNull
    private List<String> getMenuOperations(String fromType) {
        final List<String> operationList = BusinessOperationManager.getAvailableOperationList(this.categoryId, fromType);
        final List<String> operationNames = new ArrayList<>(operationList);
        if (this.layoutMode.equals("List")) {
            operationNames.remove("favorite");
        }
        return operationNames;
    }

    /**
     * The row at toPosition is made INVISIBLE, so it keeps its space. In List layout the collect
     * menu and the card wrapper follow it. Example: position 2 with toPosition 2 is hidden, and
     * position 2 with toPosition 5 is shown.
     */
    private void updateNoteVisibility(NoteViewHolder holder, int position, int toPosition) {
        if (holder == null) {
            return;
        }

        boolean shouldHide = position == toPosition;
        holder.setNoteVisibility(shouldHide ? View.INVISIBLE : View.VISIBLE);
        if ("List".equals(layoutMode)) {
            View wrapNoteCollectMenu = holder.itemView.findViewById(R.id.note_collect_menu);
            View wrapNoteCardView = holder.itemView.findViewById(R.id.wrap_note_card_item_view);
            if (wrapNoteCollectMenu != null) {
                wrapNoteCollectMenu.setVisibility(shouldHide ? View.INVISIBLE : View.VISIBLE);
            }

            if (wrapNoteCardView != null) {
                wrapNoteCardView.setVisibility(shouldHide ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * In List layout the star toggles the note's favorite state and is hidden for the add-note
     * entry, and the title is start-aligned. The title layout is adjusted only when its params are
     * RelativeLayout params.
     */
    private void bindNoteTitle(NoteViewHolder noteViewHolder, NoteItem noteItem) {
        if ("List".equals(layoutMode)) {
            noteViewHolder.getFixFavorite().setOnClickListener(v -> onNoteFavoriteClick(noteItem, v));
            noteViewHolder.getTvTitle().setCaudalStartVisibility(false);
            int visibility = NoteBookUtil.isNotMinusOne(noteItem.getIndexId()) ? View.VISIBLE : View.GONE;
            noteViewHolder.setViewVisibility(noteViewHolder.getFixFavorite(), visibility);
            noteViewHolder.getNoteTvTitle().setGravity(Gravity.START);
        }
        Optional
            .ofNullable(noteViewHolder
                .getTvTitle()
                .getLayoutParams())
            .filter(RelativeLayout.LayoutParams.class::isInstance)
            .map(RelativeLayout.LayoutParams.class::cast)
            .ifPresent(params -> applyTitleLayout(noteViewHolder, noteItem, params));
    }

    /**
     * fromPosition indexes noteItems, and the item's isFolder flag picks the branch. A holder of
     * the wrong type is skipped without a message, and an invalid position is only logged.
     */
    @Override
    protected void onBindMainViewHolder(PrimitiveSimpleAdapter.ViewHolder holder, int fromPosition, int toPosition) {
        long startTime = System.currentTimeMillis();
        if (holder == null || !CollectionUtils.isValidIndex(noteItems, fromPosition)) {
            Logger.logWarnFormatted(Tag, "onBindViewHolder -> param is invalid");
            return;
        }

        NoteItem noteItem = noteItems.get(fromPosition);
        if (!noteItem.isFolder()) {
            Optional
                .ofNullable(holder)
                .filter(NoteViewHolder.class::isInstance)
                .map(NoteViewHolder.class::cast)
                .ifPresent(noteViewHolder -> bindNoteHolder(fromPosition, toPosition, noteItem, noteViewHolder));
        } else {
            Optional
                .ofNullable(holder)
                .filter(NoteFolderViewHolder.class::isInstance)
                .map(NoteFolderViewHolder.class::cast)
                .ifPresent(folderViewHolder -> bindFolderHolder(noteItem, folderViewHolder));
        }

        Logger.logInfoFormatted(Tag, "onBindMainViewHolder: position {0}, cost {1}", fromPosition,
            (System.currentTimeMillis() - startTime));
    }

    /**
     * Folders use viewType 1 and notes use 0, matching getDataViewType. Grid picks the phone
     * variants for phone-like or small screens, while List uses one layout on all devices. The
     * view comes from cacheViews, so the adapter must be attached first.
     */
    @Override
    protected PrimitiveSimpleAdapter.ViewHolder onCreateMainViewHolder(ViewGroup parent, int viewType) {
        long mStartTime = System.currentTimeMillis();
        final boolean isPhoneScreen = DeviceUtil.isPhoneLikeDevice(context) || HiNoteUtils.isSmallScreen(context);
        final int layoutId;
        if ("Grid".equals(layoutMode)) {
            if (viewType == 1) {
                layoutId = isPhoneScreen ? R.layout.hinote_layout_note_folder_components_phone : R.layout.hinote_layout_note_folder_components;
            } else {
                layoutId = isPhoneScreen ? R.layout.hinote_layout_note_components_phone : R.layout.hinote_layout_note_components;
            }
        } else {
            layoutId = viewType == 1 ? R.layout.hinote_layout_note_folder_components_list : R.layout.hinote_layout_note_components_list;
        }

        final View v = cacheViews.obtainView(layoutId);
        BaseItemView viewHolder = (viewType == 1)
            ? new NoteFolderViewHolder(v)
            : new NoteViewHolder(v);

        if (viewHolder instanceof NoteFolderViewHolder) {
            NoteFolderViewHolder folderViewHolder = (NoteFolderViewHolder) viewHolder;
            folderViewHolder.setLayoutMode(layoutMode);
            folderViewHolder.getmFolderGroup().setLayoutMode(layoutMode);
        }
        if (viewHolder instanceof NoteViewHolder) {
            NoteViewHolder noteViewHolder = (NoteViewHolder) viewHolder;
            noteViewHolder.setLayoutMode(layoutMode);
        }

        Logger.logInfoFormatted(Tag, "HI_NOTE::onCreateViewHolder {0} time={1}",
            viewType == 1 ? "folder" : "note",
            System.currentTimeMillis() - mStartTime);
        return viewHolder;
    }

    /**
     * Returns -1 to refuse and 0 after a merge. Outside NoteFolderActivity, nothing can be merged
     * from or into position 0. After a merge, sync is started and event 108 is reported.
     */
    @Override
    protected int onMerged(int fromPosition, int toPosition) {
        if (!(context instanceof NoteFolderActivity) && (fromPosition == 0 || toPosition == 0)) {
            Logger.logInfoFormatted(Tag, "onMerged targetPosition is 0");
            return -1;
        }
        // 列表位置验证
        if (!CollectionUtils.isValidIndex(noteItems, fromPosition) || !CollectionUtils.isValidIndex(noteItems, toPosition)) {
            return -1;
        }
        NoteItem toItem = noteItems.get(toPosition);
        // 不支持合并
        if (!isIndexValid(toItem.getIndexId())) {
            Logger.logErrorFormatted(Tag, "Quick add note entry not support merge.");
            return -1;
        }
        // 合并到文件夹中
        if (toItem.isFolder()) {
            // remove(int) returns the dragged note. It is appended to the folder's child list and
            // re-parented, and both the note and the folder are saved.
            NoteItem fromNote = noteItems.remove(fromPosition);
            toItem.getChildList().add(fromNote);
            fromNote.setParentId(toItem.getId());
            fromNote.updateModifiedTimeOfMinorAction();
            fromNote.setCloudSyncState(1);
            NotebookContainer.getInstance().saveNote(fromNote.getNoteEntity());
            NotebookContainer.getInstance().saveCategory(toItem.getCategoryEntity());
            logMoveNote(fromNote);
        } else {
            // 新建文件夹进行合并
            NoteItem untitledNote = noteItems.get(fromPosition);
            noteItems.remove(toItem);
            NoteItem newFolder = createFolderItem(toItem, untitledNote);
            untitledNote.setParentId(newFolder.getId());
            toItem.setParentId(newFolder.getId());
            noteItems.add(toPosition, newFolder);
            noteItems.remove(fromPosition);
            untitledNote.updateModifiedTimeOfMinorAction();
            untitledNote.setCloudSyncState(1);
            toItem.updateModifiedTimeOfMinorAction();
            toItem.setCloudSyncState(1);
            NotebookContainer.getInstance().saveNote(untitledNote.getNoteEntity());
            NotebookContainer.getInstance().saveNote(toItem.getNoteEntity());
            NotebookContainer.getInstance().saveCategory(newFolder.getCategoryEntity());
            logMoveNote(untitledNote);
        }
        CloudSyncUtils.startSync();
        HiNoteReportManager.getInstance().report(108, "{\"ctype\":%d,\"dtype\":%d,\"otype\":%d}",
            NoteCategoryReportHelper.getCategoryType(categoryId), 2, 6);
        return 0;
    }

    /**
     * cacheViews is used without a null check, so this must run after onAttachRecyclerView.
     */
    public void releaseViews() {
        if (context != null && preferenceListener != null) {
            PasswordAuthManager.getInstance().unregisterPrefListener(context, preferenceListener);
        }
        cacheViews.clearCache();
    }

    /**
     * 只能用来合并笔记，和文件夹
     *
     * @param fromPosition 起始位置
     * @param toPosition 目标位置
     */
    @Override
    protected int canMergeItem(int fromPosition, int toPosition) {
        // Returns 0 when the positions are invalid, either item is null, or the drag is not a note
        // over a non-add-note item. It returns 1 when a note may merge. It returns -1 when the
        // dragged note is not operable or the target note is not operable. The target check runs
        // even when canMerge is 0, so a folder dropped on a non-operable note also gets -1.
        int canMerge = 0;
        if (!CollectionUtils.isValidIndex(noteItems, fromPosition) || !CollectionUtils.isValidIndex(noteItems, toPosition)) {
            return canMerge;
        }
        NoteItem untitledNote = noteItems.get(fromPosition);
        NoteItem targetItem = noteItems.get(toPosition);
        if (untitledNote != null && targetItem != null) {
            // 笔记可以合并到笔记或文件夹
            canMerge = !untitledNote.isFolder() && isIndexValid(targetItem.getIndexId()) ? 1 : 0;
            if ((canMerge != 0 && !NoteBookUtil.canOperateNote(untitledNote)) || (!targetItem.isFolder()
                && !NoteBookUtil.canOperateNote(targetItem))) {
                Logger.logErrorFormatted(Tag, "canMergeItem：is not supported note");
                return -1;
            }
        }
        return canMerge;
    }

    /**
     * Removes the item by equals, then also removes every remaining entry with the same id and the
     * same folder flag, so duplicate copies go too. After that it rebinds all rows and calls
     * FaSynUtils.notifyFaChanged.
     */
    public void removeNote(NoteItem noteItem) {
        Logger.logErrorFormatted(Tag, "wl removeNote");
        Logger.logDebugFormatted(Tag, "removeNote");
        if (noteItem == null || noteItems == null) {
            Logger.logWarnFormatted(Tag, "removeNote:noteItem or mNoteItemList is null");
            return;
        }
        noteItems.remove(noteItem);
        List<NoteItem> tempList = new ArrayList<>();
        for (NoteItem item : noteItems) {
            if (noteItem.isFolder() == item.isFolder() && StringUtils.isEqual(item.getId(), noteItem.getId())) {
                tempList.add(item);
            }
        }
        noteItems.removeAll(tempList);
        notifyDataChanged();
        FaSynUtils.notifyFaChanged(context);
    }

    /**
     * The new mode is not pushed to existing rows. It must be set before attach and view creation,
     * which both read it.
     */
    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Returns -1 for an out-of-range position.
     */
    @Override
    public int getItemParentPosition(int position) {
        return Optional
            .ofNullable(noteItems)
            .filter(noteList -> isValidPosition(position, noteList))
            .map(noteList -> getItemAt(position, noteList))
            .map(noteItem -> getParentPosition(noteItem))
            .orElse(-1);
    }

    /**
     * A null list keeps the previous selection, and an empty list clears it. No rebind is
     * triggered.
     */
    public void setCheckedIds(List<String> checkedIds) {
        if (checkedIds != null) {
            this.checkedIds.clear();
            this.checkedIds.addAll(checkedIds);
        }
    }

    public void setInBatchState(boolean inBatchState) {
        this.inBatchState = inBatchState;
    }

    /**
     * The function list and category id are always replaced. A null item list keeps the current
     * items. The network flag is refreshed, and then every row is rebound.
     */
    public void updateData(List<NoteItem> noteItemList, List<String> functionList, String categoryId) {
        this.functionList = functionList;
        this.categoryId = categoryId;
        if (noteItemList != null) {
            noteItems.clear();
            noteItems.addAll(noteItemList);
        }
        networkConnected = NetworkUtil.isNetworkConnected(AppGlobalContext.getApplication());
        notifyDataChanged();
    }

    /**
     * Returning false tells MessageQueue to remove this idle handler after the call.
     */
    @Override
    public boolean queueIdle() {
        return false;
    }

    /**
     * Returns empty for an invalid position or a null entry.
     */
    public Optional<NoteItem> getItemOptional(int position) {
        return CollectionUtils.isValidIndex(noteItems, position) ? Optional.ofNullable(noteItems.get(position)) : Optional.empty();
    }

    @Override
    protected boolean isMergeEnabled(int fromPosition, int toPosition) {
        return fromPosition != 0 && !inBatchState;
    }

    @Override
    public int getDataCount() {
        return noteItems == null ? 0 : noteItems.size();
    }

    /**
     * The position itself is the id, so ids follow list order and not the item.
     */
    @Override
    protected long getDataItemId(int position) {
        return noteItems == null ? -1L : position;
    }

    public List<NoteItem> getNoteItems() {
        return noteItems;
    }

    /**
     * A folder gives 1. A note, a null entry or an invalid position gives 0.
     */
    @Override
    protected int getDataViewType(int position) {
        return CollectionUtils.isValidIndex(noteItems, position)
            && noteItems.get(position) != null
            ? noteItems.get(position).isFolder() ? 1 : 0
            : 0;
    }

    /**
     * Counts entries that can be ticked, leaving out "guideUsageUuid" and the add-note entry. For
     * example, [add-note, guide, note, note, folder] gives 3.
     */
    public int getSupportCheckItemCount() {
        Logger.logInfoFormatted(Tag, "getSupportCheckItemCount");
        if (noteItems == null) {
            return 0;
        }
        int checkCount = 0;
        for (NoteItem noteItem : noteItems) {
            if (!"guideUsageUuid".equals(noteItem.getId()) && isIndexValid(noteItem.getIndexId())) {
                checkCount++;
            }
        }
        return checkCount;
    }

    /**
     * The cache is created once per adapter, then cleared and prepared from the current items and
     * layoutMode. Data and mode should therefore be in place before attaching.
     */
    @Override
    public void onAttachRecyclerView(@NonNull RecyclerView recyclerView) {
        if (cacheViews == null) {
            cacheViews = new DummyCacheViews(recyclerView);
        }
        cacheViews.clearCache();
        cacheViews.analyzeNotes(noteItems, layoutMode);
    }

    /**
     * True as soon as one entry is neither the add-note entry nor "guideUsageUuid".
     */
    public boolean hasValidNotes() {
        if (noteItems == null) {
            return false;
        }
        for (NoteItem noteItem : noteItems) {
            if (isIndexValid(noteItem.getIndexId()) && !StringUtils.isEqual(noteItem.getId(), "guideUsageUuid")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds one folder row. onFolderClick opens the category menu, and onFolderLongClick opens the
     * folder screen.
     */
    private class NoteFolderClickListener implements OnNoteFolderClickListener {
        private final NoteFolderViewHolder holder;
        private final NoteItem item;

        NoteFolderClickListener(NoteFolderViewHolder holder, NoteItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onFolderClick(View v) {
            // The snapshot is stored before the lock and busy checks, so it is refreshed even when
            // the menu is then refused.
            List<String> operationNames = getMenuItemsOf(NoteBookAdapter.this, "category");
            saveMoveBitmapCache(operationNames, holder.itemView);
            if (NotebookContainer
                .getInstance()
                .hasLockedNote(item.getId(), getContext(NoteBookAdapter.this))) {
                ToastUtils.showShortToastRes(getContext(NoteBookAdapter.this), R.string.hinote_double_note_conflict_edit_floder);
                return;
            }
            if (NoteBookUtil.isNoteBusy(getContext(NoteBookAdapter.this), item)) {
                return;
            }
            getClickCallbackOf(NoteBookAdapter.this).onCategoryMenuClick(v, item, operationNames);
        }

        @Override
        public void onFolderLongClick(View v) {
            Intent intent = new Intent(getContext(NoteBookAdapter.this),
                ScreenUtils.isEInkMode() ? HmwFolderActivity.class : NoteFolderActivity.class);
            intent.putExtra("note_group_instance", item.getNoteTitle());
            intent.putExtra("note_group", item.getId());
            ActivityUtils.startActivitySafely(getContext(NoteBookAdapter.this), intent);
            if (getContext(NoteBookAdapter.this) instanceof Activity) {
                ((Activity) getContext(NoteBookAdapter.this)).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
            reportOpenFolderAsync(item, getCategoryIdOf(NoteBookAdapter.this), getContext(NoteBookAdapter.this));
        }
    }

    /**
     * The folder checkbox works like the note checkbox, but a folder that holds a locked note
     * shows a toast and stays unchanged.
     */
    private class CheckBoxClickListener implements View.OnClickListener {
        private final NoteFolderViewHolder holder;
        private final NoteItem item;

        CheckBoxClickListener(NoteFolderViewHolder holder, NoteItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (NotebookContainer
                .getInstance()
                .hasLockedNote(item.getId(), getContext(NoteBookAdapter.this))) {
                ToastUtils.showShortToastRes(getContext(NoteBookAdapter.this), R.string.hinote_double_note_conflict_edit_floder);
                return;
            }
            boolean isCheck = holder.isChecked();
            holder.checkBox(!isCheck);
            Logger.logDebugFormatted(Tag, "folder:onCheckBoxClick, isCheck = {0}", !isCheck);
            getClickCallbackOf(NoteBookAdapter.this).onNoteItemCheckBoxClick(item, !isCheck);
        }
    }
}
