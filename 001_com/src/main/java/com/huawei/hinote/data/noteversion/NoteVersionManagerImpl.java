/*
 * Marks note data that stems from an incompatible note version and upgrades notes to the version
 * the app currently supports. During a database upgrade, upgradeDatabaseVersion walks the parallel
 * arrays tableNames, columnNames and batchSizes level by level: notes, then their note_page rows,
 * then their recording_tag rows. It writes errorStateByNoteVersion=1 into local_data1 in batches
 * of 300. At run time, the distinct extend_fields values are read and compared with the current
 * app version, and the matching note IDs go to VerUpgradeFactory in pages of QUERY_COUNT. The
 * static upgrading flag is shared by all instances, and hasPendingUpgrade reports it while
 * resetVersionState or isAllVersionsCompatible runs.
 */
package com.huawei.hinote.data.noteversion;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.huawei.hinote.common.message.HomePageRefreshFuncMsg;
import com.huawei.hinote.common.operationlog.enums.UpdateNoteType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.enums.SystemCategoryIdEnum;
import com.huawei.hinote.data.noteversion.version.NoteVersion;
import com.huawei.hinote.data.noteversion.version.NoteVersionConvertImpl;
import com.huawei.hinote.data.profile.ProfileProcessor;
import com.huawei.hinote.data.profile.tool.ProfileVerComparisonTool;
import com.huawei.hinote.data.profile.upgrade.VerUpgradeFactory;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.greenrobot.eventbus.EventBus;

/**
 * 笔记版本管理实现类
 *
 */
public class NoteVersionManagerImpl implements NoteVersionManager {

    /**
     * Log tag used by every Logger call in this class.
     */
    private static final String TAG = "NoteVersionManagerImpl";

    /**
     * 表名列表
     */
    private static final String[] tableNames = {
            "notes", "note_page", "recording_tag"
    };
    /**
     * 表列名列表
     */
    private static final String[] columnNames = { "extend_fields", "notes_id", "note_page_id" };
    /**
     * 批量获取数据的大小
     */
    private static final int[] batchSizes = { 300, 300, 300 };

    /**
     * Page size shared by the ID paging in resetVersionState, by sublistPage, by the split in
     * upgradeNoteBatches, and by the LIMIT in queryLocalDataBatch.
     */
    private static final int QUERY_COUNT = 300;

    /**
     * Static, so the flag is shared by every instance; it is true only between the set(true) and
     * set(false) calls in resetVersionState and isAllVersionsCompatible.
     */
    private static AtomicBoolean upgrading = new AtomicBoolean(false);

    /**
     * 初始时，用来描述待设置笔记Error State的参数
     * <br/>非线程安全
     *
     */
    private static class InitErrorStateEntity {

        /**
         * 层级总数，即要处理的表的数量
         */
        private int level;

        /**
         * 数据库引用
         */
        private SupportSQLiteDatabase database;

        /**
         * 要查询哪一层级的数据，就是 tableNames 中，某一个子项的小标
         */
        private int index;

        /**
         * 要查询的表名的集合，目前情况下范围是固定的
         */
        private String[] tableNames;

        /**
         * 子表中需要查询的列名列表，和子表是相对应的，比如下面的数组的 index 为 1 是表 note_page 需要查询的字段名
         */
        private String[] columnNames;

        /**
         * 每次分页查询，需要分页的数据量
         */
        private int[] batchSizes;

        /**
         * Shallow copy: the arrays and the database reference are shared, and only the fields are
         * duplicated. initErrorStateByLevel can then give the child level its own index without
         * changing the index the parent loop still reads.
         */
        public InitErrorStateEntity copy() {
            InitErrorStateEntity entity = new InitErrorStateEntity();
            entity.setLevel(getLevel());
            entity.setDatabase(getDatabase());
            entity.setColumnNames(getColumnNames());
            entity.setTableNames(getTableNames());
            entity.setBatchSizes(getBatchSizes());
            entity.setIndex(getIndex());
            return entity;
        }

        int getIndex() {
            return index;
        }

        SupportSQLiteDatabase getDatabase() {
            return database;
        }

        int getLevel() {
            return level;
        }

        String[] getColumnNames() {
            return columnNames;
        }

        int[] getBatchSizes() {
            return batchSizes;
        }

        String[] getTableNames() {
            return tableNames;
        }

        void setIndex(int index) {
            this.index = index;
        }

        void setDatabase(SupportSQLiteDatabase database) {
            this.database = database;
        }

        void setLevel(int level) {
            this.level = level;
        }

        void setColumnNames(String[] columnNames) {
            this.columnNames = columnNames;
        }

        void setBatchSizes(int[] batchSizes) {
            this.batchSizes = batchSizes;
        }

        void setTableNames(String[] tableNames) {
            this.tableNames = tableNames;
        }
    }

    /**
     * 数据查询的封装
     * <br/>非线程安全
     *
     */
    private static class QueryBean {

        /**
         * 查询时的 WHERE 条件，形如 列名 in (...)
         */
        private String selection;

        /**
         * 数组数据查询的时候上下文
         */
        private SupportSQLiteDatabase database;

        /**
         * WHERE 条件的参数，目前情况是用来描述 in (...) 内的数据
         */
        private String[] args;

        /**
         * 当前处理的数据偏移量，参考 {@link NoteVersionManagerImpl#QUERY_COUNT}
         */
        private int offset;

        /**
         * 数据所在表名
         */
        private String table;

        String getSelection() {
            return selection;
        }

        SupportSQLiteDatabase getDatabase() {
            return database;
        }

        String[] getArgs() {
            return args;
        }

        int getOffset() {
            return offset;
        }

        String getTable() {
            return table;
        }

        /**
         * The setters return this so that a QueryBean can be built in one chained expression.
         */
        QueryBean setSelection(String selection) {
            this.selection = selection;
            return this;
        }

        QueryBean setDatabase(SupportSQLiteDatabase database) {
            this.database = database;
            return this;
        }

        QueryBean setArgs(String[] args) {
            this.args = args;
            return  this;
        }

        QueryBean setOffset(int offset) {
            this.offset = offset;
            return  this;
        }

        QueryBean setTable(String table) {
            this.table = table;
            return  this;
        }
    }

    /**
     * Reads one page of ID and local_data1 rows and returns, for each ID, the local_data1 text
     * with errorStateByNoteVersion set to "1". The values are not written here; writeLocalData
     * does that. Paging by offset stays stable while the rows are updated, because the WHERE
     * clause filters on extend_fields or a parent ID, not on local_data1.
     */
    private Map<String, String> queryLocalDataBatch(QueryBean bean) {
        String sql = "select ID, local_data1 from " + bean.getTable() + bean.getSelection() + " limit ? offset ?";
        // The bound arguments are the IN values followed by LIMIT and OFFSET. For example, args
        // ["a","b"] with offset 300 become ["a","b","300","300"], matching the trailing "limit ?
        // offset ?".
        String[] ids = new String[bean.getArgs().length + 2];
        System.arraycopy(bean.getArgs(), 0, ids, 0, bean.getArgs().length);
        // The limit comes from QUERY_COUNT, while the caller steps the offset by
        // batchSizes[level]. Both are 300, so the pages line up.
        ids[ids.length - 2] = String.valueOf(NoteVersionManagerImpl.QUERY_COUNT);
        ids[ids.length - 1] = String.valueOf(bean.getOffset());
        Map<String, String> result = new HashMap<>();
        try (Cursor cursor = bean.getDatabase().query(sql, ids)) {
            // An empty result and a null cursor both leave the map empty, so the caller writes
            // nothing for this page and passes no IDs to the next level.
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.warn(TAG, "getIncompleteLocalData query note fail");
            } else {
                do {
                    result.put(cursor.getString(0),
                            ExtendDataProcessUtils.updateExtendData(cursor.getString(1),
                                    "errorStateByNoteVersion", String.valueOf(1)));
                } while (cursor.moveToNext());
            }
        } catch (SQLException | IllegalStateException | IllegalArgumentException
                | CursorIndexOutOfBoundsException | ArrayStoreException ex) {
            Logger.error(TAG, "getIncompleteLocalData fail");
        }
        return result;
    }

    /**
     * Counts the notes that match the given IN clause. A query failure returns 0, and
     * resetVersionState then still runs a single page.
     */
    private int countNeedUpgradeNotes(String selection, String[] args) {
        String sql = "select count(*) from notes " + selection;
        try (Cursor cursor = AppDatabase.getInstance().query(sql, args)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (SQLException | IllegalStateException | IllegalArgumentException
                | CursorIndexOutOfBoundsException | ArrayStoreException ex) {
            Logger.error(TAG, "getNeedUpgradeNoteDataCount query fail");
        }
        return 0;
    }

    /**
     * Collects the matching note IDs into a set. The cursor starts before the first row, so
     * moveToNext alone handles an empty result. Any caught failure also yields an empty set.
     */
    private Set<String> queryNeedUpgradeNoteIds(String selection, String[] args) {
        String sql = "select ID from notes " + selection;
        try (Cursor cursor = AppDatabase.getInstance().query(sql, args)) {
            if (cursor == null) {
                return CollectionUtils.newHashSet();
            }
            Set<String> result = new HashSet<>();
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            return result;
        } catch (SQLException | IllegalStateException | IllegalArgumentException ex) {
            Logger.error(TAG, "getNeedUpgradeNoteDataIds query fail");
        }
        return CollectionUtils.newHashSet();
    }

    /**
     * Returns the distinct extend_fields values that isVersionSupported accepts, meaning those
     * that compare below the current app version. It returns an empty list when there are no notes
     * or the query fails.
     */
    private List<String> getNeedUpgradeNoteVersions() {
        List<String> noteVersionStrings =
                queryNoteVersions(AppDatabase.getInstance().getOpenHelper().getReadableDatabase());
        if (noteVersionStrings.isEmpty()) {
            Logger.warn(TAG, "getNeedUpgradeNoteVersion noteVersionStrings is empty");
            return CollectionUtils.newEmptyArrayList();
        }
        return filterLowerVersions(noteVersionStrings);
    }

    /**
     * Reads one LIMIT/OFFSET page of note IDs in query order. Only a caught exception yields an
     * empty list; a page that finds no rows also comes back empty, but only after a warning.
     */
    private List<String> queryNeedUpgradeUuids(String selection, String[] args, int limit,
        int offset) {
        String sql = "select ID from notes " + selection + " limit ? offset ?";
        String[] ids = new String[args.length + 2];
        System.arraycopy(args, 0, ids, 0, args.length);
        ids[ids.length - 2] = String.valueOf(limit);
        ids[ids.length - 1] = String.valueOf(offset);
        List<String> uuids = new LinkedList<>();
        try (Cursor cursor = AppDatabase.getInstance().query(sql, ids)) {
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.warn(TAG, "getNeedUpgradeUuid query note fail");
            } else {
                do {
                    uuids.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (SQLException | IllegalStateException | IllegalArgumentException
                | CursorIndexOutOfBoundsException | ArrayStoreException ex) {
            Logger.error(TAG, "getNeedUpgradeUuid get uuid fail");
            return CollectionUtils.newEmptyArrayList();
        }
        return uuids;
    }

    /**
     * 转换为非空字符串数组
     *
     * @param noteVersions versions
     * @return args
     */
    private String[] toNonNullArgs(List<String> noteVersions) {
        // Drops null entries because buildInClause turns a null into an "is null" test with no
        // placeholder. The remaining values then match the "?" marks one for one.
        return noteVersions.stream().filter(Objects::nonNull).toArray(NoteVersionManagerImpl::newStringArray);
    }

    /**
     * 构造多个值都IN子查询
     *
     * @param columnName 列名
     * @param versions 要匹配的值列表，含 null 时追加 is null 条件
     * @return str
     */
    private String buildInClause(String columnName, List<String> versions) {
        // For ["a", null, "b"] the result is " where extend_fields in (?,?) or extend_fields is
        // null" with args ["a","b"]. The leading space lets callers append it directly after the
        // table name.
        StringBuilder sb = new StringBuilder(128);
        sb.append(" where ");
        sb.append(columnName);
        sb.append(" in (");
        int length = versions.size();
        boolean isContainsNull = false;
        for (int i = 0; i < length; i++) {
            if (versions.get(i) != null) {
                // A comma is prefixed only when the previous character is already a placeholder,
                // so the first "?" after "(" gets none.
                sb.append(sb.charAt(sb.length() - 1) == '?' ? ",?" : "?");
            } else {
                isContainsNull = true;
            }
        }
        sb.append(")");
        if (isContainsNull) {
            sb.append(" or ");
            sb.append(columnName);
            sb.append(" is null");
        }
        return sb.toString();
    }

    /**
     * 构造更新系统分类修改时间的SQL
     *
     * @return str
     */
    private String buildCategoryModifiedTimeSql() {
        // Collects the IDs of every system category except READ_BOOK_NOTE. Each ID becomes an
        // exclusion in the WHERE clause.
        List<String> notModifiedCategories =
                Arrays.stream(SystemCategoryIdEnum.values())
                        .filter(NoteVersionManagerImpl::isNotReadBookCategory)
                        .map(SystemCategoryIdEnum::getId).collect(Collectors.toList());
        if (notModifiedCategories.isEmpty()) {
            Logger.warn(TAG, "getSystemCategoryModifiedTimeQuerySql notModifiedCategories is empty");
            return null;
        }
        // For IDs x and y this builds "update category set modified_time=? where ID<>'x' and
        // ID<>'y'". The substring then removes the trailing " and " (five characters). As a
        // result, the READ_BOOK_NOTE row and any category outside the enum get the new time.
        StringBuilder sql = new StringBuilder("update category set modified_time=? where ");
        for (String category : notModifiedCategories) {
            sql.append("ID<>'");
            sql.append(category);
            sql.append("' and ");
        }
        return sql.substring(0, sql.length() - 5);
    }

    private static boolean isNotReadBookCategory(SystemCategoryIdEnum it) {
        return !SystemCategoryIdEnum.READ_BOOK_NOTE.equals(it);
    }

    /**
     * 初始化笔记的Error State
     *
     * @param entity 封装了构建数据读取的参数
     * @param dbVersions 当前层级需要匹配的值列表
     * @param count 已经处理完成的符合条件的数量
     * @return 已经处理的数据量
     */
    private int initErrorStateByLevel(InitErrorStateEntity entity, List<String> dbVersions,
                                      int count) {
        int result = count;
        int level = entity.getIndex();
        if (level >= entity.getLevel()) {
            return result;
        }
        // The IN values at level 0 are note version strings; at deeper levels they are the IDs
        // collected one level up.
        String selection = buildInClause(entity.getColumnNames()[level], dbVersions);
        String[] args = toNonNullArgs(dbVersions);
        SupportSQLiteDatabase database = entity.getDatabase();
        int incompleteCount = countIncompleteNotes(new QueryBean()
                .setTable(entity.getTableNames()[level])
                .setDatabase(database)
                .setSelection(selection)
                .setArgs(args));
        Logger.info(TAG, "incompleteCount incompleteCount: {0}", incompleteCount);
        // No matching rows at this level means no child rows can be reached either, so the walk
        // stops here.
        if (incompleteCount == 0) {
            return result;
        }
        int queryCount = entity.getBatchSizes()[level];
        // For example, 650 matching rows with a batch size of 300 give 650/300+1 = 3 pages, at
        // offsets 0, 300 and 600. When the count is an exact multiple, such as 600, the last of
        // the three pages is empty and writes nothing.
        int loopCount = incompleteCount / queryCount + 1;
        for (int offset = 0; offset < loopCount; offset++) {
            QueryBean bean = new QueryBean()
                    .setTable(entity.getTableNames()[level])
                    .setDatabase(database)
                    .setSelection(selection)
                    .setArgs(args)
                    .setOffset(offset * queryCount);
            Map<String, String> data = queryLocalDataBatch(bean);
            int success = writeLocalData(database, data, bean.getTable());
            result += success;
            // Each page recurses with a fresh copy, so the next level only sees the IDs of this
            // page, at most 300 values in its IN clause.
            InitErrorStateEntity nextEntity = entity.copy();
            nextEntity.setIndex(level + 1);
            initErrorStateByLevel(nextEntity, new ArrayList<>(data.keySet()), result);
        }
        return result;
    }

    /**
     * Counts matching rows in bean's table using the same selection and args as the paged reads.
     * Any caught failure returns 0, which ends the walk for that level.
     */
    private int countIncompleteNotes(QueryBean bean) {
        String sql = "select count(*) from " + bean.getTable() + bean.getSelection();
        try (Cursor cursor = bean.getDatabase().query(sql, bean.getArgs())) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (SQLException | IllegalStateException | IllegalArgumentException
                | CursorIndexOutOfBoundsException | ArrayStoreException ex) {
            Logger.error(TAG, "getIncompleteCount fail");
        }
        return 0;
    }

    /**
     * Returns the IDs of notes whose stored version is below the current app version and that can
     * be upgraded in a batch. A note qualifies only if it is not a usage guide, passes
     * isNoteCompatible and has a delete tag other than 1.
     */
    @Override public List<String> getNoteVersions() {
        Logger.info(TAG, "getCanBatchUpgradeNoteIds begin: {0}",
            SystemClock.elapsedRealtime());
        List<String> lowVersions = getNeedUpgradeNoteVersions();
        Logger.debug(TAG, "getCanBatchUpgradeNoteIds: {0}", lowVersions);
        // Removes null and empty versions, so notes without a version string are left out of this
        // list.
        lowVersions.removeAll(Arrays.asList(null, ""));
        Set<String> dataIds = queryNeedUpgradeNoteIds(buildInClause("extend_fields", lowVersions),
            toNonNullArgs(lowVersions));
        if (CollectionUtils.isEmpty(dataIds)) {
            return CollectionUtils.newEmptyArrayList();
        }
        List<NoteMainEntity> entities = NotesMainDaoImpl.getInstance().getNotesById(dataIds);
        List<String> result = new ArrayList<>();
        for (NoteMainEntity entity : entities) {
            if (entity != null
                    && !NoteItem.isUsageGuide(entity.getId())
                    && isNoteCompatible(entity)
                    && entity.getDeleteTag() != 1) {
                result.add(entity.getId());
            }
        }
        Logger.info(TAG, "getCanBatchUpgradeNoteIds end: {0}",
            SystemClock.elapsedRealtime());
        return result;
    }

    /**
     * True when at least one distinct extend_fields value counts as empty to StringUtils.isEmpty.
     * An empty table or a failed query gives false.
     */
    @Override public boolean needsUpgrade() {
        List<String> noteVersionStrings =
            queryNoteVersions(AppDatabase.getInstance().getOpenHelper().getReadableDatabase());
        if (noteVersionStrings.isEmpty()) {
            Logger.warn(TAG, "isAnyHMWEarlyNote: noteVersionStrings is empty");
            return false;
        }
        boolean result = noteVersionStrings.stream().anyMatch(StringUtils::isEmpty);
        Logger.info(TAG, "isAnyHMWEarlyNote: {0}", result);
        return result;
    }

    /**
     * Maps stored error state text to 0 or 1. Null or empty text gives 0, text that parseIntOrZero
     * turns into 0 gives 0, and anything else gives 1; for example "1" or "2" give 1.
     */
    @Override
    public int getNoteVersionState(String errorState) {
        if (errorState == null || StringUtils.isEmpty(errorState)) {
            Logger.debug(TAG, "getErrorStateByNoteVersion errorState is null or empty");
            return 0;
        }
        Logger.debug(TAG, "getErrorStateByNoteVersion errorState: {0}", errorState);
        return NumberUtils.parseIntOrZero(errorState) == 0
            ? 0 : 1;
    }

    /**
     * Unlike getErrorStateForEntity, this reads only the local_data1 key and has no fallback. A
     * null entity counts as state 1.
     */
    @Override
    public int getNoteErrorState(NoteMainEntity entity) {
        if (entity == null) {
            Logger.warn(TAG, "getErrorStateFormLocalData input is null");
            return 1;
        }
        String errorStateString =
            ExtendDataProcessUtils.getExtendValue(entity.getLocalData1(), "errorStateByNoteVersion");
        Logger.debug(TAG, "getErrorStateFormLocalData -> errorStateString {0}",
            errorStateString);
        return getNoteVersionState(errorStateString);
    }

    /**
     * Ranks a note version against the version the app reports as current, using the same
     * comparison as compareNoteVersions. An InvalidParameterException from the comparison tool
     * propagates to the caller.
     */
    @Override
    public int parseVersionRank(String noteVersion) throws InvalidParameterException {
        String currentAppVersion = ProfileProcessor.getInstance().getCurrentAppVersion();
        Logger.info(TAG, "compareNoteVersionWithCurrent noteVersion: {0}, latestVersion: {1}",
                noteVersion, currentAppVersion);
        return compareNoteVersions(noteVersion, currentAppVersion);
    }

    /**
     * A note is compatible only if it is non-null, its error state (with fallback) is 0, and
     * CloudSyncSp does not report it as updating or broken.
     */
    @Override
    public boolean isNoteCompatible(NoteMainEntity entity) {
        if (entity == null) {
            Logger.warn(TAG, "isIncompleteNote: param is null");
            return false;
        }
        if (getErrorStateForEntity(entity) != 0) {
            Logger.warn(TAG, "isIncompleteNote: Note is not in complete state.");
            return false;
        }
        if (CloudSyncSp.isNoteUpdatingOrBroken(entity.getId())) {
            Logger.warn(TAG, "isIncompleteNote: Note is updating or broken.");
            return false;
        }
        return true;
    }

    /**
     * True when noteVersion compares above the version held by the given NoteVersion;
     * filterByVersion uses this as its filter.
     */
    private boolean isLowerVersion(NoteVersion version, String noteVersion) {
        return compareNoteVersions(noteVersion, version.getVersion()) > 0;
    }

    /**
     * InvalidParameterException extends IllegalArgumentException, so an unparsable version is
     * caught here and treated as unsupported instead of failing the whole stream in
     * filterLowerVersions.
     */
    @Override public boolean isVersionSupported(String noteVersion) {
        try {
            return compareNoteVersions(noteVersion, ProfileProcessor.getInstance().getCurrentAppVersion()) < 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Upgrades every note whose version is below the current one, and raises the upgrading flag
     * while it runs. It collects all IDs first and upgrades afterwards. Upgrading a note can
     * change its extend_fields, so upgrading between paged reads would shift the offsets of later
     * pages.
     */
    @Override
    public void resetVersionState() {
        Logger.info(TAG, "upgradeAllNote begin: {0}", SystemClock.elapsedRealtime());
        upgrading.set(true);
        List<String> noteVersions = getNeedUpgradeNoteVersions();
        String selection = buildInClause("extend_fields", noteVersions);
        String[] args = toNonNullArgs(noteVersions);
        int totalCount = countNeedUpgradeNotes(selection, args);
        // For example, 650 matching notes give 650/300+1 = 3 pages, read at offsets 0, 300 and
        // 600.
        int pageCount = totalCount / NoteVersionManagerImpl.QUERY_COUNT + 1;
        List<String> upgradeUuids = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            upgradeUuids.addAll(queryNeedUpgradeUuids(selection, args,
                    NoteVersionManagerImpl.QUERY_COUNT, i * NoteVersionManagerImpl.QUERY_COUNT));
        }
        for (int i = 0; i < pageCount; i++) {
            // Each page holds at most QUERY_COUNT IDs, so upgradeNoteBatches takes its per-note
            // path for every page. An empty trailing page upgrades nothing.
            upgradeNoteBatches(sublistPage(upgradeUuids, i));
        }
        // Type 2 marks this full upgrade in the operation log, 1 marks isAllVersionsCompatible,
        // and 0 marks setAutoUpgradeEnabled.
        logBatchUpgrade(2, upgradeUuids);
        refreshHomeActivity();
        upgrading.set(false);
        Logger.info(TAG, "upgradeAllNote end: {0}", SystemClock.elapsedRealtime());
    }

    /**
     * A note qualifies only if it has non-empty extend_fields, is not deleted, has error state 0,
     * and has a version below the current app version. Each failing check returns false before the
     * version comparison runs.
     */
    @Override
    public boolean needsNoteUpgrade(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            Logger.debug(TAG, "isCanBatchUpgradeNoteFromCloud: noteMainEntity is null");
            return false;
        }
        if (StringUtils.isEmpty(noteMainEntity.getExtendFields())) {
            Logger.debug(TAG, "isCanBatchUpgradeNoteFromCloud: is HMW 1.0 note");
            return false;
        }
        if (noteMainEntity.getDeleteTag() == 1) {
            Logger.debug(TAG, "isCanBatchUpgradeNoteFromCloud: is deleted note");
            return false;
        }
        if (getErrorStateForEntity(noteMainEntity) != 0) {
            Logger.debug(TAG, "isCanBatchUpgradeNoteFromCloud: is not complete note");
            return false;
        }
        return isVersionSupported(noteMainEntity.getExtendFields());
    }

    /**
     * Loads one note by ID and lets VerUpgradeFactory choose an upgrader for it and apply it. A
     * blank ID or a missing note returns false without any upgrade.
     */
    @Override
    public boolean isVersionUpgradable(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            Logger.warn(TAG, "upgradeNote invalid note uuid");
            return false;
        }
        Logger.info(TAG, "upgradeNote uuid: {0}", noteId);
        NoteMainEntity noteMainEntity = NotesMainDaoImpl.getInstance().getNote(noteId);
        if (noteMainEntity == null) {
            Logger.warn(TAG, "upgradeNote not exist note");
            return false;
        }
        VerUpgradeFactory verUpgradeFactory = new VerUpgradeFactory();
        verUpgradeFactory.selectUpgrader(noteMainEntity);
        return verUpgradeFactory.upgradeEntity(noteMainEntity);
    }

    /**
     * Converts the database schema version into a NoteVersion and keeps the stored version strings
     * that compare above it. It then marks those notes and their child rows starting at level 0.
     * The return value is the count reported by initErrorStateByLevel, or 0 when nothing matches.
     */
    @Override
    public int upgradeDatabaseVersion(SupportSQLiteDatabase db, int version) {
        List<String> noteVersionStrings = queryNoteVersions(db);
        if (noteVersionStrings.isEmpty()) {
            Logger.warn(TAG, "initNoteErrorStateByNoteVersion noteVersionStrings is empty");
            return 0;
        }

        List<String> incompleteNoteVersionStrings =
            filterByVersion(noteVersionStrings, version);
        if (incompleteNoteVersionStrings.isEmpty()) {
            Logger.warn(TAG,
                "initNoteErrorStateByNoteVersion incomplete noteVersionStrings is empty");
            return 0;
        }

        InitErrorStateEntity entity = new InitErrorStateEntity();
        entity.setDatabase(db);
        entity.setLevel(tableNames.length);
        entity.setTableNames(tableNames);
        entity.setColumnNames(columnNames);
        entity.setBatchSizes(batchSizes);

        entity.setIndex(0);
        return initErrorStateByLevel(entity, incompleteNoteVersionStrings, 0);
    }

    /**
     * Runs only on an e-ink screen with a non-null database. It sets modified_time to the current
     * epoch milliseconds on the categories selected by buildCategoryModifiedTimeSql. A failed
     * update is logged and ignored.
     */
    @Override
    public void prepareDatabase(SupportSQLiteDatabase db) {
        if (!ScreenUtils.isEInkMode()) {
            Logger.info(TAG, "refreshFolderModifyTime is not ink screen");
            return;
        }
        if (db == null) {
            Logger.warn(TAG, "refreshFolderModifyTime database is null");
            return;
        }
        String sql = buildCategoryModifiedTimeSql();
        if (sql == null) {
            Logger.warn(TAG, "refreshFolderModifyTime sql is null");
            return;
        }
        try {
            db.execSQL(sql, new Object[] { System.currentTimeMillis() });
        } catch (SQLException | ArrayStoreException | IllegalStateException
                | IllegalArgumentException ex) {
            Logger.error(TAG, "refreshFolderModifyTime fail");
        }
    }

    /**
     * Reads the shared static flag; setAutoUpgradeEnabled never sets it.
     */
    @Override public boolean hasPendingUpgrade() {
        return upgrading.get();
    }

    /**
     * Upgrades the given notes under the upgrading flag and returns false if any note or page
     * fails. An empty or null list returns true at once, without touching the flag, logging or a
     * home page refresh.
     */
    @Override
    public boolean isAllVersionsCompatible(List<String> noteIds) {
        if (CollectionUtils.isEmpty(noteIds)) {
            Logger.warn(TAG, "batchUpgradeLowVersionNote: upgradeNoteIds is empty");
            return true;
        }
        Logger.info(TAG, "batchUpgradeLowVersionNote begin: {0}",
            SystemClock.elapsedRealtime());
        upgrading.set(true);
        boolean result = upgradeNoteBatches(noteIds);
        logBatchUpgrade(1, noteIds);
        refreshHomeActivity();
        upgrading.set(false);
        Logger.info(TAG, "batchUpgradeLowVersionNote end: {0}",
            SystemClock.elapsedRealtime());
        return result;
    }

    /**
     * Thin wrapper that logs both inputs and hands them to a new ProfileVerComparisonTool. Its
     * sign convention is what isVersionSupported (< 0) and isLowerVersion (> 0) rely on.
     */
    @Override public int compareNoteVersions(String noteVersion1, String noteVersion2)
        throws InvalidParameterException {
        Logger.info(TAG,
            "compareNoteVersionWithCurrent noteVersion1: {0}, noteVersion2: {1}", noteVersion1,
            noteVersion2);
        return new ProfileVerComparisonTool().compareNoteVersion(noteVersion1, noteVersion2);
    }

    /**
     * Collects two groups of candidates and upgrades their union without raising the upgrading
     * flag. On an e-ink screen the first group is notes whose extend_fields is null or "". When
     * isHandWrite is false the second group is notes with a null or empty guid that also have a
     * version below the current one. If both groups are empty, nothing is reported or upgraded.
     */
    @Override public void setAutoUpgradeEnabled(boolean isHandWrite) {
        Logger.info(TAG, "autoUpgradeNote begin: {0}", SystemClock.elapsedRealtime());
        Set<String> filterUpgradeNoteIds = new HashSet<>();

        if (ScreenUtils.isEInkMode()) {
            // buildInClause turns [null, ""] into " where extend_fields in (?) or extend_fields is
            // null", and toNonNullArgs binds "" to the single placeholder.
            List<String> invalidVersions = Arrays.asList(null, "");
            filterUpgradeNoteIds.addAll(
                queryNeedUpgradeNoteIds(buildInClause("extend_fields", invalidVersions),
                    toNonNullArgs(invalidVersions)));
        }
        if (!isHandWrite) {
            List<String> invalidVersions = Arrays.asList(null, "");
            String selection = buildInClause("guid", invalidVersions);
            String[] args = toNonNullArgs(invalidVersions);
            Set<String> noteIds = new HashSet<>(queryNeedUpgradeNoteIds(selection, args));
            List<String> lowVersions = getNeedUpgradeNoteVersions();
            Set<String> upgradeNoteIds = queryNeedUpgradeNoteIds(
                buildInClause("extend_fields", lowVersions), toNonNullArgs(lowVersions));
            // Intersection: only notes with no guid and a lower version stay in this group.
            noteIds.retainAll(upgradeNoteIds);
            filterUpgradeNoteIds.addAll(noteIds);
        }

        if (CollectionUtils.isEmpty(filterUpgradeNoteIds)) {
            Logger.info(TAG, "autoUpgradeNote: filterUpgradeNoteIds is empty");
            return;
        }
        List<String> guids = new ArrayList<>(filterUpgradeNoteIds);
        HiNoteReportManager.getInstance().reportEvent(337);
        logBatchUpgrade(0, guids);
        upgradeNoteBatches(guids);
        refreshHomeActivity();
        Logger.info(TAG, "autoUpgradeNote end: {0}", SystemClock.elapsedRealtime());
    }

    /**
     * Reads errorStateByNoteVersion from local_data1. If it is empty, it falls back to
     * NoteVersionUtils.getErrorStateText, then maps the text to 0 or 1 through
     * getNoteVersionState. A null entity counts as state 1.
     */
    public int getErrorStateForEntity(NoteMainEntity entity) {
        if (entity == null) {
            Logger.warn(TAG, "getErrorStateByNoteVersion input is null");
            return 1;
        }
        String errorStateString =
            ExtendDataProcessUtils.getExtendValue(entity.getLocalData1(), "errorStateByNoteVersion");
        if (StringUtils.isEmpty(errorStateString)) {
            errorStateString = NoteVersionUtils.getErrorStateText(entity);
        }
        Logger.debug(TAG, "getErrorStateByNoteVersion -> errorStateString {0}",
            errorStateString);
        return getNoteVersionState(errorStateString);
    }

    /**
     * The NoteVersion is built once from the schema version, and each stored version string is
     * compared with it in isLowerVersion.
     */
    private List<String> filterByVersion(List<String> noteVersionStrings, int version) {
        NoteVersion noteVersion = new NoteVersionConvertImpl().convertFromDbVersion(version);
        return noteVersionStrings.stream().filter(it -> this.isLowerVersion(noteVersion, it))
            .collect(Collectors.toList());
    }

    /**
     * Keeps the strings for which isVersionSupported is true; any string that makes the comparison
     * throw an IllegalArgumentException is dropped.
     */
    private List<String> filterLowerVersions(List<String> noteVersionStrings) {
        return noteVersionStrings.stream().filter(this::isVersionSupported).collect(Collectors.toList());
    }

    /**
     * 查询笔记的version存储字段总共存在几种值，并返回去重后的列表
     *
     * @param db 如果是笔记模块未初始化，传入 SQLiteDatabase，如果笔记模块已经初始化，传入 Room 的 SupportSQLiteDatabase
     * @return 数据版本号列表，查询不到或出错时返回空列表
     */
    private List<String> queryNoteVersions(Object db) {
        List<String> uuids = new LinkedList<>();
        String query = "select distinct extend_fields from notes";
        // The cursor is managed by hand and closed in finally, because it comes from one of two
        // different query APIs.
        Cursor cursor = null;
        try {
            if (db instanceof SQLiteDatabase) {
                cursor = ((SQLiteDatabase) db).rawQuery(query, null);
            } else if (db instanceof SupportSQLiteDatabase) {
                cursor = ((SupportSQLiteDatabase) db).query(query);
            } else {
                return Collections.emptyList();
            }
            if (cursor == null || !cursor.moveToFirst()){
                Logger.warn(TAG, "getNoteVersions cursor is null or empty");
                return CollectionUtils.newEmptyArrayList();
            }
            do {
                uuids.add(cursor.getString(0));
            } while (cursor.moveToNext());
            return uuids;
        } catch (SQLException | IllegalStateException | IllegalArgumentException
            | CursorIndexOutOfBoundsException | ArrayStoreException ex) {
            Logger.error(TAG, "getAllNoteVersions db error");
            return CollectionUtils.newEmptyArrayList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Array factory for Stream.toArray in toNonNullArgs.
     */
    private static String[] newStringArray(int size) {
        return new String[size];
    }

    /**
     * Successor function for Stream.iterate in upgradeNoteBatches, producing the page indexes 0,
     * 1, 2 and so on.
     */
    private static Integer increment(Integer it) {
        return it + 1;
    }

    /**
     * Returns page i of the list: it skips i*300 elements and takes up to 300. For example, page 2
     * of 650 IDs holds the last 50, and a page past the end is empty. The cast to long keeps the
     * skip count from overflowing int.
     */
    private static List<String> sublistPage(List<String> list, Integer i) {
        return list.stream().skip((long) i * NoteVersionManagerImpl.QUERY_COUNT)
                .limit(NoteVersionManagerImpl.QUERY_COUNT).parallel()
                .collect(Collectors.toList());
    }

    /**
     * Writes one batch upgrade entry with the type code, the ID count and the masked IDs. An empty
     * list writes nothing.
     */
    private void logBatchUpgrade(int type, List<String> guids) {
        if (CollectionUtils.isEmpty(guids)) {
            return;
        }
        LogCollectHelper.getInstance().logUpdate(UpdateNoteType.BATCH_UPGRADE_NOTE,
                OperaLogUtil.getLogMsg("type:%d, noteC:%d, noteIds:%s", type,
                        CollectionUtils.safeSize(guids), OperaLogUtil.getMaskIds(guids)));
    }

    /**
     * Posts a HomePageRefreshFuncMsg on the default EventBus, so home page subscribers refresh
     * after an upgrade.
     */
    private void refreshHomeActivity() {
        EventBus.getDefault().post(new HomePageRefreshFuncMsg());
    }

    /**
     * More than QUERY_COUNT IDs are upgraded page by page through
     * VerUpgradeFactory.upgradeEntities; otherwise each ID goes through isVersionUpgradable. On
     * the per-note path a failure is logged with a masked ID and the remaining notes are still
     * tried. The result is true only if nothing failed.
     */
    private boolean upgradeNoteBatches(List<String> guids) {
        boolean result = true;
        if (guids.size() > NoteVersionManagerImpl.QUERY_COUNT) {
            // Ceiling division: 650 IDs give (650+299)/300 = 3 pages of 300, 300 and 50.
            int pageCount = (guids.size() + NoteVersionManagerImpl.QUERY_COUNT - 1)
                    / NoteVersionManagerImpl.QUERY_COUNT;
            // Stream.iterate is ordered, so collecting after parallel() still keeps the pages in
            // index order.
            List<List<String>> pages = Stream.iterate(0, NoteVersionManagerImpl::increment)
                    .limit(pageCount)
                    .parallel()
                    .map(i -> NoteVersionManagerImpl.sublistPage(guids, i))
                    .collect(Collectors.toList());
            // One factory instance serves all pages, and the entities for each page are loaded in
            // a single DAO call by their IDs.
            VerUpgradeFactory verUpgradeFactory = new VerUpgradeFactory();
            for (List<String> noteIds : pages) {
                if (CollectionUtils.isEmpty(noteIds)) {
                    continue;
                }
                List<NoteMainEntity> entities = AppDatabase.getInstance().getNotesMainDao().getNoteEntities(noteIds);
                // after the first failed page, later pages are skipped
                if (!result || !verUpgradeFactory.upgradeEntities(entities)) {
                    result = false;
                }
            }
        } else {
            for (String noteId : guids) {
                if (!isVersionUpgradable(noteId)) {
                    result = false;
                    Logger.errorWithArgs(TAG, "upgrade fail {0}", OperaLogUtil.getMaskId(noteId));
                }
            }
        }
        return result;
    }

    /**
     * Writes the prepared local_data1 values in one transaction per page. It returns the number of
     * rows given on success and 0 if any update throws. endTransaction runs in finally; without
     * setTransactionSuccessful it rolls back the whole page, so a page never ends up partly
     * marked.
     */
    private int writeLocalData(SupportSQLiteDatabase database, Map<String, String> data, String tableName) {
        Logger.info(TAG, "writeLocalData tableName: {0}", tableName);
        database.beginTransaction();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String id = entry.getKey();
                String localData = entry.getValue();
                String sql = "update " + tableName + " set local_data1=? where ID=?";
                database.execSQL(sql, new String[]{localData, id});
            }
            database.setTransactionSuccessful();
            return data.size();
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException ex) {
            Logger.error(TAG, "write local data fail");
        } finally {
            database.endTransaction();
        }
        return 0;
    }
}
