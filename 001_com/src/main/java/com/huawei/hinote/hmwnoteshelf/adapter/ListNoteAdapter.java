/*
 * Drives the note shelf's list view, where each row is a note, a folder or a quick-add entry for
 * creating a notebook. onBindViewHolder runs in a fixed order. First bindItemActions sets the
 * cover and all click listeners. Then either resetItemViews and bindItemStatus fill a normal row,
 * or bindQuickAddView turns the row into the add entry. Next bindSelectionState applies
 * multi-select, and last the cloud sync icon is set. functionList, derived from the current
 * category id and the local-page flag, decides which menus, icons and behaviours appear. Selection
 * mode and selected ids are mutable state read at bind and click time, and a password-auth
 * listener is registered at construction and removed through release().
 */
package com.huawei.hinote.hmwnoteshelf.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.R;
import com.huawei.hinote.base.utils.NotePadDateUtils;
import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.widget.textview.CachePool;
import com.huawei.hinote.common.widget.textview.Generator;
import com.huawei.hinote.common.widget.textview.NoteListTextView;
import com.huawei.hinote.data.BusinessOperationManager;
import com.huawei.hinote.data.NoteListFunctionHelper;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.data.sp.note.SystemCategorySp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.hmwnoteshelf.common.HmwHomeUtil;
import com.huawei.hinote.hmwnoteshelf.common.ViewAdapterPasswordAuthListener;
import com.huawei.hinote.noteshelf.callback.NoteItemClickCallback;
import com.huawei.hinote.noteshelf.common.DeleteUtil;
import com.huawei.hinote.noteshelf.common.FavoriteUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.manager.NotebookContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * 笔记列表适配器
 *
 */
public class ListNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Row list; updateItems clears and refills this same list object instead of replacing it,
     * except when the field is still null.
     */
    private List<NoteItem> items;

    /**
     * Ids whose check boxes show as checked in selection mode; setSelectedIds replaces the whole
     * set.
     */
    private Set<String> selectedIds = new HashSet<>();

    private NoteItemClickCallback callback;

    private boolean selectionMode;

    /**
     * Function names supported on the current page, recomputed in the constructor and in
     * updateItems; menu, icon, read-only and quick-add decisions all check it.
     */
    private List<String> functionList;

    private ViewAdapterPasswordAuthListener passwordAuthListener;

    private String keyword;

    /**
     * Generator returns an empty Optional for every key list, so the cache builds no span itself;
     * bindTitle supplies three keys to match getKeysLength.
     */
    private CachePool<SpannableString> spanCache = new CachePool<>(new Generator<SpannableString>() {
        @Override
        public int getKeysLength() {
            return 3;
        }

        @Override
        public Optional<SpannableString> generate(List<Object> keys) {
            return Optional.empty();
        }
    }, 3);

    /**
     * 列表试图适配器的构造函数
     *
     * @param context       上下文获取
     * @param items         每个文件的notemeta的数据
     * @param callback      点击事件的回调
     * @param selectionMode 是否多选判断
     * @param localPageFlag 用于获取列表功能配置的标志
     */
    public ListNoteAdapter(Context context, List<NoteItem> items, NoteItemClickCallback callback,
                           boolean selectionMode, boolean localPageFlag) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.selectionMode = selectionMode;
        functionList = NoteListFunctionHelper.getFunctionsByPageType(NotebookContainer.getInstance().getCurrentCategoryId(), localPageFlag);
        // Registered here and unregistered only in release(), so the owner must call release when
        // the adapter is discarded.
        passwordAuthListener = new ViewAdapterPasswordAuthListener(context, this);
        passwordAuthListener.register();
    }

    public void release() {
        passwordAuthListener.unregister();
    }

    /**
     * Recomputes functionList, then loads the new rows with notifications sized to the change, and
     * null or empty input becomes an empty list. For example, with 5 old and 5 new rows it sends
     * range changed 0..5. With 5 old and 3 new rows it sends removal of 5 rows, then insertion of
     * 3.
     */
    public void updateItems(List<NoteItem> items, boolean localPageFlag) {
        functionList = NoteListFunctionHelper.getFunctionsByPageType(NotebookContainer.getInstance().getCurrentCategoryId(), localPageFlag);
        if (CollectionUtils.isEmpty(items)) {
            items = CollectionUtils.newEmptyArrayList();
        }
        // On the first fill the given list is adopted as it is and every row is reported as
        // inserted.
        if (this.items == null) {
            this.items = items;
            notifyItemRangeInserted(0, getItemCount());
            return;
        }

        // 先缓存itemCount
        int mItemCount = this.items.size();
        // 数量变化时需要整体刷新
        boolean isClear = items.size() != mItemCount;
        // 清空原数据
        this.items.clear();
        if (isClear) {
            notifyItemRangeRemoved(0, mItemCount);
        }

        // 更新新数据
        this.items.addAll(items);
        if (!isClear) {
            notifyItemRangeChanged(0, mItemCount);
            return;
        }
        notifyItemRangeInserted(0, getItemCount());
    }

    /**
     * A null list keeps the current selection. No notification is sent, so the change appears only
     * when rows are bound again.
     */
    public void setSelectedIds(List<String> ids) {
        if (ids != null) {
            this.selectedIds.clear();
            this.selectedIds.addAll(ids);
        }
    }

    /**
     * No notification is sent here either; check boxes appear or disappear only when rows are
     * bound again.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        if (!(holder instanceof ListViewHolder)) {
            return;
        }
        ListViewHolder viewHolder = (ListViewHolder) holder;
        if (!CollectionUtils.isValidIndex(items, index)) {
            return;
        }
        NoteItem item = items.get(index);

        String parentId = bindItemActions(holder, viewHolder, item);
        // A row with a valid index id, or any row on a page without quick-add support, is bound as
        // a normal item; otherwise it becomes the quick-add entry.
        if (HmwHomeUtil.isValidIndexId(item.getIndexId())
                || !NoteListFunctionHelper.isFunctionSupported(this.functionList, NoteListFunctionEnum.GLOBAL_FUNC_QUICK_ADD)) {
            // The reset comes first because a recycled holder may still have the views that
            // bindQuickAddView hid.
            resetItemViews(viewHolder);
            bindItemStatus(holder, viewHolder, item);
        } else {
            bindQuickAddView(viewHolder, item, parentId);
        }

        // Runs after the status binding because, in selection mode, it hides the menu that
        // bindItemStatus may have shown.
        bindSelectionState(viewHolder, item, selectionMode);

        GridNoteAdapter.bindCloudSyncStatus(holder.itemView.findViewById(R.id.iv_cloud_sync_status), item);
    }

    /**
     * Sets the cover and all listeners for the row and returns the current category id, which the
     * caller reuses for the quick-add listener. The operation list for that category is fetched
     * once here and captured by the menu listeners. Folders get a folder icon with no background.
     * Locked notes get a centred lock icon and other notes a thumbnail, and both kinds of note get
     * the border background.
     */
    private String bindItemActions(RecyclerView.ViewHolder holder, ListViewHolder viewHolder, NoteItem item) {
        String parentId = NotebookContainer.getInstance().getCurrentCategoryId();
        List operations = BusinessOperationManager.getAvailableOperationList(parentId, "note");
        if (item.isFolder()) {
            // 文件夹
            ListViewHolder.getFileCover(viewHolder).setImageResource(R.drawable.ic_list_folder);
            ListViewHolder.getFileCover(viewHolder).setBackground(null);
            ListViewHolder.getMenu(viewHolder).setOnClickListener(v -> onCategoryMenuClick(viewHolder, item, operations, v));
        } else {
            // 笔记
            if (NoteDbUtils.isNoteLockedById(item.getId())) {
                ListViewHolder.getFileCover(viewHolder).setScaleType(ImageView.ScaleType.CENTER);
                ListViewHolder.getFileCover(viewHolder).setImageResource(R.drawable.ic_list_locked);
            } else {
                NoteBookUtil.loadThumbnail(ListViewHolder.getFileCover(viewHolder), item, 4.0F,
                        false);
            }
            ListViewHolder.getFileCover(viewHolder).setBackground(context.getDrawable(R.drawable.list_item_border));
            ListViewHolder.getMenu(viewHolder).setOnClickListener(v -> onNoteMenuClick(viewHolder, item, operations, v));
        }

        //整体信息的点击和长按事件
        ListViewHolder.getItemContent(viewHolder).setOnClickListener(v -> onItemClick(item, viewHolder, parentId, v));
        // The long-click listener sits on the same content view as the click listener;
        // onItemLongClick always consumes the event.
        ListViewHolder.getItemContent(viewHolder).setOnLongClickListener(v -> onItemLongClick(item, viewHolder, holder, v));
        //设置点击的CheckBox的监听事件
        ListViewHolder.getCheckBox(viewHolder).setOnClickListener(v -> onCheckBoxClick(item, viewHolder, v));
        return parentId;
    }

    private void bindItemStatus(RecyclerView.ViewHolder holder, ListViewHolder viewHolder, NoteItem item) {
        bindTitle(viewHolder, item.getNoteTitle());

        bindTime(viewHolder, item);
        // 列表分割线
        ListViewHolder.getDivider(viewHolder).setVisibility(holder.getLayoutPosition() == items.size() - 1
                ? View.GONE : View.VISIBLE);
        if (item.isFolder()) {
            // INVISIBLE rather than GONE keeps the menu's space in the row; onItemLongClick does
            // nothing for any menu that is not VISIBLE.
            ListViewHolder.getMenu(viewHolder).setVisibility(
                    (NoteListFunctionHelper.isFunctionSupported(this.functionList, NoteListFunctionEnum.CATEGORY_FUNC_MENU)
                            && NoteBookUtil.canOperateNote(item))
                            ? View.VISIBLE : View.INVISIBLE);
        } else {
            ListViewHolder.getMenu(viewHolder).setVisibility(NoteBookUtil.canShowNoteMenu(functionList, item)
                    ? View.VISIBLE : View.INVISIBLE);
        }

        // 笔记的锁图标
        if (item.isLockItem()) {
            ListViewHolder.getLockIcon(viewHolder).setImageResource(
                    PasswordAuthManager.getInstance().isAuthValid(item.getId()) ? R.drawable.ic_tag_unlock : R.drawable.ic_lock);
        }
        ListViewHolder.getLockIcon(viewHolder).setVisibility(item.isLockItem() ? View.VISIBLE : View.GONE);

        //设置收藏图标
        ListViewHolder.getFavoriteIcon(viewHolder).setVisibility(
            NoteListFunctionHelper.isFunctionSupported(functionList, item.isFolder()
                    ? NoteListFunctionEnum.CATEGORY_FUNC_SHOW_FAVORITE //文件夹收藏图标
                    : NoteListFunctionEnum.NOTE_FUNC_SHOW_FAVORITE //便签收藏图标
                        ) && FavoriteUtil.isFavorite(item) ? View.VISIBLE: View.GONE);
        // 文件置顶
        ListViewHolder.getPushTopIcon(viewHolder).setVisibility(
                NoteListFunctionHelper.isFunctionSupported(functionList, item.isFolder() ? NoteListFunctionEnum.CATEGORY_FUNC_FIX_TOP
                        : NoteListFunctionEnum.NOTE_FUNC_FIX_TOP) && NoteBookUtil.isTopNote(item)
                        ? View.VISIBLE : View.GONE);
    }

    /**
     * The all-notes item never gets a check box, and its content and add button are clickable only
     * outside selection mode. Any other item shows a check box only when selection mode is on and
     * the item can be operated on; the box reflects selectedIds and the menu is hidden. Otherwise
     * the box is hidden and unchecked, so a recycled row never carries a stale tick.
     */
    private void bindSelectionState(ListViewHolder viewHolder, NoteItem item, boolean isSelectionMode) {
        if (HmwHomeUtil.isAllNoteItem(item)) {
            ListViewHolder.getCheckBox(viewHolder).setVisibility(View.GONE);
            ListViewHolder.getItemContent(viewHolder).setClickable(!isSelectionMode);
            ListViewHolder.getMenuAdd(viewHolder).setClickable(!isSelectionMode);
            return;
        }
        if (isSelectionMode && NoteBookUtil.canOperateNote(item)) {
            ListViewHolder.getMenu(viewHolder).setVisibility(View.GONE);
            ListViewHolder.getCheckBox(viewHolder).setVisibility(View.VISIBLE);
            ListViewHolder.getCheckBox(viewHolder).setChecked(selectedIds.contains(item.getId()));
            ListViewHolder.getItemContent(viewHolder).setClickable(false);
        } else {
            ListViewHolder.getCheckBox(viewHolder).setVisibility(View.GONE);
            ListViewHolder.getCheckBox(viewHolder).setChecked(false);
            ListViewHolder.getItemContent(viewHolder).setClickable(true);
        }
    }

    /**
     * Without a keyword the text is set directly, but a null title returns early and leaves
     * whatever text the view already held. With a keyword, a null title becomes empty and the view
     * gets the regex and the raw text. The span then comes from spanCache under max width, title
     * builder and keyword, with an empty SpannableString as the fallback.
     */
    private void bindTitle(ListViewHolder viewHolder, String title) {
        NoteListTextView titleView = ListViewHolder.getTitleView(viewHolder);
        if (TextUtils.isEmpty(keyword)) {
            ListViewHolder.getTitleView(viewHolder).setCustomTextNoGenerate(null);
            if (title == null) {
                return;
            }
            titleView.setText(title);
        } else {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title == null ? "" : title);
            titleView.setRegex(keyword);
            titleView.setCustomTextNoGenerate(stringBuilder.toString());
            List<Object> key = new ArrayList<>();
            key.add(titleView.getMaxWidth());
            key.add(stringBuilder);
            key.add(keyword);
            Optional<SpannableString> span = spanCache.fetch(titleView, 3, key);
            titleView.setText(span.orElse(new SpannableString("")));
        }
    }

    private void bindTime(ListViewHolder holder, NoteItem item) {
        // Deleted items (tag 1) show only the remaining days, or leave the date untouched when the
        // delete time is null. Other items show the creation time when orderRule is 1 and the
        // modified time otherwise.
        if (item.getDeleteTag() == 1) {
            //已删除的显示剩余天数
            Optional.ofNullable(item.getDeleteTime()).ifPresent(deleteTime -> setDeleteRemainingText(holder, deleteTime));
        } else {
            // 文件更新时间
            long orderTime;
            int sortType = SystemCategorySp.systemCategoryQuery().getIntOrDefault("orderRule", 0);
            if (sortType == 1) {
                orderTime = item.getCreateTime();
            } else {
                orderTime = item.getModifiedTime();
            }
            String time = NotePadDateUtils.formatDate(AppGlobalContext.getApplication(), orderTime);
            ListViewHolder.getDateView(holder).setText(time);
        }
    }

    /**
     * 设置距离删除的剩余天数
     *
     * @param holder     事件view的holder
     * @param deleteTime 删除时的时间戳
     */
    private void setDeleteRemainingText(ListViewHolder holder, Long deleteTime) {
        // The count picks the plural form and also fills its placeholder.
        int remainingDays = DeleteUtil.getRemainDays(deleteTime);
        Resources res = context.getResources();
        String textRemaining = res.getQuantityString(R.plurals.hinote_deleted_remaining_time, remainingDays, remainingDays);
        ListViewHolder.getDateView(holder).setText(textRemaining);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.hmw_item_list_view, viewGroup, false);
        return new ListViewHolder(view);
    }

    /**
     * 快速新建条目的显示与点击处理
     */
    private void bindQuickAddView(ListViewHolder viewHolder, NoteItem item, String parentId) {
        ListViewHolder.getTitleView(viewHolder).setText(R.string.hinote_quickly_create_new_notebooks);
        ListViewHolder.getMenuAdd(viewHolder).setVisibility(View.VISIBLE);

        // 隐藏菜单、封面、状态栏和日期
        ListViewHolder.getMenu(viewHolder).setVisibility(View.GONE);
        ListViewHolder.getFileCover(viewHolder).setVisibility(View.GONE);
        ListViewHolder.getStatusView(viewHolder).setVisibility(View.GONE);
        ListViewHolder.getDateView(viewHolder).setVisibility(View.GONE);
        // +按钮的点击事件
        ListViewHolder.getMenuAdd(viewHolder).setOnClickListener(v -> onQuickAddClick(viewHolder, item, parentId, v));
    }

    /**
     * Undoes what bindQuickAddView hides; without it, a recycled quick-add holder would show a
     * normal row missing its cover, status and date.
     */
    private void resetItemViews(ListViewHolder viewHolder) {
        ListViewHolder.getMenuAdd(viewHolder).setVisibility(View.GONE);
        ListViewHolder.getFileCover(viewHolder).setVisibility(View.VISIBLE);
        ListViewHolder.getStatusView(viewHolder).setVisibility(View.VISIBLE);
        ListViewHolder.getDateView(viewHolder).setVisibility(View.VISIBLE);
    }

    /**
     * 列表响应子视图的ViewHolder
     */
    private static class ListViewHolder extends RecyclerView.ViewHolder {
        private NoteListTextView titleView;
        private TextView dateView;
        private View divider;
        private View itemContent;
        private ImageView menu;
        private CheckBox checkBox;
        private ImageView lockIcon;
        private ImageView favoriteIcon;
        private ImageView pushTopIcon;
        private ImageView menuAdd;
        private LinearLayout statusView;
        private ImageView fileCover;

        ListViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.list_item_title);
            dateView = itemView.findViewById(R.id.list_item_date);
            divider = itemView.findViewById(R.id.list_divider);
            itemContent = itemView.findViewById(R.id.item_content);
            menu = itemView.findViewById(R.id.list_item_menu);
            checkBox = itemView.findViewById(R.id.list_item_check_box);
            lockIcon = itemView.findViewById(R.id.iv_lock);
            favoriteIcon = itemView.findViewById(R.id.iv_favorite);
            // The favorite icon is tinted black once per holder, and the null check covers layouts
            // that lack this view.
            if(favoriteIcon != null){
                favoriteIcon.getDrawable().setTint(AppGlobalContext.getApplication().getResources().getColor(R.color.black));
            }
            pushTopIcon = itemView.findViewById(R.id.iv_push_top);
            menuAdd = itemView.findViewById(R.id.list_item_menu_add);
            statusView = itemView.findViewById(R.id.list_item_status_view);
            fileCover = itemView.findViewById(R.id.list_item_file_cover);
        }

        static CheckBox getCheckBox(ListViewHolder listViewHolder) {
            return listViewHolder.checkBox;
        }

        static View getDivider(ListViewHolder listViewHolder) {
            return listViewHolder.divider;
        }

        static ImageView getFileCover(ListViewHolder listViewHolder) {
            return listViewHolder.fileCover;
        }

        static View getItemContent(ListViewHolder listViewHolder) {
            return listViewHolder.itemContent;
        }

        static ImageView getMenuAdd(ListViewHolder listViewHolder) {
            return listViewHolder.menuAdd;
        }

        static ImageView getFavoriteIcon(ListViewHolder listViewHolder) {
            return listViewHolder.favoriteIcon;
        }

        static ImageView getLockIcon(ListViewHolder listViewHolder) {
            return listViewHolder.lockIcon;
        }

        static ImageView getMenu(ListViewHolder listViewHolder) {
            return listViewHolder.menu;
        }

        static ImageView getPushTopIcon(ListViewHolder listViewHolder) {
            return listViewHolder.pushTopIcon;
        }

        static LinearLayout getStatusView(ListViewHolder listViewHolder) {
            return listViewHolder.statusView;
        }

        static TextView getDateView(ListViewHolder listViewHolder) {
            return listViewHolder.dateView;
        }

        static NoteListTextView getTitleView(ListViewHolder listViewHolder) {
            return listViewHolder.titleView;
        }
    }

    /**
     * Both menu handlers pass the row view and the operation list captured at bind time.
     */
    private void onCategoryMenuClick(RecyclerView.ViewHolder holder, NoteItem item, List ops, View v) {
        callback.onHmwCategoryMenuClick(holder.itemView, item, ops);
    }

    private void onNoteMenuClick(RecyclerView.ViewHolder holder, NoteItem item, List ops, View v) {
        callback.onHmwNoteMenuClick(holder.itemView, item, ops);
    }

    /**
     * In selection mode a tap toggles the check box. Otherwise the callback gets the menu view,
     * the item, whether the page is read-only, and the category id captured at bind time.
     */
    private void onItemClick(NoteItem item, ListViewHolder holder, String parentId, View v) {
        if (selectionMode) {
            CheckBox checkBox = ListViewHolder.getCheckBox(holder);
            toggleCheckBox(item, checkBox, callback);
        } else {
            callback.onItemContentClick(
                    ListViewHolder.getMenu(holder),
                    item,
                    NoteListFunctionHelper.isFunctionSupported(functionList, NoteListFunctionEnum.NOTE_FUNC_READ_ONLY),
                    parentId);
        }
    }

    /**
     * Always returns true, so a long click is consumed and never also fires as a click. Outside
     * selection mode it reaches the callback only when the menu is visible and the item can be
     * operated on.
     */
    private boolean onItemLongClick(NoteItem item, ListViewHolder viewHolder, RecyclerView.ViewHolder holder, View view) {
        if (selectionMode) {
            toggleCheckBox(item, ListViewHolder.getCheckBox(viewHolder), callback);
        } else {
            if (ListViewHolder.getMenu(viewHolder) != null
                    && ListViewHolder.getMenu(viewHolder).getVisibility() == View.VISIBLE) {
                if (NoteBookUtil.canOperateNote(item)) {
                    callback.onItemContentLongClick(holder.itemView, item);
                }
            }
        }
        return true;
    }

    /**
     * Acts only on a visible check box: it flips the state itself and reports the new value, so an
     * unchecked box becomes checked and true is sent.
     */
    private void toggleCheckBox(NoteItem item, CheckBox checkBox, NoteItemClickCallback callback) {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            boolean isChecked = !checkBox.isChecked();
            checkBox.setChecked(isChecked);
            callback.onNoteItemCheckBoxClick(item, isChecked);
        }
    }

    /**
     * The CheckBox has already toggled itself when its click listener runs, so its current state
     * is the one to report.
     */
    private void onCheckBoxClick(NoteItem item, ListViewHolder holder, View v) {
        CheckBox checkBox = ListViewHolder.getCheckBox(holder);
        callback.onNoteItemCheckBoxClick(item, checkBox.isChecked());
    }

    /**
     * Passes the add button as the clicked view and false for the read-only flag.
     */
    private void onQuickAddClick(ListViewHolder holder, NoteItem item, String parentId, View v) {
        ImageView addView = ListViewHolder.getMenuAdd(holder);
        callback.onItemContentClick(addView, item, false, parentId);
    }
}
