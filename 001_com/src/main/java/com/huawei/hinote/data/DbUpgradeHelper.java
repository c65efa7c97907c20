/*
 * Holds the Room migrations for the notes database and the SQL steps that bring any older schema
 * up to the current one. Each start version from 1 to 26 has a Migration straight to 27 that calls
 * upgradeFromVersion. That method runs steps in a fixed order, some gated by the old version
 * number and some always run, then checks NOT NULL columns and notifies the backup cache. One-step
 * migrations then carry the schema from 27 to 33. To rebuild a table, the code copies it into a
 * TEMPORARY tableName_tmp table, drops it, recreates it from the hard-coded CREATE statements, and
 * copies rows back by matching column names. NOT NULL columns that the old table lacked are filled
 * from their default or an empty string. Many helpers catch and log SQL errors instead of
 * rethrowing, and some data work runs later on ThreadUtils or Timer threads through AppDatabase's
 * DAOs.
 */
package com.huawei.hinote.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.huawei.gson.reflect.TypeToken;
import com.huawei.hinote.common.thread.ThreadUtils;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.ExtendDataProcessUtils;
import com.huawei.hinote.common.utils.data.GsonUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.data.dao.recordingtag.RecordingTagDaoImpl;
import com.huawei.hinote.data.entity.NoteOutlineEntity;
import com.huawei.hinote.data.entity.UserConfigEntity;
import com.huawei.hinote.data.enums.ConfigTypeEnum;
import com.huawei.hinote.data.model.DbSqlBean;
import com.huawei.hinote.data.model.UserConfigItem;
import com.huawei.hinote.data.noteversion.NoteVersionManager;
import com.huawei.hinote.data.noteversion.NoteVersionManagerImpl;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.note.HiNoteHomeSp;
import com.huawei.hinote.data.utils.CloudSyncCacheUtils;
import com.huawei.hinote.data.utils.DbCommonUtils;
import com.huawei.hinote.data.utils.OutlineParseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 数据库升级工具类
 */
public final class DbUpgradeHelper {
    private static final String TAG = "DbUpgradeHelper";

    /**
     * Old versions that need the extra conversion in upgradeIncompatibleData. Only the largest
     * entry is used there: any old version below it triggers the conversion, so 21 and 22 do, and
     * 23 does not.
     */
    private static final List<Integer> INCOMPATIBLE_DB_VERSIONS = Stream.of(
        22,
        23
    ).collect(Collectors.toList());

    private static final Map<String, List<String>> TABLE_NON_NULL_COLUMNS = new HashMap<>();

    static {
        TABLE_NON_NULL_COLUMNS.put("category", Arrays.asList(
            "delete_flag", "type", "color", "sequence", "current_page",
            "is_favorite", "cloud_sync", "is_top"));
        TABLE_NON_NULL_COLUMNS.put("notes", Arrays.asList(
            "has_cover", "page_ratio", "page_orientation", "is_favorite",
            "is_top", "delete_flag", "cloud_sync", "note_type", "page_color"));
        TABLE_NON_NULL_COLUMNS.put("note_page", Arrays.asList(
            "page_type", "page_number", "cloud_sync", "is_delete", "last_edited",
            "bkg_attachment_index", "page_color", "page_ratio", "page_orientation"));
        TABLE_NON_NULL_COLUMNS.put("page_element", Arrays.asList(
            "element_type", "x", "y", "z", "WIDTH", "HEIGHT",
            "ANGLE", "playback_progress", "cloud_sync", "is_delete", "scale",
            "sourceDpi"));
        TABLE_NON_NULL_COLUMNS.put("folders", Arrays.asList(
            "source", "category", "delete_flag", "cloud_sync"));
        TABLE_NON_NULL_COLUMNS.put("attachment", Arrays.asList(
            "attach_type", "cloud_sync", "is_delete", "playback_progress"));
        TABLE_NON_NULL_COLUMNS.put("note_lock", Arrays.asList(
            "locked_type", "locked_status", "locked_date_version"));
        // The empty list makes checkAllTableNonNullColumns skip this table, because it only checks
        // non-empty sets.
        TABLE_NON_NULL_COLUMNS.put("note_page_book_mark", new ArrayList<>());
        TABLE_NON_NULL_COLUMNS.put("cloud_item_relation", Arrays.asList(
            "created_time", "modified_time", "is_deleted",
            "deleted_time", "cloud_sync"));
        TABLE_NON_NULL_COLUMNS.put("note_brush", Arrays.asList(
            "BRUSH_TYPE", "BRUSH_SIZE", "BRUSH_COLOR",
            "SIZE_PROGRESS", "COLOR_ALPHA_PROGRESS", "IS_DELETE", "IS_SELECTED"
        ));
        TABLE_NON_NULL_COLUMNS.put("note_outline", Arrays.asList(
            "level", "type"));
        TABLE_NON_NULL_COLUMNS.put("recording_tag", Arrays.asList(
            "x", "y", "z", "is_delete", "cloud_sync"));
        TABLE_NON_NULL_COLUMNS.put("transtext", Arrays.asList(
            "transtext_type", "transtext_status", "cloud_sync"));
        TABLE_NON_NULL_COLUMNS.put("user_config", Arrays.asList(
            "config_type", "is_deleted", "deleted_time",
            "cloud_sync"));
        TABLE_NON_NULL_COLUMNS.put("recording_record", Arrays.asList(
            "index", "cloud_sync", "duration",
            "is_delete", "trans_status", "tag_offset"));
    }

    /**
     * Everything is static and the migrations are static fields, so no instance is ever needed.
     */
    private DbUpgradeHelper() {
    }

    /**
     * Drops one table if present. A null database or an empty name only logs a warning, and SQL or
     * state errors are logged and swallowed, so the method returns normally either way.
     */
    private static void dropTable(SupportSQLiteDatabase sqLiteDatabase, String tableName) {
        if (sqLiteDatabase == null || StringUtils.isEmpty(tableName)) {
            Logger.logWarnWithTag(TAG, "createTempTable params is null");
            return;
        }

        try {
            String sql = String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS %s;", tableName);
            sqLiteDatabase.execSQL(sql);
        } catch (SQLException | IllegalStateException e) {
            Logger.logError(TAG, "drop table failed SQLException.");
        }
    }

    /**
     * Builds the single app-level user_config row that is inserted when user_config is first
     * created. Its id is the string form of CONFIG_TYPE_APP's value, both timestamps are 0, the
     * data version is "1" and the cloud sync state is 1. The detail info is a JSON map with one
     * entry keyed note_current_sort_type. That entry's configInfo is the sort type stored in home
     * preferences, or "0" when none is stored; a stored 2 gives "2".
     */
    private static UserConfigEntity buildDefaultUserConfig() {
        UserConfigEntity userConfigEntity = new UserConfigEntity();
        userConfigEntity.setId(String.valueOf(ConfigTypeEnum.CONFIG_TYPE_APP.getValue()));
        userConfigEntity.setCreateTime(0L);
        userConfigEntity.setModifiedTime(userConfigEntity.getCreateTime());
        userConfigEntity.setDataVersion("1");
        userConfigEntity.setCloudSyncState(1);

        Map<String, UserConfigItem> detailInfos = new HashMap<>();
        int currentSortType = HiNoteHomeSp.homeDesktopQuery().getIntOrDefault("note_current_sort_type", 0);
        UserConfigItem userConfigItem = new UserConfigItem();
        userConfigItem.setConfigKey("note_current_sort_type");
        userConfigItem.setConfigInfo(String.valueOf(currentSortType));
        detailInfos.put(userConfigItem.getConfigKey(), userConfigItem);

        userConfigEntity.setConfigType(ConfigTypeEnum.CONFIG_TYPE_APP.getValue());
        userConfigEntity.setConfigDetailInfo(GsonUtils.toJson(detailInfos));
        return userConfigEntity;
    }

    /**
     * Builds an UPDATE that rewrites the old package name inside a path column to the new one,
     * touching only rows whose value contains the old name. The doubled %% in the format string
     * become single % wildcards in the LIKE pattern. For attachment and file_path it yields update
     * attachment set file_path = replace(file_path, ...) where file_path like '%...%'.
     */
    private static String buildReplaceHostSql(String tableName, String columnName) {
        return String.format(Locale.ROOT,
            "update %s set %s = replace( %s, 'com.huawei.notepad', 'com.huawei.hinote') where %s like '%%com.huawei.notepad%%'",
            tableName, columnName, columnName, columnName);
    }

    /**
     * Sets fixed values in a set of columns of the rebuilt tables, after rebuildTables has copied
     * the rows back. The updates have no WHERE clause, so every row gets the value, including rows
     * whose value came from the old table. moveDataFromTempTable fills a missing NOT NULL column
     * with its default or '', and this step then turns note_page.page_color from '' into -1, for
     * example. All statements share one try, so the first failure skips the rest.
     */
    private static void initNewData(SupportSQLiteDatabase database) {
        Logger.logInfo("start init new data");
        try {
            database.execSQL("update category set is_favorite = 0");
            database.execSQL("update note_page set page_color = -1");
            database.execSQL("update note_page set page_ratio = 0");
            database.execSQL("update note_page set page_orientation = 1");
            database.execSQL("update note_page set bkg_attachment_index = 0");
            database.execSQL("update notes set note_type = 0");
            database.execSQL("update notes set page_color = -1");
            database.execSQL("update page_element set scale = 1");
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "init new data is fail");
        }
        Logger.logInfo("end init new data");
    }

    /**
     * Returns true only when the given schema table lists a table of type table with this exact
     * name. dbName is sqlite_master for ordinary tables or sqlite_temp_master for TEMPORARY ones,
     * which is where createTempTable's copies live. Empty names, a null cursor, a zero count and
     * any caught query error all give false.
     */
    private static boolean tableExists(SupportSQLiteDatabase db, String dbName, String tableName) {
        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(dbName)) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The schema table name is formatted into the SQL because a table name cannot be a
            // bound parameter; the type and the table name are bound instead.
            String query = String.format(Locale.ENGLISH, "SELECT COUNT(*) FROM %s WHERE type = ? AND name = ?", dbName);
            cursor = db.query(query, new String[] {"table", tableName});
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return true;
            }
            return false;
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logErrorObject("isTempTableExists query failed SQLException.");
        } finally {
            // Closes the cursor on every path, including the returns inside the try block.
            Optional.ofNullable(cursor).ifPresent(Cursor::close);
        }
        return false;
    }

    /**
     * Adds one column of the temporary copy to the INSERT lists when the rebuilt table has a
     * column of the same name, compared in lower case. tableNames holds the rebuilt table's column
     * names, srcTableInfo is a column of the old copy, srcList feeds the SELECT side and tarList
     * the INSERT side. Both lists grow together, so their positions stay paired. For notes, an old
     * created_ime column goes into created_time: srcList gets `created_ime` and tarList gets
     * `created_time`. Old columns with no match are left out.
     */
    private static void appendMatchingColumn(String tableName, Set tableNames, List srcList, List tarList, TableInfo srcTableInfo) {
        if ("notes".equals(tableName.toLowerCase(Locale.ROOT))
            && "created_ime".equals(srcTableInfo.name.toLowerCase(Locale.ROOT))
            && tableNames.contains("created_time")) {
            // Backquotes keep keywords and mixed-case names valid in the generated SQL.
            srcList.add(String.format(Locale.ENGLISH, "`%s`", srcTableInfo.name));
            tarList.add(String.format(Locale.ENGLISH, "`%s`", "created_time"));
        } else if (tableNames.contains(srcTableInfo.name.toLowerCase(Locale.ROOT))) {
            String name = String.format(Locale.ENGLISH, "`%s`", srcTableInfo.name);
            srcList.add(name);
            tarList.add(name);
        }
    }

    /**
     * Reads the sourceDpi value out of one element's extend data and writes it to that element's
     * sourceDpi column. The write goes through the page element DAO on AppDatabase, not through a
     * migration database handle.
     */
    private static void updateSourceDpiById(String pageElementId, String extendColumn) {
        int sourceDpi = NumberUtils.toInt(ExtendDataProcessUtils.getExtendValue(extendColumn,
            "sourceDpi"));
        AppDatabase.getInstance().getPageElementDao().updateSourceDpiById(pageElementId, sourceDpi);
    }

    /**
     * Rebuilds nine tables for databases older than version 5, in phases. It copies every existing
     * table into a _tmp temporary table, drops all originals, creates each from the current CREATE
     * statement, then copies rows back by column name. Every temporary copy exists before the
     * first drop. A table that did not exist gets no copy, and its move step does nothing. Finally
     * initNewData sets fixed column values and replaceOldData rewrites stored paths.
     */
    private static void rebuildTables(SupportSQLiteDatabase db) {
        Logger.logInfoFormatted(TAG, "createTempTables begin");
        createTempTable(db, "attachment");
        createTempTable(db, "category");
        createTempTable(db, "folders");
        createTempTable(db, "note_lock");
        createTempTable(db, "notes");
        createTempTable(db, "note_page");
        createTempTable(db, "page_element");
        createTempTable(db, "recording_tag");
        createTempTable(db, "transtext");
        Logger.logInfoFormatted(TAG, "createTempTable end");
        dropTable(db, "attachment");
        dropTable(db, "category");
        dropTable(db, "folders");
        dropTable(db, "note_lock");
        dropTable(db, "notes");
        dropTable(db, "note_page");
        dropTable(db, "page_element");
        dropTable(db, "recording_tag");
        dropTable(db, "transtext");
        createAttachmentTable(db);
        createCategoryTable(db);
        createFoldersTable(db);
        createNoteLockTable(db);
        createNotesTable(db);
        createNotePageTable(db);
        createPageElementTable(db);
        createRecordingTagTable(db);
        createTranstextTable(db);
        Logger.logInfoFormatted(TAG, "moveOldData begin");
        moveDataFromTempTable(db, "attachment");
        moveDataFromTempTable(db, "category");
        moveDataFromTempTable(db, "folders");
        moveDataFromTempTable(db, "note_lock");
        moveDataFromTempTable(db, "notes");
        moveDataFromTempTable(db, "note_page");
        moveDataFromTempTable(db, "page_element");
        moveDataFromTempTable(db, "recording_tag");
        moveDataFromTempTable(db, "transtext");
        Logger.logInfoFormatted(TAG, "moveOldData end");
        initNewData(db);
        replaceOldData(db);
    }

    /**
     * Copies rows from tableName_tmp into the freshly created tableName and then drops the
     * temporary table. It returns false without changes when sqlite_temp_master has no such copy.
     * It also returns false on a caught SQL error, and then the temporary table stays in place.
     * Shared columns are copied by name, and buildMoveColumns adds NOT NULL columns that exist
     * only in the new table. For page_element from a copy without sourceDpi, the SQL is INSERT
     * INTO page_element (..., `sourceDpi`) SELECT ..., '' AS `sourceDpi` FROM page_element_tmp.
     */
    private static boolean moveDataFromTempTable(SupportSQLiteDatabase sqLiteDatabase, String tableName) {
        String tempTableName = tableName.concat("_tmp");
        // Temporary copies are registered in sqlite_temp_master, not sqlite_master.
        if (!tableExists(sqLiteDatabase, "sqlite_temp_master", tempTableName)) {
            return false;
        }
        // Despite their names, srcTableInfoList describes the new table and tarTableInfoList
        // describes the temporary copy that holds the old data.
        List<TableInfo> srcTableInfoList = TableInfo.getTableInfo(sqLiteDatabase, tableName);
        List<TableInfo> tarTableInfoList = TableInfo.getTableInfo(sqLiteDatabase, tempTableName);
        int count = srcTableInfoList.size();
        final List<String> targetColumnNames = new ArrayList<>(count);
        final List<String> sourceColumnNames = new ArrayList<>(count);
        try {
            // Lower-case column names of the new table, used to test whether each old column still
            // has a matching target.
            Set<String> needMoveTabs = new HashSet<>();
            for (TableInfo tabInfo : srcTableInfoList) {
                needMoveTabs.add(tabInfo.name.toLowerCase(Locale.ROOT));
            }
            tarTableInfoList.stream().forEach(srcTableInfo -> {
                appendMatchingColumn(tableName, needMoveTabs, sourceColumnNames, targetColumnNames, srcTableInfo);
            });
            buildMoveColumns(srcTableInfoList, tarTableInfoList, sourceColumnNames, targetColumnNames);
            // When no column matches or needs filling, the INSERT is skipped, but the temporary
            // table is still dropped and true is returned, so its rows are discarded.
            if (targetColumnNames.size() != 0) {
                String sql = String.format(Locale.ENGLISH, "INSERT INTO %s (%s) SELECT %s FROM %s;", tableName,
                    TextUtils.join(",", targetColumnNames), TextUtils.join(",", sourceColumnNames), tempTableName);
                sqLiteDatabase.execSQL(sql);
                Logger.logInfo("move data to table");
            }
            String sql = String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS %s;", tempTableName);
            sqLiteDatabase.execSQL(sql);
            Logger.logInfo("drop temp table");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logErrorObject("move data from temp table failed SQLException.");
        }
        return false;
    }

    /**
     * Imports outline files into note_outline; createNoteOutlineTable starts it on a background
     * thread. It returns at once when the table already holds any outline or when that check
     * throws, so once any outline row exists, later calls add nothing. For each note id and file
     * path, the JSON text is read, parsed into entities and written with one insertOrReplace call
     * per note.
     */
    private static void parseOutlineData() {
        Logger.logInfoFormatted(TAG, "parseOutlineData is start");
        try {
            List<NoteOutlineEntity> noteOutlineList = AppDatabase.getInstance().getNoteOutlineDao().getAllNoteOutlines();
            if (!CollectionUtils.isEmpty(noteOutlineList)) {
                Logger.logInfoFormatted(TAG, "parseOutlineData->noteOutlines is not null");
                return;
            }
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "parseOutlineData is error");
            return;
        }
        // Keys are note ids and values are file paths, as the loop below uses them; an empty or
        // missing map ends the import.
        Map<String, String> outlineFilePathMaps = OutlineParseUtils.getOutlineFiles();
        if (CollectionUtils.isMapEmpty(outlineFilePathMaps)) {
            Logger.logWarnWithTag(TAG, "parseOutlineData->outlineFilePathMaps is null");
            return;
        }
        for (Map.Entry<String, String> outlineFilePathEntry : outlineFilePathMaps.entrySet()) {
            String noteId = outlineFilePathEntry.getKey();
            String filePath = outlineFilePathEntry.getValue();
            String outlineJsonData = OutlineParseUtils.readOutlineJson(filePath);
            if (StringUtils.isEmpty(outlineJsonData)) {
                Logger.logWarnWithTag(TAG, "parseOutlineData->outlineJsonData is null");
                continue;
            }
            // A file whose whole content equals the note id is treated as cleared outline data and
            // skipped.
            if (outlineJsonData.equals(noteId)) {
                Logger.logInfoFormatted(TAG, "parseOutlineData->outline data is clear,noteId={0}", noteId);
                continue;
            }
            // The anonymous TypeToken subclass carries the generic List<NoteOutlineEntity> type to
            // GsonUtils so the elements are parsed as entities.
            List<NoteOutlineEntity> outlineEntities = GsonUtils.fromJsonType(
                outlineJsonData, new TypeToken<List<NoteOutlineEntity>>() {
            }.getType());
            // An entry that parses to an empty list is skipped. Entries that come later in the
            // map are still imported.
            if (CollectionUtils.isEmpty(outlineEntities)) {
                Logger.logWarnWithTag(TAG, "parseOutlineData->outlineEntities is null");
                continue;
            }
            AppDatabase.getInstance().getNoteOutlineDao()
                .insertOrReplace(outlineEntities.toArray(new NoteOutlineEntity[outlineEntities.size()]));
        }
        Logger.logInfoFormatted(TAG, "parseOutlineData is end");
    }

    /**
     * Adds to both lists every column of the new table that is NOT NULL and absent from the old
     * copy, so the INSERT does not fail on a missing required value. The value is the column's
     * declared default text wrapped in single quotes, or '' when none is declared. A column
     * declared DEFAULT 0 gives '0' AS `col`, and one with no default gives '' AS `col`.
     */
    private static void buildMoveColumns(
        List<TableInfo> srcTableInfoList, List<TableInfo> tarTableInfoList, List<String> sourceColumnNames, List<String> targetColumnNames) {
        Set<String> collect = new HashSet<>();
        for (TableInfo info : tarTableInfoList) {
            collect.add(info.name.toLowerCase(Locale.ROOT));
        }

        for (TableInfo info : srcTableInfoList) {
            // Nullable columns are skipped, because the INSERT lets SQLite store NULL or the
            // column's default for them.
            if (info.nullable || collect.contains(info.name.toLowerCase(Locale.ROOT))) {
                continue;
            }

            String columnName = "`" + info.name + "`";
            targetColumnNames.add(columnName);
            if (info.defaultValue != null) {
                sourceColumnNames.add("'" + info.defaultValue + "' AS " + columnName);
            } else {
                sourceColumnNames.add("'' AS " + columnName);
            }
        }
    }

    /**
     * Renames notes to tmp_notes, creates a new notes table with created_time in place of
     * created_ime, copies every row and drops tmp_notes. The INSERT names no target columns, so
     * the SELECT's thirty expressions fill the new table's thirty columns by position. Adding,
     * removing or reordering a column in either statement breaks that pairing. A caught error is
     * logged, and the statements already run stay applied.
     */
    private static void upgradeNotesTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("alter table notes rename to tmp_notes");
            db.execSQL("CREATE TABLE IF NOT EXISTS 'notes'("
                + "'_id' INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "'ID' TEXT UNIQUE, "
                + "'category_id' TEXT, "
                + "'note_title' TEXT, "
                + "'has_cover' INTEGER NOT NULL, "
                + "'page_ratio' REAL NOT NULL, "
                + "'page_orientation' INTEGER NOT NULL, "
                + "'background' TEXT, "
                + "'created_time' INTEGER, "
                + "'modified_time' INTEGER, "
                + "'userid' TEXT, "
                + "'is_favorite' INTEGER NOT NULL, "
                + "'is_top' INTEGER NOT NULL, "
                + "'delete_flag' INTEGER NOT NULL, "
                + "'cloud_sync' INTEGER NOT NULL, "
                + "'guid' TEXT, "
                + "'unstruct_uuid' TEXT, "
                + "'extend_fields' TEXT, "
                + "'book_introduction' TEXT, "
                + "'note_type'INTEGER NOT NULL, "
                + "'note_template' TEXT, "
                + "'note_icon' TEXT, "
                + "'page_color' INTEGER NOT NULL, "
                + "'delete_time' INTEGER, "
                + "'DATA1' TEXT, "
                + "'DATA2' TEXT, "
                + "'DATA3' TEXT, "
                + "'DATA4' TEXT, "
                + "'DATA5' TEXT, "
                + "'local_data1' TEXT"
                + ");");
            db.execSQL("insert into notes "
                + "select _id, ID, category_id, note_title, has_cover, page_ratio, "
                + "page_orientation, background, created_ime as created_time, "
                + "modified_time, userid, is_favorite, is_top, delete_flag, "
                + "cloud_sync, guid, unstruct_uuid, extend_fields, book_introduction, "
                + "note_type, note_template, note_icon, page_color, delete_time, DATA1, "
                + "DATA2, DATA3, DATA4, DATA5, local_data1 from tmp_notes");
            db.execSQL("drop table tmp_notes");
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create notes of below version 10 is fail");
        }
    }

    /**
     * Rebuilds one table whose NOT NULL columns failed the check, inside a transaction. The table
     * is copied to tblName_tmp, dropped, recreated from its CREATE statement, refilled by
     * moveDataFromTempTable and given a unique index on ID. setTransactionSuccessful runs only
     * when both the create and the move report success. Otherwise endTransaction rolls everything
     * back, including the drop, so the original table is kept.
     */
    private static void recreateTable(SupportSQLiteDatabase db, String tblName) {
        Logger.logWarnFormatted(TAG, "recreateTable start, tblName={0}", tblName);
        db.beginTransaction();
        try {
            String tmpTableName = tblName + "_tmp";
            // Removes any existing tblName_tmp so that CREATE TEMPORARY TABLE ... AS SELECT does
            // not fail on a name clash.
            db.execSQL(String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS %s;", tmpTableName));
            db.execSQL(String.format(Locale.ENGLISH, "CREATE TEMPORARY TABLE %s AS SELECT * FROM %s;", tmpTableName, tblName));
            db.execSQL(String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS %s;", tblName));

            boolean isTableCreate = createTableByName(db, tblName);
            // The && stops the move from running when creation failed, since there would be no
            // table to copy into.
            boolean isTableMoved = isTableCreate && moveDataFromTempTable(db, tblName);
            if (isTableCreate && isTableMoved) {
                // Same name pattern as createUniqueIndex, for example index_notes_ID.
                String builder = "index_" + tblName + "_ID";
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + builder + " on " + tblName + " (ID)");
                db.setTransactionSuccessful();
                Logger.logWarnFormatted(TAG, "recreateTable ok, tblName={0}", tblName);
            } else {
                Logger.logWarnFormatted(TAG, "recreateTable failed, tblName={0}", tblName);
            }
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError("move data from temp table failed SQLException.tlbName={0}", tblName);
        }
        // endTransaction commits only when setTransactionSuccessful ran; otherwise every statement
        // since beginTransaction is rolled back.
        db.endTransaction();
    }

    /**
     * Applies buildReplaceHostSql to four stored path columns. One shared try means a failing
     * statement skips the statements after it.
     */
    private static void replaceOldData(SupportSQLiteDatabase database) {
        Logger.logInfo("start replace old data");
        try {
            database.execSQL(buildReplaceHostSql("attachment", "file_path"));
            database.execSQL(buildReplaceHostSql("note_page", "THUMBNAIL"));
            database.execSQL(buildReplaceHostSql("page_element", "file_path"));
            database.execSQL(buildReplaceHostSql("recording_tag", "file_path"));
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "replace old data is fail");
        }
        Logger.logInfo("end replace old data");
    }

    /**
     * Tells the backup handler, when DbUpgradeHelperCache holds one, that an upgrade ran, passing
     * the application context and true.
     */
    private static void notifyCacheUpgrade() {
        if (DbUpgradeHelperCache.getDbBackup() != null) {
            DbUpgradeHelperCache.getDbBackup().handleBackup(AppGlobalContext.getApplication(), true);
        }
    }

    /**
     * Each create method uses CREATE TABLE IF NOT EXISTS, so calling it for an existing table
     * changes nothing, and it returns false only after a caught error. These statements define the
     * layout that moveDataFromTempTable copies into. Their NOT NULL columns must stay in step with
     * TABLE_NON_NULL_COLUMNS, or the check after upgrade will rebuild the table.
     */
    private static boolean createAttachmentTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS attachment ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "notes_id TEXT, "
                + " note_page_id TEXT, "
                + "page_element_id TEXT, "
                + "attach_type INTEGER NOT NULL, "
                + "file_path TEXT, "
                + "cloud_sync INTEGER NOT NULL, "
                + "created_ime INTEGER, "
                + "modified_time INTEGER, "
                + "is_delete INTEGER NOT NULL, "
                + "unstruct_uuid TEXT, "
                + "playback_progress INTEGER NOT NULL, "
                + "content_text TEXT, "
                + "DATA1 TEXT, "
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT,"
                + "DATA5 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create attachment table is fail");
            return false;
        }
    }

    /**
     * Besides the key, this table has no NOT NULL columns, which matches its empty list in
     * TABLE_NON_NULL_COLUMNS.
     */
    private static boolean createNotePageBookMarkTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS note_page_book_mark ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "note_id TEXT, "
                + " note_page_id TEXT, "
                + "book_mark_name TEXT, "
                + "data1 TEXT, "
                + "data2 TEXT, "
                + "data3 TEXT, "
                + "data4 TEXT, "
                + "data5 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create note_page_book_mark table is fail");
            return false;
        }
    }

    /**
     * Category rows keep the created_ime column name; only notes is moved to created_time, by
     * upgradeNotesTable and by appendMatchingColumn.
     */
    private static boolean createCategoryTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS category ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "folder_id TEXT, "
                + " name TEXT, "
                + "created_ime INTEGER, "
                + "modified_time INTEGER, "
                + "delete_flag INTEGER NOT NULL, "
                + "type INTEGER NOT NULL, "
                + "color INTEGER NOT NULL, "
                + "sequence INTEGER NOT NULL, "
                + "current_page INTEGER NOT NULL, "
                + "extend_fields TEXT, "
                + "parent_id TEXT, "
                + "is_favorite INTEGER NOT NULL, "
                + "delete_time INTEGER, "
                + "cloud_sync INTEGER NOT NULL, "
                + "is_top INTEGER NOT NULL, "
                + "GUID TEXT, "
                + "DATA1 TEXT, "
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT, "
                + "DATA5 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create category table is fail");
            return false;
        }
    }

    /**
     * Both timestamps and deleted_time are NOT NULL here, so every row inserted into this table
     * must supply them.
     */
    private static boolean createCloudItemRelationTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS cloud_item_relation ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "relation_data_type TEXT, "
                + " relation_data_id TEXT, "
                + "relation_info TEXT, "
                + "created_time INTEGER NOT NULL, "
                + "modified_time INTEGER NOT NULL, "
                + "is_deleted INTEGER NOT NULL, "
                + "deleted_time INTEGER NOT NULL, "
                + "cloud_sync INTEGER NOT NULL, "
                + "guid TEXT, "
                + "unstruct_uuid TEXT, "
                + "DATA1 TEXT, "
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT, "
                + "DATA5 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create cloud_item_relation table is fail");
            return false;
        }
    }

    /**
     * folders is created only by rebuildTables, for versions below 5, and by recreateTable; no
     * other upgrade step creates it.
     */
    private static boolean createFoldersTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS folders ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "name TEXT, "
                + "source INTEGER NOT NULL, "
                + "category INTEGER NOT NULL, "
                + "type TEXT, "
                + "delete_flag INTEGER NOT NULL, "
                + "modified_time INTEGER, "
                + "folders_id TEXT, "
                + "level TEXT, "
                + "sequence TEXT, "
                + "cloud_sync INTEGER NOT NULL, "
                + "DATA1 TEXT, "
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT, "
                + "DATA5 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create folders table is fail");
            return false;
        }
    }

    /**
     * Created by upgradeBelowVersion10 when missing and by recreateTable; MIGRATION_30_31 and
     * MIGRATION_32_33 later add pressure_sense and stability to it.
     */
    private static boolean createNoteBrushTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS note_brush ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "BRUSH_TYPE INTEGER NOT NULL, "
                + " BRUSH_SIZE INTEGER NOT NULL, "
                + "BRUSH_COLOR INTEGER NOT NULL, "
                + "SIZE_PROGRESS INTEGER NOT NULL, "
                + "COLOR_ALPHA_PROGRESS INTEGER NOT NULL, "
                + "created_ime INTEGER, "
                + "IS_DELETE INTEGER NOT NULL, "
                + "IS_SELECTED INTEGER NOT NULL, "
                + "DATA1 TEXT, "
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT, "
                + "DATA5 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create note_brush table is fail");
            return false;
        }
    }

    /**
     * DATA1 is part of this definition. upgradeBelowVersion8 adds it to older note_lock tables
     * that lack it, and upgradeFromVersion copies it into accout_name on e-ink devices below
     * version 10.
     */
    private static boolean createNoteLockTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS note_lock ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "note_id TEXT, "
                + " locked_type INTEGER NOT NULL, "
                + "locked_status INTEGER NOT NULL, "
                + "locked_salt TEXT, "
                + "locked_encrypt_password TEXT, "
                + "origin_title TEXT, "
                + "origin_content TEXT, "
                + "origin_html TEXT, "
                + "userid TEXT, "
                + "locked_date_version INTEGER NOT NULL, "
                + "accout_name TEXT, "
                + "DATA1 TEXT,"
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT, "
                + "DATA5 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create note_lock table is fail");
            return false;
        }
    }

    /**
     * Includes local_data1 but no is_book_mark column. When upgradeBelowVersion6 recreates
     * note_page from this statement, an old is_book_mark column has no match and its data is not
     * copied.
     */
    private static boolean createNotePageTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS note_page ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "notes_id TEXT, "
                + " page_type INTEGER NOT NULL, "
                + "page_number INTEGER NOT NULL, "
                + "BACKGROUND TEXT, "
                + "THUMBNAIL TEXT, "
                + "cloud_sync INTEGER NOT NULL, "
                + "created_ime INTEGER, "
                + "modified_time INTEGER, "
                + "is_delete INTEGER NOT NULL, "
                + "GUID TEXT, "
                + "unstruct_uuid TEXT, "
                + "last_edited INTEGER NOT NULL, "
                + "chapter_number TEXT, "
                + "bkg_attachment_id TEXT, "
                + "bkg_attachment_index INTEGER NOT NULL, "
                + "page_color INTEGER NOT NULL, "
                + "page_ratio REAL NOT NULL, "
                + "page_orientation INTEGER NOT NULL, "
                + "DATA1 TEXT, "
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT, "
                + "DATA5 TEXT, "
                + "local_data1 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create note_page table is fail");
            return false;
        }
    }

    /**
     * This layout includes origin_device_type, unlike the one in upgradeNotesTable, so a notes
     * table created here skips the ALTER in upgradeBelowVersion14.
     */
    private static boolean createNotesTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS notes ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "category_id TEXT, "
                + " note_title TEXT, "
                + "has_cover INTEGER NOT NULL, "
                + "page_ratio REAL NOT NULL, "
                + "page_orientation INTEGER NOT NULL, "
                + "background TEXT, "
                + "created_time INTEGER, "
                + "modified_time INTEGER, "
                + "userid TEXT, "
                + "is_favorite INTEGER NOT NULL, "
                + "is_top INTEGER NOT NULL, "
                + "delete_flag INTEGER NOT NULL, "
                + "cloud_sync INTEGER NOT NULL, "
                + "guid TEXT, "
                + "unstruct_uuid TEXT, "
                + "extend_fields TEXT, "
                + "book_introduction TEXT, "
                + "note_type INTEGER NOT NULL, "
                + "note_template TEXT, "
                + "note_icon TEXT, "
                + "page_color INTEGER NOT NULL, "
                + "delete_time INTEGER, "
                + "origin_device_type TEXT,"
                + "DATA1 TEXT, "
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT, "
                + "DATA5 TEXT, "
                + "local_data1 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create notes table is fail");
            return false;
        }
    }

    /**
     * 创建大纲表，并在后台把已有的大纲文件数据解析后存入数据库表
     *
     * @param db 数据库对象
     * @return boolean 是否创建成功
     */
    private static boolean createNoteOutlineTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS 'note_outline'("
                + "'_id' INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "'ID' TEXT UNIQUE,"
                + "'note_id' TEXT,"
                + "'parent_outline_id' TEXT,"
                + "'level' INTEGER NOT NULL,"
                + "'pre_outline_id' TEXT,"
                + "'next_outline_id' TEXT,"
                + "'note_page_id' TEXT,"
                + "'location' TEXT,"
                + "'title' TEXT,"
                + "'type' INTEGER NOT NULL,"
                + "'DATA1' TEXT,"
                + "'DATA2' TEXT,"
                + "'DATA3' TEXT,"
                + "'DATA4' TEXT,"
                + "'DATA5' TEXT"
                + ");");
            // The outline import runs on a ThreadUtils worker and is not awaited, so this returns
            // true once the table exists. The import uses AppDatabase's DAO, not this db handle.
            // Each call schedules another import, which returns early once outlines exist.
            ThreadUtils.execute(DbUpgradeHelper::parseOutlineData);
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create recording_record table is fail");
            return false;
        }
    }

    /**
     * sourceDpi is INTEGER NOT NULL with no default here, so rows moved from a copy without it get
     * '' through buildMoveColumns. upgradeBelowVersion26 instead adds the column with DEFAULT 0
     * and fills it later from extend data.
     */
    private static boolean createPageElementTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS page_element ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "note_page_id TEXT, "
                + " element_type INTEGER NOT NULL, "
                + "x REAL NOT NULL, "
                + "y REAL NOT NULL, "
                + "z INTEGER NOT NULL, "
                + "WIDTH REAL NOT NULL, "
                + "HEIGHT REAL NOT NULL, "
                + "ANGLE REAL NOT NULL, "
                + "content_text TEXT, "
                + "HTML TEXT, "
                + "file_path TEXT, "
                + "playback_progress INTEGER NOT NULL, "
                + "cloud_sync INTEGER NOT NULL, "
                + "created_ime INTEGER, "
                + "modified_time INTEGER, "
                + "is_delete INTEGER NOT NULL, "
                + "unstruct_uuid TEXT, "
                + "scale REAL NOT NULL, "
                + "sourceDpi INTEGER NOT NULL, "
                + "DATA1 TEXT, "
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT, "
                + "DATA5 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create page_element table is fail");
            return false;
        }
    }

    /**
     * The index column is quoted because INDEX is an SQL keyword. upgradeBelowVersion26 also calls
     * this every time, and IF NOT EXISTS leaves an existing table unchanged.
     */
    private static boolean createRecordingRecordTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS recording_record ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "note_id TEXT, "
                + " attachment_ids TEXT, "
                + "'index' INTEGER NOT NULL, "
                + "name TEXT, "
                + "file_path TEXT, "
                + "cloud_sync INTEGER NOT NULL, "
                + "created_time INTEGER, "
                + "modified_time INTEGER, "
                + "duration INTEGER NOT NULL, "
                + "is_delete INTEGER NOT NULL, "
                + "trans_text TEXT, "
                + "trans_status INTEGER NOT NULL, "
                + "tag_offset INTEGER NOT NULL, "
                + "guid TEXT, "
                + "unstruct_uuid TEXT, "
                + "DATA1 TEXT, "
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT, "
                + "DATA5 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create recording_record table is fail");
            return false;
        }
    }

    /**
     * note_id is an ordinary column here; on older tables upgradeBelowVersion26 adds it and fills
     * it from note_page.
     */
    private static boolean createRecordingTagTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS recording_tag ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "attachment_id TEXT, "
                + " note_page_id TEXT, "
                + "note_id TEXT, "
                + "tag_progress TEXT, "
                + "x REAL NOT NULL, "
                + "y REAL NOT NULL, "
                + "z INTEGER NOT NULL, "
                + "file_path TEXT, "
                + "is_delete INTEGER NOT NULL, "
                + "cloud_sync INTEGER NOT NULL, "
                + "created_ime INTEGER, "
                + "modified_time INTEGER, "
                + "GUID TEXT, "
                + "unstruct_uuid TEXT, "
                + "tag_num TEXT, "
                + "DATA1 TEXT, "
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT, "
                + "DATA5 TEXT, "
                + "local_data1 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create recording_tag table is fail");
            return false;
        }
    }

    /**
     * Maps each table named in TABLE_NON_NULL_COLUMNS to its create method, for recreateTable. An
     * unknown name returns false, which makes recreateTable roll back and keep the table. The
     * note_outline case also starts the background outline import.
     */
    private static boolean createTableByName(SupportSQLiteDatabase db, String tableName) {
        switch (tableName) {
            case "attachment":
                return createAttachmentTable(db);
            case "category":
                return createCategoryTable(db);
            case "cloud_item_relation":
                return createCloudItemRelationTable(db);
            case "folders":
                return createFoldersTable(db);
            case "note_brush":
                return createNoteBrushTable(db);
            case "note_lock":
                return createNoteLockTable(db);
            case "notes":
                return createNotesTable(db);
            case "note_page":
                return createNotePageTable(db);
            case "note_page_book_mark":
                return createNotePageBookMarkTable(db);
            case "note_outline":
                return createNoteOutlineTable(db);
            case "page_element":
                return createPageElementTable(db);
            case "recording_tag":
                return createRecordingTagTable(db);
            case "recording_record":
                return createRecordingRecordTable(db);
            case "transtext":
                return createTranstextTable(db);
            case "user_config":
                return createUserConfigTable(db);
            default:
                return false;
        }
    }

    /**
     * Copies an existing table into a TEMPORARY table named tableName_tmp with CREATE ... AS
     * SELECT. Such a copy keeps column names and data but not constraints; that is enough, because
     * only rows and names are read back. A missing table gets no copy, and the later move finds
     * nothing and returns false. Errors are logged and swallowed.
     */
    private static void createTempTable(SupportSQLiteDatabase sqLiteDatabase, String tableName) {
        // isNeedBreak is true when the arguments are usable, and the early return is taken when it
        // is false.
        boolean isNeedBreak = sqLiteDatabase != null && !StringUtils.isEmpty(tableName);
        if (!isNeedBreak) {
            Logger.logWarnWithTag(TAG, "createTempTable params is null");
            return;
        }
        boolean isTableCreate = tableExists(sqLiteDatabase, "sqlite_master", tableName);
        if (!isTableCreate) {
            Logger.logInfoFormatted(TAG, "new table,do not need to create temp table.");
            return;
        }
        try {
            String tempTableName = tableName.concat("_tmp");
            String dropSql = String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS %s;", tempTableName);
            sqLiteDatabase.execSQL(dropSql);
            String sql = String.format(Locale.ENGLISH, "CREATE TEMPORARY TABLE %s AS SELECT * FROM %s;", tempTableName, tableName);
            sqLiteDatabase.execSQL(sql);
        } catch (SQLException | IllegalStateException e) {
            Logger.logError(TAG, "createTempTables failed SQLException.");
        }
    }

    /**
     * Older transtext tables get note_id and record_id from upgradeBelowVersion26 instead of from
     * this statement.
     */
    private static boolean createTranstextTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS transtext ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "ID TEXT UNIQUE, "
                + "note_id TEXT, "
                + " record_id TEXT, "
                + "note_attachment_id TEXT, "
                + "page_content_id TEXT, "
                + "task_id TEXT, "
                + "transtext_type INTEGER NOT NULL, "
                + "transtext_status INTEGER NOT NULL, "
                + "content_text TEXT, "
                + "cloud_sync INTEGER NOT NULL, "
                + "DATA1 TEXT, "
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT, "
                + "DATA5 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create transtext table is fail");
            return false;
        }
    }

    /**
     * Creates a unique index named index_<table>_<column>, for example index_notes_ID. IF NOT
     * EXISTS makes a repeat call do nothing. A caught failure, such as duplicate values in the
     * column, is logged and the method returns.
     */
    private static void createUniqueIndex(SupportSQLiteDatabase db, String tableName, String columnName) {
        try {
            String builder = "index_" + tableName + "_" + columnName;
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + builder + " on " + tableName + " (" + columnName + ")");
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logErrorFormatted(TAG, "create Unique Index on Table :{0} is fail", tableName);
        }
    }

    /**
     * This table uses lower-case id, which is why createUniqueIndexes indexes id here and ID
     * elsewhere; insertDefaultUserConfig fixes its first row's _id at 1.
     */
    private static boolean createUserConfigTable(SupportSQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS user_config ("
                + "_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + "id TEXT UNIQUE, "
                + "config_type INTEGER NOT NULL, "
                + " config_detail_info TEXT, "
                + "data_version TEXT, "
                + "created_time INTEGER, "
                + "modified_time INTEGER, "
                + "is_deleted INTEGER NOT NULL, "
                + "deleted_time INTEGER NOT NULL, "
                + "cloud_sync INTEGER NOT NULL, "
                + "guid TEXT, "
                + "unstruct_uuid TEXT, "
                + "DATA1 TEXT, "
                + "DATA2 TEXT, "
                + "DATA3 TEXT, "
                + "DATA4 TEXT, "
                + "DATA5 TEXT, "
                + "local_data1 TEXT"
                + ")");
            return true;
        } catch (SQLException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logError(TAG, "create user_config table is fail");
            return false;
        }
    }

    /**
     * Runs from the Timer set in upgradeBelowVersion26 after sourceDpi was added. It loads every
     * page element id with its extend data into one map through AppDatabase, then updates the rows
     * one at a time.
     */
    private static void unpackSourceDpi() {
        Logger.logInfoFormatted(TAG, "unpackingSourceDpiFromExtendData1 start");
        Map<String, String> idAndExtendValueMap = AppDatabase.getInstance().getPageElementDao().getMapIdAndExtendData1();
        idAndExtendValueMap.forEach((id, extendData) -> updateSourceDpiById(id, extendData));
    }

    /**
     * Runs for every old version. When note_brush is missing, createTempTable finds no table to
     * copy and moveDataFromTempTable finds no temporary copy, so the net effect is a new empty
     * note_brush. A notes table that still has created_ime is rebuilt by upgradeNotesTable, and
     * category gets delete_time when it lacks it.
     */
    private static void upgradeBelowVersion10(SupportSQLiteDatabase database) {
        Logger.logInfoFormatted(TAG, "upgradeBelowVersion10");
        if (!DbCommonUtils.isTableExists(database, "note_brush")) {
            Logger.logDebugFormatted(TAG, "the database need upgrade note_brush");
            createTempTable(database, "note_brush");
            DbCommonUtils.dropTable(database, "note_brush");
            createNoteBrushTable(database);
            Logger.logInfoFormatted(TAG, "moveOldData begin");
            moveDataFromTempTable(database, "note_brush");
            Logger.logInfoFormatted(TAG, "moveOldData end");
        }
        // upgradeNotesTable's positional SELECT reads local_data1, which upgradeBelowVersion8 adds
        // earlier in upgradeFromVersion.
        if (DbCommonUtils.isTableColumnExists(database, "notes", "created_ime")) {
            Logger.logDebugFormatted(TAG, "the database need upgrade created_ime");
            upgradeNotesTable(database);
        }
        if (!DbCommonUtils.isTableColumnExists(database, "category", "delete_time")) {
            Logger.logInfoFormatted(TAG, "start upgrade category, add delete_time");
            // The DEFAULT gives every existing category row a value in the new column.
            DbSqlBean sqlBean = new DbSqlBean("ALTER TABLE 'category' ADD COLUMN 'delete_time' TEXT DEFAULT 0 ");
            DbCommonUtils.execSql(database, sqlBean);
        }
    }

    /**
     * Creates user_config with its default app row, and cloud_item_relation, each only when the
     * table is missing. The default row is inserted only in the call that created user_config, so
     * an existing user_config never gets another default row from here.
     */
    private static void upgradeBelowVersion12(SupportSQLiteDatabase database) {
        Logger.logInfoFormatted(TAG, "upgradeBelowVersion12");
        if (!DbCommonUtils.isTableExists(database, "user_config")) {
            Logger.logDebugFormatted(TAG, "the database need upgrade user_config");
            createUserConfigTable(database);
            insertDefaultUserConfig(database);
        }
        if (!DbCommonUtils.isTableExists(database, "cloud_item_relation")) {
            Logger.logDebugFormatted(TAG, "the database need upgrade cloud_item_relation");
            createCloudItemRelationTable(database);
        }
    }

    /**
     * Runs for versions below 13. Pages whose parent note has the marker value in extend_fields
     * (written by upgradeBelowVersion9) take page_orientation from that note. Pages of such notes
     * with page_ratio 0 then take the note's ratio, the current time as modified_time and
     * cloud_sync 1. A page with ratio 0 under a note with ratio 1.5 ends with ratio 1.5, while
     * pages with a nonzero ratio keep theirs.
     */
    private static void upgradeBelowVersion13(SupportSQLiteDatabase database) {
        Logger.logInfoFormatted(TAG, "upgradeBelowVersion13");
        String sql = "update note_page set page_orientation = (select page_orientation from notes where notes.ID = note_page.notes_id) "
            + "where (select extend_fields from notes where notes.ID = note_page.notes_id) = 'hinote'";
        DbCommonUtils.execSql(database, new DbSqlBean(sql));
        List<Object> args = new ArrayList<>();
        // Bound in order to the two ? placeholders: modified_time, then cloud_sync.
        args.add(System.currentTimeMillis());
        args.add(1);
        String sql2 = "update note_page set page_ratio = (select page_ratio from notes where notes.ID = note_page.notes_id) ,modified_time = ?,cloud_sync = ? "
            + "where (select extend_fields from notes where notes.ID = note_page.notes_id) = 'hinote' and page_ratio = 0";
        DbCommonUtils.execSql(database, new DbSqlBean(sql2, args));
    }

    /**
     * Adds origin_device_type to notes when missing, then labels notes whose value is still empty.
     * No or empty extend_fields gives eink, the marker value gives tablet, and any other
     * extend_fields leaves ''. Rows that already have a label are not touched, so a second run
     * changes nothing.
     */
    private static void upgradeBelowVersion14(SupportSQLiteDatabase database) {
        Logger.logInfoFormatted(TAG, "upgradeBelowVersion14");
        if (!DbCommonUtils.isTableColumnExists(database, "notes", "origin_device_type")) {
            Logger.logInfoFormatted(TAG, "start upgrade notes,add origin_device_type");
            DbSqlBean tableSqlBean = new DbSqlBean("ALTER TABLE 'notes' ADD COLUMN 'origin_device_type' TEXT DEFAULT ''");
            DbCommonUtils.execSql(database, tableSqlBean);
        }
        DbSqlBean sqlBean0 = new DbSqlBean(
            "update notes set origin_device_type = 'eink' where origin_device_type='' and (extend_fields is null or extend_fields='')");
        DbCommonUtils.execSql(database, sqlBean0);
        DbSqlBean sqlBean1 = new DbSqlBean(
            "update notes set origin_device_type = 'tablet' where origin_device_type='' and extend_fields='hinote'");
        DbCommonUtils.execSql(database, sqlBean1);
    }

    /**
     * Runs for versions below 15, but only on e-ink devices and only when notes has local_data1;
     * otherwise it logs and returns. It runs NoteVersionManager's upgrade for the old version and
     * prepares the database. It then sets the is_note_db_update common preference to true and
     * deletes the cloud sync cache, logging the result.
     */
    private static void upgradeBelowVersion15(SupportSQLiteDatabase database, int oldVersion) {
        Logger.logInfoFormatted(TAG, "upgradeBelowVersion15");
        if (!DbCommonUtils.isTableColumnExists(database, "notes", "local_data1") || !ScreenUtils.isEInkMode()) {
            Logger.logError(TAG, "upgradeBelowVersion15 notes local_data1 not exist");
            return;
        }
        NoteVersionManager manager = new NoteVersionManagerImpl();
        manager.upgradeDatabaseVersion(database, oldVersion);
        manager.prepareDatabase(database);
        SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
            .edit().putBoolean("is_note_db_update", true).apply();
        boolean isSuccess = CloudSyncCacheUtils.deleteCloudCache(AppGlobalContext.getApplication());
        Logger.logInfoFormatted(TAG,
            "upgradeBelowVersion15 delete cloud cache result: {0}", isSuccess);
    }

    /**
     * Adds is_top with DEFAULT '0' when missing; SQLite only allows adding a NOT NULL column that
     * has a non-null default.
     */
    private static void upgradeBelowVersion18(SupportSQLiteDatabase database) {
        Logger.logInfoFormatted(TAG, "upgradeBelowVersion18");
        if (!DbCommonUtils.isTableColumnExists(database, "category", "is_top")) {
            Logger.logInfoFormatted(TAG, "start upgrade category,add is_top");
            DbSqlBean sqlBean = new DbSqlBean("ALTER TABLE 'category' ADD COLUMN 'is_top' INTEGER NOT NULL DEFAULT '0' ");
            DbCommonUtils.execSql(database, sqlBean);
        }
    }

    /**
     * Runs for every old version and brings the remaining tables to the version-27 layout: note_id
     * on recording_tag, note_id and record_id on transtext, and the recording_record table. It
     * then adds page_element_id on attachment, runs the incompatible-data conversion, adds
     * sourceDpi, creates note_outline and adds the unique ID indexes. Each ALTER is guarded by a
     * column check, so a table that is already current is left alone.
     */
    private static void upgradeBelowVersion26(SupportSQLiteDatabase database, int oldVersion) {
        Logger.logInfoFormatted(TAG, "upgradeBelowVersion26");
        if (!DbCommonUtils.isTableColumnExists(database, "recording_tag", "note_id")) {
            Logger.logInfoFormatted(TAG, "start upgrade RecordingTagEntity,add note_id");
            DbCommonUtils.execSql(database, new DbSqlBean("ALTER TABLE 'recording_tag' ADD COLUMN 'note_id' TEXT"));
            // Fills note_id from the page each tag belongs to; a tag whose page is not found keeps
            // NULL.
            DbCommonUtils.execSql(database, new DbSqlBean("update recording_tag set note_id "
                + "=(select notes_id from note_page where note_page.ID = recording_tag.note_page_id) where note_id is null"));
            // RecordingTagDaoImpl's updateNoteIdsOfOutdatedRecordingFile runs on a new Timer
            // thread 200 ms after scheduling, independently of this migrate call.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    RecordingTagDaoImpl.getInstance().updateNoteIdsOfOutdatedRecordingFile();
                }
            }, 200L);
        }
        if (!DbCommonUtils.isTableColumnExists(database, "transtext", "note_id")) {
            Logger.logInfoFormatted(TAG, "start upgrade transtext, add note_id");
            DbCommonUtils.execSql(database, new DbSqlBean("ALTER TABLE 'transtext' ADD COLUMN 'note_id' TEXT"));
        }
        if (!DbCommonUtils.isTableColumnExists(database, "transtext", "record_id")) {
            Logger.logInfoFormatted(TAG, "start upgrade transtext, add record_id");
            DbCommonUtils.execSql(database, new DbSqlBean("ALTER TABLE 'transtext' ADD COLUMN 'record_id' TEXT DEFAULT '' "));
        }
        createRecordingRecordTable(database);
        if (!DbCommonUtils.isTableColumnExists(database, "attachment", "page_element_id")) {
            Logger.logInfoFormatted(TAG, "start upgrade attachment, add page_element_id");
            DbCommonUtils.execSql(database, new DbSqlBean("ALTER TABLE 'attachment' ADD COLUMN 'page_element_id' TEXT DEFAULT '' "));
        }
        // Runs before the sourceDpi change and applies NoteVersionManager's conversion for
        // versions below the largest incompatible one.
        upgradeIncompatibleData(database, oldVersion);
        if (!DbCommonUtils.isTableColumnExists(database, "page_element", "sourceDpi")) {
            Logger.logInfoFormatted(TAG, "start upgrade page_element, add sourceDpi");
            DbCommonUtils.execSql(database, new DbSqlBean("ALTER TABLE 'page_element' ADD COLUMN 'sourceDpi' INTEGER NOT NULL DEFAULT 0 "));
            // Fills the new column from each element's extend data on a Timer thread 200 ms later;
            // until that runs, rows hold the DEFAULT 0.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    unpackSourceDpi();
                }
            }, 200L);
        }
        // Creates the table if needed and schedules the background outline import again.
        createNoteOutlineTable(database);
        // Indexes ID in every table, including those created above. A table whose IDs collide gets
        // no index, and the failure is only logged.
        createUniqueIndexes(database);
    }

    /**
     * Single entry point for migrations from versions 1 to 26. Steps guarded by oldVersion run
     * only for older databases, and the rest run every time and check the schema before changing
     * it. For oldVersion 12, the steps for 5, 6 and 9 and the e-ink note_lock copy are skipped.
     * The steps for 8, 10, 12, 13, 14, 15, 16, 17 (when its table exists), 18 and 26 run, then the
     * NOT NULL check and the backup notice. Order matters because later steps read columns that
     * earlier ones add.
     */
    private static void upgradeFromVersion(SupportSQLiteDatabase database, int oldVersion) {
        Logger.logInfoFormatted(TAG, "upgradeBelowVersion27 :: oldVersion{0}", oldVersion);
        if (oldVersion < 5) {
            rebuildTables(database);
        }
        if (oldVersion < 6) {
            upgradeBelowVersion6(database);
        }
        // Runs for every version; its ALTERs add columns that upgradeNotesTable and later steps
        // read.
        upgradeBelowVersion8(database);
        if (oldVersion < 9) {
            upgradeBelowVersion9(database);
        }
        upgradeBelowVersion10(database);
        // Only e-ink devices below version 10 copy note_lock.data1 into accout_name and then call
        // UpgradeHmwSpUtil.upgradeHmwSp.
        if (oldVersion < 10 && ScreenUtils.isEInkMode()) {
            DbSqlBean sqlBean = new DbSqlBean("update note_lock set accout_name = data1");
            DbCommonUtils.execSql(database, sqlBean);
            UpgradeHmwSpUtil.upgradeHmwSp();
        }
        upgradeBelowVersion12(database);
        if (oldVersion < 13) {
            upgradeBelowVersion13(database);
        }
        if (oldVersion < 14) {
            upgradeBelowVersion14(database);
        }
        if (oldVersion < 15) {
            upgradeBelowVersion15(database, oldVersion);
        }
        if (oldVersion < 16) {
            // Below version 16, pages and notes carrying the marker value with page_color 0 are
            // set to -1; other colours stay as they are.
            String execSql = "update note_page set page_color = -1 where page_color = 0 "
                + "and (select extend_fields from notes where notes.ID = note_page.notes_id) = 'hinote'";
            DbCommonUtils.execSql(database, new DbSqlBean(execSql));
            String updateNotesSql = "update notes set page_color = -1 where page_color = 0 and extend_fields = 'hinote'";
            DbCommonUtils.execSql(database, new DbSqlBean(updateNotesSql));
        }
        // The existence check keeps the DROP from running on databases that do not have this
        // table.
        if (oldVersion < 17 && DbCommonUtils.isTableExists(database, "hinote_meta")) {
            Logger.logInfoFormatted(TAG, "drop hinote_meta table.");
            database.execSQL("drop table hinote_meta");
        }
        upgradeBelowVersion18(database);
        upgradeBelowVersion26(database, oldVersion);
        // Runs after every schema step so it sees the final layout; any listed table with a
        // missing or nullable required column is recreated from its CREATE statement.
        checkAllTableNonNullColumns(database);
        notifyCacheUpgrade();
    }

    /**
     * Below version 6, a note_page that still has is_book_mark is rebuilt from the current
     * statement through a temporary copy. Every column the new table also has is copied back, and
     * is_book_mark is left out.
     */
    private static void upgradeBelowVersion6(SupportSQLiteDatabase database) {
        Logger.logInfoFormatted(TAG, "upgradeBelowVersion6");
        if (DbCommonUtils.isTableColumnExists(database, "note_page", "is_book_mark")) {
            Logger.logInfoFormatted(TAG, "start upgrade NotePageEntity");
            Logger.logInfoFormatted(TAG, "createTempTables begin");
            createTempTable(database, "note_page");
            Logger.logInfoFormatted(TAG, "createTempTable end");
            DbCommonUtils.dropTable(database, "note_page");
            createNotePageTable(database);
            Logger.logInfoFormatted(TAG, "moveOldData begin");
            moveDataFromTempTable(database, "note_page");
            Logger.logInfoFormatted(TAG, "moveOldData end");
        }
    }

    /**
     * Runs for every old version. It creates note_page_book_mark when missing and adds DATA1 and
     * local_data1 to tables that lack them. Each step is guarded by a column check, so it can run
     * more than once. The log variable only holds the ALTER statement being run.
     */
    private static void upgradeBelowVersion8(SupportSQLiteDatabase database) {
        Logger.logInfoFormatted(TAG, "upgradeBelowVersion8");
        String log;
        if (!DbCommonUtils.isTableExists(database, "note_page_book_mark")) {
            Logger.logInfoFormatted(TAG, "start create NotePageBookMarkEntity");
            createNotePageBookMarkTable(database);
        }
        if (!DbCommonUtils.isTableColumnExists(database, "note_lock", "DATA1")) {
            Logger.logInfoFormatted(TAG, "start upgrade NoteLockEntity,add data1");
            log = "ALTER TABLE 'note_lock' ADD COLUMN 'DATA1' TEXT DEFAULT '' ";
            DbCommonUtils.execSql(database, new DbSqlBean(log));
        }
        if (!DbCommonUtils.isTableColumnExists(database, "recording_tag", "DATA1")) {
            Logger.logInfo("start upgrade RecordingTagEntity,add data1");
            log = "ALTER TABLE 'recording_tag' ADD COLUMN 'DATA1' TEXT DEFAULT '' ";
            DbCommonUtils.execSql(database, new DbSqlBean(log));
        }
        if (!DbCommonUtils.isTableColumnExists(database, "notes", "local_data1")) {
            Logger.logInfoFormatted(TAG, "start upgrade notes,add local_data1");
            log = "ALTER TABLE 'notes' ADD COLUMN 'local_data1' TEXT DEFAULT '' ";
            DbCommonUtils.execSql(database, new DbSqlBean(log));
        }
        if (!DbCommonUtils.isTableColumnExists(database, "note_page", "local_data1")) {
            Logger.logInfoFormatted(TAG, "start upgrade note_page,add local_data1");
            log = "ALTER TABLE 'note_page' ADD COLUMN 'local_data1' TEXT DEFAULT '' ";
            DbCommonUtils.execSql(database, new DbSqlBean(log));
        }
        if (!DbCommonUtils.isTableColumnExists(database, "recording_tag", "local_data1")) {
            Logger.logInfoFormatted(TAG, "start upgrade recording_tag,add local_data1");
            log = "ALTER TABLE 'recording_tag' ADD COLUMN 'local_data1' TEXT DEFAULT '' ";
            DbCommonUtils.execSql(database, new DbSqlBean(log));
        }
    }

    /**
     * Below version 9, on devices not in e-ink mode, this writes a fixed marker value into
     * extend_fields of every note and category. Later steps select rows by that value. On e-ink
     * devices nothing is changed.
     */
    private static void upgradeBelowVersion9(SupportSQLiteDatabase database) {
        Logger.logInfoFormatted(TAG, "upgradeBelowVersion9");
        if (ScreenUtils.isEInkMode()) {
            Logger.logWarnWithTag(TAG, "is ink screen, do not upgrade version9 db");
            return;
        }
        DbSqlBean noteSqlBean = new DbSqlBean("update notes set extend_fields = 'hinote'");
        DbCommonUtils.execSql(database, noteSqlBean);
        DbSqlBean categorySqlBean = new DbSqlBean("update category set extend_fields = 'hinote'");
        DbCommonUtils.execSql(database, categorySqlBean);
    }

    /**
     * Runs NoteVersionManager's upgrade and deletes the cloud cache when oldVersion is below the
     * largest entry of INCOMPATIBLE_DB_VERSIONS. With {22, 23} the maximum is 23, so 22 and any
     * lower version take this path and 23 or higher does not. An empty list or a missing maximum
     * only logs.
     */
    private static void upgradeIncompatibleData(SupportSQLiteDatabase database, int oldVersion) {
        if (CollectionUtils.isEmpty(INCOMPATIBLE_DB_VERSIONS)) {
            Logger.logInfoFormatted(TAG, "IncompatibleDbVersionList empty.");
            return;
        }
        Optional<Integer> maxValue = INCOMPATIBLE_DB_VERSIONS.stream().max(Integer::compare);
        if (!maxValue.isPresent()) {
            Logger.logInfoFormatted(TAG, "upgradeIncompatibleData -> maxValue not Present");
            return;
        }
        if (oldVersion < maxValue.get()) {
            Logger.logDebugFormatted(TAG, "upgradeIncompatibleData");
            NoteVersionManager manager = new NoteVersionManagerImpl();
            manager.upgradeDatabaseVersion(database, oldVersion);
            boolean isSuccess = CloudSyncCacheUtils.deleteCloudCache(AppGlobalContext.getApplication());
            Logger.logDebugFormatted(TAG, "upgradeIncompatibleData delete cloud cache result: {0}", isSuccess);
        }
    }

    /**
     * Inserts the row from buildDefaultUserConfig with _id fixed at 1, inside its own transaction
     * that is committed only if the insert returns without an exception. The conflict argument 5
     * is Android's replace algorithm, so an existing row with the same _id or id is replaced. A
     * null database only logs.
     */
    private static void insertDefaultUserConfig(SupportSQLiteDatabase database) {
        if (null == database) {
            Logger.logError(TAG, "upgrateNoteOrderTypeInfo database is null");
            return;
        }
        database.beginTransaction();
        try {
            UserConfigEntity userConfigEntity = buildDefaultUserConfig();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", 1);
            contentValues.put("id", userConfigEntity.getId());
            contentValues.put("config_type", userConfigEntity.getConfigType());
            contentValues.put("config_detail_info", userConfigEntity.getConfigDetailInfo());
            contentValues.put("data_version", userConfigEntity.getDataVersion());
            contentValues.put("created_time", userConfigEntity.getCreateTime());
            contentValues.put("modified_time", userConfigEntity.getModifiedTime());
            // is_deleted and deleted_time come from the entity's getters, which
            // buildDefaultUserConfig does not set; both columns are NOT NULL.
            contentValues.put("is_deleted", userConfigEntity.getIsDelete());
            contentValues.put("deleted_time", userConfigEntity.getDeletedTime());
            contentValues.put("cloud_sync", userConfigEntity.getCloudSyncState());
            database.insert("user_config", 5, contentValues);
            database.setTransactionSuccessful();
        } catch (SQLException | IllegalStateException | ArrayStoreException | IllegalArgumentException e) {
            Logger.logError(TAG, "upgrateNoteOrderTypeInfo Exception");
        } finally {
            database.endTransaction();
        }
    }

    /**
     * user_config is indexed on its lower-case id column; every other table is indexed on ID.
     */
    private static void createUniqueIndexes(SupportSQLiteDatabase database) {
        createUniqueIndex(database, "attachment", "ID");
        createUniqueIndex(database, "category", "ID");
        createUniqueIndex(database, "cloud_item_relation", "ID");
        createUniqueIndex(database, "folders", "ID");
        createUniqueIndex(database, "note_brush", "ID");
        createUniqueIndex(database, "note_lock", "ID");
        createUniqueIndex(database, "notes", "ID");
        createUniqueIndex(database, "note_outline", "ID");
        createUniqueIndex(database, "note_page_book_mark", "ID");
        createUniqueIndex(database, "note_page", "ID");
        createUniqueIndex(database, "page_element", "ID");
        createUniqueIndex(database, "recording_tag", "ID");
        createUniqueIndex(database, "recording_record", "ID");
        createUniqueIndex(database, "transtext", "ID");
        createUniqueIndex(database, "user_config", "id");
    }

    /**
     * 检查每个表中不允许为空的列是否均存在，如果不存在，删除并重建该表
     *
     * @param database 数据库实例，用来检查所有表
     */
    private static void checkAllTableNonNullColumns(SupportSQLiteDatabase database) {
        // Visits every entry of TABLE_NON_NULL_COLUMNS, skips tables absent from the database and
        // logs the elapsed time in milliseconds.
        long consume = System.currentTimeMillis();
        Logger.logInfoFormatted(TAG, "checkAllTableNonNullColumns start at={0}", consume);
        for (Map.Entry<String, List<String>> tableEntry : TABLE_NON_NULL_COLUMNS.entrySet()) {
            String tableName = tableEntry.getKey();
            if (!DbCommonUtils.isTableExists(database, tableName)) {
                Logger.logWarnFormatted(TAG, "table not exist:{0}", tableName);
                continue;
            }
            // A fresh HashSet is needed because checkNonNullColumns removes names from it, and
            // lists from Arrays.asList do not support removal.
            Set<String> nonNullColumns = new HashSet<>(tableEntry.getValue());
            if (!CollectionUtils.isEmpty(nonNullColumns)) {
                checkNonNullColumns(database, tableName, nonNullColumns);
            }
        }
        consume = System.currentTimeMillis() - consume;
        Logger.logInfoFormatted(TAG, "checkAllTableNonNullColumns finish, consume={0}ms", consume);
    }

    /**
     * 检查表中不允许为空的列是否均存在
     *
     * @param database 数据库实例，用来检查所有表
     * @param tableName 表名，需要检查的表名
     * @param nonNullColumns 不允许为空的列，在该表中需要检查其是否存在
     */
    private static void checkNonNullColumns(SupportSQLiteDatabase database, String tableName, Set<String> nonNullColumns) {
        String sql = String.format(Locale.ENGLISH, "PRAGMA table_info(%s)", tableName);
        try (Cursor cursor = database.query(sql, null)) {
            if (cursor == null) {
                Logger.logWarnFormatted(TAG, "cursor null, tblName={0}", tableName);
                return;
            }
            while (cursor.moveToNext()) {
                // 为0表示可以空，为1表示不为空
                boolean notNullValue = cursor.getInt(3) == 1;
                if (notNullValue) {
                    nonNullColumns.remove(cursor.getString(1));
                }
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
            Logger.logErrorFormatted(TAG, "get tableInfo failed, tblName={0}", tableName);
        }
        if (nonNullColumns.size() > 0) {
            Logger.logWarnFormatted(TAG, "tblName={0}, these nonNull columns:[{1}] check failed, recreateTable...", tableName, String.join(",", nonNullColumns));
            recreateTable(database, tableName);
        }
    }

    private static class TableInfo {

        String name;

        String defaultValue;

        boolean nullable;

        /**
         * Returns a raw List so callers can assign it to List<TableInfo> without a cast; every
         * element is a TableInfo.
         */
        static List getTableInfo(SupportSQLiteDatabase sqLiteDatabase, String tableName) {
            return queryTableInfo(sqLiteDatabase, tableName);
        }

        /**
         * Reads the name from column 1, nullable from the notnull flag in column 3 (0 means
         * nullable), and the declared default text from column 4, which is null when none is
         * declared. A null cursor or a caught error gives an empty list, so callers see no
         * columns.
         */
        private static List<TableInfo> queryTableInfo(SupportSQLiteDatabase sqLiteDatabase, String tableName) {
            try (Cursor cursor = sqLiteDatabase.query(String.format(Locale.ENGLISH, "PRAGMA table_info(%s)", tableName), null)) {
                if (cursor == null) {
                    return new ArrayList<>();
                }
                List<TableInfo> tableInfoList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TableInfo tableInfo = new TableInfo();
                    tableInfo.name = cursor.getString(1);
                    tableInfo.nullable = cursor.getInt(3) == 0;
                    tableInfo.defaultValue = cursor.getString(4);
                    tableInfoList.add(tableInfo);
                }
                return tableInfoList;
            } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException | IllegalStateException | IllegalArgumentException e) {
                Logger.logError(TAG, "get tab info is fail.");
            }
            return new ArrayList<>();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof TableInfo) {
                return Objects.equals(this.name, ((TableInfo) obj).name);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name);
        }
    }

    /**
     * Room migrations from each version 1 to 26 go straight to 27. Each one only passes its start
     * version to upgradeFromVersion, which uses that number to decide which version steps run. The
     * one-step migrations after these carry the schema on from 27.
     */
    static final Migration MIGRATION_1_27 = new Migration(
        1,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // From version 1 every guarded step runs, including the full table rebuild in
            // rebuildTables.
            upgradeFromVersion(database, 1);
        }
    };
    static final Migration MIGRATION_2_27 = new Migration(
        2,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 2);
        }
    };

    static final Migration MIGRATION_3_27 = new Migration(
        3,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 3);
        }
    };

    static final Migration MIGRATION_4_27 = new Migration(
        4,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 4);
        }
    };

    static final Migration MIGRATION_5_27 = new Migration(
        5,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // From 5, rebuildTables is skipped, but the note_page check for versions below 6 still
            // runs.
            upgradeFromVersion(database, 5);
        }
    };

    static final Migration MIGRATION_6_27 = new Migration(
        6,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 6);
        }
    };

    static final Migration MIGRATION_7_27 = new Migration(
        7,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 7);
        }
    };

    static final Migration MIGRATION_8_27 = new Migration(
        8,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 8);
        }
    };

    static final Migration MIGRATION_9_27 = new Migration(
        9,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 9);
        }
    };

    static final Migration MIGRATION_10_27 = new Migration(
        10,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 10);
        }
    };

    static final Migration MIGRATION_11_27 = new Migration(
        11,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 11);
        }
    };

    static final Migration MIGRATION_12_27 = new Migration(
        12,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 12);
        }
    };

    static final Migration MIGRATION_13_27 = new Migration(
        13,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 13);
        }
    };

    static final Migration MIGRATION_14_27 = new Migration(
        14,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 14);
        }
    };

    static final Migration MIGRATION_15_27 = new Migration(
        15,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 15);
        }
    };

    static final Migration MIGRATION_16_27 = new Migration(
        16,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 16);
        }
    };

    static final Migration MIGRATION_17_27 = new Migration(
        17,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 17);
        }
    };

    static final Migration MIGRATION_18_27 = new Migration(
        18,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 18);
        }
    };

    static final Migration MIGRATION_19_27 = new Migration(
        19,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 19);
        }
    };

    static final Migration MIGRATION_20_27 = new Migration(
        20,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 20);
        }
    };

    static final Migration MIGRATION_21_27 = new Migration(
        21,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 21);
        }
    };

    static final Migration MIGRATION_22_27 = new Migration(
        22,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // For 22, upgradeIncompatibleData takes its conversion path because 22 is below 23.
            upgradeFromVersion(database, 22);
        }
    };

    static final Migration MIGRATION_23_27 = new Migration(
        23,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // From 23 onward, the incompatible-data conversion is skipped.
            upgradeFromVersion(database, 23);
        }
    };

    static final Migration MIGRATION_24_27 = new Migration(
        24,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 24);
        }
    };

    static final Migration MIGRATION_25_27 = new Migration(
        25,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            upgradeFromVersion(database, 25);
        }
    };

    static final Migration MIGRATION_26_27 = new Migration(
        26,
        27
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // From 26 only the steps that run every time apply: the 8, 10, 12, 18 and 26 checks,
            // then the NOT NULL pass and the backup notice.
            upgradeFromVersion(database, 26);
        }
    };

    /**
     * Adds the cover and sticker tables and their collections. These statements are not wrapped in
     * a try, so an SQL error propagates out of migrate.
     */
    static final Migration MIGRATION_27_28 = new Migration(
        27,
        28
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            Logger.logDebugFormatted(TAG, "create cover collection table");
            String cmd = "CREATE TABLE IF NOT EXISTS `cover_collection` (`id` TEXT PRIMARY KEY NOT NULL, `name` TEXT, `user_id` TEXT, `cover_url` TEXT, `download_path` TEXT, `origin` INTEGER NOT NULL, " +
                "`is_deleted` INTEGER NOT NULL, `cloud_sync_state` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL)";
            database.execSQL(cmd);
            Logger.logDebugFormatted(TAG, "create cover table");
            cmd = "CREATE TABLE IF NOT EXISTS `cover` (`id` TEXT PRIMARY KEY NOT NULL, `name` TEXT, `collection_id` TEXT, `file_path` TEXT, `orientation` INTEGER NOT NULL, `origin` INTEGER NOT NULL, " +
                "`mutable` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `cloud_sync_state` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL)";
            database.execSQL(cmd);
            Logger.logDebugFormatted(TAG, "create sticker table");
            // order is an SQL keyword, which is why it, like every name here, is backquoted.
            cmd = "CREATE TABLE IF NOT EXISTS `sticker` (`id` TEXT PRIMARY KEY NOT NULL, `name` TEXT, `category_id` TEXT, `resource_path` TEXT, `mutable_flag` INTEGER NOT NULL DEFAULT 0, " +
                "`favorite_flag` INTEGER NOT NULL DEFAULT 0, `origin` INTEGER NOT NULL, `order` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `cloud_sync_state` INTEGER NOT NULL, " +
                "`delete_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL)";
            database.execSQL(cmd);
            Logger.logDebugFormatted(TAG, "create sticker collection table");
            cmd = "CREATE TABLE IF NOT EXISTS `sticker_collection` (`id` TEXT PRIMARY KEY NOT NULL, `name` TEXT, `icon_path` TEXT, `mutable_flag` INTEGER NOT NULL, `origin` INTEGER NOT NULL, " +
                "`priority` INTEGER NOT NULL, `order` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `cloud_sync_state` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, " +
                "`create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL)";
            database.execSQL(cmd);
        }
    };

    /**
     * Adds paper_collection, with the same columns as cover_collection, and paper, with the
     * columns of cover plus a type column.
     */
    static final Migration MIGRATION_28_29 = new Migration(
        28,
        29
    ) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            Logger.logDebugFormatted(TAG, "create paper collection table.");
            String cmd = "CREATE TABLE IF NOT EXISTS `paper_collection` (`id` TEXT PRIMARY KEY NOT NULL, `name` TEXT, `user_id` TEXT, `cover_url` TEXT, `download_path` TEXT, `origin` INTEGER NOT NULL, " +
                "`is_deleted` INTEGER NOT NULL, `cloud_sync_state` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL)";
            database.execSQL(cmd);
            Logger.logDebugFormatted(TAG, "create paper table");
            cmd = "CREATE TABLE IF NOT EXISTS `paper` (`id` TEXT PRIMARY KEY NOT NULL, `name` TEXT, `collection_id` TEXT, `orientation` INTEGER NOT NULL, `type` INTEGER NOT NULL, " +
                "`file_path` TEXT, `mutable` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `cloud_sync_state` INTEGER NOT NULL, `delete_time` INTEGER NOT NULL, " +
                "`create_time` INTEGER NOT NULL, `modified_time` INTEGER NOT NULL)";
            database.execSQL(cmd);
        }
    };

    /**
     * Adds a type column and extra text columns to sticker, sticker_collection and page_element.
     * ALTER TABLE ADD COLUMN has no IF NOT EXISTS form, so each statement expects its column to be
     * absent.
     */
    static final Migration MIGRATION_29_30 = new Migration(
        29,
        30) {
        private void alterSticker(@NonNull SupportSQLiteDatabase database) {
            // A NOT NULL column can only be added with a non-null default, so existing stickers
            // get type 0.
            String cmd = "ALTER TABLE sticker ADD COLUMN 'type' INTEGER NOT NULL DEFAULT '0'";
            database.execSQL(cmd);
            cmd = "ALTER TABLE sticker ADD COLUMN stretch_splits TEXT";
            database.execSQL(cmd);
            cmd = "ALTER TABLE sticker ADD COLUMN data1 TEXT";
            database.execSQL(cmd);
            cmd = "ALTER TABLE sticker ADD COLUMN data2 TEXT";
            database.execSQL(cmd);
            cmd = "ALTER TABLE sticker ADD COLUMN data3 TEXT";
            database.execSQL(cmd);
            cmd = "ALTER TABLE sticker ADD COLUMN data4 TEXT";
            database.execSQL(cmd);
            cmd = "ALTER TABLE sticker ADD COLUMN data5 TEXT";
            database.execSQL(cmd);
        }

        private void alterStickerCollection(@NonNull SupportSQLiteDatabase database) {
            // Same rule as for sticker: existing collections get type 0, and the data columns
            // start as NULL.
            String cmd = "ALTER TABLE sticker_collection ADD COLUMN 'type' INTEGER NOT NULL DEFAULT '0'";
            database.execSQL(cmd);
            cmd = "ALTER TABLE sticker_collection ADD COLUMN data1 TEXT";
            database.execSQL(cmd);
            cmd = "ALTER TABLE sticker_collection ADD COLUMN data2 TEXT";
            database.execSQL(cmd);
            cmd = "ALTER TABLE sticker_collection ADD COLUMN data3 TEXT";
            database.execSQL(cmd);
            cmd = "ALTER TABLE sticker_collection ADD COLUMN data4 TEXT";
            database.execSQL(cmd);
            cmd = "ALTER TABLE sticker_collection ADD COLUMN data5 TEXT";
            database.execSQL(cmd);
        }

        private void alterPageElement(@NonNull SupportSQLiteDatabase database) {
            // page_element gets the same type and stretch_splits columns as sticker; existing
            // elements get type 0.
            String cmd = "ALTER TABLE 'page_element' ADD COLUMN 'type' INTEGER NOT NULL DEFAULT '0'";
            database.execSQL(cmd);
            cmd = "ALTER TABLE 'page_element' ADD COLUMN stretch_splits TEXT";
            database.execSQL(cmd);}

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            Logger.logDebugFormatted(TAG, "alter table sticker");
            alterSticker(database);
            alterStickerCollection(database);
            alterPageElement(database);
        }
    };

    /**
     * Adds pressure_sense to note_brush, so every existing brush row gets -1.
     */
    static final Migration MIGRATION_30_31 = new Migration(
        30,
        31) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            Logger.logDebugFormatted(TAG, "alter table note_brush");
            String cmd = "ALTER TABLE 'note_brush' ADD COLUMN 'pressure_sense' INTEGER NOT NULL DEFAULT '-1'";
            database.execSQL(cmd);
        }
    };

    static final Migration MIGRATION_31_32 = new Migration(
        31,
        32) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            Logger.logInfoFormatted(TAG, "MIGRATION_31_32 alter table notes");
            // add is_content_cover
            String cmd = "ALTER TABLE 'notes' ADD COLUMN 'is_content_cover' INTEGER NOT NULL DEFAULT '0'";
            database.execSQL(cmd);
            // Sets 1 where the DATA1 text contains the pair "isContentCover":"1" with the value
            // quoted. DATA1 of {"isContentCover":"1"} gives 1, while an unquoted 1 or any other
            // value keeps the default 0.
            cmd = "update notes set is_content_cover = 1 where DATA1 like '%\"isContentCover\":\"1\"%'";
            database.execSQL(cmd);
        }
    };

    /**
     * Adds stability to note_brush with default -1. When notes has local_data1, it then reruns
     * NoteVersionManager's upgrade with 32 as the old version. The cloud cache is deleted only
     * when that upgrade reports a note error count above zero; without local_data1 only an error
     * is logged.
     */
    static final Migration MIGRATION_32_33 = new Migration(
        32,
        33) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            Logger.logInfoFormatted(TAG, "alter table note_brush stability");
            String cmd = "ALTER TABLE 'note_brush' ADD COLUMN 'stability' INTEGER NOT NULL DEFAULT '-1'";
            database.execSQL(cmd);
            if (DbCommonUtils.isTableColumnExists(database, "notes", "local_data1")) {
                NoteVersionManager manager = new NoteVersionManagerImpl();
                int noteErrorCount = manager.upgradeDatabaseVersion(database, 32);
                manager.prepareDatabase(database);
                Logger.logInfoFormatted(TAG, "noteErrorState cnt = {0}", noteErrorCount);
                if (noteErrorCount > 0) {
                    boolean isSuccess = CloudSyncCacheUtils.deleteCloudCache(AppGlobalContext.getApplication());
                    Logger.logInfoFormatted(TAG,
                        "upgradeBelowVersion33 delete cloud cache result: {0}", isSuccess);
                }
            } else {
                Logger.logError(TAG,
                    "upgradeBelowVersion33 notes local_data1 not exist");
            }
        }
    };
}
