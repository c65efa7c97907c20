package com.huawei.hinote.search;

import com.huawei.hinote.common.auth.PasswordAuthManager;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.sp.note.SystemCategorySp;
import com.huawei.hinote.data.utils.NoteDbUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 本地查询管理类
 *
 */
public class LocalSearchManager {

    private LocalSearchManager() {
    }

    /**
     * This is the holder idiom. INSTANCE is created when InstanceHolder first loads on the first
     * call, and JVM class initialization makes that thread-safe without locking.
     */
    public static LocalSearchManager getInstance() {
        return LocalSearchManager.InstanceHolder.getInstance();
    }

    /**
     * 单例辅助类
     */
    private static class InstanceHolder {

        /**
         * 单例，跟随类加载而初始化
         */
        private static final LocalSearchManager INSTANCE = new LocalSearchManager();

        private static LocalSearchManager getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    /**
     * Notes that are locked and not unlocked by password auth are dropped here, so every search
     * path through this method hides them.
     */
    private List<NoteMainEntity> getNotesByIdList(List<String> idList) {
        List<NoteMainEntity> searchNotes = AppDatabase.getInstance().getNotesMainDao()
                .getNotesInIdList(idList);
        return filterVisibleNotes(searchNotes);
    }

    private boolean isSortByModifiedTime() {
        // orderRule 0 means sort by modified time, and it is also the default when unset. Any
        // other value sorts by creation time.
        return SystemCategorySp.systemCategoryQuery().getIntOrDefault("orderRule", 0) == 0;
    }

    private boolean isNotLocked(NoteMainEntity note) {
        return !isNoteLocked(note);
    }

    /**
     * The Optional always holds the list created in searchPagesByText, so get() cannot throw. An
     * empty result adds nothing.
     */
    private static void collectPageEntities(Optional<List<NotePageEntity>> optional, List<String> partition) {
        List<NotePageEntity> entitiesInIds = AppDatabase.getInstance().getNotePageDao()
                .getEntitiesInIds(partition);
        if (!CollectionUtils.isEmpty(entitiesInIds)) {
            optional.get()
                    .addAll(entitiesInIds);
        }
    }

    /**
     * The arguments are swapped so the newest note comes first: modified times 100 and 200 end up
     * ordered 200, 100. A null time throws.
     */
    private static int compareByModifiedTime(NoteMainEntity o1, NoteMainEntity o2) {
        Long modifiedTime = o1.getModifiedTime();
        return o2.getModifiedTime()
                .compareTo(modifiedTime);
    }

    private static int compareByCreateTime(NoteMainEntity o1, NoteMainEntity o2) {
        Long createTime = o1.getCreateTime();
        return o2.getCreateTime()
                .compareTo(createTime);
    }

    /**
     * getIsTop is compared to exactly 0 here and 1 in isTop. A note with any other value lands in
     * neither list in sortWithTopFirst and is left out.
     */
    private static boolean isNotTop(NoteMainEntity note) {
        return note.getIsTop() == 0;
    }

    private static boolean isTop(NoteMainEntity note) {
        return note.getIsTop() == 1;
    }

    /**
     * 根据文本搜索笔记页面项。
     *
     * <p>This method searches for note pages based on the specified search text.
     * It queries the database to find page elements (of type TEXT) that match the search text,
     * extracts the corresponding page IDs, and splits them into chunks of a specified size.
     * For each chunk of page IDs, it fetches the corresponding note page entities.
     * The results are returned as a list of {@link NotePageEntity} objects.</p>
     *
     * @param searchText 用于搜索笔记页面的文本。
     *
     * @return 一个包含每个匹配项的 {@link NotePageEntity} 对象的列表。如果未找到匹配项，则返回一个空列表。
     */
    private List<NotePageEntity> searchPagesByText(String searchText) {
        // Only elements of type 0 are matched. The first pattern wraps the escaped text in % for a
        // contains match. The second uses the text with spaces removed, so "a b" also matches
        // "ab". The set keeps each page id once even when several elements on that page match.
        Set<String> pageIds = AppDatabase.getInstance().getPageElementDao()
                        .getEntitiesByElementTypeAndContentText(
                                0,
                                "%" + StringUtils.escapeLikePattern(searchText) + "%",
                                "%" + StringUtils.removeSpaces(searchText) + "%"
                        ).stream()
                        .map(PageElementEntity::getNotePageId)
                        .collect(Collectors.toSet());

        // Ids are fetched in batches of 800 to keep each IN list below SQLite's bound-parameter
        // limit. For example, 2000 ids are fetched as 800, 800 and 400.
        Iterable<List<String>> pagePartition = CollectionUtils.partition(new ArrayList<>(pageIds), 800);
        Optional<List<NotePageEntity>> pageEntities = Optional.of(new ArrayList<>());
        pagePartition.forEach(partition ->
                collectPageEntities(pageEntities, partition));
        return pageEntities.orElse(CollectionUtils.newEmptyArrayList());
    }

    private List<NotePageEntity> searchPageEntitiesByContent(String searchText) {
        List<String> notes = AppDatabase.getInstance().getAttachmentDao().getPageIdByAttachTypeAndContentText(
                0,
                "%" + StringUtils.escapeLikePattern(searchText) + "%",
                "%" + StringUtils.removeSpaces(searchText) + "%");
        List<NotePageEntity> pageEntities = AppDatabase.getInstance().getNotePageDao()
                .getEntitiesInIds(notes);
        // A null or empty result becomes an empty list, so callers can stream it without a null
        // check.
        if (CollectionUtils.isEmpty(pageEntities)) {
            pageEntities = CollectionUtils.newEmptyArrayList();
        }
        return pageEntities;
    }

    /**
     * 根据页面文本搜索笔记。
     *
     * <p>This method first searches for note pages based on the provided search text.
     * It then retrieves the note IDs from the found pages and calls the
     * {@link #getNotesByIdList(List)} method to fetch the corresponding notes.
     * The filtered list of notes is returned as a result of the search.</p>
     *
     * @param searchText 用于搜索笔记的文本。这是一个字符串，表示用户在搜索框中输入的文本。
     *
     * @return 一个包含匹配搜索条件的 {@link NoteMainEntity} 对象的列表。如果未找到匹配项，则返回一个空列表。
     *
     * @see #searchPagesByText(String) 根据页面文本搜索笔记页面。
     * @see #getNotesByIdList(List) 根据笔记ID列表获取笔记。
     */
    private List<NoteMainEntity> searchNotesByPageText(String searchText) {
        List<String> noteIds = searchPagesByText(searchText)
                .stream()
                .map(NotePageEntity::getNotesId)
                .collect(Collectors.toList());
        return getNotesByIdList(noteIds);
    }

    /**
     * 根据附件的关键词搜索笔记。
     * <p>This method searches for notes that match the given keyword in their associated attachments.
     * It does so by first retrieving the page entities that contain the keyword, then
     * extracting the note IDs from those pages, and finally fetching the corresponding
     * notes from the database.
     *
     * @param searchText 搜索的关键词，用于匹配笔记的附件。
     *
     * @return 一个包含匹配笔记的列表，类型为 {@link NoteMainEntity}。如果没有找到匹配的笔记，则返回一个空列表。
     *
     * @see #searchPageEntitiesByContent(String)
     * @see #getNotesByIdList(List)
     */
    private List<NoteMainEntity> searchNotesByAttachText(String searchText) {
        List<String> noteIds = searchPageEntitiesByContent(searchText)
                .stream()
                .map(NotePageEntity::getNotesId)
                .collect(Collectors.toList());
        return getNotesByIdList(noteIds);
    }


    /**
     * 根据标题的关键词搜索笔记。
     *
     * <p>This method searches for notes based on the provided search text, escaping any special characters
     * and removing spaces from the search text before performing the search. It then retrieves the notes
     * from the database that match the sanitized search text.</p>
     *
     * @param searchText 用于搜索笔记的文本。可以包含任意字符。
     *
     * @return 一个包含匹配笔记的列表，类型为 {@link NoteMainEntity}。如果没有找到匹配的笔记，则返回一个空列表。
     *
     * @see StringUtils#escapeLikePattern(String) 用于转义搜索文本中的特殊字符。
     * @see StringUtils#removeSpaces(String) 用于去除搜索文本中的空格。
     */
    private List<NoteMainEntity> searchNotesByTitle(String searchText) {
        return filterVisibleNotes(AppDatabase.getInstance().getNotesMainDao()
                .getNotesByTitle(StringUtils.escapeLikePattern(searchText), StringUtils.removeSpaces(searchText)));
    }

    /**
     * 根据修改时间对笔记列表进行排序。
     *
     * <p>This method sorts the provided list of notes based on either their modified time
     * or created time, depending on the system's sort preference. If the sort preference
     * is set to modified time, it uses the modified time to sort in descending order.
     * Otherwise, it uses the created time to sort in descending order.
     *
     * @param noteList 要排序的笔记列表。如果列表为空，则不进行排序。
     *
     * @see #compareByModifiedTime(NoteMainEntity, NoteMainEntity)  根据修改时间进行比较的方法。
     * @see #compareByCreateTime(NoteMainEntity, NoteMainEntity)     根据创建时间进行比较的方法。
     */
    private void sortNotes(List<NoteMainEntity> noteList) {
        if (noteList == null || noteList.isEmpty()) {
            return;
        }
        boolean sortByModifiedTime = isSortByModifiedTime();
        if (sortByModifiedTime) {
            noteList.sort((o1, o2) -> compareByModifiedTime(o1, o2));
            return;
        }
        noteList.sort((o1, o2) -> compareByCreateTime(o1, o2));
    }

    public List<NoteMainEntity> filterVisibleNotes(List<NoteMainEntity> noteList) {
        if (noteList == null || noteList.isEmpty()) {
            return new ArrayList<>();
        }
        return noteList.stream()
                .filter(e -> isNotLocked(e))
                .collect(Collectors.toList());
    }

    /**
     * 验证笔记是否加锁
     *
     * @param note 待验证的笔记，若笔记为空，则默认验证失败
     * @return 验证结果
     */
    public boolean isNoteLocked(NoteMainEntity note) {
        // A null note counts as not locked, so filterVisibleNotes keeps it.
        if (note == null) {
            return false;
        }
        // 笔记认证权限已通过
        if (PasswordAuthManager.getInstance().isAuthValid(note.getId())) {
            return false;
        }
        return NoteDbUtils.isNoteLocked(note);
    }

    /**
     * 根据标题和内容搜索笔记。
     *
     * <p>This method searches for notes based on the provided search text,
     * which can match titles, page text, and attachement text.</p>
     *
     * @param keyword 用于搜索笔记的文本。可以包含任意字符。
     * @param fuzzyKeyword 模糊搜索关键词，当前未使用。
     *
     * @return 一个包含匹配笔记的列表，类型为 {@link NoteMainEntity}。如果没有找到匹配的笔记，则返回一个空列表。
     * @see #searchNotesByTitle(String) 根据标题搜索笔记。
     * @see #searchNotesByPageText(String) 根据页内内容搜索笔记。
     */
    public List<NoteMainEntity> searchNotes(String keyword, String fuzzyKeyword) {
        CollectionUtils.newEmptyArrayList();
        NotesMainDaoImpl notesMainDao = NotesMainDaoImpl.getInstance();
        List<String> allNoteIds = notesMainDao.getAllNote()
                .stream()
                .map(NoteMainEntity::getId)
                .collect(Collectors.toList());
        // 根据标题搜索笔记
        List<NoteMainEntity> titleMatchNotes = searchNotesByTitle(keyword);
        // 根据页面文本字段搜索笔记（文本）
        List<NoteMainEntity> titleTextMathNotes = searchNotesByPageText(keyword);
        // 根据附件文本搜索笔记
        List<NoteMainEntity> titleAttachmentNotes = searchNotesByAttachText(keyword);
        // A note found by more than one path is merged as far as NoteMainEntity equality allows.
        // Set order is arbitrary, so the final order comes only from sortWithTopFirst.
        Set<NoteMainEntity> noteMainEntities = new HashSet<>();
        noteMainEntities.addAll(titleMatchNotes);
        noteMainEntities.addAll(titleTextMathNotes);
        noteMainEntities.addAll(titleAttachmentNotes);
        ArrayList<NoteMainEntity> ret = new ArrayList<>(noteMainEntities);
        // 置顶笔记在前，其余按排序规则排序
        return sortWithTopFirst(ret);
    }

    /**
     * 对笔记列表进行排序，优先显示置顶笔记。
     *
     * <p>This method divides the input list into two sublists: one for non-top notes
     * and another for top notes. It then sorts both sublists individually and combines
     * them, placing the top notes first.</p>
     *
     * @param originList 输入的笔记列表，为空时返回空列表。
     *
     * @return 一个排序后的 {@link ArrayList<NoteMainEntity>}，其中置顶笔记在前，非置顶笔记在后。
     *
     * @see #sortNotes(List) 对笔记列表进行排序的具体实现。
     */
    public ArrayList<NoteMainEntity> sortWithTopFirst(ArrayList<NoteMainEntity> originList) {
        if (originList == null || originList.isEmpty()) {
            return new ArrayList<>();
        }
        // Pinned and other notes are sorted separately so pinning outranks time order. Each part
        // still follows the user's sort rule.
        List<NoteMainEntity> notTopList = originList.stream()
                .filter(e -> isNotTop(e))
                .collect(Collectors.toList());
        List<NoteMainEntity> topNoteList = originList.stream()
                .filter(e -> isTop(e))
                .collect(Collectors.toList());
        sortNotes(notTopList);
        sortNotes(topNoteList);
        ArrayList<NoteMainEntity> ret = new ArrayList<>();
        ret.addAll(topNoteList);
        ret.addAll(notTopList);
        return ret;
    }
}
