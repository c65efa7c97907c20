/*
 * Wraps the DAOs reached through AppDatabase to read and write notes together with their outlines,
 * attachments, lock rows, record items and the files behind them, and raises a DataNotifyUtil
 * event after most local writes. List queries are built as SimpleSQLiteQuery strings whose sort
 * column follows the orderRule value in SystemCategorySp. Copying a note runs in a fixed order:
 * pages, outlines, attachments and record items, then page rows, bookmarks and the lock, with the
 * note row inserted last; id maps carry old-to-new ids from step to step. Deletion paths remove
 * database rows and then files under the app's files and data directories. One shared instance is
 * reached through getInstance.
 */
package com.huawei.hinote.data.dao.note;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.huawei.enginenativelib.engine.gl.exception.NativeException;
import com.huawei.enginenativelib.utils.EngineUtil;
import com.huawei.hinote.common.operationlog.enums.InsertNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.DataNotifyUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.file.DataSafeUtils;
import com.huawei.hinote.common.utils.file.FileUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.cache.ApplicationStates;
import com.huawei.hinote.data.dao.bookmark.BookMarkDaoImpl;
import com.huawei.hinote.data.dao.note.page.NotePageDaoImpl;
import com.huawei.hinote.data.delnote.DelNoteManager;
import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.RecordItemEntity;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.data.sp.note.SystemCategorySp;
import com.huawei.hinote.data.utils.DbCommonUtils;
import com.huawei.hinote.data.utils.ThumbnailCopyUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * desc Note the access to
 * 该类提供note表，note_attachment表，note_outline表，note_lock表的访问操作
 *     note表和note_outline表需要关联更新，note_attachment表有自己的单独的逻辑
 *     note_lock表也有自己单独的逻辑
 */
public class NotesMainDaoImpl {
    /**
     * Value written to is_favorite by updateNoteFavorite when a note is marked; getFavoriteNotes
     * selects rows whose is_favorite equals this same 1.
     */
    public static final int FAVORITE = 1;

    /**
     * Value written to is_favorite by updateNoteFavorite when a note is unmarked.
     */
    public static final int UN_FAVORITE = 0;

    public static final String GRAFFITI_TEMP_UPLOAD_DIR = "/files/hwFile/temp_upload/";

    public static final String GRAFFITI_TEMP_DOWNLOAD_DIR = "/files/hwFile/temp_download/";

    /**
     * Folder under the app files directory that holds one subfolder per page id with attachment
     * files; the temp zip and temp drag folders also sit inside it.
     */
    private static final String FILE_DIR = "attachment";

    /**
     * Folder under the app files directory with one subfolder per page id; deleteAttachmentNullDir
     * removes those subfolders once they are empty.
     */
    private static final String THUMBNAIL_FILE_DIR = "attachmentThumbnail";

    private static final String TEMP_FILE_ZIP_DIR = "tempZip";

    private static final String TEMP_FILE_DRAG_DIR = "tempDrag";

    /**
     * Folder under the app data directory, not the files directory; each note gets a subfolder
     * named by its note id, written by copyAudioFile and removed by deleteRecordFold.
     */
    private static final String RECORD_FOLDER_NAME = "/record/";

    private static final String TAG = "NotesMainDaoImpl";

    /**
     * Depth bound passed to FileUtils.createDirRecursive when the record folder of a copied note
     * is created.
     */
    private static final int FILE_MAX_DEPTH_SIZE = 10;

    /**
     * Engine helper used only by copyAttachmentFile to clone attachments of type 0; one instance
     * lives with the singleton.
     */
    private EngineUtil mEngineUtil = new EngineUtil();

    /**
     * Private so that the only instance is the one held by InstanceHolder.
     */
    private NotesMainDaoImpl() {
    }

    /**
     * Returns the single instance; InstanceHolder is initialized on the first call, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    public static NotesMainDaoImpl getInstance() {
        return NotesMainDaoImpl.InstanceHolder.getInstance();
    }

    /**
     * 本地添加笔记使用
     *
     * @param noteMainEntity note entity.
     * @return > 0 is good
     */
    public long addNote(NoteMainEntity noteMainEntity) {
        // A null entity writes nothing and sends no event; 0 is the failure value for callers that
        // test for a result greater than 0.
        if (noteMainEntity == null) {
            return 0L;
        }
        // Guide and preset note ids get sync state 0 before every write, here and in updateNote,
        // whatever state the caller set.
        if (DbCommonUtils.isGuideOrPresetNoteUuid(noteMainEntity.getId())) {
            noteMainEntity.setCloudSyncState(0);
        }
        // insertOrReplace overwrites any row with the same id, so calling addNote with an existing
        // id acts as an update yet still sends an added event.
        long result = AppDatabase.getInstance().getNotesMainDao().insertOrReplace(noteMainEntity);
        // The category id is passed as stored, even when empty, unlike updateNote, which
        // substitutes the unclassified category id.
        DataNotifyUtil.notifyDataAdded(1, noteMainEntity.getCategoryId(),
                noteMainEntity.getId());
        return result;
    }

    /**
     * 本地更新笔记使用
     *
     * @param noteMainEntity note entity.
     */
    public void updateNote(NoteMainEntity noteMainEntity) {
        // Null input is only logged; nothing is written or notified.
        if (noteMainEntity == null) {
            Logger.logWarnWithTag(TAG, "entity is null.");
            return;
        }
        if (DbCommonUtils.isGuideOrPresetNoteUuid(noteMainEntity.getId())) {
            noteMainEntity.setCloudSyncState(0);
        }
        AppDatabase.getInstance().getNotesMainDao().insertOrReplace(noteMainEntity);
        // An empty category id is reported as system_category_uuid_unclassified so listeners
        // always get a category; updateNoteFavorite, recoverNote and the lock methods use the same
        // fallback.
        DataNotifyUtil.notifyDataUpdated(1,
                StringUtils.isEmpty(noteMainEntity.getCategoryId()) ? "system_category_uuid_unclassified"
                        : noteMainEntity.getCategoryId(),
            noteMainEntity.getId());
    }

    /**
     * 修改笔记收藏状态
     *
     * @param noteUuid note uuid.
     * @param isFavorite is favorite.
     */
    public void updateNoteFavorite(String noteUuid, boolean isFavorite) {
        // Ids rejected by StringUtils.isNullOrLiteralNull return at once, before any query.
        if (StringUtils.isNullOrLiteralNull(noteUuid)) {
            return;
        }
        NoteMainEntity note = AppDatabase.getInstance().getNotesMainDao().getNoteById(noteUuid);
        // An id with no stored note is ignored without a log.
        if (note != null) {
            note.setIsFavorite(isFavorite ? FAVORITE : UN_FAVORITE);
            // The new modified time is one more than the last stored time, falling back to the
            // creation time when the modified time is 0: created 1000 with modified 0 gives 1001,
            // and modified 5000 gives 5001.
            Long modifyTime = note.getModifiedTime() == 0L ? note.getCreateTime() : note.getModifiedTime();
            note.setModifiedTime(modifyTime + 1L);
            // Sync state 1 is set on every favorite change, the same value copies get in copyNote.
            note.setCloudSyncState(1);
            AppDatabase.getInstance().getNotesMainDao().insertOrReplace(note);
            String categoryUuid = note.getCategoryId();
            DataNotifyUtil.notifyDataUpdated(1,
                    StringUtils.isEmpty(categoryUuid) ? "system_category_uuid_unclassified" : categoryUuid, note.getId());
        }
    }

    /**
     * 删除笔记ID根据笔记ID
     *
     * @param noteId note id.
     */
    public void deleteNoteAndRelationInfo(String noteId) {
        // All related cleanup is delegated to DelNoteManager; this class does nothing more here.
        DelNoteManager.getInstance().deleteNoteById(noteId);
    }

    /***
     * 根据Id移除笔记
     *
     * @param noteMainEntityList noteMainEntity list.
     */
    public void deleteNoteList(List<NoteMainEntity> noteMainEntityList) {
        // Hands the whole list to DelNoteManager in one call.
        DelNoteManager.getInstance().deleteNotes(noteMainEntityList);
    }

    /**
     * desc Delete notes, while deleting cloud.
     *
     * @param noteUuid note uuid.
     */
    public void deleteNoteWithCloud(String noteUuid) {
        if (StringUtils.isNullOrLiteralNull(noteUuid)) {
            return;
        }
        // getNote returns NoteMainEntity.EMPTY for an empty id and the DAO result otherwise; a
        // null result stops here before any row is removed.
        NoteMainEntity note = getNote(noteUuid);
        if (note == null) {
            return;
        }
        String noteId = note.getId();
        // The note row, outline rows, attachments, lock row and record folder are removed in that
        // order, all keyed by the stored id.
        AppDatabase.getInstance().getNotesMainDao().deleteNoteById(noteId);
        // 删除笔记摘要表数据
        AppDatabase.getInstance().getNoteOutlineDao().deleteByNoteId(noteId);
        // Deletes the files and rows, plus their translation rows, of attachments whose
        // synDataTpye value is empty or memonote.
        deleteAttachmentByNoteWithCloud(noteId);
        AppDatabase.getInstance().getNoteLockDao().deleteByNoteId(noteId);
        // Removes the note's recorded-audio folder, which also holds the files copyAudioFile
        // places there.
        deleteRecordFold(noteId);
        // The category is passed as stored, without the unclassified fallback used by the update
        // events.
        DataNotifyUtil.notifyDataDeleted(1, note.getCategoryId(), note.getId());
        // 当有云缓存是，删除期缓存
        CloudSyncSp.removeCloudCache(note.getId());
    }

    /**
     * Delete the recording folder by noteId
     *
     * @param noteId note id.
     */
    private void deleteRecordFold(String noteId) {
        // The path is dataDir + /record/ + noteId + separator; for example, note id n1 gives
        // <dataDir>/record/n1/.
        ApplicationInfo applicationInfo = AppGlobalContext.getApplication().getApplicationInfo();
        String parentPath = applicationInfo.dataDir + RECORD_FOLDER_NAME + noteId + File.separator;
        File file = new File(parentPath);
        if (file.exists()) {
            try {
                // The canonical path goes to deleteDirectory; a false return or an IOException
                // from resolving the path is only logged, so the caller's deletion goes on.
                if (!FileUtils.deleteDirectory(file.getCanonicalPath())) {
                    Logger.logWarnWithTag(TAG, "deleteRecordFold->deleteDirectory failed");
                }
            } catch (IOException ex) {
                Logger.logWarnWithTag(TAG, "deleteFile fail");
            }
        }
    }

    /**
     * Delete attachments and other related information
     *
     * @param noteUuid note uuid.
     */
    private void deleteAttachmentByNoteWithCloud(String noteUuid) {
        // The memonote filter keeps attachments whose data1 holds no synDataTpye value or the
        // value memonote, and drops the rest.
        List<AttachmentEntity> attachmentEntities = NotesMainDaoImpl.getInstance().getNoteAttachmentListExcludeOther(noteUuid,
                "memonote");
        if (!CollectionUtils.isEmpty(attachmentEntities)) {
            for (AttachmentEntity imageVideo : attachmentEntities) {
                // The file is deleted before the rows; deleteAttachmentByCloud leaves files in
                // place, so this line is the only file deletion on this path.
                FileUtils.deleteFile(imageVideo.getFilePath());
                deleteAttachmentByCloud(imageVideo);
            }
        }
    }

    /**
     * Count notes that are not synced yet, excluding notes being edited.
     *
     * @return count of dirty notes.
     */
    public long countDirtyNotes() {
        // Ids of notes being edited right now are left out of the count, so an open note is not
        // counted as dirty.
        Set<String> editingNoteIds = ApplicationStates.getInstance().getEditingNoteIds();
        if (!CollectionUtils.isEmpty(editingNoteIds)) {
            // The set is copied into an ArrayList because the DAO method takes a list; an empty or
            // null set falls through to the unfiltered count.
            return AppDatabase.getInstance().getNotesMainDao().countDirtyNotesNotEditing(new ArrayList<>(editingNoteIds));
        }
        return AppDatabase.getInstance().getNotesMainDao().countDirtyNotes();
    }

    /**
     * Get notes in recycle bin deleted before the given time.
     *
     * @param endTime end time.
     * @return list note entity.
     */
    public List<NoteMainEntity> getRecycleDelNoteBefore(long endTime) {
        // Only trashed rows (delete_flag = 1) with delete_time strictly below endTime are
        // returned; endTime is bound to the placeholder, not concatenated.
        StringBuilder sqlStr = new StringBuilder("select * from notes where delete_flag = 1 and delete_time < ? ");
        // The sort column follows isOrderByLastUpdateTime; unlike the live lists there is no
        // is_top ordering here.
        sqlStr.append("order by ").append(isOrderByLastUpdateTime() ? "modified_time desc" : "created_time desc");
        SimpleSQLiteQuery simpleSQLiteQuery = new SimpleSQLiteQuery(sqlStr.toString(),
            new Long[]{endTime});
        // Reuses the DAO's generic raw-query method; the query string alone decides which rows
        // come back.
        return AppDatabase.getInstance().getNotesMainDao().getNotesByCategoryId(simpleSQLiteQuery);
    }

    /**
     * desc Get all notes.
     *
     * @return NoteMainEntity list.
     */
    public List<NoteMainEntity> getAllNote() {
        // Pinned notes (is_top desc) come first, then the time order chosen by
        // isOrderByLastUpdateTime; trashed rows are excluded.
        StringBuilder sqlStr = new StringBuilder("select * from notes where delete_flag = 0 order by is_top desc , ");
        sqlStr.append(isOrderByLastUpdateTime() ? "modified_time desc" : "created_time desc");
        return AppDatabase.getInstance().getNotesMainDao().getAllNoteOrderByTop(new SimpleSQLiteQuery(sqlStr.toString()));
    }

    /**
     * desc Get all favorite notes.
     *
     * @return NoteMainEntity list.
     */
    public List<NoteMainEntity> getFavoriteNotes() {
        // Same ordering as getAllNote, restricted to is_favorite = 1, the value of FAVORITE.
        StringBuilder sqlStr = new StringBuilder("select * from notes where delete_flag = 0 and is_favorite = 1 ")
                .append("order by is_top desc , ");
        sqlStr.append(isOrderByLastUpdateTime() ? "modified_time desc" : "created_time desc");
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sqlStr.toString());
        return AppDatabase.getInstance().getNotesMainDao().getFavoriteNotes(query);
    }

    /**
     * desc Get notes of read.
     *
     * @return NoteMainEntity list.
     */
    public List<NoteMainEntity> getReadNotes() {
        // Returns exactly the getAllNote list, with the same filter and order.
        return getAllNote();
    }

    /**
     * Returns the id list from getAllNoteIdExcludeDeleted, not a number.
     */
    public List<String> getNoDeleteNoteCounts() {
        return AppDatabase.getInstance().getNotesMainDao().getAllNoteIdExcludeDeleted();
    }

    /**
     * desc Get all locked notes。
     *
     * @return NoteMainEntity list.
     */
    public List<NoteMainEntity> getLockedNotes() {
        // EXISTS compares note_lock.note_id with notes.ID, so a note with any lock row appears,
        // and it appears once even if several lock rows point at it.
        StringBuilder sqlStr = new StringBuilder("select * from notes where exists (select ");
        sqlStr.append("note_lock.ID from note_lock where note_id = notes.ID) and delete_flag = 0 ");
        sqlStr.append("order by is_top desc , ");
        sqlStr.append(isOrderByLastUpdateTime() ? "modified_time desc" : "created_time desc");
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sqlStr.toString());
        return AppDatabase.getInstance().getNotesMainDao().getLockedNotes(query);
    }

    /**
     * Get unclassified notes.
     *
     * @return NoteMainEntity list.
     */
    public List<NoteMainEntity> getUnclassifiedNotes() {
        // Matches only the literal unclassified category id; rows with an empty or null
        // category_id are not included.
        StringBuilder sqlStr = new StringBuilder(
            "select * from notes where delete_flag = 0 and category_id = 'system_category_uuid_unclassified'");

        // No is_top term: unclassified notes are sorted by time alone.
        sqlStr.append(" order by ");
        sqlStr.append(isOrderByLastUpdateTime() ? "modified_time desc" : "created_time desc");
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(sqlStr.toString());
        return AppDatabase.getInstance().getNotesMainDao().getUnclassifiedNotes(query);
    }

    /**
     * Get notes of a folder
     *
     * @param parentUuid parent uuid
     * @return NoteMainEntity list
     */
    public List<NoteMainEntity> getNotesByParentId(String parentUuid) {
        // -1 selects the overload's no-filter branch, so both trashed and live notes of the folder
        // are returned.
        return getNoteByCategoryId(parentUuid, -1);
    }

    /**
     * desc Get list of notes by categoryId.
     *
     * @param parentUuid parent uuid
     * @param hasDel     hasDel
     * @return NotesModel List
     */
    public List<NoteMainEntity> getNoteByCategoryId(String parentUuid, boolean hasDel) {
        // true maps to delete_flag 1 (trashed only) and false to 0 (live only); neither value
        // returns both.
        return getNoteByCategoryId(parentUuid, hasDel ? 1 : 0);
    }

    /**
     * Get notes of a category, filtered by delete_flag when it is 0 or 1.
     *
     * @param parentUuid parent uuid
     * @param deleteFlag delete flag, -1 for no filter
     * @return NoteMainEntity list
     */
    private List<NoteMainEntity> getNoteByCategoryId(String parentUuid, int deleteFlag) {
        // Rejected ids yield a new empty list instead of a query.
        if (StringUtils.isNullOrLiteralNull(parentUuid)) {
            return CollectionUtils.newEmptyArrayList();
        }
        StringBuilder sqlStr = new StringBuilder("select * from notes where category_id = ?");
        // Only 0 and 1 add a filter; any other value, such as -1 from getNotesByParentId, leaves
        // delete_flag unfiltered. The flag is an int appended directly, while parentUuid is bound
        // through the placeholder.
        if (deleteFlag == 1 || deleteFlag == 0) {
            sqlStr.append(" and delete_flag = ");
            sqlStr.append(deleteFlag);
        }
        // Example: flag 0 with orderRule 0 gives select * from notes where category_id = ? and
        // delete_flag = 0 order by is_top desc , modified_time desc.
        StringBuilder orderedSqlStr = sqlStr.append(" order by is_top desc , ")
                .append(isOrderByLastUpdateTime() ? "modified_time desc" : "created_time desc");
        SimpleSQLiteQuery query = new SimpleSQLiteQuery(orderedSqlStr.toString(), new String[]{parentUuid});
        return AppDatabase.getInstance().getNotesMainDao().getNotesByCategoryId(query);
    }

    /**
     * orderRule 0, or no stored value (default 0), means sort by modified_time; any other value
     * sorts by created_time.
     */
    private boolean isOrderByLastUpdateTime() {
        return SystemCategorySp.systemCategoryQuery().getIntOrDefault("orderRule", 0) == 0;
    }

    /**
     * Get recently deleted notes.
     *
     * @return list of recently deleted notes.
     */
    public List<NoteMainEntity> getRecentDelNotes() {
        List<NoteMainEntity> recentDelNotes =
            AppDatabase.getInstance().getNotesMainDao().getRecentDelNotes();
        // A null DAO result is replaced by an empty list, so callers can iterate without a check.
        if (recentDelNotes == null) {
            recentDelNotes = new ArrayList<>();
        }
        return recentDelNotes;
    }

    /**
     * desc Get a list of notes by categoryId，excluding those that are moved to trash.
     *
     * @param parentUuid parent uuid
     * @return NotesModel List
     */
    public List<NoteMainEntity> getNotesByCategoryIdExcludeDel(String parentUuid) {
        // Passes false, which reaches the delete_flag = 0 filter.
        return getNoteByCategoryId(parentUuid, false);
    }

    /**
     * Get number of notes in the category.
     *
     * @param categoryUuid string, categroy uuid.
     * @param hasDel       boolean
     * @return int
     */
    public int getNoteCount(String categoryUuid, boolean hasDel) {
        // hasDel becomes 1 or 0 for the DAO, and the long count is narrowed to int with intValue.
        return Long.valueOf(AppDatabase.getInstance().getNotesMainDao().getNoteCount(categoryUuid,
            hasDel ? 1 : 0)).intValue();
    }

    /**
     * Get the id of a note in the category.
     *
     * @param presetNoteCategoryId category id.
     * @return note id
     */
    public String getNoteIdByCategoryId(String presetNoteCategoryId) {
        // Empty input returns an empty string without a query; otherwise the DAO's answer is
        // returned unchanged.
        if (StringUtils.isEmpty(presetNoteCategoryId)) {
            Logger.logWarnWithTag(TAG, "getNoteIdByCategoryId->presetNoteCategoryId is null");
            return "";
        }
        return AppDatabase.getInstance().getNotesMainDao().getNoteIdByCategoryId(presetNoteCategoryId);
    }

    /**
     * Get the size of notes.
     *
     * @param categoryUuid string, categroy uuid.
     * @return int
     */
    public int getNoteSizeByCategory(String categoryUuid) {
        // The empty check also keeps null out of the string switch, which would throw a
        // NullPointerException.
        if (StringUtils.isEmpty(categoryUuid)) {
            return 0;
        }
        int size = 0;
        // All-note and read-book share one count, and the locked count comes from the lock table;
        // any other id falls to default and reports 0.
        switch (categoryUuid) {
            case "allNoteCategoryUuid":
            case "readBookCategoryUuid":
                size = AppDatabase.getInstance().getNotesMainDao().countEntitiesByCategoryAllNote();
                break;
            case "lockedCategoryUuid":
                size = AppDatabase.getInstance().getNoteLockDao().countEntitiesByCategoryLocked();
                break;
            case "favoriteCategoryUuid":
                size = AppDatabase.getInstance().getNotesMainDao().countEntitiesByCategoryFavorite();
                break;
            case "unclassifiedCategoryUuid":
                size = AppDatabase.getInstance().getNotesMainDao().countEntitiesByCategoryUnclassified();
                break;
            case "recentDelCategoryUuid":
                size = AppDatabase.getInstance().getNotesMainDao().countEntitiesByCategoryRecentDelete();
                break;
            default:
                break;
        }
        Logger.logInfoFormatted(TAG, "getNoteSizeByCategory:c={0},s={1}", categoryUuid, size);
        return size;
    }

    /**
     * Copy note.
     *
     * @param oriNote original note
     * @param note  NoteMainEntity
     */
    public void copyNote(NoteMainEntity oriNote, NoteMainEntity note) {
        // Both entities must be non-null; note should already carry its new id, because every
        // copied row is pointed at note.getId().
        if (oriNote == null || note == null) {
            Logger.logWarnWithTag(TAG, "copyNote::param invalid.");
            return;
        }
        // notePageMaps maps old page id to new page id; copyPageMaps pairs each old page entity
        // with its copy, which is not stored until the loop further down.
        Map<String, String> notePageMaps = new HashMap<>();
        Map<NotePageEntity, NotePageEntity> copyPageMaps = new HashMap<>();
        List<NotePageEntity> copyPage = NotePageDaoImpl.getInstance().getNotePageList(oriNote.getId());
        // Pages are copied first because outlines and attachments look up their new page ids in
        // notePageMaps.
        copyNotePageEntity(note, notePageMaps, copyPageMaps, copyPage);
        copyOutlines(oriNote, note, notePageMaps);
        List<AttachmentEntity> copyAttachment;
        // Filled by doCopyAttachment with old attachment id to new attachment id, then read by
        // doCopyRecordItem and by the page loop for background ids.
        Map<String, String> notePageAttachmentMap = new HashMap<>();
        copyAttachment = AppDatabase.getInstance().getAttachmentDao().getAttachmentsByNoteId(oriNote.getId());
        doCopyAttachment(note, notePageMaps, notePageAttachmentMap, copyAttachment);
        // Must follow doCopyAttachment: it reads the new note's attachments back from the
        // database, so when copyAttachment inserted no row for an attachment, that attachment's
        // record items are skipped.
        doCopyRecordItem(notePageAttachmentMap, oriNote.getId(), note.getId());
        // Page rows are written only now, after attachments, so a page whose background pointed at
        // a copied attachment can take that attachment's new id.
        if (!CollectionUtils.isMapEmpty(copyPageMaps)) {
            for (Map.Entry<NotePageEntity, NotePageEntity> mapEntry : copyPageMaps.entrySet()) {
                String oldBackAttId = mapEntry.getValue().getBkgAttachmentId();
                if (notePageAttachmentMap.containsKey(oldBackAttId)) {
                    mapEntry.getValue().setBkgAttachmentId(notePageAttachmentMap.get(oldBackAttId));
                }
                // copyPage writes the new page; the bookmarks of the old page id are then copied
                // to the new page id within the new note.
                NotePageDaoImpl.getInstance().copyPage(mapEntry.getKey(), mapEntry.getValue(), true);
                BookMarkDaoImpl.getInstance().copyBookMark(mapEntry.getKey().getId(),
                    mapEntry.getValue().getId(), note.getId());
            }
        }

        // A lock row on the original is duplicated for the copy with a fresh id through
        // addLockedNote, which also sends an update event.
        NoteLockEntity entity = AppDatabase.getInstance().getNoteLockDao()
            .getEntityByNoteId(oriNote.getId());
        if (entity != null) {
            NoteLockEntity lockEntity = copyNoteLockEntity(note, entity);
            NotesMainDaoImpl.getInstance().addLockedNote(lockEntity);
        }
        // The note row is inserted last, with sync state 1; addNote resets this to 0 for guide or
        // preset ids.
        note.setCloudSyncState(1);
        addNote(note);
        // Logs masked ids and title, the page count and whether any attachment existed;
        // copyAttachment here is the list read before types 4 and 8 were skipped.
        LogCollectHelper.getInstance().logInsert(InsertNoteType.FROM_COPY_NOTE,
                OperaLogUtil.getLogMsg(
                    "oNoteId:%s nNoteId:%s nNoteN:%s pageC:%d haveF:%s",
                    OperaLogUtil.getMaskId(oriNote.getId()), OperaLogUtil.getMaskId(note.getId()),
                    OperaLogUtil.getMaskName(note.getNoteTitle()),
                    CollectionUtils.safeSize(copyPage), !CollectionUtils.isEmpty(copyAttachment)));
    }

    private void copyOutlines(NoteMainEntity oriNote, NoteMainEntity note, Map<String, String> notePageMaps) {
        // Null arguments are logged as an error and nothing is copied.
        if (oriNote == null || note == null || notePageMaps == null) {
            Logger.logError(TAG, "copyOutlines :: params is null");
            return;
        }
        List<NoteOutlineEntity> oriOutlines =
            AppDatabase.getInstance().getNoteOutlineDao().getEntitiesByNoteId(oriNote.getId());
        if (CollectionUtils.isEmpty(oriOutlines)) {
            return;
        }
        Map<String, String> outlineIdMaps = new HashMap<>();
        List<NoteOutlineEntity> newOutlines = new ArrayList<>();
        // First pass: give each copy a fresh id and the new note and page ids, clear indexId, and
        // record old outline id to new outline id.
        for (NoteOutlineEntity oriOutline : oriOutlines) {
            NoteOutlineEntity outline = new NoteOutlineEntity(oriOutline);
            outline.setNoteId(note.getId());
            if (!StringUtils.isEmpty(outline.getNotePageId())) {
                // A page id absent from notePageMaps becomes null, because HashMap.get returns
                // null for a key it does not hold.
                outline.setNotePageId(notePageMaps.get(outline.getNotePageId()));
            }
            String newOutlineId = StringUtils.generateUuid();
            outline.setId(newOutlineId);
            outline.setIndexId(null);
            outlineIdMaps.put(oriOutline.getId(), newOutlineId);
            newOutlines.add(outline);
        }
        if (CollectionUtils.isEmpty(newOutlines)) {
            return;
        }
        // 将大纲之间的引用指向复制后的id
        for (NoteOutlineEntity outline : newOutlines) {
            // A second pass is needed because parent, previous or next links can point at outlines
            // later in the list, whose new ids exist only after the first pass; a link to an id
            // outside this note becomes null.
            if (!StringUtils.isEmpty(outline.getParentOutlineId())) {
                outline.setParentOutlineId(outlineIdMaps.get(outline.getParentOutlineId()));
            }
            if (!StringUtils.isEmpty(outline.getPreOutlineId())) {
                outline.setPreOutlineId(outlineIdMaps.get(outline.getPreOutlineId()));
            }
            if (!StringUtils.isEmpty(outline.getNextOutlineId())) {
                outline.setNextOutlineId(outlineIdMaps.get(outline.getNextOutlineId()));
            }
        }
        // All copies are written in one insertOrReplace call with an array sized to the list.
        AppDatabase.getInstance().getNoteOutlineDao()
            .insertOrReplace(newOutlines.toArray(new NoteOutlineEntity[newOutlines.size()]));
    }

    /**
     * Copy attachment.
     *
     * @param oriAttachment AttachmentEntity
     * @param attachmentEntity newAttachment
     */
    public void copyAttachment(AttachmentEntity oriAttachment, AttachmentEntity attachmentEntity) {
        // Null on either side does nothing.
        if (oriAttachment == null || attachmentEntity == null) {
            return;
        }

        // dstFilePath holds the original attachment's file path, which is the source of the file
        // copy.
        String dstFilePath = oriAttachment.getFilePath();
        // An attachment with no file path is inserted directly, with no file work.
        if (StringUtils.isEmpty(dstFilePath)) {
            AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);
            return;
        }

        File attachmentFile = new File(dstFilePath);
        File parentFile = attachmentFile.getParentFile();
        // Without a parent directory no file is copied; the check below then decides whether the
        // row is still inserted.
        if (parentFile != null) {
            copyAttachmentFile(oriAttachment, attachmentEntity, dstFilePath, parentFile);
        }

        // If the copy has a path but no file exists there, for instance after a failed copy, the
        // row is not inserted and only an error is logged.
        if (!StringUtils.isEmpty(attachmentEntity.getFilePath()) &&
                !new File(attachmentEntity.getFilePath()).exists()) {
            Logger.logError(TAG, "copyAttachment -> copyFile is not exists");
            return;
        }

        // 插入复制后的附件
        AppDatabase.getInstance().getAttachmentDao().insertOrReplace(attachmentEntity);
    }

    private NoteLockEntity copyNoteLockEntity(NoteMainEntity noteEntity,
            NoteLockEntity noteLockEntity) {
        // The copy gets its own id and the new note's id; type, status, version, user, account
        // name and data1 to data5 come from the source lock.
        NoteLockEntity lockEntity = new NoteLockEntity();
        lockEntity.setId(StringUtils.generateUuid());
        lockEntity.setNoteId(noteEntity.getId());
        lockEntity.setLockedType(noteLockEntity.getLockedType());
        lockEntity.setLockedStatus(noteLockEntity.getLockedStatus());
        lockEntity.setLockedVersion(noteLockEntity.getLockedVersion());
        lockEntity.setUserId(noteLockEntity.getUserId());
        lockEntity.setAccoutName(noteLockEntity.getAccoutName());

        lockEntity.setData1(noteLockEntity.getData1());
        lockEntity.setData2(noteLockEntity.getData2());
        lockEntity.setData3(noteLockEntity.getData3());
        lockEntity.setData4(noteLockEntity.getData4());
        lockEntity.setData5(noteLockEntity.getData5());
        return lockEntity;
    }

    /**
     * Delete all attachment file of note
     *
     * @param noteUuid           note uuid.
     * @param pageElementFileMap pageElemment file ids.
     */
    public void deleteAttachmentFileByNote(String noteUuid, Map<String, String> pageElementFileMap) {
        // Empty id is logged and nothing is deleted. Otherwise: collect the note's page ids, find
        // files referenced by page elements, list every file in the page attachment folders, keep
        // the referenced ones and delete the rest, then prune thumbnails and empty folders.
        if (StringUtils.isEmpty(noteUuid)) {
            Logger.logWarnWithTag(TAG, "deleteAttachmentFileByNote->noteId is null");
            return;
        }
        // Page ids drive every path below, because attachment and thumbnail folders are named by
        // page id.
        List<String> pageIds = NotePageDaoImpl.getInstance().getNotePageIds(noteUuid);
        Map<String, String> attachmentFileIds = new HashMap<>();

        // Page ids go to the DAO in batches of 800 so each query stays below SQLite's parameter
        // limit; 1700 ids become batches of 800, 800 and 100. The type 6 results of all batches
        // are merged into one map.
        List<List<String>> partition = CollectionUtils.partition(pageIds, 800);
        for (List<String> batchIds : partition) {
            Map<String, String> batchFileIds =
                AppDatabase.getInstance().getPageElementDao().findAttachmentFileByPageIdsAndType(
                    batchIds, 6);
            if (batchFileIds != null && !batchFileIds.isEmpty()) {
                attachmentFileIds.putAll(batchFileIds);
            }
        }

        // Files referenced by type 6 elements, as paths cut after the package name, so they
        // compare equal to the entries getFilePathList builds.
        List<String> graffitiRelativeFilePaths = getFinialAttachmentFilePath(attachmentFileIds);
        // The scan also deletes page folders that are already empty.
        List<String> relativeFilePaths = getFilePathList(pageIds, FILE_DIR);
        /**
         * delete null attachmentUuid dir
         */
        deleteAttachmentNullDir(pageIds, THUMBNAIL_FILE_DIR);
        // The temp zip and temp drag folders are cleared on every call, whatever the note.
        deleteAttachmentTempZipDir();
        deleteAttachmentTempDragDir();

        // With no files on disk the method ends here, before any thumbnail attachment rows are
        // touched.
        if (CollectionUtils.isEmpty(relativeFilePaths)) {
            Logger.logInfoFormatted(TAG, "deleteAttachmentFileByNote->filePathList is null");
            return;
        }

        if (!CollectionUtils.isEmpty(graffitiRelativeFilePaths)) {
            // 删除图片获取到的附件以外的文件
            relativeFilePaths.removeAll(graffitiRelativeFilePaths);
        }

        // pageElementFileMap must be non-null; its files are spared from deletion like the type 6
        // ones. Example: page folder files a and b with only a referenced leaves just b in the
        // list.
        if (!pageElementFileMap.isEmpty() && !CollectionUtils.isEmpty(relativeFilePaths)) {
            List<String> elementFileRelativeFilePaths = getFinialAttachmentFilePath(pageElementFileMap);
            if (!CollectionUtils.isEmpty(elementFileRelativeFilePaths)) {
                relativeFilePaths.removeAll(elementFileRelativeFilePaths);
            }
        }

        if (CollectionUtils.isEmpty(relativeFilePaths)) {
            Logger.logInfoFormatted(TAG, "deleteAttachmentFileByNote->filePathList is null");
            return;
        }

        for (String path : relativeFilePaths) {
            // Each relative path is prefixed with the app data directory path to rebuild an
            // absolute path, which relies on getRelativeFilePath cutting right after the package
            // name.
            FileUtils.deleteFile(AppGlobalContext.getApplication().getDataDir().getPath() + path);
        }
        /**
         * delete null attachmentUuid dir
         */
        deleteAttachmentNullDir(pageIds, FILE_DIR);
        if (!pageElementFileMap.isEmpty()) {
            // Both referenced sets together form the exclusion map for deleteAttachmentThumbnail.
            attachmentFileIds.putAll(pageElementFileMap);
        }
        deleteAttachmentThumbnail(noteUuid, attachmentFileIds);
        // Second pass over thumbnail folders, after the thumbnail files have been deleted.
        deleteAttachmentNullDir(pageIds, THUMBNAIL_FILE_DIR);
    }

    /**
     * Builds filesDir/<attachmentDir>/<pageId> for each page id and lists only direct children,
     * not the contents of subfolders. Returns null if getCanonicalPath fails, dropping anything
     * gathered so far.
     */
    @Nullable
    private List<String> getFilePathList(List<String> pageIds, String attachmentDir) {
        ArrayList<String> relativeFilePaths = new ArrayList<>();
        for (String noteAttachmentFilePath : pageIds) {
            try {
                String canonicalFilePath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath();
                String pathName = File.separator + noteAttachmentFilePath;
                String path = canonicalFilePath + File.separator + attachmentDir + pathName;
                File attachmentDirFile = new File(path);
                if (attachmentDirFile.exists() && attachmentDirFile.isDirectory()) {
                    File[] fileList = attachmentDirFile.listFiles();
                    boolean result = fileList != null && fileList.length != 0;
                    if (result) {
                        addRelativeFilePath(relativeFilePaths, fileList);
                    } else {
                        // An empty page folder is deleted during the scan; the result of delete is
                        // not checked.
                        attachmentDirFile.delete();
                    }
                }
            } catch (IOException e) {
                Logger.logError(TAG, "getCanonicalPath()->is error: IOException");
                return null;
            }
        }
        return relativeFilePaths;
    }

    /**
     * Converts each value of the map, not the key, to a relative path; values that fail conversion
     * are skipped with a warning, so the list can be shorter than the map.
     */
    private List<String> getFinialAttachmentFilePath(Map<String, String> attachmentFilePaths) {
        List<String> graffitiRelativeFilePaths;
        if (CollectionUtils.isMapEmpty(attachmentFilePaths)) {
            Logger.logInfoFormatted(TAG, "getFinialAttachmentFilePath->attachmentFilePaths is null");
            graffitiRelativeFilePaths = CollectionUtils.newEmptyArrayList();
        } else {
            graffitiRelativeFilePaths = new ArrayList<>();
            for (String attachmentFilePath : attachmentFilePaths.values()) {
                String finalFilePath = getRelativeFilePath(attachmentFilePath);
                if (StringUtils.isEmpty(finalFilePath)) {
                    Logger.logWarnWithTag(TAG, "getFinialAttachmentFilePath->finalFilePath is null");
                    continue;
                }
                graffitiRelativeFilePaths.add(finalFilePath);
            }
        }
        return graffitiRelativeFilePaths;
    }

    /**
     * Appends the relative form of each file, skipping any whose path does not contain the package
     * name.
     */
    private void addRelativeFilePath(List<String> relativeFilePaths, File[] fileList) {
        for (File file : fileList) {
            String relativeFilePath = getRelativeFilePath(file.getPath());
            if (StringUtils.isEmpty(relativeFilePath)) {
                Logger.logWarnWithTag(TAG, "attachmentDirFile.listFiles->relativeFilePath is null");
                continue;
            }
            relativeFilePaths.add(relativeFilePath);
        }
    }

    /**
     * Deletes filesDir/<dirno>/<uuid> only when it exists, is a directory and has no entries;
     * folders with content are left alone. An IOException skips just that uuid.
     */
    private void deleteAttachmentNullDir(List<String> uuids, String dirno) {
        if (CollectionUtils.isEmpty(uuids)) {
            return;
        }
        for (String uuid : uuids) {
            try {
                String dirFilePath = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() + File.separator
                        + dirno + File.separator + uuid;
                File attachmentDirFile = new File(dirFilePath);
                if (attachmentDirFile.exists() && attachmentDirFile.isDirectory()) {
                    File[] fileList = attachmentDirFile.listFiles();
                    boolean result = fileList != null && fileList.length != 0;
                    if (result) {
                        continue;
                    }
                    attachmentDirFile.delete();
                }
            } catch (IOException e) {
                Logger.logError(TAG, "deleteAttachmentThumbnailDir->IOException error");
            }
        }
    }

    /**
     * Deletes attachment/tempZip under the files directory with FileUtils.deleteDirectory and logs
     * a false result.
     */
    private void deleteAttachmentTempZipDir() {
        try {
            String path = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() +
                    File.separator + FILE_DIR + File.separator + TEMP_FILE_ZIP_DIR;
            boolean result = FileUtils.deleteDirectory(path);
            if (!result) {
                Logger.logWarnWithTag(TAG, "deleteAttachmentTempZipDir->deleteDirectory tempFileDir failed");
            }
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "deleteAttachmentTempZipDir->error");
        }
    }

    /**
     * Same location pattern for attachment/tempDrag, using deleteDirectoryRecursive, whose result
     * is not checked.
     */
    private void deleteAttachmentTempDragDir() {
        try {
            String path = AppGlobalContext.getApplication().getFilesDir().getCanonicalPath() +
                    File.separator + FILE_DIR + File.separator + TEMP_FILE_DRAG_DIR;
            FileUtils.deleteDirectoryRecursive(path);
        } catch (IOException e) {
            Logger.logWarnWithTag(TAG, "deleteAttachmentTempDragDir->error");
        }
    }

    /**
     * Returns the part of the path after the first occurrence of the package name; for example,
     * /data/user/0/<package>/files/attachment/p1/a.png gives /files/attachment/p1/a.png. Empty
     * input, a path without the package name, or one that starts with it returns an empty string.
     */
    private String getRelativeFilePath(String finalFilePath) {
        String relativeFilePath = "";
        if (StringUtils.isEmpty(finalFilePath)) {
            return relativeFilePath;
        }
        if (!finalFilePath.contains("com.huawei.hinote")) {
            Logger.logWarnWithTag(TAG, "getRelativeFilePath->filePath is not contains com.huawei.hinote");
            return relativeFilePath;
        }
        int index = finalFilePath.indexOf("com.huawei.hinote");
        // 包名前至少保留一个字符
        if (index <= 0) {
            Logger.logWarnWithTag(TAG, "getRelativeFilePath->index is error");
            return relativeFilePath;
        }
        index = index + "com.huawei.hinote".length();
        relativeFilePath = finalFilePath.substring(index);
        return relativeFilePath;
    }

    /**
     * Delete a note attachment.
     *
     * @param noteAttachmentId noteAttachmentId
     */
    public void deleteAttachment(String noteAttachmentId, boolean isDelTrans) {
        // An empty id is logged; an id with no row gives a null entity, which the overload
        // ignores.
        if (StringUtils.isEmpty(noteAttachmentId)) {
            Logger.logError(TAG, "deleteAttachment :: noteAttachmentId is null");
            return;
        }

        AttachmentEntity attachmentEntity = AppDatabase.getInstance().getAttachmentDao().getEntityById(noteAttachmentId);
        deleteAttachment(attachmentEntity, isDelTrans);
    }

    /**
     * Delete Attachment.
     *
     * @param attachmentEntity attachmentEntity
     */
    public void deleteAttachment(AttachmentEntity attachmentEntity, boolean isDelTrans) {
        if (null == attachmentEntity) {
            return;
        }
        // When isDelTrans is set, translation rows keyed by the attachment id are removed before
        // the attachment row.
        if (isDelTrans) {
            AppDatabase.getInstance().getTransTextDao().deleteEntityByRecordId(attachmentEntity.getId());
        }
        AppDatabase.getInstance().getAttachmentDao().deleteAttachment(attachmentEntity);
        // The file is removed after the row; an empty path skips file deletion.
        if (!StringUtils.isEmpty(attachmentEntity.getFilePath())) {
            FileUtils.deleteFile(attachmentEntity.getFilePath());
        }
    }

    /**
     * Delete Attachment, while deleting cloud.
     *
     * @param attachmentEntity attachmentEntity
     */
    public void deleteAttachmentByCloud(AttachmentEntity attachmentEntity) {
        if (null == attachmentEntity) {
            return;
        }
        // Translation rows are always removed here; unlike deleteAttachment, the file on disk is
        // left for the caller to delete.
        AppDatabase.getInstance().getTransTextDao().deleteEntityByRecordId(attachmentEntity.getId());
        AppDatabase.getInstance().getAttachmentDao().deleteAttachment(attachmentEntity);
    }

    /**
     * Get note attachment.
     *
     * @param noteAttachmentId noteAttachmentId
     * @return Attachment entity
     */
    public List<AttachmentEntity> getNoteAttachmentListExcludeOther(String noteAttachmentId, String synType) {
        // The argument is used as the note id for getAttachmentsByNoteIdNotExist; rejected ids
        // give an empty list.
        if (StringUtils.isNullOrLiteralNull(noteAttachmentId)) {
            return CollectionUtils.newEmptyArrayList();
        }
        List<AttachmentEntity> imageVideoList;
        imageVideoList = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentsByNoteIdNotExist(noteAttachmentId);
        // An empty synType returns the DAO list unfiltered.
        if (StringUtils.isEmpty(synType)) {
            return imageVideoList;
        }
        // Removal goes through the iterator, so the list can shrink during the walk without a
        // ConcurrentModificationException. Example with synType memonote: items with memonote or
        // an empty value stay, and any other value is removed.
        Iterator<AttachmentEntity> iterator = imageVideoList.iterator();
        while (iterator.hasNext()) {
            AttachmentEntity item = iterator.next();
            String type = ExtendDataProcessUtils.getExtendValue(item.getData1(), "synDataTpye");
            if (!TextUtils.isEmpty(type) && !TextUtils.equals(type, synType)) {
                iterator.remove();
            }
        }
        return imageVideoList;
    }

    /**
     * This is used to recover a deleted note.
     *
     * @param note NoteMainEntity
     */
    public void recoverNote(NoteMainEntity note) {
        // Null is logged and ignored.
        if (note == null) {
            Logger.logWarnWithTag(TAG, "entity is null");
            return;
        }
        // Writes the entity as given; unlike addNote and updateNote, no sync state is forced for
        // guide or preset ids.
        AppDatabase.getInstance().getNotesMainDao().insertOrReplace(note);
        DataNotifyUtil.notifyDataUpdated(1,
                StringUtils.isEmpty(note.getCategoryId()) ? "system_category_uuid_unclassified" : note.getCategoryId(),
            note.getId());
    }

    /**
     * Get the specified note according to its ID.
     *
     * @param noteUuid string
     * @return Note entity
     */
    public NoteMainEntity getNote(String noteUuid) {
        // An empty id yields the shared NoteMainEntity.EMPTY rather than null; otherwise the DAO
        // result is returned, and callers in this class test that against null.
        if (StringUtils.isEmpty(noteUuid)) {
            Logger.logWarnWithTag(TAG, "getNote params is null");
            return NoteMainEntity.EMPTY;
        }
        return AppDatabase.getInstance().getNotesMainDao().getNoteById(noteUuid);
    }

    private void doCopyAttachment(NoteMainEntity note, Map<String, String> notePageMaps,
                       Map<String, String> notePageAttachmentMap, List<AttachmentEntity> copyAttachment) {
        if (!CollectionUtils.isEmpty(copyAttachment)) {
            for (AttachmentEntity oneOfAttachmentEntity : copyAttachment) {
                // Attachments of type 4 and 8 are not copied and get no entry in
                // notePageAttachmentMap, so record items pointing at them are skipped and page
                // backgrounds keep the old id.
                if (oneOfAttachmentEntity.getAttachType() == 4 ||
                    oneOfAttachmentEntity.getAttachType() == 8) {
                    continue;
                }
                AttachmentEntity copyEntity = copyAttachmentEntity(oneOfAttachmentEntity, note);
                // The new page id comes from notePageMaps; an attachment whose page was not copied
                // gets null.
                copyEntity.setNotePageId(notePageMaps.get(oneOfAttachmentEntity.getNotePageId()));
                // The id pair is recorded before the file copy, so it is present even when
                // copyAttachment inserts no row.
                notePageAttachmentMap.put(oneOfAttachmentEntity.getId(), copyEntity.getId());
                NotesMainDaoImpl.getInstance().copyAttachment(oneOfAttachmentEntity, copyEntity);
            }
        }
    }

    /**
     * Record items of the original are matched to copied attachments through
     * notePageAttachmentMap; the new note's attachments are read from the database once, before
     * the loop.
     */
    private void doCopyRecordItem(Map<String, String> notePageAttachmentMap, String oriNoteId, String desNoteId) {
        List<RecordItemEntity> recordItemList;
        recordItemList = AppDatabase.getInstance().getRecordItemDao().getEntityByNoteId(oriNoteId);
        List<AttachmentEntity> attachments = AppDatabase.getInstance().getAttachmentDao()
            .getAttachmentsByNoteId(desNoteId);

        if (!CollectionUtils.isEmpty(recordItemList)) {
            for (RecordItemEntity oneOfRecordItemEntity : recordItemList) {
                // getAttachmentIds is used as a single map key; only an exact match with an old
                // attachment id is copied.
                if (notePageAttachmentMap.containsKey(oneOfRecordItemEntity.getAttachmentIds())) {
                    AttachmentEntity copyAttachment = getAttachmentEntityById(
                        attachments, notePageAttachmentMap.get(oneOfRecordItemEntity.getAttachmentIds()));
                    // A mapped id with no stored row, such as an attachment whose file copy
                    // failed, skips the record item.
                    if (copyAttachment == null) {
                        continue;
                    }
                    RecordItemEntity recordItementity = copyRecordItemEntity(oneOfRecordItemEntity, copyAttachment);
                    AppDatabase.getInstance().getRecordItemDao().insertOrReplace(recordItementity);
                }
            }
        }
    }

    /**
     * Linear search by id that returns null when nothing matches; TextUtils.equals also accepts
     * null ids.
     */
    private AttachmentEntity getAttachmentEntityById(List<AttachmentEntity> attachments, String attachmentId) {
        for (AttachmentEntity attachmentEntity : attachments) {
            if (TextUtils.equals(attachmentId, attachmentEntity.getId())) {
                return attachmentEntity;
            }
        }
        return null;
    }

    /**
     * For each old page, builds its copy and records both the id mapping and the entity pair; the
     * copies are not stored yet.
     */
    private void copyNotePageEntity(NoteMainEntity note, Map<String, String> notePageMaps,
                                    Map<NotePageEntity, NotePageEntity> copyPageMaps, List<NotePageEntity> copyPage) {
        if (!CollectionUtils.isEmpty(copyPage)) {
            for (NotePageEntity onePageEntity : copyPage) {
                NotePageEntity pageEntity = copyNotePageEntity(onePageEntity, note);
                notePageMaps.put(onePageEntity.getId(), pageEntity.getId());
                copyPageMaps.put(onePageEntity, pageEntity);
            }
        }
    }

    @NonNull
    private RecordItemEntity copyRecordItemEntity(RecordItemEntity recordItem,
            AttachmentEntity attachment) {
        // The copy takes a new id, a cleared indexId, the current modified time and sync state 1;
        // its note id, attachment id and file path come from the copied attachment, so the record
        // follows the new file location.
        RecordItemEntity entity = new RecordItemEntity(recordItem);
        entity.setNoteId(attachment.getNotesId());
        entity.setId(StringUtils.generateUuid());
        entity.setIndexId(null);
        entity.setAttachmentIds(attachment.getId());
        entity.setModifiedTime(System.currentTimeMillis());
        entity.setFilePath(attachment.getFilePath());
        entity.setCloudSyncState(1);
        return entity;
    }

    @NonNull
    private NotePageEntity copyNotePageEntity(NotePageEntity note, NoteMainEntity newNote) {
        // Note id and page id are set before the thumbnail step, so
        // ThumbnailCopyUtils.copyThumbnail receives the copy with its new ids alongside the
        // original.
        NotePageEntity entity = new NotePageEntity(note);
        entity.setNotesId(newNote.getId());
        entity.setId(StringUtils.generateUuid());
        entity.setIndexId(null);
        entity.setModifiedTime(System.currentTimeMillis());
        entity.setCloudSyncState(1);
        entity.setThumbnail(ThumbnailCopyUtils.copyThumbnail(entity, note));
        String bgUrl = entity.getBackground();
        if (!StringUtils.isEmpty(bgUrl) && bgUrl.startsWith("ShadingFile://")) {
            bgUrl = bgUrl.replace(note.getNotesId(), entity.getNotesId());
            entity.setBackground(bgUrl);
        }
        return entity;
    }

    private AttachmentEntity copyAttachmentEntity(AttachmentEntity attachment, NoteMainEntity note) {
        // The copy gets the new note id, a fresh id, a cleared indexId, the current time and sync
        // state 1, and data1 to data5 are set again from the source. Page id and file path are
        // filled in later by doCopyAttachment and copyAttachmentFile.
        AttachmentEntity entity = new AttachmentEntity(attachment);
        entity.setNotesId(note.getId());
        entity.setId(StringUtils.generateUuid());
        entity.setIndexId(null);
        entity.setModifiedTime(System.currentTimeMillis());
        entity.setCloudSyncState(1);
        entity.setData1(attachment.getData1());
        entity.setData2(attachment.getData2());
        entity.setData3(attachment.getData3());
        entity.setData4(attachment.getData4());
        entity.setData5(attachment.getData5());
        return entity;
    }

    private void copyAttachmentFile(AttachmentEntity oriAttachment, AttachmentEntity attachmentEntity, String dstFilePath, File parentFile) {
        try {
            // Type 2 attachments with a note id are copied by copyAudioFile into the new note's
            // record folder instead of next to the source file.
            if (oriAttachment.getAttachType() == 2 &&
                    !TextUtils.isEmpty(attachmentEntity.getNotesId())) {
                copyAudioFile(oriAttachment, attachmentEntity);
                return;
            }
            // Other types are copied into the source file's own directory under a name from
            // FileUtils.buildTargetFileName, built from the new page id, source path, new
            // attachment id and new note id.
            String dstFileName = parentFile.getCanonicalPath() + "/" +
                FileUtils.buildTargetFileName(attachmentEntity.getNotePageId(),
                        dstFilePath, attachmentEntity.getId(), attachmentEntity.getNotesId());
            // Type 0 is cloned by the engine; a NativeException is only logged, and the steps
            // below still run and record dstFileName as the path.
            if (oriAttachment.getAttachType() == 0) {
                try {
                    mEngineUtil.clonePageFile(dstFilePath, dstFileName);
                } catch (NativeException e) {
                    Logger.logError(TAG, "copyAttachmentFile ClonePageFile err");
                }
                Logger.logInfoFormatted(TAG, "copyAttachmentFile cloneBinFile ok");
            } else {
                // Any other type gets a buffered byte copy.
                FileUtils.copyFileBuffered(dstFilePath, dstFileName);
            }
            // The security level is set on the new file before its path is stored on the entity.
            DataSafeUtils.setSecurityLevelS3(dstFileName);
            attachmentEntity.setFilePath(dstFileName);
        } catch (IOException e) {
            // An IOException anywhere in the block leaves the entity's file path unchanged.
            Logger.logWarnWithTag(TAG, "copyAttachmentFile fail to get parent file path");
        }
    }

    private void copyAudioFile(AttachmentEntity oriAttachment, AttachmentEntity attachmentEntity) {
        String dstFileName;
        // The target folder is dataDir/record/<newNoteId>/, the same folder deleteRecordFold
        // removes.
        String dstFilePath = oriAttachment.getFilePath();
        ApplicationInfo applicationInfo = AppGlobalContext.getApplication().getApplicationInfo();
        String newFilePath = applicationInfo.dataDir + RECORD_FOLDER_NAME + attachmentEntity.getNotesId()
                + File.separator;
        String fileName = (new File(dstFilePath)).getName();
        // If the name has an underscore, the tail from the last underscore onward, underscore
        // included, is kept: abc_x.m4a becomes _x.m4a, and the target name is the new note id, an
        // underscore, then that tail.
        if (fileName.contains("_")) {
            int index = fileName.lastIndexOf("_");
            fileName = fileName.substring(index);
        }
        dstFileName = newFilePath + attachmentEntity.getNotesId() + "_" + fileName;
        // 创建目录
        FileUtils.createDirRecursive(new File(dstFileName).getParentFile(), 0, FILE_MAX_DEPTH_SIZE);
        // The copy runs only after the folder chain is created, with its depth capped by
        // FILE_MAX_DEPTH_SIZE.
        FileUtils.copyFileBuffered(dstFilePath, dstFileName);
        DataSafeUtils.setSecurityLevelS3(dstFileName);
        attachmentEntity.setFilePath(dstFileName);
    }

    /**
     * Returns 0 for null, otherwise the insertOrReplace result.
     */
    public long addLockedNote(NoteLockEntity noteLockEntity) {
        if (noteLockEntity == null) {
            return 0L;
        }
        long result = AppDatabase.getInstance().getNoteLockDao().insertOrReplace(noteLockEntity);
        // The note is looked up after the write only to find its category for the event; when no
        // note is found, null is sent as the category.
        NoteMainEntity noteMain = getNote(noteLockEntity.getNoteId());
        DataNotifyUtil.notifyDataUpdated(1, noteMain == null ? null
            : StringUtils.isEmpty(noteMain.getCategoryId()) ? "system_category_uuid_unclassified"
                : noteMain.getCategoryId(), noteLockEntity.getNoteId());
        return result;
    }

    /**
     * delete locked note.
     *
     * @param lockEntity lockEntity
     */
    public void deleteLockedNote(NoteLockEntity lockEntity) {
        if (lockEntity == null) {
            return;
        }
        // Deletes by entity, then notifies with the same category lookup as addLockedNote.
        AppDatabase.getInstance().getNoteLockDao().delete(lockEntity);
        NoteMainEntity noteMain = getNote(lockEntity.getNoteId());
        DataNotifyUtil.notifyDataUpdated(1, noteMain == null ? null
            : StringUtils.isEmpty(noteMain.getCategoryId()) ? "system_category_uuid_unclassified"
                : noteMain.getCategoryId(), lockEntity.getNoteId());
    }

    /**
     * delete locked note.
     *
     * @param noteUuid isLocked.
     */
    public void deleteLockedNote(String noteUuid) {
        if (StringUtils.isEmpty(noteUuid)) {
            Logger.logWarnWithTag(TAG, "noteUuid is null or empty.");
            return;
        }
        // Removes every lock row of the note by note id, then notifies like the other lock
        // methods.
        AppDatabase.getInstance().getNoteLockDao().deleteByNoteId(noteUuid);
        NoteMainEntity noteMain = getNote(noteUuid);
        DataNotifyUtil.notifyDataUpdated(1, noteMain == null ? null
            : StringUtils.isEmpty(noteMain.getCategoryId()) ? "system_category_uuid_unclassified"
                : noteMain.getCategoryId(), noteUuid);
    }

    /**
     * Get the list of preset notes by category and title.
     *
     * @param presetNoteCategoryId presetNoteCategoryId
     */
    public List<NoteMainEntity> getNotesByCategoryAndTitleImage(String presetNoteCategoryId, List<String> titleTips) {
        // titleTips must have exactly two entries; the first goes into zh and the second into en,
        // and both must pass isNullOrLiteralNull, otherwise an empty list is returned.
        if (StringUtils.isEmpty(presetNoteCategoryId) || CollectionUtils.isEmpty(titleTips) || titleTips.size() != 2) {
            return new ArrayList<>();
        }
        String zh = titleTips.get(0);
        String en = titleTips.get(1);
        if (StringUtils.isNullOrLiteralNull(zh) || StringUtils.isNullOrLiteralNull(en)) {
            return new ArrayList<>();
        }
        return AppDatabase.getInstance().getNotesMainDao().getNotesByCategoryAndTitleImage(
                presetNoteCategoryId, zh, en);
    }

    /**
     * Get superfluous copies of preset notes.
     *
     * @param catId category id.
     * @return NoteMainEntity list
     */
    public List<NoteMainEntity> getSuperfluousPresetCopy(String catId) {
        // Passes catId straight to the DAO without a check.
        return AppDatabase.getInstance().getNotesMainDao().getSuperfluousPresetCopy(catId);
    }

    /**
     * Count the number of preset note copies.
     *
     * @return count of copies
     */
    public Integer countPresetNotesCopyNum() {
        // Returns the DAO's Integer unchanged.
        return AppDatabase.getInstance().getNotesMainDao().countPresetNotesCopy();
    }

    /**
     * Get notes of the category, or without category, by title.
     *
     * @param presetNoteCategoryId cat id.
     * @param titleTips          title tips.
     * @return NoteMainEntity list.
     */
    public List<NoteMainEntity> getNotesByCategoryOrNullAndTitle(String presetNoteCategoryId, List<String> titleTips) {
        // Same input rules as getNotesByCategoryAndTitleImage: a non-empty category and two titles
        // that pass the null checks.
        if (StringUtils.isEmpty(presetNoteCategoryId) || CollectionUtils.isEmpty(titleTips) || titleTips.size() != 2) {
            return new ArrayList<>();
        }
        String zh = titleTips.get(0);
        String en = titleTips.get(1);
        if (StringUtils.isNullOrLiteralNull(zh) || StringUtils.isNullOrLiteralNull(en)) {
            return new ArrayList<>();
        }
        return AppDatabase.getInstance().getNotesMainDao().getNotesByCategoryOrNullAndTitle(
                presetNoteCategoryId, zh, en);
    }

    /**
     * Query the list of notes (note list)中的数据.
     *
     * @param presetNoteCategoryId cat id.
     * @param allNoteUuidList      copy note list.
     * @return NoteMainEntity list.
     */
    public List<NoteMainEntity> getNotesByCategoryAndTitle(String presetNoteCategoryId, String allNoteUuidList) {
        // Both strings must be non-empty; allNoteUuidList is passed to the DAO as one string.
        if (StringUtils.isEmpty(presetNoteCategoryId) || StringUtils.isEmpty(allNoteUuidList)) {
            return new ArrayList<>();
        }
        return AppDatabase.getInstance().getNotesMainDao().getNotesByCategoryAndTitle(
                presetNoteCategoryId, allNoteUuidList);
    }

    /**
     * Query note according to note ID.
     *
     * @param noteIds SQLite can only query up to 999 pieces of data at most.
     * @return Note entity collection.
     */
    public List<NoteMainEntity> getNotesById(final Collection<String> noteIds) {
        // Empty data
        if (CollectionUtils.isEmpty(noteIds)) {
            return new ArrayList<>();
        }
        // Splitting data (SQLite, a maximum of 999 pieces of data can be queried at one time).
        final List<List<String>> entityIdList = CollectionUtils.partition(new ArrayList<>(noteIds), 800);

        // Each batch of at most 800 ids is one query, and the results are appended in batch order,
        // so 1700 ids take three queries. Duplicate ids in the input are not removed here.
        Optional<List<NoteMainEntity>> result = Optional.of(new ArrayList<>());
        entityIdList.forEach(idList -> {
            List<NoteMainEntity> subList = AppDatabase.getInstance().getNotesMainDao().getNotesInIdList(idList);
            if (!CollectionUtils.isEmpty(subList)) {
                result.get().addAll(subList);
            }
        });
        return result.orElse(CollectionUtils.newEmptyArrayList());
    }

    /**
     * 删除指定pageattachentuuid的缩略图文件
     *
     * @param excludePageId   笔记的id
     * @param excludePageElementIds   涂鸦文件id
     */
    private void deleteAttachmentThumbnail(String excludePageId, Map<String, String> excludePageElementIds) {
        // Works on the note's type 4 attachments. With an empty exclusion map, every such file is
        // deleted first and then all matching rows are removed by one DAO call.
        if (excludePageElementIds.isEmpty()) {
            List<AttachmentEntity> imageVideoList = AppDatabase.getInstance().getAttachmentDao().getAttachmentsByNoteIdAndType(excludePageId,
                    4);
            if (CollectionUtils.isEmpty(imageVideoList)) {
                return;
            }
            /**
             * 只删除指定attachment中的缩略图
             */
            for (AttachmentEntity attachmentEntity : imageVideoList) {
                FileUtils.deleteFile(attachmentEntity.getFilePath());
            }
            AppDatabase.getInstance().getAttachmentDao().deleteAttachmentByNoteIdAndType(excludePageId,
                    4);
        } else {
            // With a non-empty map, attachments whose pageElementId is a map key are kept; each
            // other attachment loses its file and then its rows, removed by page element id and
            // type 4.
            List<AttachmentEntity> imageVideoList = AppDatabase.getInstance().getAttachmentDao().getAttachmentsByNoteIdAndType(excludePageId,
                    4);
            if (CollectionUtils.isEmpty(imageVideoList)) {
                return;
            }
            /**
             * 只删除指定attachment中的缩略图
             */
            for (AttachmentEntity attachmentEntity : imageVideoList) {
                if (excludePageElementIds.keySet().contains(attachmentEntity.getPageElementId())) {
                    continue;
                }
                FileUtils.deleteFile(attachmentEntity.getFilePath());
                AppDatabase.getInstance().getAttachmentDao().deleteAttachmentByPgIdAndType(attachmentEntity.getPageElementId(),
                        4);
            }
        }
    }

    /**
     * Holder class whose INSTANCE is created the first time getInstance touches it.
     */
    private static class InstanceHolder {
        private static final NotesMainDaoImpl INSTANCE = new NotesMainDaoImpl();

        static NotesMainDaoImpl getInstance() {
            return INSTANCE;
        }
    }
}
