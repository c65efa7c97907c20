/*
 * Feeds a RecyclerView with one thumbnail card per note page, plus an optional trailing footer
 * slot that is counted but never stored. Each NotePageEntity is wrapped in an ItemType element,
 * and the element picks its layout id through the TypeFactory, which in turn builds the matching
 * holder. A single ThumbnailPageAttributeEntity, the search flag, the context and the listener are
 * pushed into every holder on each bind. Current and previous page numbers let just two cards be
 * refreshed. Targeted refreshes carry one of three payload keys that the payload bind turns into a
 * PayLoadType for partialRefresh. The thumbnail observer takes effect only between
 * registerThumbnailObserver and unRegisterThumbnailObserver.
 */
package com.huawei.hinote.thumbnail.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.editor.thumbnail.ThumbnailObserver;
import com.huawei.hinote.edit.editor.thumbnail.ThumbnailSupplierProxy;
import com.huawei.hinote.thumbnail.adapter.type.ElementType;
import com.huawei.hinote.thumbnail.adapter.type.FooterType;
import com.huawei.hinote.thumbnail.adapter.type.ItemType;
import com.huawei.hinote.thumbnail.adapter.type.TypeFactory;
import com.huawei.hinote.thumbnail.adapter.type.TypeFactoryImpl;
import com.huawei.hinote.thumbnail.operate.OnItemOperateListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * 缩略图适配器
 *
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder<ElementType>> {

    private static final String TAG = "ThumbnailAdapter";
    /**
     * Payload keys passed to notifyItemChanged and notifyItemRangeChanged; the payload bind reads
     * them back with String.valueOf and PayLoadType.fromValue.
     */
    private static final String REFRESH_CONTENT = "REFRESH_CONTENT";
    private static final String REFRESH_BITMAP = "REFRESH_BITMAP";
    private static final String REFRESH_BOOKMARK = "REFRESH_BOOKMARK";
    /**
     * Delays before the full refresh that notifyAllData posts after a single-item remove (500) or
     * insert (250).
     */
    private static final int MS_250 = 250;
    private static final int MS_500 = 500;

    /**
     * Pushed into every holder on both full and payload binds; separate from the inNoteSearch flag
     * inside attribute, which setAttributeInNoteSearch sets.
     */
    protected boolean inNoteSearch = false;
    private final Context context;
    private final TypeFactory typeFactory;
    /**
     * Holds only ItemType elements, in list order, so an index into it is also the adapter
     * position; the footer is the extra position getItemCount adds.
     */
    private final List<ElementType> elements = CollectionUtils.newArrayList();
    /**
     * Final and passed to holders on every bind; setAttribute copies fields into it instead of
     * replacing it.
     */
    private final ThumbnailPageAttributeEntity attribute = new ThumbnailPageAttributeEntity();
    private boolean batchMode;
    private boolean showFooter;
    /**
     * Page number that was current before the last setCurrentPage, or -1 before any call;
     * notifyAllData uses it minus one as the adapter position to remove or insert.
     */
    private int previousPage = -1;
    /**
     * Drives the selected-card alpha in processCheckboxState and the status sent to holders on
     * attach; isBatchDragging reads the attribute's dragging flag instead.
     */
    private boolean batchDragging;
    /**
     * Copied from the last page card's image layout params in recordThumbnailSize; zero until that
     * card is bound.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;
    private OnItemOperateListener onItemOperateListener;
    /**
     * Entries are matched with contains, so NotePageEntity equality decides duplicates;
     * addItemToList and selectEntities keep the list sorted by page number.
     */
    private List<NotePageEntity> selectedEntities = new CopyOnWriteArrayList<>();
    /**
     * The path is written into the cached entity first, so it is already there when the
     * REFRESH_BITMAP rebind for that page's position runs; invalid page numbers or empty paths
     * change nothing.
     */
    private final ThumbnailObserver thumbnailObserver =
            (notesId, pageId, pageNumber, thumbnailPath) -> {
                Logger.logDebugFormatted(TAG, "registerThumbnailObserver -> onChange noteId={0}, "
                        + "pageId={1}, pageNumber={2}", notesId, pageId, pageNumber);

                updateCacheThumbnailPath(pageNumber, thumbnailPath);
                notifyBitmapChanged(pageNumber);
            };

    /**
     * The list is streamed directly by setData, so it must not be null; an empty list leaves the
     * adapter with only the optional footer.
     */
    public ThumbnailAdapter(@NonNull Context context, @NonNull List<NotePageEntity> entityList) {
        this.context = context;
        this.setData(entityList);
        this.typeFactory = new TypeFactoryImpl();
    }

    /**
     * Linear scan that returns the first ItemType whose page number matches, or -1; the -1 default
     * of previousPage therefore never matches.
     */
    private int findPositionByPageNumber(int pageNumber) {
        for (int i = 0; i < elements.size(); i++) {
            if (!(elements.get(i) instanceof ItemType)) {
                continue;
            }

            ItemType item = (ItemType) elements.get(i);
            if (item.getPageEntity().getPageNumber() == pageNumber) {
                Logger.logDebugFormatted(TAG, "getPosition {0}", i);
                return i;
            }
        }

        Logger.logError(TAG, "position not found");
        return -1;
    }

    /**
     * Rejects page numbers at or below zero, which includes the -1 default.
     */
    private boolean isInvalidPage(int pageNumber) {
        return pageNumber <= 0;
    }

    public void changeBitmapByTemplate(int pageNumber) {
        Logger.logDebugFormatted(TAG, "changBitmapByTemChange -> pageNumber {0}", pageNumber);
        notifyBitmapChanged(pageNumber);
    }

    /**
     * 进入批量模式
     */
    public void enterBatchMode() {
        // Flags are set before the full refresh so the rebind sees batch mode, and any previous
        // selection is dropped.
        this.batchMode = true;
        this.attribute.setBatch(true);
        this.selectedEntities.clear();
        this.notifyDataChanged();
    }

    /**
     * 退出批量模式
     */
    public void exitBatchMode() {
        this.batchMode = false;
        this.attribute.setBatch(false);
        this.selectedEntities.clear();
        this.notifyDataChanged();
    }

    /**
     * 获取选择的NotePageEntity
     *
     * @return 选择的NotePageEntity
     */
    public List<NotePageEntity> getSelectedEntities() {
        return selectedEntities;
    }

    /**
     * 获取是否再笔记内搜索
     *
     * @return true代表是在笔记内搜索
     */
    public boolean isInNoteSearch() {
        return inNoteSearch;
    }

    /**
     * 获取缩略图高度
     *
     * @return 缩略图高度
     */
    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    /**
     * 获取缩略图宽度
     *
     * @return 宽度
     */
    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    /**
     * 获取笔记id
     *
     * @return 笔记id
     */
    public String getNotesId() {
        // Reads only the first element; returns an empty string when there are no elements or the
        // first entity is null.
        if (CollectionUtils.isEmpty(elements)) {
            return StringUtils.emptyString();
        }
        if (elements.get(0) instanceof ItemType) {
            ItemType item = (ItemType) elements.get(0);
            NotePageEntity entity = item.getPageEntity();
            return entity != null ? entity.getNotesId() : StringUtils.emptyString();
        }
        return StringUtils.emptyString();
    }

    /**
     * 获取收藏的NotePageEntity
     *
     * @return List<NotePageEntity>
     */
    public List<NotePageEntity> getBookmarkEntities() {
        // Keeps element order; bookmarked pages are those whose entity reports hasBookmark.
        return elements.stream().filter(e -> hasBookmark(e))
                        .map(e -> toPageEntity(e)).collect(Collectors.toList());
    }

    private static boolean hasBookmark(ElementType e) {
        return e instanceof ItemType && ((ItemType) e).getPageEntity().hasBookmark();
    }

    private static NotePageEntity toPageEntity(ElementType e) {
        return ((ItemType) e).getPageEntity();
    }

    /**
     * Returns every page entity in element order.
     */
    public List<NotePageEntity> getPageEntities() {
        return elements.stream().filter(el -> isItemType(el))
                .map(el -> extractPageEntity(el)).collect(Collectors.toList());
    }

    private static boolean isItemType(ElementType el) {
        return el instanceof ItemType;
    }

    private static NotePageEntity extractPageEntity(ElementType el) {
        return ((ItemType) el).getPageEntity();
    }

    /**
     * 获取缩略图是否正在拖动
     *
     * @return true正在拖动
     */
    public boolean isBatchDragging() {
        return attribute.isDragging();
    }

    /**
     * 刷新缩略图位图
     */
    public void refreshAllBitmaps() {
        // The range comes from getItemCount, so it includes the footer position when the footer is
        // shown.
        this.notifyItemRangeChanged(0, this.getItemCount(), REFRESH_BITMAP);
    }

    /**
     * 通知所有数据的改变
     *
     * @param entityList 实体列表
     */
    public void notifyAllData(List<NotePageEntity> entityList) {
        // The old and new sizes are compared before elements is cleared. Example: 10 cards and 9
        // entities give a remove at position previousPage-1, followed by a full refresh 500 ms
        // later. 10 cards and 11 entities give an insert there and a refresh after 250 ms. A null
        // or equal-size list gives an immediate full refresh. Growing from zero is not treated as
        // an add, but an empty list counts as a delete. The selection is always cleared.
        Logger.logDebugFormatted(TAG, "notifyAllData");

        boolean isDelete = false;
        boolean isAdd = false;
        if (entityList != null) {
            isDelete = entityList.size() < this.elements.size();
            isAdd = this.elements.size() > 0 && entityList.size() > this.elements.size();
        }

        this.elements.clear();
        this.selectedEntities.clear();
        if (!CollectionUtils.isEmpty(entityList)) {
            this.setData(entityList);
        }

        if (isDelete) {
            Logger.logDebugFormatted(TAG, "delete thumbnail: {0}", previousPage - 1);
            this.notifyItemRemoved(previousPage - 1);
            ThreadUtils.postDelayed(this::notifyDataChanged, MS_500);
        } else if (isAdd) {
            Logger.logDebugFormatted(TAG, "add thumbnail: {0}", previousPage - 1);
            this.notifyItemInserted(previousPage - 1);
            ThreadUtils.postDelayed(this::notifyDataChanged, MS_250);
        } else {
            this.notifyDataChanged();
        }
    }

    /**
     * Replaces the entity of each element with the entity at the same index; updateTypeDataList
     * only calls it after checking that both sizes match.
     */
    private void applyPageEntities(List<NotePageEntity> pageEntityList) {
        IntStream.range(0, pageEntityList.size())
                .filter(i -> isItemPosition(i))
                .forEach(i -> updateItemEntity(pageEntityList, i));
    }

    private boolean isItemPosition(int index) {
        if (CollectionUtils.isValidIndex(elements, index)) {
            return elements.get(index) instanceof ItemType;
        }
        return false;
    }

    /**
     * The raw list is cast per entry, so a non-NotePageEntity entry would throw
     * ClassCastException.
     */
    private void updateItemEntity(List pageEntityList, int index) {
        if (CollectionUtils.isValidIndex(elements, index)) {
            ((ItemType) elements.get(index)).setPageEntity(
                    (NotePageEntity) pageEntityList.get(index));
        }
    }

    /**
     * 通知收藏改变的NotePageEntity
     *
     * @param pageEntity NotePageEntity
     */
    public void notifyBookMarkChanged(NotePageEntity pageEntity) {
        // The position is found by page number, but updateBookmarkByItem matches by id; the
        // REFRESH_BOOKMARK rebind happens only when the page number is found.
        if (pageEntity == null) {
            Logger.logWarnWithTag(TAG, "notifyBookMarkChanged -> pageEntity null");
            return;
        }

        int position = findPositionByPageNumber(pageEntity.getPageNumber());
        updateBookmarkByItem(pageEntity);
        Logger.logDebugFormatted(TAG, "notifyBookMarkChanged -> position{0}", position);
        if (position != -1) {
            notifyItemChanged(position, REFRESH_BOOKMARK);
        }
    }

    /**
     * RecyclerView throws IllegalStateException if notified while it is computing a layout or
     * scrolling; that case is logged and the refresh is dropped.
     */
    public void notifyDataChanged() {
        try {
            Logger.logDebugFormatted(TAG, "{0},notifyDataChanged", this.hashCode());
            this.notifyDataSetChanged();
        } catch (IllegalStateException e) {
            Logger.logWarnWithTag(TAG, "notify failed due to exception.");
        }
    }

    /**
     * 通知展位item的变化
     *
     * @param preItemPosition  前位置
     * @param postItemPosition 后位置
     */
    public void notifyExchangeItem(int preItemPosition, int postItemPosition) {
        Logger.logDebugFormatted(TAG,
            "notifyExchangeItem ->prePosition {0}, postPosition {1}",
            preItemPosition, postItemPosition);
        // Covers both ends inclusively: pre 5 and post 2 give start 2 and count 5-2+1 = 4, so
        // positions 2 through 5 are refreshed.
        int positionStart = Math.min(preItemPosition, postItemPosition);
        int itemCount = Math.max(preItemPosition, postItemPosition) - positionStart + 1;
        Logger.logDebugFormatted(TAG, "positionStart{0} itemCount{1}", positionStart, itemCount);

        try {
            notifyItemRangeChanged(positionStart, itemCount, REFRESH_CONTENT);
        } catch (IllegalStateException e) {
            Logger.logWarnWithTag(TAG, "notifyItemRangeChanged failed at this time.");
        }
    }

    /**
     * 通知item的改变
     */
    public void notifyItemsChanged() {
        // Meant to follow setCurrentPage; each page that is found is rebound with REFRESH_CONTENT,
        // and when both are the same page it is rebound twice.
        Logger.logDebugFormatted(TAG,
            "notifyItemsChanged ->mPreviousPage {0}, mCurrentPage {1}",
            previousPage, attribute.getCurrentPage());
        int prePosition = findPositionByPageNumber(previousPage);
        int currentPosition = findPositionByPageNumber(attribute.getCurrentPage());
        Logger.logDebugFormatted(TAG, "prePosition {0}, currentPosition{1}",
            prePosition, currentPosition);

        if (currentPosition != -1) {
            notifyItemChanged(currentPosition, REFRESH_CONTENT);
        }
        if (prePosition != -1) {
            notifyItemChanged(prePosition, REFRESH_CONTENT);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {
        // position == elements.size() is allowed because that slot is the footer; with no
        // elements, only position 0 passes.
        if (position < 0
            || (CollectionUtils.isEmpty(elements) && position != 0)
            || position > elements.size()) {
            Logger.logErrorFormatted(TAG, "onBindViewHolder: position:{0} is invalid", position);
            return;
        }

        if (holder instanceof ItemViewHolder) {
            // Batch state and checkbox state are applied before bindDataToItem, which receives the
            // whole list and the position.
            if (batchMode) {
                ((ItemViewHolder) holder).enterBatchState();
                processCheckboxState(holder, position);
            } else {
                ((ItemViewHolder) holder).exitBatchState();
            }
        }
        // The footer is hidden while in batch mode or when the edit context is read-only.
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).setVisible(
                    !batchMode && !EditContext.getInstance(context).isReadOnly());
        }

        holder.setIsInNoteSearch(inNoteSearch);
        holder.setAttributeEntity(attribute);
        holder.setContext(context);
        holder.setOperateCallback(onItemOperateListener);
        holder.bindDataToItem(elements, position);

        recordThumbnailSize(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder<ElementType> holder, int position,
        @NonNull List<Object> payloads) {
        Logger.logDebugFormatted(TAG, "onBindViewHolder payload {0} position {1}", payloads, position);
        // An empty payload list means a full bind. Otherwise only the first payload is used, and
        // only the search flag and attribute are refreshed before partialRefresh, without context,
        // listener or batch state.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        String payloadType = String.valueOf(payloads.get(0));
        Logger.logDebugFormatted(TAG, "payloadKey {0}", payloadType);

        holder.setIsInNoteSearch(inNoteSearch);
        holder.setAttributeEntity(attribute);

        holder.partialRefresh(elements, position, PayLoadType.fromValue(payloadType));
    }

    /**
     * Selected cards call selectState only if their checkbox is not already checked. They are
     * dimmed with setAlphaValue while batchDragging is set, and unselected cards are reset with
     * unSelectState.
     */
    private void processCheckboxState(@NonNull ThumbnailViewHolder holder, int position) {
        if (elements.get(position) instanceof ItemType && holder instanceof ItemViewHolder) {
            ItemType item = (ItemType) elements.get(position);
            NotePageEntity pageEntity = item.getPageEntity();
            if (selectedEntities.contains(pageEntity)) {
                if (!((ItemViewHolder) holder).getCheckboxView().isChecked()) {
                    ((ItemViewHolder) holder).selectState();
                }
                if (batchDragging) {
                    Logger.logInfoFormatted(TAG,
                        "processCheckboxState->mIsBatchDragStatus is true");
                    ((ItemViewHolder) holder).setAlphaValue();
                }
            } else {
                ((ItemViewHolder) holder).unSelectState();
            }
        }
    }

    private void recordThumbnailSize(ThumbnailViewHolder holder, int position) {
        // Only the last page card of type GenericItemViewHolder is sampled, after its bind.
        if (holder instanceof GenericItemViewHolder && position == elements.size() - 1) {
            ViewGroup.LayoutParams imageViewLayoutParams =
                ((GenericItemViewHolder) holder).mThumbnailImageView.getLayoutParams();
            thumbnailWidth = imageViewLayoutParams.width;
            thumbnailHeight = imageViewLayoutParams.height;
        }
    }

    @NonNull
    @Override
    public ThumbnailViewHolder<ElementType> onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
        // viewType is the layout id returned by getItemViewType, which the factory maps back to a
        // holder.
        return this.typeFactory.createViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ThumbnailViewHolder<ElementType> holder) {
        super.onViewAttachedToWindow(holder);

        // Views can be reattached without being rebound, so the current drag state is pushed again
        // here.
        holder.refreshBatchStatus(batchDragging);
    }

    @Override
    public void onViewRecycled(@NonNull ThumbnailViewHolder<ElementType> holder) {
        holder.onViewRecycled();
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // Example: 5 pages with the footer shown give 6; no pages with the footer give 1.
        int count = CollectionUtils.isEmpty(elements) ? 0 : elements.size();

        return this.showFooter ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer slot is the position just past the last element, or the only slot when there
        // are no elements.
        if (this.showFooter && (CollectionUtils.isEmpty(elements) || elements.size() == position)) {
            return new FooterType().getLayoutId(this.typeFactory);
        }

        return elements.get(position).getLayoutId(this.typeFactory);
    }

    /**
     * 注册缩略图观察者
     */
    public void registerThumbnailObserver() {
        Logger.logDebugFormatted(TAG, "registerThumbnailObserver");

        ThumbnailSupplierProxy.getInstance().addObserver(thumbnailObserver, null);
    }

    /**
     * Only changes the selection list; callers must refresh the views themselves.
     */
    public void removeItemFromList(NotePageEntity notePageEntity) {
        if (selectedEntities.contains(notePageEntity)) {
            selectedEntities.remove(notePageEntity);
        } else {
            Logger.logWarnWithTag(TAG, "removeItemFromList -> notePageEntity is not exist");
        }
    }

    /**
     * Replaces the selection with either the bookmarked pages or all pages, sorted by page number,
     * then rebinds everything.
     */
    public void selectEntities(boolean bookmarkedOnly) {
        selectedEntities.clear();

        if (bookmarkedOnly) {
            selectedEntities.addAll(getBookmarkEntities());
        } else {
            selectedEntities.addAll(getPageEntities());
        }
        Collections.sort(selectedEntities,
            Comparator.comparingInt(NotePageEntity::getPageNumber));
        notifyDataChanged();
    }

    /**
     * Does not notify; the new item count takes effect on the next refresh.
     */
    public void setShowFooter(boolean footer) {
        this.showFooter = footer;
    }

    /**
     * Only records state: the old current page becomes previousPage. Call notifyItemsChanged
     * afterwards to refresh both cards.
     */
    public void setCurrentPage(int currentPageNum) {
        this.previousPage = this.attribute.getCurrentPage();
        this.attribute.setCurrentPage(currentPageNum);
    }

    public void setBatchDragging(boolean dragging) {
        this.batchDragging = dragging;
    }

    public void setAttributeDragging(boolean dragging) {
        this.attribute.setDragging(dragging);
    }

    public void setInNoteSearch(boolean inNoteSearch) {
        this.inNoteSearch = inNoteSearch;
    }

    /**
     * 通过实体设置是否再笔记内搜索
     *
     * @param inNoteSearch true代表是再笔记内搜索
     */
    public void setAttributeInNoteSearch(boolean inNoteSearch) {
        this.attribute.setInNoteSearch(inNoteSearch);
    }

    /**
     * Copies the search flag, dragging flag and current page; the batch flag and previousPage stay
     * unchanged, and null is ignored.
     */
    public void setAttribute(ThumbnailPageAttributeEntity attribute) {
        this.attribute.copyFrom(attribute);
    }

    public void unRegisterThumbnailObserver() {
        Logger.logDebugFormatted(TAG, "unRegisterThumbnailObserver");

        ThumbnailSupplierProxy.getInstance().removeObserver(thumbnailObserver);
    }

    public void setOnItemOperateListener(OnItemOperateListener listener) {
        this.onItemOperateListener = listener;
    }

    public void clearSelection() {
        selectedEntities.clear();
        notifyDataChanged();
    }

    /**
     * Swaps entities in place only when the sizes match, and does not notify.
     */
    public void updateTypeDataList(List<NotePageEntity> pageEntityList) {
        if (CollectionUtils.isEmpty(pageEntityList)) {
            Logger.logInfoFormatted(TAG, "upDateTypeDate -> pageEntityList empty");
            return;
        }
        Logger.logDebugFormatted(TAG, "upDateTypeDate");
        if (elements.size() != pageEntityList.size()) {
            Logger.logInfoFormatted(TAG, "upDateTypeDate - > error size");
            return;
        }

        applyPageEntities(pageEntityList);
    }

    /**
     * Duplicates are rejected; the list is re-sorted by page number after each add, without a view
     * refresh.
     */
    public void addItemToList(NotePageEntity notePageEntity) {
        if (!selectedEntities.contains(notePageEntity)) {
            selectedEntities.add(notePageEntity);
            Collections.sort(selectedEntities,
                Comparator.comparingInt(NotePageEntity::getPageNumber));
        } else {
            Logger.logWarnWithTag(TAG, "addItemToList -> notePageEntity is already exist");
        }
    }

    /**
     * Appends without clearing, so callers must clear elements first, as notifyAllData does.
     */
    private void setData(List<NotePageEntity> list) {
        list.stream().map(ItemType::new)
                .forEach(this.elements::add);
    }

    private void updateCacheThumbnailPath(int pageNumber, String thumbnailPath) {
        if (isInvalidPage(pageNumber) || StringUtils.isEmpty(thumbnailPath)) {
            Logger.logDebugFormatted(TAG,
                "updateCacheThumbnailPath - > isInvalidPage");
            return;
        }

        // An unknown page returns -1, which fails isValidIndex, so nothing is written.
        int position = findPositionByPageNumber(pageNumber);
        if (CollectionUtils.isValidIndex(elements, position)
            && elements.get(position) instanceof ItemType) {
            ((ItemType) elements.get(position)).getPageEntity().setThumbnail(thumbnailPath);
        }
    }

    private void notifyBitmapChanged(int pageNumber) {
        if (isInvalidPage(pageNumber)) {
            Logger.logDebugFormatted(TAG,
                "notifyBitmapChanged - > isInvalidPage");
            return;
        }

        int position = findPositionByPageNumber(pageNumber);
        Logger.logDebugFormatted(TAG, "position {0}", position);
        if (position != -1) {
            notifyItemChanged(position, REFRESH_BITMAP);
        }
    }

    /**
     * Every element whose entity id equals the given id gets that entity's bookmark list; the
     * cached entity object is kept and set back on the item.
     */
    private void updateBookmarkByItem(NotePageEntity pageEntity) {
        if (pageEntity == null) {
            Logger.logWarnWithTag(TAG,
                "upDateTypeDateBookMarkByItem -> pageEntity null");
            return;
        }

        for (ElementType ele : elements) {
            if (ele instanceof ItemType) {
                ItemType item = (ItemType) ele;
                if (StringUtils.isEqual(item.getPageEntity().getId(), pageEntity.getId())) {
                    NotePageEntity entity = item.getPageEntity();
                    entity.setPageBookMarks(pageEntity.getPageBookMarks());
                    item.setPageEntity(entity);
                }
            }
        }
    }
}
