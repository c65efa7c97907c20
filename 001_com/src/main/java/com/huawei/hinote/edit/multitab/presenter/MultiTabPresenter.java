/*
 * Drives the horizontal strip of recent-note tabs above the editor. The constructor wires a
 * RecyclerView with the adapter, item decoration and a drag helper. Tab clicks, closes, selection
 * and menu actions become EditorProxy calls that save, close and open notes. In tab mode it
 * subscribes to RecentNoteManager and redraws the strip on each list change; otherwise it
 * registers on EventBus and shows only the current note's tab, retitled on modify messages.
 * Callers construct it, call init once with the opened note, and call destroy to drop whichever
 * registration init made.
 */
package com.huawei.hinote.edit.multitab.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.base.utils.ViewUtils;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.Utils;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.common.utils.ui.recycler.HiLinearLayoutManager;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.profile.Compatibility;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.profile.ProfileResult;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.R;
import com.huawei.hinote.edit.editor.Editor;
import com.huawei.hinote.edit.message.NoteModifyMsg;
import com.huawei.hinote.edit.multitab.EditorProxy;
import com.huawei.hinote.edit.multitab.data.RecentNote;
import com.huawei.hinote.edit.multitab.data.RecentNoteManager;
import com.huawei.hinote.edit.multitab.view.TabEventListener;
import com.huawei.hinote.edit.multitab.view.TabItemDecoration;
import com.huawei.hinote.edit.multitab.view.TitleTabAdapter;
import com.huawei.hinote.edit.multitab.view.TitleTabConstants;
import com.huawei.hinote.edit.multitab.view.TitleTabLeftMenus;
import com.huawei.hinote.edit.multitab.view.TitleTabViewHolder;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.edit.view.supplier.EditTitlePopupWindowManager;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance is both the shared list's subscriber and the tab views' listener, so data changes
 * and user gestures meet in the same state.
 */
public class MultiTabPresenter implements RecentNoteManager.Subscriber, TabEventListener {
    private static final String TAG = "MultiTabPresenter";

    private final Context context;

    private final EditorProxy editorProxy;

    private final TitleTabAdapter tabAdapter;

    private final RecyclerView recyclerView;

    private final TabItemDecoration itemDecoration;

    /**
     * Layout position of the last tab reported by onTabSelected; it stays -1 until then, and
     * restoreSelection scrolls only when it is non-negative.
     */
    private int selectedPosition = -1;

    /**
     * This flag, isQuickNote and isPartiallyCompatible are read only through isTabModeEnabled;
     * init sets the first two, and isPartiallyCompatible is only ever set to true.
     */
    private boolean isReadOnly;

    private boolean isQuickNote;

    private boolean isPartiallyCompatible;

    /**
     * Forwards to updateTabs; onNotesChanged posts this to the UI thread when a list arrives on
     * another thread.
     */
    private void updateTabList(List<RecentNote> noteList) {
        updateTabs(noteList);
    }

    /**
     * Posted form of refreshTabList's direct branch; it reads the current note id when it runs, so
     * the highlight matches the editor at that moment rather than when it was posted.
     */
    private void applyTabList(List<RecentNote> noteList) {
        tabAdapter.replaceNotes(noteList);
        tabAdapter.postTabInfo(editorProxy.getCurrentNoteId());
    }

    /**
     * Order matters: the adapter gets the list first, then the decoration is told the count, then
     * padding is set for that count.
     */
    private void updateTabs(List<RecentNote> noteList) {
        if (tabAdapter == null) {
            Logger.logWarnWithTag(TAG, "adapter null");
            return;
        }

        refreshTabList(noteList);
        // The decoration gets the new size so its drawing follows the list just handed to the
        // adapter.
        itemDecoration.setItemCount(noteList.size());
        updatePadding(noteList.size());
    }

    /**
     * Reorders tabs by horizontal drag only, never swipe; the adapter is changed live on every
     * move, and the order is written back to RecentNoteManager only when the gesture returns to
     * idle.
     */
    private class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
        private TitleTabViewHolder selectedHolder;
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView,
                @NonNull RecyclerView.ViewHolder viewHolder) {
            if (!(viewHolder instanceof TitleTabViewHolder)) {
                return 0;
            }

            // 仅允许选中的Item拖拽
            boolean isSelected = ((TitleTabViewHolder) viewHolder).isSelected();
            // Dragging is offered only in tab mode, with at least two tabs, and on the selected
            // tab; any other case returns 0, so ItemTouchHelper never starts a drag. Swipe flags
            // are always 0.
            int dragFlags = isTabModeEnabled() && tabAdapter.getRecentNotes().size() > 1 && isSelected
                    ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getLayoutPosition();
            int toPosition = target.getLayoutPosition();
            // Called each time the dragged tab passes a neighbour; returning true tells
            // ItemTouchHelper the swap took place so it keeps tracking the moved holder.
            tabAdapter.moveItem(fromPosition, toPosition);
            // Posted so the decoration measures the selected tab's rectangle after the
            // RecyclerView has laid out the moved item.
            MultiTabPresenter.this.recyclerView.post(itemDecoration::saveSelectedRect);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // nothing to do
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder,
                int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // viewHolder is null when the helper goes back to idle, so -1 is logged then.
            int position = viewHolder != null ? viewHolder.getLayoutPosition() : -1;
            Logger.logInfoFormatted(TAG, "onSelectedChanged position={0},actionState={1}", position, actionState);

            // 拖拽开始
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof TitleTabViewHolder) {
                // 仅当拖拽的Item选中才响应拖拽
                boolean isSelected = ((TitleTabViewHolder) viewHolder).isSelected();
                if (!isSelected) {
                    return;
                }

                // Start of a drag on the selected tab: the decoration switches to drag drawing
                // with the tab's position and rectangle, and the holder is remembered so its
                // background can be reset at idle.
                itemDecoration.setDragging(true);
                itemDecoration.setDragItemPosition(viewHolder.getLayoutPosition());
                itemDecoration.saveSelectedRect();

                TitleTabViewHolder holder = (TitleTabViewHolder) viewHolder;
                holder.updateDragBackground(true);
                selectedHolder = holder;
            }

            // 拖拽结束
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // Runs on every return to idle; selectedHolder is null unless a drag on a selected
                // tab began, so only that holder's background is reset.
                if (selectedHolder != null) {
                    selectedHolder.updateDragBackground(false);
                    selectedHolder = null;
                }
                itemDecoration.setDragging(false);
                // Writes the adapter's current order back to the shared manager, so the reordered
                // tabs last beyond this strip.
                RecentNoteManager.getInstance().setRecentNotes(tabAdapter.getRecentNotes());

                // 上报拖拽事件
                HiNoteReportManager.getInstance().reportEvent(390);
            }
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // super applies the translation for dX and dY; the decoration then paints its drag
            // background on the same canvas with those offsets.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            Logger.logDebugFormatted(TAG, "onChildDraw position={0},dx={1},dy={2},actionState={3},isCurrentlyActive={4}",
                    viewHolder.getLayoutPosition(), dX, dY, actionState, isCurrentlyActive);

            itemDecoration.drawDraggingBackground(c, dX, dY, viewHolder);
        }
    }

    /**
     * 适配左侧多页签菜单项点击监听器
     *
     */
    private class MyTabLeftMenuItemClickListener implements TitleTabLeftMenus.MenuItemClickListener {
        @Override
        public void onPrimaryAction(String noteId) {
            // Takes the tab's note off the list returned by RecentNoteManager and opens the
            // nearest usable remaining note in a split window; with none left it opens the home
            // screen instead.
            Logger.logInfoFormatted(TAG, "onSplitWindow noteId={0}", noteId);

            // 写操作时从列表中剔除noteId
            List<RecentNote> recentNotes = RecentNoteManager.getInstance().getRecentNotes();
            // The copy is taken before removal so indexOf returns the old position: with tabs
            // [A,B,C], removing B gives 1, and [A,C] is searched from 1, trying C and then A.
            List<RecentNote> originRecentNotes = new ArrayList<>(recentNotes);
            RecentNote recentNote = removeNoteById(recentNotes, noteId);
            // An id not in the list removes nothing and opens nothing.
            if (recentNote == null) {
                return;
            }

            // 保存笔记位置
            EditContext.get(recentNote.getNoteId()).findEditor().ifPresent(editor -> saveEditorVisibleState(editor));

            // findNoteAt below reads the entities from the database for the remaining ids.
            int noteIndex = originRecentNotes.indexOf(recentNote);
            NoteMainEntity noteEntity = findNoteAt(recentNotes, noteIndex);

            // Putting the note back with add places it at the end of the list, not at its old
            // index.
            if (noteEntity == null) {
                // 启动首页
                openHome();

                // 找不到其他笔记，恢复该笔记，维持多页签数量
                recentNotes.add(recentNote);
                return;
            }

            // With a non-Activity context the note stays removed and no window is opened.
            if (!(context instanceof Activity)) {
                return;
            }

            Activity activity = (Activity) context;

            // 除了读写锁定状态，其他都允许编辑
            boolean isReadOnly = NoteUtils.isNoteUnavailable(noteEntity);

            Logger.logInfoFormatted(TAG, "openNote title={0}", noteEntity.getNoteTitle());

            Intent intent = EditActivity.getStartIntent(activity, noteEntity.getId(), isReadOnly);
            intent.putExtra("isOpenNewWindow", true);
            // The chosen note is started as a separate EditActivity placed in split-window mode.
            ActivityUtils.startActivityInSplitWindow(activity, intent);
        }

        @Override
        public void onSecondaryAction(String noteId) {
            // Removes every tab except the one whose menu was used and those whose notes
            // ApplicationStates reports as being edited; with tabs [A,B,C], the menu on A and C
            // being edited elsewhere, only B is removed.
            Logger.logInfoFormatted(TAG, "onCloseOtherTab noteId={0}", noteId);
            // 关闭其他多页签
            List<String> noteIds = RecentNoteManager.getInstance().getRecentNotes().stream()
                    .map(RecentNote::getNoteId)
                    .filter(id -> isCloseable(noteId, id))
                    .collect(Collectors.toList());
            RecentNoteManager.getInstance().removeNotesById(noteIds);
        }

        /**
         * 打开首页
         */
        private void openHome() {
            // A window can only be started from an Activity context, so any other context does
            // nothing.
            if (!(context instanceof Activity)) {
                return;
            }

            Activity activity = (Activity) context;
            Intent intent = new Intent(activity, HomeActivity.class);
            ActivityUtils.startActivityInSplitWindow(activity, intent);
        }

        /**
         * 通过笔记id从列表中删除笔记，并返回这个被删除的笔记
         *
         * @param recentNotes 笔记列表
         * @param noteId 笔记id
         * @return 被删除的笔记
         */
        private RecentNote removeNoteById(List<RecentNote> recentNotes, String noteId) {
            // Removes only the first match; with no match, remove(null) is called and null is
            // returned, which the caller treats as not found.
            if (CollectionUtils.isEmpty(recentNotes)) {
                return null;
            }

            RecentNote recentNote = recentNotes.stream()
                    .filter(item -> isNoteWithId(noteId, item))
                    .findFirst()
                    .orElse(null);
            recentNotes.remove(recentNote);
            return recentNote;
        }

        private static boolean isNoteWithId(String noteId, RecentNote recentNote) {
            return recentNote.getNoteId().equals(noteId);
        }

        private static boolean isCloseable(String noteId, String candidateId) {
            // A tab may be closed only if it is not the kept note and its note is not being edited
            // in another window.
            return !StringUtils.isEqual(noteId, candidateId) && !ApplicationStates.getInstance().isEditing(candidateId);
        }

        private static void saveEditorVisibleState(Editor editor) {
            // Stores the editor pad's visible state before its note leaves the tab list.
            editor.getPadContentLayout().saveVisibleState();
        }
    }

    /**
     * 定位笔记列表中index指示位置的笔记
     *
     * @param recentNotes 笔记列表
     * @param index 笔记位置
     * @return 笔记实体
     */
    @Nullable
    private static NoteMainEntity findNoteAt(List<RecentNote> recentNotes, int index) {
        // 读多页签笔记列表，确定关闭笔记切换的下一个笔记id
        List<String> noteIds = recentNotes.stream()
                .map(RecentNote::getNoteId)
                .collect(Collectors.toList());
        // One DAO query loads all remaining notes; ids with no stored note get no map entry, so
        // lookups for them yield null. Collectors.toMap throws on duplicate keys, so each id must
        // come back once.
        List<NoteMainEntity> notes = NotesMainDaoImpl.getInstance().getNotesById(noteIds);
        Map<String, NoteMainEntity> idToCardMap = notes.stream()
                .collect(Collectors.toMap(NoteMainEntity::getId, Function.identity()));

        // The list index is passed through unchanged, so the search starts where the removed or
        // closed tab used to sit.
        return findAvailableNote(index, noteIds, idToCardMap);
    }

    /**
     * 查找可用的笔记
     *
     * @param startIndex 起始搜索位置
     * @param noteIds 笔记id列表
     * @param noteMap 笔记id到笔记的映射
     * @return 可用的笔记
     */
    @Nullable
    private static NoteMainEntity findAvailableNote(int startIndex, List<String> noteIds,
            Map<String, NoteMainEntity> noteMap) {
        // Clamps the start into range: an index past the end falls back to the last note, for
        // example 5 with 3 ids becomes 2. An empty id list gives no note.
        if (noteIds.isEmpty()) {
            return null;
        }
        startIndex = MathUtils.clamp(startIndex, 0, noteIds.size() - 1);

        // 向前找可用的笔记
        int index = startIndex;
        // Scans from startIndex towards the end, then from startIndex back to the front, so the
        // start entry is tested twice. With ids [A,B,C,D], start 1, B edited elsewhere and C
        // unavailable, D is returned; if D also fails, B and then A are tried.
        while (index < noteIds.size()) {
            String noteId = noteIds.get(index);
            NoteMainEntity noteMain = noteMap.get(noteId);
            // A note qualifies only when it is not being edited in another window and NoteUtils
            // does not report it unavailable.
            if (!ApplicationStates.getInstance().isEditing(noteId) && !NoteUtils.isNoteUnavailable(noteMain)) {
                return noteMain;
            }

            index++;
        }

        // 向后找可用的笔记
        index = startIndex;
        while (index >= 0) {
            String noteId = noteIds.get(index);
            NoteMainEntity noteMain = noteMap.get(noteId);
            if (!ApplicationStates.getInstance().isEditing(noteId) && !NoteUtils.isNoteUnavailable(noteMain)) {
                return noteMain;
            }

            index--;
        }

        // Reached when every id fails both checks.
        return null;
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param recyclerView RecyclerView
     * @param editorProxy 编辑器代理
     */
    public MultiTabPresenter(Context context, RecyclerView recyclerView, EditorProxy editorProxy) {
        // editorProxy must be set before setupTabWidth runs below, since that call reads its
        // current note id.
        this.context = context;
        this.editorProxy = editorProxy;

        this.recyclerView = recyclerView;
        HiLinearLayoutManager layoutManager = new HiLinearLayoutManager(context,
                RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The presenter registers itself as the adapter's listener, so every tab gesture arrives
        // in the TabEventListener methods below.
        tabAdapter = new TitleTabAdapter(context);
        tabAdapter.setTabEventListener(this);
        recyclerView.setAdapter(tabAdapter);

        itemDecoration = new TabItemDecoration(context);
        recyclerView.addItemDecoration(itemDecoration);

        // Tablets start with side margins; updatePadding later replaces them whenever the tab
        // count changes.
        if (Utils.isTablet()) {
            int padding = TitleTabConstants.TAB_MARGIN;
            recyclerView.setPadding(padding, 0, padding, 0);
        }

        // 设置页签最大宽度并刷新当前选中页签
        setupTabWidth();

        // 拖拽操作，左右拖拽调整页签位置
        attachItemTouchHelper();
    }

    /**
     * 页面恢复时更新选中Item状态
     *
     */
    public void restoreSelection() {
        // Jumps back without animation to the tab last reported as selected, if any.
        if (selectedPosition >= 0) {
            recyclerView.scrollToPosition(selectedPosition);
        }

        // 重设页签宽度
        recyclerView.post(this::setupTabWidth);
    }

    /**
     * 设置当前选中的笔记
     *
     * @param noteEntity 笔记实体
     */
    public void setCurrentNote(NoteMainEntity noteEntity) {
        // A null entity only logs a warning; the highlight is left as it was.
        if (noteEntity == null) {
            Logger.logWarnWithTag(TAG, "setCurrentNote param null");
            return;
        }
        Logger.logDebugFormatted(TAG, "setCurrentNote id={0}", noteEntity.getId());
        // Hands the id to the adapter as the tab to mark current.
        tabAdapter.postTabInfo(noteEntity.getId());
    }

    /**
     * 滚动到指定当前笔记
     *
     * @param noteEntity 笔记实体
     */
    public void smoothScrollToNote(NoteMainEntity noteEntity) {
        // Finds the first tab with the note's id and animates to it; a note with no tab leaves the
        // strip where it is.
        List<RecentNote> recentNotes = tabAdapter.getRecentNotes();
        if (recentNotes == null || noteEntity == null) {
            return;
        }

        int index = -1;
        for (int i = 0; i < recentNotes.size(); i++) {
            if (StringUtils.isEqual(noteEntity.getId(), recentNotes.get(i).getNoteId())) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            recyclerView.smoothScrollToPosition(index);
        }
    }

    /**
     * Caps tab width at 100 in phone portrait and 180 otherwise, as the adapter interprets these
     * values, then re-posts the current id so the highlighted tab is shown with the new cap.
     */
    private void setupTabWidth() {
        if (ScreenUtils.isPhonePortrait(context)) {
            tabAdapter.setTabMaxWidth(100);
        } else {
            tabAdapter.setTabMaxWidth(180);
        }
        tabAdapter.postTabInfo(editorProxy.getCurrentNoteId());
    }

    private boolean isTabModeEnabled() {
        // All five conditions must hold; drag permission, init and destroy all branch on this
        // result.
        return Utils.isTablet() && !ScreenUtils.isEInkMode() && !isReadOnly && !isQuickNote && !isPartiallyCompatible;
    }

    @Override
    public void onTabMenuClick(TitleTabViewHolder holder) {
        // The menu needs an Activity context and opens only for the selected tab.
        if (!(context instanceof Activity)) {
            return;
        }

        if (!holder.isSelected()) {
            return;
        }

        Activity activity = (Activity) context;
        Logger.logInfoFormatted(TAG, "showMenuWindow");

        // A fresh menu and listener are built for each click, bound to the tab's note id.
        TitleTabLeftMenus menus = new TitleTabLeftMenus(activity, holder.getNoteId(), new MyTabLeftMenuItemClickListener());
        // The layout direction is passed so the menu opens on the side that suits RTL or LTR.
        menus.showMenu(holder.itemView, ViewUtils.isRtlLayout());
    }

    @Override
    public void onTabClick(TitleTabViewHolder holder) {
        if (holder == null) {
            Logger.logWarnWithTag(TAG, "onItemClicked vh null");
            return;
        }

        Logger.logInfoFormatted(TAG, "onItemClicked, position={0}", holder.getLayoutPosition());

        // Clicking the current tab opens the title popup; clicking any other tab switches notes.
        String noteId = holder.getNoteId();
        if (StringUtils.isEqual(noteId, editorProxy.getCurrentNoteId())) {
            onCurrentTabClicked(holder);
            return;
        }

        // 点击其他笔记卡片（非当前笔记卡片）
        NoteMainEntity noteMain = loadNoteForTab(noteId);
        // A null result means loadNoteForTab has already shown a toast or logged why.
        if (noteMain == null) {
            return;
        }

        // 保存当前笔记的状态和光标位置
        editorProxy.saveDisplayStatus();

        // 关闭当前笔记的编辑页，打开目标笔记的编辑页
        editorProxy.closeNote(() -> openNoteAfterClose(noteMain));

        // 上报多页签点击事件
        HiNoteReportManager.getInstance().reportEvent(391);
    }

    /**
     * Refuses, returning null, a note open in another window (with a toast), a missing note, and a
     * note NoteUtils reports unavailable.
     */
    @Nullable
    private NoteMainEntity loadNoteForTab(String noteId) {
        // 不允许同一个用户在多窗口打开同一个笔记
        if (ApplicationStates.getInstance().isEditing(noteId)) {
            ToastUtils.showShortToastRes(context, R.string.hinote_double_note_has_open);
            return null;
        }

        // 不允许打开读写锁定的笔记
        NotesMainDaoImpl dao = NotesMainDaoImpl.getInstance();
        NoteMainEntity noteMain = dao.getNote(noteId);
        if (noteMain == null) {
            Logger.logWarnFormatted(TAG, "note is null,id={0}", noteId);
            return null;
        }

        // The local isReadOnly shadows the field and only decides the refusal; the log records
        // whether NoteBookUtil says a download blocks opening.
        boolean isReadOnly = NoteUtils.isNoteUnavailable(noteMain);
        if (isReadOnly) {
            Logger.logInfoFormatted(TAG, "note is readonly, isCloudSyncDownload={0}",
                    NoteBookUtil.isOpenBlockedByDownload(noteMain));
            return null;
        }

        return noteMain;
    }

    /**
     * 关闭笔记后的回调处理
     *
     * @param noteMain 笔记实体
     */
    private void openNoteAfterClose(NoteMainEntity noteMain) {
        // Runs as the closeNote callback, so the target opens only after the current note has
        // closed.
        Logger.logInfoFormatted(TAG, "closeNote callback");
        editorProxy.openNote(noteMain);
    }

    @Override
    public void onTabSelected(TitleTabViewHolder holder) {
        if (holder == null) {
            Logger.logWarnWithTag(TAG, "onItemSelected vh null");
            return;
        }

        // Keeps the decoration, selectedPosition and scroll offset in step with the tab the
        // adapter marks as selected.
        Logger.logInfoFormatted(TAG, "onItemSelected id={0}", holder.getNoteId());

        // 更新Item选中状态
        itemDecoration.setSelectedView(holder.itemView);

        // 保存选中索引
        selectedPosition = holder.getLayoutPosition();

        // 选中笔记离开可视区域，滚动使选中笔记可见
        boolean isInVisibleRect = holder.itemView.getGlobalVisibleRect(new Rect());
        if (!isInVisibleRect) {
            recyclerView.smoothScrollToPosition(holder.getLayoutPosition());
        }
    }

    @Override
    public void onTabClose(TitleTabViewHolder holder) {
        if (holder == null) {
            Logger.logWarnWithTag(TAG, "onItemCloseClicked vh null");
            return;
        }

        Logger.logInfoFormatted(TAG, "onItemCloseClicked, position={0}", holder.getLayoutPosition());

        // 关闭笔记
        if (StringUtils.isEqual(holder.getNoteId(), editorProxy.getCurrentNoteId())) {
            closeTabNote(holder);
        } else {
            removeRecentTab(holder);
        }

        // 上报多页签关闭事件
        HiNoteReportManager.getInstance().reportEvent(389);
    }

    /**
     * Locked notes show the title popup only while PasswordAuthManager holds valid authentication
     * for them; the note is saved before the popup is shown.
     */
    private void onCurrentTabClicked(TitleTabViewHolder holder) {
        Logger.logInfoFormatted(TAG, "onClickCurrentTab todo");

        NoteMainEntity noteMain = NotesMainDaoImpl.getInstance().getNote(holder.getNoteId());
        if (noteMain == null) {
            Logger.logError(TAG, "onClickCurrentTab error, noteMain is null");
            return;
        }

        // 加密笔记校验通过才能弹出标题弹窗
        boolean isLocked = NoteDbUtils.isNoteLocked(noteMain);
        if (isLocked && !PasswordAuthManager.getInstance().isAuthValid(noteMain.getId())) {
            Logger.logInfoFormatted(TAG, "onClickCurrentTab note is locked!");
            return;
        }

        // 保存当前笔记
        editorProxy.saveNote();

        // 展示笔记标题弹窗
        EditTitlePopupWindowManager manager = new EditTitlePopupWindowManager(context, noteMain,
                editorProxy.getCurrentPageNumber());
        manager.showPopupWindow(holder.itemView);
    }

    private void closeTabNote(TitleTabViewHolder holder) {
        // The holder is captured and read inside the callback, after the editor has closed the
        // note.
        editorProxy.closeNote(() -> onTabClosed(holder));
    }

    /**
     * After closing, the id is removed and a neighbour is opened; with no tabs left or no usable
     * note, the editor finishes. Closing B at position 1 of [A,B,C] leaves [A,C] and opens C;
     * closing C at position 2 leaves [A,B], 2 clamps to 1 and B opens.
     */
    private void onTabClosed(TitleTabViewHolder holder) {
        // 关闭笔记后的回调处理
        Logger.logInfoFormatted(TAG, "closeNote callback");

        // 数据层删除关闭的笔记id
        RecentNoteManager.getInstance().removeNoteById(holder.getNoteId());

        // 读多页签笔记列表，确定关闭笔记切换的下一个笔记id
        List<RecentNote> recentNotes = RecentNoteManager.getInstance().getRecentNotes();
        if (CollectionUtils.isEmpty(recentNotes)) {
            // 多页签笔记一个不剩了，关闭编辑页
            Logger.logInfoFormatted(TAG, "recentNotes now is empty");
            editorProxy.finish();
            return;
        }

        boolean isOpened = openNoteAt(recentNotes, holder.getLayoutPosition());
        if (!isOpened) {
            // 找不到可打开的笔记，关闭编辑页
            editorProxy.finish();
        }
    }

    /**
     * A note being edited in another window keeps its tab and a toast is shown instead.
     */
    private void removeRecentTab(TitleTabViewHolder holder) {
        // 不允许同一个用户在多窗口打开同一个笔记
        if (ApplicationStates.getInstance().isEditing(holder.getNoteId())) {
            ToastUtils.showShortToastRes(context, R.string.hinote_double_note_has_open);
            return;
        }

        RecentNoteManager.getInstance().removeNoteById(holder.getNoteId());
    }

    /**
     * 读多页签笔记列表，确定关闭笔记（在指定位置）切换的下一个笔记id
     *
     * @param recentNotes 多页签笔记列表
     * @param layoutPosition 指定位置
     * @return 是否有其他笔记
     */
    private boolean openNoteAt(List<RecentNote> recentNotes, int layoutPosition) {
        // Returns false when no remaining tab holds a usable note, so the caller can finish the
        // editor.
        NoteMainEntity noteMain = findNoteAt(recentNotes, layoutPosition);

        // 在多页签笔记列表还找到其他笔记
        if (noteMain != null) {
            editorProxy.openNote(noteMain);

            // Marks the newly opened note's tab as current.
            tabAdapter.postTabInfo(noteMain.getId());
            return true;
        }
        return false;
    }

    private void refreshTabList(List<RecentNote> recentNotes) {
        // RecyclerView throws if the adapter changes during a layout pass, so in that case the
        // change is posted to run afterwards.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> applyTabList(recentNotes));
        } else {
            tabAdapter.replaceNotes(recentNotes);
            tabAdapter.postTabInfo(editorProxy.getCurrentNoteId());
        }
    }

    /**
     * 连接拖拽事件监听器
     *
     */
    private void attachItemTouchHelper() {
        // The helper observes touches on the strip and sends drag events to this presenter's
        // callback.
        MyItemTouchHelperCallback itemTouchHelperCallback = new MyItemTouchHelperCallback();
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
    }

    /**
     * EventBus delivers this on the main thread, and only while init has registered this
     * presenter, which happens outside tab mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processNoteModifyMsg(NoteModifyMsg msg) {
        if (msg == null || msg.getNoteMain() == null) {
            return;
        }

        Logger.logInfoFormatted(TAG, "processNoteModifyMsg");
        // Messages for other notes are ignored; for the current note the strip is rebuilt as one
        // tab carrying the new title.
        if (StringUtils.isEqual(editorProxy.getCurrentNoteId(), msg.getNoteMain().getId())) {
            // 更新页签标题
            List<RecentNote> recentNotes = SingletonLists.wrapInList(
                    new RecentNote(msg.getNoteMain().getId(), msg.getNoteMain().getNoteTitle()));
            refreshTabList(recentNotes);
        }
    }

    @Override
    public void onNotesChanged(List<RecentNote> noteList) {
        // Null lists are ignored; others are applied on the UI thread, directly or posted.
        if (noteList == null) {
            Logger.logWarnWithTag(TAG, "noteList null");
            return;
        }

        boolean isMainThread = ThreadUtils.isMainThread();
        if (isMainThread) {
            updateTabs(noteList);
        } else {
            ThreadUtils.runOnUiThread(() -> updateTabList(noteList));
        }
    }

    /**
     * Drops the registration matching isTabModeEnabled: the RecentNoteManager subscription in tab
     * mode, the EventBus one otherwise.
     */
    public void destroy() {
        Logger.logInfoFormatted(TAG, "destroy");
        if (isTabModeEnabled()) {
            RecentNoteManager.getInstance().removeSubscriber(this);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 初始化页签presenter
     *
     * @param noteMain 默认笔记
     * @param isReadOnly 是否是只读笔记
     * @param isQuickNote 是否是快速笔记
     */
    public void init(NoteMainEntity noteMain, boolean isReadOnly, boolean isQuickNote) {
        // With a null note nothing is set or registered, so the flags keep their defaults.
        if (noteMain == null) {
            Logger.logWarnWithTag(TAG, "init notMain is null");
            return;
        }

        Logger.logInfoFormatted(TAG, "init noteId={0},isReadOnly={1},isQuickNote={2}",
                noteMain.getId(), isReadOnly, isQuickNote);

        this.isReadOnly = isReadOnly;
        this.isQuickNote = isQuickNote;
        // The adapter's edit mode follows the read-only flag.
        tabAdapter.setEditMode(isReadOnly);

        // 只要存在部分不兼容，则默认页签隐藏
        ProfileResult cachedResult = ProfileProcessor.getInstance().getCachedResult(noteMain.getId());
        // Only a cached PARTIALLY result turns tab mode off; with no cached result the flag is
        // left unchanged.
        if (cachedResult != null && cachedResult.getCompatibility() == Compatibility.PARTIALLY) {
            isPartiallyCompatible = true;
        }

        // Tab mode: subscribe to the shared list, mark this note's tab as current and jump to it.
        if (isTabModeEnabled()) {
            // 注册页签监听
            RecentNoteManager.getInstance().addSubscriber(this);

            tabAdapter.postTabInfo(noteMain.getId());

            scrollToNote(noteMain);
        } else {
            // 注册笔记修改事件，仅显示当前笔记的页签
            EventBus.getDefault().register(this);

            // Non-tab mode shows just this note's tab and drops the adapter's padding.
            List<RecentNote> recentNotes = SingletonListBuilder.wrapInList(
                    new RecentNote(noteMain.getId(), noteMain.getNoteTitle()));
            refreshTabList(recentNotes);

            tabAdapter.clearPadding();
        }
    }

    /**
     * Same lookup as smoothScrollToNote, but jumps without animation; a note with no tab leaves
     * the strip as it is.
     */
    private void scrollToNote(NoteMainEntity noteMain) {
        List<RecentNote> recentNotes = tabAdapter.getRecentNotes();
        if (recentNotes == null) {
            return;
        }

        int index = -1;
        for (int i = 0; i < recentNotes.size(); i++) {
            if (StringUtils.isEqual(noteMain.getId(), recentNotes.get(i).getNoteId())) {
                index = i;
                break;
            }
        }

        // 滚动到指定笔记位置
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    private void updatePadding(int count) {
        // A single tab gets no padding; zero or several tabs get TAB_MARGIN on both sides.
        if (count == 1) {
            recyclerView.setPadding(0, 0, 0, 0);
        } else {
            int padding = TitleTabConstants.TAB_MARGIN;
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }
}
