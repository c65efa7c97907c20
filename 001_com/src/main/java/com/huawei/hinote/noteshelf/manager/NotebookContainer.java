/*
 * Keeps one shared, in-memory view of notes and categories for the note shelf, and acts as the
 * single entry point through which screens read, count, page and change them. Its core state is a
 * map from each parent id to the ids of its direct children, notes and categories alike. Bulk
 * writes rebuild this map from the two helpers, and single adds or removals patch it in place.
 * Tree-walking and counting methods recurse through it and treat an id with no note entity as a
 * category. getItemDataByHomeCategory loads data on first use or on demand, filters it by page
 * type and parent, attaches children, sorts, and adds or drops a default quick-add entry; writes
 * go through the helpers and are then broadcast to registered listeners.
 */
package com.huawei.hinote.noteshelf.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.HomeContext;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.NoteListFunctionHelper;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.enums.NoteListFunctionEnum;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.note.HomePageStateSp;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.utils.NoteCreateUtil;
import com.huawei.hinote.edit.utils.NoteUtils;
import com.huawei.hinote.hmwnoteshelf.common.HmwHomeUtil;
import com.huawei.hinote.noteshelf.common.FavoriteUtil;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;
import com.huawei.hinote.noteshelf.helper.CategoryHelper;
import com.huawei.hinote.noteshelf.helper.CategoryHelperImpl;
import com.huawei.hinote.noteshelf.helper.NoteHelper;
import com.huawei.hinote.noteshelf.helper.NoteHelperImpl;
import com.huawei.hinote.padpresetnote.PadPresetNoteHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * One instance per process, obtained through getInstance; every caller shares the fields below, so
 * the maps and sets are concurrent collections.
 */
public class NotebookContainer implements ObtainCacheData<NoteItem> {

    private static final String TAG = "NotebookContainer";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile NotebookContainer instance;
    private static final Object instanceLock = new Object();
    /**
     * Registration, removal and every broadcast over listeners take this lock, so a notification
     * loop and a registration change run one after the other.
     */
    private static final Object listenerLock = new Object();

    /**
     * Parent id to the ids of its direct children, notes and categories mixed.
     * rebuildCategoryIndex clears and refills it; addToCategoryIndex and removeFromParentChildren
     * change single entries.
     */
    private final Map<String, Set<String>> categoryChildIds = new ConcurrentHashMap<>();
    private final Set<NoteDataChangeListener> listeners = new CopyOnWriteArraySet<>();
    private final NoteHelper noteHelper = new NoteHelperImpl();

    /**
     * The category helper receives the same NoteHelper instance as this container.
     */
    private final CategoryHelper categoryHelper = new CategoryHelperImpl(noteHelper);

    /**
     * Category items from the last getItemDataByHomeCategory call for each context, keyed by
     * Context.hashCode; getCachedItemCount reads it and releasePageData drops the entry.
     */
    private final Map<Integer, List<NoteItem>> homeItemsByContext = new ConcurrentHashMap<>();

    /**
     * Created once; insertDefaultNote puts this exact object at index 0 and removePresetNote
     * removes it by equality, so both work on the same instance.
     */
    private final NoteMainEntity defaultNoteEntity = NoteBookUtil.createNewNoteEntity();

    /**
     * Full result of obtainPageData per context, keyed by Context.hashCode and removed in
     * releasePageData.
     */
    private final Map<Integer, List<NoteItem>> pageDataByContext = new ConcurrentHashMap<>();

    /**
     * Becomes true on the first getItemDataByHomeCategory call, which is also the call that
     * triggers the first full refresh.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    private NotebookContainer() {
    }

    /**
     * The unsynchronized first check skips the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each building one.
     */
    public static NotebookContainer getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new NotebookContainer();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 for a null context or for a context that has no cached entry.
     */
    public int getCachedItemCount(Context context) {
        if (context == null) {
            return 0;
        }
        return homeItemsByContext.getOrDefault(context.hashCode(), CollectionUtils.newEmptyArrayList()).size();
    }

    /**
     * A folder reports its own depth; a note reports one more than its parent's depth, or 1 when
     * the parent is not a known category. Example: a note inside a top-level folder gets 1 + 1 =
     * 2. A folder that is not found gives -1.
     */
    public int countCategoryDepthOf(NoteItem item) {
        if (item == null) {
            return -1;
        }
        int depth = getCategoryDepth(item.isFolder() ? item.getId() : item.getParentId());
        if (item.isFolder()) {
            return depth;
        }
        return depth != -1 ? 1 + depth : 1;
    }

    /**
     * Returns true to hide an item that sits in the preset category and is either open for editing
     * or unchanged since the preset note's recorded modified time. If that time differs, the note
     * is moved out and saved as a copy, and false is returned. Because this writes to the
     * database, each isShownInHome call can change stored data.
     */
    private boolean filterPresetNoteCopy(NoteItem item) {
        NoteMainEntity noteMainEntity = AppDatabase.getInstance().getNotesMainDao().getNote(item.getId());
        if (noteMainEntity == null) {
            Logger.logInfoFormatted(TAG, "filterPresetNoteCopy->noteMainEntity is null");
            return false;
        }
        String categoryId = noteMainEntity.getCategoryId();
        if (!StringUtils.isEmpty(categoryId) && "system_category_preset_category_id".equals(categoryId)) {
            if (ApplicationStates.getInstance().isEditing(item.getId())) {
                Logger.logInfoFormatted(TAG, "isShowInHome->isHomeMoreOpen CategorySp is PRESET_NOTE_CATEGORY_ID");
                return true;
            }

            Long presetNoteModifyTime = PadPresetNoteHelper.getPresetNoteModifiedTime();
            // Equal times mean the user has not touched the preset note, so it stays hidden from
            // home.
            if (presetNoteModifyTime.equals(noteMainEntity.getModifiedTime())) {
                Logger.logInfoFormatted(TAG, "isShowInHome->presetNoteModifyTime is not change");
                return true;
            }
            Logger.logInfoFormatted(TAG, "isShowInHome->presetNoteModifyTime changed! "
                        + "id={0},time1={1},time2={2}", item.getId(), presetNoteModifyTime,
                        noteMainEntity.getModifiedTime());
            // The guide note's id comes from common shared preferences. When the note cannot be
            // found, or its category is empty, the moved note goes to the unclassified category.
            String uuid = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
                    .getString("guideUsageFinalUuid", null);
            NoteMainEntity guideUsageEntity = NotesMainDaoImpl.getInstance().getNote(uuid);
            String categoryUuidUnclassified = "system_category_uuid_unclassified";
            if (guideUsageEntity == null) {
                noteMainEntity.setCategoryId(categoryUuidUnclassified);
            } else {
                noteMainEntity.setCategoryId(!StringUtils.isEmpty(guideUsageEntity.getCategoryId())
                        ? guideUsageEntity.getCategoryId() : categoryUuidUnclassified);
            }
            // Sync state 1 is set together with the new title and category before the single
            // updateNote call persists all three changes.
            noteMainEntity.setCloudSyncState(1);
            noteMainEntity.setNoteTitle(NoteCreateUtil.getCopyTitle(noteMainEntity));

            NotesMainDaoImpl.getInstance().updateNote(noteMainEntity);
        }
        return false;
    }

    private void cacheHomeItems(Context context, List<NoteItem> items) {
        homeItemsByContext.put(context.hashCode(), items);
    }

    /**
     * Walks the index depth first. A child id that resolves to a note is kept only if its delete
     * tag matches the requested recycle state. Any other id is treated as a category and searched
     * in turn. An empty id or a parent with no children gives an empty list.
     */
    @NonNull
    private List<NoteMainEntity> getNotesInCategory(String categoryId, boolean isInRecycle) {
        if (StringUtils.isEmpty(categoryId)) {
            return CollectionUtils.newEmptyArrayList();
        }
        Set<String> childUuidList = getChildIdSet(categoryId);
        if (CollectionUtils.isEmpty(childUuidList)) {
            return CollectionUtils.newEmptyArrayList();
        }
        List<NoteMainEntity> result = new ArrayList<>();
        for (String childId : childUuidList) {
            NoteMainEntity noteMainEntity = getNoteEntity(childId);
            if (noteMainEntity != null) {
                if (!matchesDeleteState(noteMainEntity, isInRecycle)) {
                    continue;
                }
                result.add(noteMainEntity);
            } else {
                List<NoteMainEntity> noteInCategory = getNotesInCategory(childId, isInRecycle);
                result.addAll(noteInCategory);
            }
        }
        return result;
    }

    /**
     * Returns the live set stored in the index, so callers that add or remove entries change the
     * index directly. An unknown parent gets a fresh empty set that is not stored, and null gets
     * an empty set as well.
     */
    private Set<String> getChildIdSet(String parentId) {
        if (parentId == null) {
            return CollectionUtils.newHashSet();
        }
        return categoryChildIds.getOrDefault(parentId, new CopyOnWriteArraySet<>());
    }

    /**
     * Adds the shared default entry at the front only when no item with its id is already present,
     * so repeated calls do not stack copies.
     */
    public void insertDefaultNote(List<NoteItem> noteItems) {
        if (noteItems == null) {
            Logger.logError(TAG, "noteItems is null");
            return;
        }
        NoteMainEntity defaultNoteEntity = this.defaultNoteEntity;
        if (!NoteBookUtil.containsNoteById(noteItems, defaultNoteEntity)) {
            noteItems.add(0, defaultNoteEntity);
        }
    }

    /**
     * Notes of the all-notes category come first, followed by that category's child items from the
     * category helper.
     */
    public List<NoteItem> getAllNoteItems(Context context) {
        List<NoteItem> result = new ArrayList<>();
        List<NoteItem> allNoteCategoryList = categoryHelper.getChildItems(
                "allNoteCategoryUuid", context);

        List<NoteItem> noteItems = new ArrayList<>(noteHelper.queryNotesByCategory("allNoteCategoryUuid"));
        result.addAll(noteItems);
        result.addAll(allNoteCategoryList);
        return result;
    }

    public List<NoteItem> getAllNotes() {
        return noteHelper.getAllNoteItems();
    }

    /**
     * Uses the top activity as context, so the result depends on which screen is in front.
     */
    public int countNotesInCategory(String categoryId) {
        Context context = ActivityStacker.getInstance().getTopActivity();
        return countNotesRecursively(categoryId, context);
    }

    /**
     * In a HomeActivity the count comes from the in-memory index through countNotesInHome.
     * Elsewhere it adds the database note count of the category to the counts of each child
     * category the DAO returns. Both use deleted or live notes, depending on whether the current
     * page is recent-delete.
     */
    public int countNotesRecursively(String categoryId, Context context) {
        if (context instanceof HomeActivity) {
            return countNotesInHome(categoryId, context);
        }
        boolean isInRecycle = isRecentDeleteView(context);
        int noteCount = NotesMainDaoImpl.getInstance().getNoteCount(categoryId, isInRecycle);
        List<CategoryEntity> categoryEntityList;
        if (isInRecycle) {
            categoryEntityList = CategoryDaoImpl.getInstance().getAllChildCategoryOnlyDel(categoryId);
        } else {
            categoryEntityList = CategoryDaoImpl.getInstance().getAllChildCategoryExcludeDel(categoryId);
        }
        for (CategoryEntity categoryEntity : categoryEntityList) {
            noteCount += NotesMainDaoImpl.getInstance().getNoteCount(categoryEntity.getId(), isInRecycle);
        }
        return noteCount;
    }

    /**
     * Adds 1 only when the note's recycle state matches the view: the recent-delete view counts
     * deleted notes and other views count live ones. Example: running total 3, a deleted note,
     * normal view gives 3; the same note in the recent-delete view gives 4. It returns 0 when the
     * note or context is null.
     */
    private int accumulateVisibleCount(Context context, int totalCount, NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null || context == null) {
            return 0;
        }
        boolean isInRecycle = NoteDbUtils.isInRecycleBin(noteMainEntity);
        int realNoteCount = isRecentDeleteView(context)
                ? (isInRecycle ? 1 : 0) : (isInRecycle ? 0 : 1);
        return totalCount + realNoteCount;
    }

    /**
     * Compares the current category of this context's page state with the recent-delete id.
     */
    private boolean isRecentDeleteView(Context context) {
        return StringUtils.isEqual("recentDelCategoryUuid",
                HomeContext.getHomeContext(context).getPageStateManager().getCurrentCategory());
    }

    /**
     * Tag 1 matches only the recycle view and tag 0 only the normal view; any other tag value
     * matches neither.
     */
    private boolean matchesDeleteState(NoteMainEntity note, boolean isInRecycle) {
        return (isInRecycle && note.getDeleteTag() == 1) || (!isInRecycle && note.getDeleteTag() == 0);
    }

    /**
     * Notes are counted through accumulateVisibleCount. A child id that is not a note goes back to
     * countNotesRecursively, which for a HomeActivity returns here, so the recursion follows the
     * index down the tree.
     */
    private int countNotesInHome(String categoryId, Context activity) {
        Set<String> childUuidList = getChildIdSet(categoryId);
        if (CollectionUtils.isEmpty(childUuidList)) {
            return 0;
        }
        int noteCount = 0;
        for (String childId : childUuidList) {
            NoteMainEntity noteMainEntity = getNoteEntity(childId);
            if (noteMainEntity != null) {
                noteCount = accumulateVisibleCount(activity, noteCount, noteMainEntity);
            } else {
                noteCount += countNotesRecursively(childId, activity);
            }
        }
        return noteCount;
    }

    /**
     * Hidden preset copies are excluded first. After that, an item is shown when it has no parent,
     * or when its parent id does not resolve to a category, so orphaned items surface at the top
     * level.
     */
    public boolean isShownInHome(NoteItem item) {
        if (item == null || TextUtils.isEmpty(item.getId())) {
            return false;
        }
        if (filterPresetNoteCopy(item)) {
            Logger.logInfoFormatted(TAG, "isShowInHome->filterPresetNoteCopy is true");
            return false;
        }
        if (!item.isHasParent()) {
            return true;
        }

        return getCategoryById(item.getParentId()) == null;
    }

    /**
     * Counts only the direct children whose ids resolve to category items; child notes are not
     * included.
     */
    public int countChildCategories(String categoryId, Context context) {
        if (TextUtils.isEmpty(categoryId)) {
            return 0;
        }
        Set<String> childIds = getChildIdSet(categoryId);
        if (CollectionUtils.isEmpty(childIds)) {
            return 0;
        }
        return categoryHelper.getCategoryItemsByIds(childIds).size();
    }

    /**
     * Returns the index map itself, not a copy, so changes made by the caller alter the shared
     * index.
     */
    public Map<String, Set<String>> getParentChildMap() {
        return this.categoryChildIds;
    }

    /**
     * Climbs parent links recursively, and a category whose parent is empty or unclassified has
     * depth 1. Example: A at top is 1, B under A is 2, C under B is 3. An unknown id gives -1. If
     * an ancestor is missing, that level contributes -1 and the +1 above it makes 0.
     */
    public int getCategoryDepth(String categoryId) {
        CategoryEntity entity = categoryHelper.getCategoryEntityById(categoryId);
        if (entity == null) {
            return -1;
        }

        String parentId = entity.getParentId();

        if (StringUtils.isEmpty(parentId)
                || TextUtils.equals(parentId, CategoryDbUtils.getUnclassifiedCategoryUuid())) {
            return 1;
        }

        return getCategoryDepth(parentId) + 1;
    }

    /**
     * Read from the cached home-page preferences, falling back to the all-notes category when
     * nothing is stored.
     */
    public String getCurrentCategoryId() {
        return HomePageStateSp.getCachedQuery().getStringOrDefault("NOTE_CURRENT_CATEGORY", "allNoteCategoryUuid");
    }

    /**
     * Returns an empty string when the current id does not resolve to a category.
     */
    public String getCurrentCategoryName() {
        CategoryEntity category = getCategoryById(getCurrentCategoryId());
        return category == null ? "" : category.getName();
    }

    public String getRootCategoryId() {
        return categoryHelper.getDefaultFolderName();
    }

    /**
     * Gives a note one grid cell. A folder gets 2 cells, or 3 when its first cell would land in
     * the last column, which counts the skipped cell as the folder wraps to the next row. Example
     * with 4 columns: after 3 cells, (3 + 1) % 4 == 0 gives 3; after 2 cells, 3 % 4 != 0 gives 2.
     */
    private int gridSpanOf(int accumulatedSpan, NoteItem item) {
        if (!item.isFolder()) {
            return 1;
        }
        // Multi-window uses 3 columns, otherwise 4; this depends on window mode, not on the tablet
        // check used elsewhere.
        int gridColumns = ScreenUtils.isInMultiWindow() ? 3 : 4;
        return (accumulatedSpan + 1) % gridColumns == 0 ? 3 : 2;
    }

    /**
     * Adds the item's span to the running total, which gridSpanOf reads before the addition.
     */
    private void accumulateGridSpan(AtomicInteger pageNoteCount, NoteItem noteItem) {
        pageNoteCount.addAndGet(gridSpanOf(pageNoteCount.get(), noteItem));
    }

    /**
     * Copies into a new ArrayList so callers can add, remove or reorder without touching the DAO's
     * list.
     */
    private List<NoteItem> getCategoryList(String categoryId, boolean isInRecycle) {
        if (isInRecycle) {
            return new ArrayList<>(CategoryDaoImpl.getInstance().getCategoryListOnlyDel(categoryId));
        }
        return new ArrayList<>(CategoryDaoImpl.getInstance().getCategoryListExcludeDel(categoryId));
    }

    private List<NoteItem> getNoteListByCategory(String categoryId, boolean isInRecycle) {
        return new ArrayList<>(NotesMainDaoImpl.getInstance().getNoteByCategoryId(categoryId, isInRecycle));
    }

    /**
     * The order matters: lock flags are set before sorting, and the quick-add policy runs last, so
     * a default entry inserted at index 0 stays first after the sort.
     */
    public List<NoteItem> getSortedNoteItems(String categoryId, Context context) {
        List<NoteItem> noteItems = getNoteItemsWithChildren(categoryId, context);
        markLockedItems(noteItems);
        NoteBookUtil.sortNotes(noteItems, context);
        String currCategoryId = HomeContext.getHomeContext(context).getPageStateManager().getCurrentCategory();
        applyQuickAddPolicy(context, currCategoryId, categoryId, noteItems);
        return noteItems;
    }

    /**
     * Returns the category's notes followed by its child categories. A child whose child list is
     * empty is filled by recursing with the same context, so the same recycle-bin state applies at
     * every level. A child that already has children is left as it is, and a category with no
     * descendants keeps its empty list.
     */
    public List<NoteItem> getNoteItemsWithChildren(String categoryId, Context context) {
        if (StringUtils.isEmpty(categoryId) || context == null) {
            return CollectionUtils.newEmptyArrayList();
        }
        boolean isInRecycle = isRecentDeleteView(context);
        List<NoteItem> noteItems = new ArrayList<>(getNoteListByCategory(categoryId, isInRecycle));
        List<NoteItem> childCategories = getCategoryList(categoryId, isInRecycle);
        for (NoteItem childCategory : childCategories) {
            if (!CollectionUtils.isEmpty(childCategory.getChildList())) {
                continue;
            }
            List<NoteItem> grandChildren = getNoteItemsWithChildren(childCategory.getId(), context);
            if (!CollectionUtils.isEmpty(grandChildren)) {
                childCategory.setChildList(grandChildren);
            }
        }
        noteItems.addAll(childCategories);
        return noteItems;
    }

    /**
     * Counts only the direct children that resolve to note items; nested categories are not
     * searched.
     */
    public int countNoteItemsInCategory(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return 0;
        }
        Set<String> allChildrenUuid = getChildIdSet(categoryId);
        if (CollectionUtils.isEmpty(allChildrenUuid)) {
            return 0;
        }
        return noteHelper.queryNoteItemsByUuids(allChildrenUuid).size();
    }

    /**
     * Lists the direct children only: notes first, then categories, and neither list is sorted.
     */
    public List<NoteItem> getCategoryChildItems(@NonNull String categoryId, Context context) {
        Set<String> allChildrenId = getChildIdSet(categoryId);
        if (CollectionUtils.isEmpty(allChildrenId)) {
            return new ArrayList<>();
        }

        List<NoteItem> noteItems = new ArrayList<>();
        noteItems.addAll(noteHelper.queryNoteItemsByUuids(allChildrenId));
        noteItems.addAll(categoryHelper.getCategoryItemsByIds(allChildrenId));
        return noteItems;
    }

    /**
     * A folder is expanded to every note id nested under it, and the HashSet removes duplicates.
     * Example: selecting note X and folder F that holds X and Y gives {X, Y}, a count of 2.
     */
    public int countUniqueNotes(List<NoteItem> noteItems) {
        if (CollectionUtils.isEmpty(noteItems)) {
            return 0;
        }

        Set<String> noteIdSet = new HashSet<>();
        for (NoteItem item : noteItems) {
            if (item.isFolder()) {
                Set<String> noteIds = getNoteIdsInCategory(item.getId());
                noteIdSet.addAll(noteIds);
            } else {
                noteIdSet.add(item.getId());
            }
        }
        return noteIdSet.size();
    }

    /**
     * Collects nested note ids through the index whatever their delete state, recursing into any
     * child id that is not a note.
     */
    private Set<String> getNoteIdsInCategory(String categoryId) {
        Set<String> allChildrenId = getChildIdSet(categoryId);
        if (CollectionUtils.isEmpty(allChildrenId)) {
            return CollectionUtils.newHashSet();
        }

        Set<String> noteIdSet = new HashSet<>();
        for (String id : allChildrenId) {
            NoteMainEntity childNote = getNoteEntity(id);
            if (childNote != null) {
                noteIdSet.add(childNote.getId());
            } else {
                Set<String> nestedNoteIds = getNoteIdsInCategory(id);
                noteIdSet.addAll(nestedNoteIds);
            }
        }
        return noteIdSet;
    }

    /**
     * Decides recent-delete visibility with no parent filter: an item with no parent shows, and an
     * item with a parent shows only when that parent category is not in the recycle bin.
     */
    private boolean isRecyclable(NoteItem item) {
        if (item == null || TextUtils.isEmpty(item.getId())) {
            return false;
        }

        if (!item.isHasParent()) {
            return true;
        }

        CategoryEntity parent = getCategoryById(item.getParentId());
        return !NoteDbUtils.isInRecycleBin(parent);
    }

    public CategoryEntity getCategoryById(@NonNull String categoryId) {
        return categoryHelper.getCategoryEntityById(categoryId);
    }

    /**
     * synchronized makes refreshes run one at a time on this instance. The favorite page has no
     * stored category of its own, so it reloads the all-notes data instead.
     */
    private synchronized void refreshCategory(String categoryUuid) {
        if ("favoriteCategoryUuid".equals(categoryUuid)) {
            categoryUuid = "allNoteCategoryUuid";
            Logger.logInfoFormatted(TAG, "initNoteAndCategoryDataByCategory: favorite.");
        }
        noteHelper.deleteNotesByCategory(categoryUuid);
        categoryHelper.reloadCategories(categoryUuid);
        rebuildCategoryIndex();
    }

    /**
     * Clearing first drops entries for parents that no longer exist. Note links are added before
     * category links, from the same helpers that were just reloaded.
     */
    private void rebuildCategoryIndex() {
        categoryChildIds.clear();
        noteHelper.updateCategoryUuids(categoryChildIds);
        categoryHelper.fillParentChildrenMap(categoryChildIds);
    }

    /**
     * Builds the list for one home page: notes and categories that pass matchesFilter for the page
     * type and parent, with each category's children attached, sorted, and with the quick-add
     * entry handled.
     */
    public List<NoteItem> getItemDataByHomeCategory(Context context, String homeCategory, String parentId,
        boolean isInit) {
        Logger.logDebugFormatted(TAG, "getItemDataByHomeCategory homeCategory:{0}", homeCategory);
        // getAndSet runs only when isInit is false, because of the short-circuit. Either way the
        // first call refreshes, and later calls refresh only when isInit is true.
        if (isInit || !loaded.getAndSet(true)) {
            refreshCategory("allNoteCategoryUuid");
        }

        List<NoteItem> allNoteItems = noteHelper.getAllNoteItems();
        List<NoteItem> noteItems = allNoteItems.stream()
            .filter(item -> matchesHomeFilter(homeCategory, parentId, item))
            .collect(Collectors.toList());

        List<NoteItem> allCategoryItems;
        // The unclassified and locked pages show notes only, so categories are not collected for
        // them.
        if (StringUtils.isEqual(homeCategory, "unclassifiedCategoryUuid")
            || StringUtils.isEqual(homeCategory, "lockedCategoryUuid")) {
            allCategoryItems = CollectionUtils.newEmptyArrayList();
        } else {
            allCategoryItems = categoryHelper.getCategoryItems().stream()
                .filter(item -> matchesCategoryFilter(homeCategory, parentId, item))
                .collect(Collectors.toList());
        }

        // A copy-on-write list can be iterated while another thread adds or removes items, such as
        // the default entry.
        List<NoteItem> result = new CopyOnWriteArrayList<>();
        if (!CollectionUtils.isEmpty(noteItems)) {
            result.addAll(noteItems);
        }

        if (!CollectionUtils.isEmpty(allCategoryItems)) {
            result.addAll(allCategoryItems);
            for (NoteItem noteItem : allCategoryItems) {
                if (noteItem == null) {
                    continue;
                }
                loadChildren(context, homeCategory, noteItem);
            }
        }
        // Only the category items are cached, which is the figure getCachedItemCount reports.
        cacheHomeItems(context, allCategoryItems);
        NoteBookUtil.sortNotes(result, context);
        applyQuickAddPolicy(context, homeCategory, parentId, result);
        return result;
    }

    /**
     * Delegates to the same filter used for categories, so notes and categories are judged by one
     * rule.
     */
    private boolean matchesHomeFilter(String homeCategory, String parentId, NoteItem item) {
        return this.matchesFilter(homeCategory, parentId, item);
    }

    private boolean matchesCategoryFilter(String homeCategory, String parentId, NoteItem item) {
        return this.matchesFilter(homeCategory, parentId, item);
    }

    /**
     * The default entry is inserted when the page's function set includes quick-add and the device
     * is not in e-ink mode; otherwise any default entry is removed. Top-level home means a
     * HomeActivity with an empty parent id.
     */
    private void applyQuickAddPolicy(Context context, String homeCategory, String parentId, List<NoteItem> result) {
        if (NoteListFunctionHelper.isFunctionSupported(NoteListFunctionHelper.getFunctionsByPageType(
                homeCategory, context instanceof HomeActivity && TextUtils.isEmpty(parentId)),
                NoteListFunctionEnum.GLOBAL_FUNC_QUICK_ADD)
            && !ScreenUtils.isEInkMode()) {
            insertDefaultNote(result);
        } else {
            removePresetNote(result);
        }
    }

    /**
     * Removes by equality with the shared default entity; an empty list is left alone.
     */
    private void removePresetNote(List<NoteItem> itemList) {
        if (itemList.size() > 0) {
            itemList.remove(defaultNoteEntity);
        }
    }

    /**
     * An item passes when it matches the page type and its parent placement. Page type: favorites
     * need the favorite flag, locked needs a non-folder that passes isNoteFavorite, recent-delete
     * needs recycled items, unclassified needs non-folders, and the rest need live items. All but
     * recent-delete exclude recycled items.
     */
    private boolean matchesFilter(String homeCategory, String parentId, NoteItem note) {
        if (note == null) {
            return false;
        }

        boolean pageTypeMatch;

        switch (homeCategory) {
            case "favoriteCategoryUuid":
                pageTypeMatch = FavoriteUtil.isFavorite(note) && !NoteDbUtils.isInRecycleBin(note);
                break;
            case "lockedCategoryUuid":
                pageTypeMatch = !note.isFolder() && isNoteFavorite(note) && !NoteDbUtils.isInRecycleBin(note);
                break;
            case "recentDelCategoryUuid":
                pageTypeMatch = NoteDbUtils.isInRecycleBin(note);
                break;
            case "unclassifiedCategoryUuid":
                pageTypeMatch = !note.isFolder() && !NoteDbUtils.isInRecycleBin(note);
                break;
            default:
                pageTypeMatch = !NoteDbUtils.isInRecycleBin(note);
                break;
        }

        boolean parentMatch;

        // With no parent id: recent-delete uses isRecyclable, and other pages use isShownInHome,
        // which is evaluated first and so runs, database work included, for every item. Favorites
        // and locked pages then accept any parent.
        if (StringUtils.isEmpty(parentId)) {
            if (StringUtils.isEqual(homeCategory, "recentDelCategoryUuid")) {
                parentMatch = isRecyclable(note);
            } else {
                parentMatch = isShownInHome(note)
                    || StringUtils.isEqual(homeCategory, "favoriteCategoryUuid")
                    || StringUtils.isEqual(homeCategory, "lockedCategoryUuid");
            }
        } else {
            // With a parent id, only direct children of that parent pass. On the favorite page the
            // early return accepts any live direct child, whether or not it is marked favorite.
            parentMatch = StringUtils.isEqual(note.getParentId(), parentId);
            if (StringUtils.isEqual(homeCategory, "favoriteCategoryUuid")) {
                return parentMatch && !NoteDbUtils.isInRecycleBin(note);
            }
        }

        return pageTypeMatch && parentMatch;
    }

    /**
     * Passes isInit as true, so every call reloads notes and categories before filtering. The
     * result is then stored for this context.
     */
    public List<NoteItem> obtainPageData(Context context, String showPage) {
        if (context == null) {
            return CollectionUtils.newEmptyArrayList();
        }

        String currCategory = HomeContext.getHomeContext(context).getPageStateManager().getCurrentCategory();
        Logger.logInfoFormatted(TAG, "obtainPageData context:{0}, homeCategory:{1}, parentId:{2}",
                context, currCategory, showPage);

        List<NoteItem> result = getItemDataByHomeCategory(context, currCategory, showPage, true);
        pageDataByContext.put(context.hashCode(), result);
        return result;
    }

    /**
     * Drops both per-context caches for this context.
     */
    public void releasePageData(Context context, String showPage) {
        if (context == null) {
            Logger.logWarnWithTag(TAG, "releasePageData params is invalid");
            return;
        }
        pageDataByContext.remove(context.hashCode());
        homeItemsByContext.remove(context.hashCode());
    }

    /**
     * Each listener first receives onCategoryChange with the new category; after all have had
     * that, a second pass sends onAddCategory to each.
     */
    public void addCategory(@NonNull CategoryEntity categoryItem) {
        categoryHelper.addCategory(categoryItem);
        synchronized (listenerLock) {
            listeners.forEach(listener -> notifyCategoryAdded(categoryItem, listener));
            listeners.forEach(NoteDataChangeListener::onAddCategory);
        }
    }

    private static void notifyCategoryAdded(CategoryEntity categoryItem,
                                            NoteDataChangeListener listener) {
        listener.onCategoryChange(categoryItem);
    }

    /**
     * The new entity's id is added under its category, so it is visible to index walks without a
     * full rebuild.
     */
    public void replaceNote(@NonNull NoteMainEntity mainEntity, @NonNull NoteMainEntity newEntity) {
        noteHelper.replaceNoteMain(mainEntity, newEntity);
        addToCategoryIndex(newEntity);
    }

    /**
     * Because getChildIdSet returns an unstored empty set for a new parent, the put is what
     * creates the entry for a parent's first child. Adding an id that is already present leaves
     * the set unchanged.
     */
    private void addToCategoryIndex(NoteMainEntity entity) {
        String upUuid = entity.getCategoryId();
        if (StringUtils.isEmpty(upUuid)) {
            return;
        }
        Set<String> childUuidSet = getChildIdSet(upUuid);
        if (childUuidSet == null) {
            return;
        }
        childUuidSet.add(entity.getId());
        categoryChildIds.put(upUuid, childUuidSet);
    }

    public void updateCategoryTitle(@NonNull CategoryEntity categoryItem) {
        Logger.logDebugFormatted(TAG, "updateCategoryTitle");
        categoryHelper.updateCategoryTitle(categoryItem);
    }

    /**
     * The note is written and indexed before listeners hear onAddNote, so a listener reading the
     * container sees it.
     */
    public void addNote(@NonNull NoteMainEntity noteMainEntity) {
        noteHelper.insertNoteMain(noteMainEntity);
        addToCategoryIndex(noteMainEntity);
        synchronized (listenerLock) {
            listeners.forEach(listener -> notifyNoteAdded(noteMainEntity, listener));
        }
    }

    private static void notifyNoteAdded(NoteMainEntity noteMainEntity, NoteDataChangeListener listener) {
        listener.onAddNote(noteMainEntity);
    }

    public boolean isNoteFavorite(NoteItem noteItem) {
        return noteHelper.checkNoteItem(noteItem);
    }

    /**
     * Collects every note under the category, recursively, in the recycle state of the current
     * page, and returns true as soon as one passes canOperateInContext for this context. An empty
     * category gives false.
     */
    public boolean hasLockedNote(@NonNull String categoryId, Context context) {
        boolean isRecycleBin = StringUtils.isEqual(HomeContext.getHomeContext(context)
            .getPageStateManager().getCurrentCategory(), "recentDelCategoryUuid");
        List<NoteMainEntity> enclosureNoteList = getNotesInCategory(categoryId, isRecycleBin);
        if (enclosureNoteList.isEmpty()) {
            return false;
        }
        for (NoteMainEntity note : enclosureNoteList) {
            if (note != null && ApplicationStates.getInstance().canOperateInContext(note.getId(), context)) {
                return true;
            }
        }
        return false;
    }

    public NoteLockEntity getNoteLock(String noteId) {
        return noteHelper.getNoteLock(noteId);
    }

    /**
     * Only the category helper is updated. Listeners then get onCategoryChange with the item's
     * category entity.
     */
    public void setFavorite(NoteItem categoryItem, boolean isFavorite) {
        if (categoryItem == null) {
            return;
        }
        categoryHelper.setCategoryFavorite(categoryItem.getId(), isFavorite);
        synchronized (listenerLock) {
            listeners.forEach(listener -> notifyItemCategoryChanged(categoryItem, listener));
        }
    }

    private static void notifyItemCategoryChanged(NoteItem categoryItem, NoteDataChangeListener listener) {
        listener.onCategoryChange(categoryItem.getCategoryEntity());
    }

    /**
     * The item's own delete tag picks the state: tag 1 collects deleted notes under it, any other
     * tag collects live ones.
     */
    public List<NoteMainEntity> getNotesOfItem(NoteItem item) {
        if (item == null) {
            return CollectionUtils.newEmptyArrayList();
        }
        return getNotesInCategory(item.getId(), item.getDeleteTag() == 1);
    }

    /**
     * A null list becomes an empty id list. Folders and items whose index id is -1 are left out,
     * and the long page count from the DAO is narrowed with intValue.
     */
    public int countPagesOfNotes(List<NoteItem> noteItems) {
        List<String> noteIds = Optional.ofNullable(noteItems)
                .map(this::toNoteIds)
                .orElse(CollectionUtils.newEmptyArrayList());
        return Long.valueOf(NotePageDaoImpl.getInstance().queryPageCountsInNoteIds(noteIds)).intValue();
    }

    private List toNoteIds(List noteItems) {
        return (List) noteItems.stream()
                .filter(noteItem -> isPlainNote((NoteItem) noteItem))
                .map(noteItem -> ((NoteItem) noteItem).getId())
                .collect(Collectors.toList());
    }

    private boolean isPlainNote(NoteItem noteItem) {
        return !noteItem.isFolder() && isValidIndex(noteItem.getIndexId());
    }

    /**
     * A null index id counts as valid; only -1 is excluded.
     */
    private boolean isValidIndex(Long indexId) {
        return indexId == null || indexId != -1L;
    }

    /**
     * Hands the entity to removeNoteMain, then rebuilds the whole index so a changed category is
     * reflected. No listener is told.
     */
    public void saveNote(@NonNull NoteMainEntity noteEntity) {
        noteHelper.removeNoteMain(noteEntity);
        rebuildCategoryIndex();
    }

    /**
     * Same write and rebuild as saveNote, followed by onNoteChange to each listener.
     */
    public void saveNoteAndNotify(@NonNull NoteMainEntity noteEntity) {
        noteHelper.removeNoteMain(noteEntity);
        rebuildCategoryIndex();
        synchronized (listenerLock) {
            listeners.forEach(listener -> notifyNoteMainModified(noteEntity, listener));
        }
    }

    /**
     * Removes the item's id from its parent's child set. For a parent that is not indexed, the
     * fresh empty set is still put back, so an empty entry appears under that parent id.
     */
    public void removeFromParentChildren(@NonNull NoteItem item) {
        if (item == null) {
            Logger.logWarnWithTag(TAG, "HI_NOTE::removeParentChildrenMap,entity is null error.");
            return;
        }
        String parentId = item.getParentId();
        String curId = item.getId();
        if (parentId == null) {
            return;
        }
        Set<String> curSet = getChildIdSet(parentId);
        if (curSet == null) {
            return;
        }
        curSet.remove(curId);
        categoryChildIds.put(parentId, curSet);
    }

    /**
     * Updates through the category helper and then sends onCategoryChange; the index is not
     * rebuilt here.
     */
    public void saveCategory(@NonNull CategoryEntity categoryItem) {
        categoryHelper.updateCategory(categoryItem);
        synchronized (listenerLock) {
            listeners.forEach(listener -> notifyCategoryModified(categoryItem, listener));
        }
    }

    private static void notifyCategoryModified(CategoryEntity categoryItem, NoteDataChangeListener listener) {
        listener.onCategoryChange(categoryItem);
    }

    /**
     * An item whose id equals the target is skipped, so a folder is never made its own parent.
     * Each other item gets the new parent, a fresh minor-action modified time and sync state 1,
     * and is then persisted through the category or note helper. The index is rebuilt once, after
     * the loop.
     */
    public void moveNotesToParent(List<NoteItem> noteItems, String categoryId) {
        if (CollectionUtils.isEmpty(noteItems)) {
            return;
        }
        if (StringUtils.isEmpty(categoryId)) {
            return;
        }
        for (NoteItem noteItem : noteItems) {
            if (TextUtils.equals(noteItem.getId(), categoryId)) {
                continue;
            }
            noteItem.setParentId(categoryId);
            noteItem.updateModifiedTimeOfMinorAction();
            noteItem.setCloudSyncState(1);
            if (noteItem.isFolder()) {
                CategoryEntity categoryEntity = noteItem.getCategoryEntity();
                categoryHelper.updateCategory(categoryEntity);
            } else {
                NoteMainEntity noteMainEntity = noteItem.getNoteEntity();
                noteHelper.removeNoteMain(noteMainEntity);
            }
        }
        rebuildCategoryIndex();
    }

    /**
     * A note from the helper is returned as it is. Otherwise the id is looked up as a category in
     * the database and its children are filled in.
     */
    public Optional<NoteItem> getNoteOrCategory(String noteId, Context context) {
        if (noteId == null) {
            Logger.logDebugFormatted(TAG, "getNoteAndCategoryListById: noteId is null");
            return Optional.empty();
        }
        NoteMainEntity byId = getNoteEntity(noteId);
        if (byId != null) {
            return Optional.of(byId);
        }
        return findCategoryWithChildren(context, noteId);
    }

    /**
     * Fills the child list only when it is empty, using the recycle state of the context's current
     * page.
     */
    private Optional<NoteItem> findCategoryWithChildren(Context context, String categoryId) {
        if (context == null || StringUtils.isEmpty(categoryId)) {
            return Optional.empty();
        }

        CategoryEntity categoryEntity = AppDatabase.getInstance().getCategoryDao().getCategoryById(categoryId);
        if (categoryEntity != null && CollectionUtils.isEmpty(categoryEntity.getChildList())) {
            List<NoteItem> noteItems = getNoteItemsWithChildren(categoryEntity.getId(), context);
            categoryEntity.setChildList(noteItems);
        }
        return Optional.ofNullable(categoryEntity);
    }

    public NoteMainEntity getNoteEntity(@NonNull String uuid) {
        return noteHelper.getNoteMainById(uuid);
    }

    /**
     * Updates through updateCategoryState on the note helper with the item's id, then sends
     * onNoteChange with the item's note entity.
     */
    public void setNoteLockState(NoteItem noteItem, boolean isLock) {
        if (noteItem == null) {
            return;
        }
        noteHelper.updateCategoryState(noteItem.getId(), isLock);
        synchronized (listenerLock) {
            listeners.forEach(listener -> notifyNoteItemUpdated(noteItem, listener));
        }
    }

    private static void notifyNoteItemUpdated(NoteItem noteItem, NoteDataChangeListener listener) {
        listener.onNoteChange(noteItem.getNoteEntity());
    }

    /**
     * Every item, note or folder, goes through categoryHelper.deleteCategory with the given
     * soft-delete flag, followed by onDelNoteItem.
     */
    public void setItemDeleted(@NonNull NoteItem noteItem, boolean isSoftDelete) {
        categoryHelper.deleteCategory(noteItem, isSoftDelete);
        synchronized (listenerLock) {
            listeners.forEach(listener -> notifyNoteItemRemoved(noteItem, listener));
        }
    }

    private static void notifyNoteItemRemoved(NoteItem noteItem, NoteDataChangeListener listener) {
        listener.onDelNoteItem(noteItem);
    }

    /**
     * Folders go to deleteCategory with soft delete true and notes to deleteNoteItem. This batch
     * path sends no listener events and does not rebuild the index.
     */
    public void deleteNoteItems(List<NoteItem> noteItems) {
        if (CollectionUtils.isEmpty(noteItems)) {
            return;
        }
        for (NoteItem item : noteItems) {
            if (item.isFolder()) {
                categoryHelper.deleteCategory(item, true);
            } else {
                noteHelper.deleteNoteItem(item);
            }
        }
    }

    /**
     * Same deletion as deleteNoteSilently, followed by onDelNoteItem to every listener.
     */
    public void deleteNote(@NonNull NoteItem noteItem) {
        noteHelper.deleteNoteItem(noteItem);
        Logger.logInfoFormatted(TAG, "deleteNote: notify on delete note item");
        synchronized (listenerLock) {
            listeners.forEach(listener -> notifyNoteItemDeleted(noteItem, listener));
        }
    }

    private static void notifyNoteItemDeleted(NoteItem noteItem, NoteDataChangeListener listener) {
        listener.onDelNoteItem(noteItem);
    }

    public void deleteNoteSilently(@NonNull NoteItem noteItem) {
        noteHelper.deleteNoteItem(noteItem);
        Logger.logInfoFormatted(TAG, "deleteNoteSilently: notify on delete note item");
    }

    /**
     * The favorite page is counted from database flags. Any other id uses the helper's
     * per-category count.
     */
    public int getCategoryNoteCount(@NonNull String categoryUuid) {
        if ("favoriteCategoryUuid".equals(categoryUuid)) {
            return getFavoriteCount();
        }
        return noteHelper.countNotesByCategory(categoryUuid);
    }

    /**
     * The favorite page is counted as in getCategoryNoteCount. Any other id falls through to
     * noteHelper.countNotes(), which takes no id.
     */
    public int countCategoryItems(String categoryUuid) {
        if ("favoriteCategoryUuid".equals(categoryUuid)) {
            return getFavoriteCount();
        }
        return noteHelper.countNotes();
    }

    /**
     * Adds favorite categories to notes counted by countEntitiesByCategoryFavorite, with both
     * figures read from the database.
     */
    private int getFavoriteCount() {
        int categorySize = AppDatabase.getInstance().getCategoryDao().countEntitiesByFavorite();
        int noteSize = AppDatabase.getInstance().getNotesMainDao().countEntitiesByCategoryFavorite();
        Logger.logInfoFormatted(TAG, "getFavoriteNoteSize:note = {0}, category = {1}", noteSize, categorySize);

        return categorySize + noteSize;
    }

    public boolean isLoaded() {
        return loaded.get();
    }

    public String getItemPath(@NonNull NoteItem noteItem) {
        return categoryHelper.getNewFolderName(noteItem);
    }

    /**
     * Counts pages for the given items plus addPaddingNum leading slots, rounding up. List view
     * divides the item count by 8 on tablets or 11 otherwise. Example: 20 items plus 2 padding on
     * a phone is 22 / 11 = 2 pages, and 23 gives 3.
     */
    public int countPagesInList(Activity activity, @NonNull String categoryId, List<NoteItem> listData,
                                int addPaddingNum) {
        if (activity == null || StringUtils.isEmpty(categoryId) || CollectionUtils.isEmpty(listData)) {
            Logger.logError(TAG, "getTotalPageByNoteItems--params has null.");
            return 0;
        }
        int totalPage = 0;

        AtomicInteger pageNoteCount = new AtomicInteger(addPaddingNum);

        // List or grid mode is read from the cached home-page preferences, not from HmwHomeUtil as
        // getPageItems does.
        boolean isListView = HomePageStateSp.getCachedQuery().getBooleanOrDefault("isListView", false);
        if (isListView) {
            int pageCapacity = NoteUtils.isTabletLayout(activity) ? 8 : 11;
            pageNoteCount.addAndGet(CollectionUtils.isEmpty(listData) ? 0 : listData.size());
            totalPage += (pageNoteCount.get() / pageCapacity);
            if (pageNoteCount.get() % pageCapacity > 0) {
                totalPage += 1;
            }

        } else {
            // Grid view sums cell spans from gridSpanOf, starting at the padding, and divides by 6
            // or 12. Example with 4 columns: three notes make 3, then a folder adds 3, for 6 cells
            // and 1 page.
            listData.forEach(item -> accumulateGridSpan(pageNoteCount, item));
            int pageCapacity = NoteUtils.isTabletLayout(activity) ? 6 : 12;
            totalPage += (pageNoteCount.get() / pageCapacity);
            if (pageNoteCount.get() % pageCapacity > 0) {
                totalPage += 1;
            }
        }
        return totalPage;
    }

    /**
     * Returns the items shown on the given page; in grid view a folder takes two cells
     * and is moved to the next row when it does not fit.
     */
    public List<NoteItem> getPageItems(Activity activity, List<NoteItem> listData, int pageIndex, int totalPage,
                                       int addPaddingNum) {
        if (activity == null || CollectionUtils.isEmpty(listData)) {
            Logger.logError(TAG, "getTotalPageByNoteItems--params has null.");
            return CollectionUtils.newEmptyArrayList();
        }
        // Pages are numbered from 1; anything outside 1 to totalPage yields an empty list.
        if (pageIndex > totalPage || pageIndex < 1) {
            return CollectionUtils.newEmptyArrayList();
        }
        boolean isListView = HmwHomeUtil.isListViewMode();
        boolean isPad = NoteUtils.isTabletLayout(activity);
        int columns = isPad ? 3 : 4;
        int rows = isPad ? 2 : 3;
        // Grid capacity is rows times columns: 2 × 3 = 6 on tablets and 3 × 4 = 12 otherwise.
        int pageCapacity = isListView ? (isPad ? 8 : 11) : rows * columns;
        // On the first page, the padding slots reduce the number of items that can be taken.
        AtomicInteger remaining = new AtomicInteger(pageIndex == 1 ? pageCapacity - addPaddingNum : pageCapacity);
        // An item belongs to page p when its running fill position divided by the page capacity
        // lies in (p - 1, p].
        int rangeStart = pageIndex - 1;
        AtomicInteger currentCount = new AtomicInteger(addPaddingNum);
        AtomicInteger startIndex = new AtomicInteger(addPaddingNum);
        // Each element passes through fitsInPage before consumeSlot. The fitsInPage counters
        // advance for every item, so pages that come before this one still move the positions
        // forward. limit receives remaining.get() once, when the pipeline is built and before any
        // element runs, so it uses the starting value.
        return listData.stream()
                .filter(item -> fitsInPage(isListView, startIndex, columns, currentCount, pageCapacity, rangeStart,
                        pageIndex, item))
                .filter(item -> consumeSlot(remaining, isListView, item))
                .limit(remaining.get())
                .collect(Collectors.toList());
    }

    /**
     * Advances the fill position by 1 for a note, or 2 for a grid folder. In grid mode, when the
     * folder would pass the row end it adds one more to wrap. Example with 4 columns: at position
     * 3 a folder gives 3 + 2 > 4, so the count becomes 6 and startIndex becomes 6 % 4 = 2. The
     * capacity parameter receives the column count.
     */
    private static boolean fitsInPage(boolean isListView, AtomicInteger startIndex, int capacity,
                                      AtomicInteger currentCount, int totalCount, int rangeStart, int rangeEnd,
                                      NoteItem noteItem) {
        int step = isListView ? 1 : (noteItem.isFolder() ? 2 : 1);
        if (startIndex.get() + step > capacity && !isListView) {
            currentCount.addAndGet(step + 1);
        } else {
            currentCount.addAndGet(step);
        }
        startIndex.getAndSet(currentCount.get() % capacity);
        Logger.logDebugFormatted(TAG, " currentCount:{0}  startIndex:{1} fullCount:{2}", currentCount, startIndex,
                totalCount);
        // With capacity 12, positions 1 to 12 give ratios in (0, 1] for page 1, and position 13
        // gives 1.08, which falls on page 2.
        float percentage = (float) currentCount.get() / totalCount;
        return percentage > rangeStart && percentage <= rangeEnd;
    }

    /**
     * Each grid folder takes one extra slot from remaining, and an item is kept only while
     * remaining stays above 0. Notes and list items subtract nothing. Example: remaining 12 and a
     * folder gives 11, and the folder is kept.
     */
    private static boolean consumeSlot(AtomicInteger remaining, boolean isListView, NoteItem noteItem) {
        return remaining.addAndGet(noteItem.isFolder() && !isListView ? -1 : 0) > 0;
    }

    public boolean isCategoryPinned(@NonNull NoteItem noteItem) {
        return categoryHelper.isInCategory(noteItem);
    }

    /**
     * The backing set ignores a listener that is already registered.
     */
    public void registerListener(@NonNull NoteDataChangeListener listener) {
        Logger.logInfoFormatted(TAG, "registerListener");
        synchronized (listenerLock) {
            listeners.add(listener);
        }
    }

    public void notifyRefreshOptionsMenu() {
        synchronized (listenerLock) {
            listeners.forEach(NoteDataChangeListener::onRefreshOptionsMenu);
        }
    }

    public void unregisterListener(@NonNull NoteDataChangeListener listener) {
        Logger.logInfoFormatted(TAG, "unregisterListener");
        synchronized (listenerLock) {
            listeners.remove(listener);
        }
    }

    private static void notifyNoteMainModified(NoteMainEntity noteEntity, NoteDataChangeListener listener) {
        listener.onNoteChange(noteEntity);
    }

    private static void notifyNoteItemChanged(NoteItem noteItem, NoteDataChangeListener listener) {
        listener.onNoteChange(noteItem.getNoteEntity());
    }

    private static void notifyCategoryOfNote(NoteItem noteItem, NoteDataChangeListener listener) {
        listener.onCategoryChange(noteItem.getCategoryEntity());
    }

    /**
     * A folder goes through makeTopOrNot and triggers onCategoryChange. A note goes through
     * recycleNoteItem and triggers onNoteChange.
     */
    public void addNoteItem(@NonNull NoteItem noteItem) {
        if (noteItem == null) {
            return;
        }
        if (noteItem.isFolder()) {
            categoryHelper.makeTopOrNot(noteItem);
            synchronized (listenerLock) {
                listeners.forEach(listener -> notifyCategoryOfNote(noteItem, listener));
            }
        } else {
            noteHelper.recycleNoteItem(noteItem);
            synchronized (listenerLock) {
                listeners.forEach(listener -> notifyNoteItemChanged(noteItem, listener));
            }
        }
    }

    /**
     * Dispatches each item by type to the category or note helper. No listener is told and the
     * index is not rebuilt.
     */
    public void recoverNoteItems(List<NoteItem> noteItemList, Context context) {
        if (CollectionUtils.isEmpty(noteItemList)) {
            Logger.logError(TAG, "container: recover batch Note failed, noteItemList is null.");
            return;
        }
        for (NoteItem noteItem : noteItemList) {
            if (noteItem.isFolder()) {
                categoryHelper.recoverCategory(noteItem, context);
            } else {
                noteHelper.recoverNote(noteItem);
            }
        }
    }

    /**
     * Any item, folder or not, goes through categoryHelper.recoverCategory.
     */
    public void recoverNoteItem(NoteItem noteItem, Context context) {
        if (noteItem == null) {
            Logger.logError(TAG, "container: recover Note failed, note item is null.");
            return;
        }
        categoryHelper.recoverCategory(noteItem, context);
    }

    public void recoverNoteEntity(NoteItem noteItem) {
        if (noteItem == null) {
            Logger.logError(TAG, "container: recover Note failed, note item is null.");
            return;
        }
        noteHelper.recoverNote(noteItem);
    }

    /**
     * Each callback has a default body that only logs, so a listener overrides just the events it
     * needs.
     */
    public interface NoteDataChangeListener {
        default void onAddNote(NoteMainEntity mainEntity) {
            Logger.logDebugFormatted(TAG, "onAddNote");
        }

        default void onRefreshOptionsMenu() {
            Logger.logDebugFormatted(TAG, "onRefreshOptionsMenu");
        }

        default void onAddCategory() {
            Logger.logDebugFormatted(TAG, "onAddCategory");
        }

        default void onCategoryChange(CategoryEntity categoryEntity) {
            Logger.logDebugFormatted(TAG, "onCategoryChange");
        }

        default void onNoteChange(NoteMainEntity noteMainEntity) {
            Logger.logDebugFormatted(TAG, "onNoteChange");
        }

        default void onDelNoteItem(NoteItem noteItem) {
            Logger.logDebugFormatted(TAG, "onDelNoteItem");
        }
    }

    public boolean isNoteLocked(@NonNull NoteItem item) {
        return noteHelper.isNoteItemLocked(item);
    }

    /**
     * Loads every lock row once, then sets each item's lock flag to whether its id is among the
     * locked ids. Items with a null id are marked unlocked.
     */
    private void markLockedItems(List<NoteItem> noteItems) {
        List<NoteLockEntity> all = AppDatabase.getInstance().getNoteLockDao().getAllEntities();
        List<String> lockedIds = new ArrayList<>();
        for (NoteLockEntity entity : all) {
            lockedIds.add(entity.getNoteId());
        }
        for (NoteItem noteItem : noteItems) {
            noteItem.setLockItem(noteItem.getId() != null && lockedIds.contains(noteItem.getId()));
        }
    }

    /**
     * The recent-delete page accepts every item; other pages accept only items outside the recycle
     * bin.
     */
    private boolean isVisibleInCategory(String categoryUuid, NoteItem entity) {
        if (StringUtils.isEqual(categoryUuid, "recentDelCategoryUuid")) {
            return true;
        }
        return !NoteDbUtils.isInRecycleBin(entity);
    }

    /**
     * Fills child lists recursively from the index and sorts each level with the context. A
     * missing or empty child set leaves the entity with an empty list. The parentId argument
     * receives the home category, which decides visibility.
     */
    private void loadChildren(Context context, String parentId, NoteItem entity) {
        Set<String> childSet = categoryChildIds.get(entity.getId());
        List<NoteItem> childList;
        if (CollectionUtils.isEmpty(childSet)) {
            childList = CollectionUtils.newEmptyArrayList();
            entity.setChildList(childList);
            return;
        }
        childList = CollectionUtils.newArrayList();
        for (String childId : childSet) {
            NoteMainEntity note = noteHelper.getNoteMainById(childId);
            // A note that fails the visibility check also reaches the category lookup; when that
            // finds nothing, the id is skipped.
            if (note != null && isVisibleInCategory(parentId, note)) {
                childList.add(note);
            } else {
                CategoryEntity category = categoryHelper.getCategoryEntityById(childId);
                if (category != null && isVisibleInCategory(parentId, category)) {
                    childList.add(category);
                }
                if (category == null) {
                    continue;
                }
                // A recycled category that is hidden on this page still has its own children
                // loaded, although it is not added to this list.
                loadChildren(context, parentId, category);
            }
        }
        NoteBookUtil.sortNotes(childList, context);
        entity.setChildList(childList);
    }
}
