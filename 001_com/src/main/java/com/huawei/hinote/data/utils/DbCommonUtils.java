package com.huawei.hinote.data.utils;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.operationlog.enums.OtherType;
import com.huawei.hinote.common.operationlog.helper.LogCollectHelper;
import com.huawei.hinote.common.operationlog.utils.OperaLogUtil;
import com.huawei.hinote.common.report.event.DbUpgradeFaultEvent;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.model.DbSqlBean;
import com.huawei.hinote.data.sp.SpUtils;
import com.huawei.hinote.data.sp.note.PresetNoteEditSp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DB公共工具类
 *
 *
 */
public final class DbCommonUtils {

    private static final String TAG = "DbCommonUtils";

    /**
     * The empty string is listed so that an empty first token from the split in parseColumnNames
     * is never taken as a column.
     */
    private static final List<String> SQL_KEYWORDS = ObjectListUtils.wrapAsList(
        "CREATE", "PRIMARY", "NOT", "NULL", "DEFAULT", "");

    private DbCommonUtils() {
    }

    /**
     * 删除表
     *
     * @param tableName 表名
     * @param database 升级传递的数据库操作实例
     */
    public static void dropTable(SupportSQLiteDatabase database, String tableName) {
        if (database == null || TextUtils.isEmpty(tableName)) {
            Logger.logError(TAG, "deleteTable:params is invalid");
            return;
        }
        // The table name is joined straight into the SQL text, because identifiers cannot be bound
        // as parameters.
        DbSqlBean dbSqlBean = new DbSqlBean("DROP TABLE IF EXISTS " + tableName);
        execSql(database, dbSqlBean);
    }

    /**
     * Runs every statement in one transaction and returns the list size on success or 0 on
     * failure. Statements with empty SQL are skipped but still counted in the size.
     */
    private static int execSqlList(SupportSQLiteDatabase database, List<DbSqlBean> dbSqlBeanList) {
        if (database == null) {
            Logger.logWarnWithTag(TAG, "execSql:database is null");
            return 0;
        }
        if (CollectionUtils.isEmpty(dbSqlBeanList)) {
            return 0;
        }
        try {
            database.beginTransaction();
            for (DbSqlBean dbSqlBean : dbSqlBeanList) {
                if (TextUtils.isEmpty(dbSqlBean.getSql())) {
                    continue;
                }
                List<Object> bindArgs = dbSqlBean.getBindArgs();
                if (bindArgs == null || bindArgs.isEmpty()) {
                    database.execSQL(dbSqlBean.getSql());
                } else {
                    database.execSQL(dbSqlBean.getSql(), bindArgs.toArray());
                }
            }
            // Without this mark, the endTransaction call in finally rolls back everything, so an
            // exception leaves no partial changes.
            database.setTransactionSuccessful();
            return dbSqlBeanList.size();
        } catch (ArrayStoreException | SQLException | IllegalStateException
                 | IllegalArgumentException ex) {
            Logger.logError(TAG, "execSql has an exception error.");
            return 0;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 升级数据库update操作语句执行
     *
     * @param dbSqlBean 升级数据传递
     * @param database 升级传递的数据库操作实例
     */
    public static void execSql(@NonNull SupportSQLiteDatabase database,
        @NonNull DbSqlBean dbSqlBean) {
        // The @NonNull annotations are not enforced at runtime, so nulls still reach this check
        // and are reported as fault code 1.
        if (dbSqlBean == null || database == null) {
            logOperaError("dbSqlBean or database is null");
            Logger.logWarnWithTag(TAG, "dbSqlBean or database is null.");
            int version = database == null ? 0 : database.getVersion();
            DbUpgradeFaultEvent.create(AppGlobalContext.getVersionName(), version, 1).report();
            return;
        }
        List<DbSqlBean> dbSqlBeanList = new ArrayList<>(1);
        dbSqlBeanList.add(dbSqlBean);
        // Any result other than the size counts as failure and is reported as fault code 2.
        if (execSqlList(database, dbSqlBeanList) != dbSqlBeanList.size()) {
            logOperaError("dbSqlBean.getSql()");
            DbUpgradeFaultEvent.create(AppGlobalContext.getVersionName(), database.getVersion(),
                2).report();
        }
    }

    /**
     * 解析字段名
     *
     * @param createSql 建表语句
     * @return 字段名
     */
    public static List<String> parseColumnNames(String createSql) {
        if (StringUtils.isEmpty(createSql)) {
            return CollectionUtils.newEmptyArrayList();
        }
        // Matches an optionally quoted identifier followed by whitespace and a word, then keeps
        // the first token split on a space. Keywords such as CREATE are matched the same way, so
        // SQL_KEYWORDS filters them out.
        String pattern = "(?:``|\"|')?([a-zA-Z_][a-zA-Z0-9_]*)?(?:``|\"|')?\\s+\\w+";
        Pattern compile = Pattern.compile(pattern);
        Matcher matcher = compile.matcher(createSql);
        List<String> columnNames = CollectionUtils.newArrayList();
        while (matcher.find()) {
            String group = matcher.group();
            String[] split = group.split(" ");
            if (split.length == 0) {
                continue;
            }
            String columnName = split[0];
            // Only upper-case keywords are filtered; a lower-case "create" would be kept as a
            // column name.
            if (!SQL_KEYWORDS.contains(columnName)) {
                columnNames.add(columnName);
            }
        }
        return columnNames;
    }

    /**
     * 获取操作指引功能完成文件夹的uuid
     *
     * @return 操作指引功能完成文件夹的uuid
     */
    public static String getGuideUsageFinalUuid() {
        return SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication()).getString(
            "guideUsageFinalUuid", null);
    }

    /**
     * 检查字段是否在列表里
     *
     * @param columnName 待检测的字段名
     * @param columnNames 字段列表
     * @return true表示包含在字段列表里
     */
    public static boolean containsColumnName(String columnName, List<String> columnNames) {
        if (StringUtils.isEmpty(columnName) || CollectionUtils.isEmpty(columnNames)) {
            return false;
        }
        for (int i = 0; i < columnNames.size(); i++) {
            String item = columnNames.get(i);
            if (StringUtils.isEqual(item, columnName)) {
                return true;
            }

            // Strips one leading and one trailing quote so that 'title' and "title" match title.
            // The comparison after this also ignores case.
            String removeQuotationMark = item.replaceAll("^['\"]|['\"]$", "");
            if (StringUtils.isEmpty(item) || StringUtils.isEmpty(removeQuotationMark)) {
                continue;
            }

            String columnNameLowerCase = columnName.replaceAll("^['\"]|['\"]$", "");
            if (StringUtils.isEqual(removeQuotationMark.toLowerCase(Locale.ROOT),
                columnNameLowerCase.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads only the first row, and only when its name equals tableName exactly; the LIKE match in
     * the query alone is not trusted.
     */
    private static boolean checkColumnInCursor(Cursor cursor, String tableName, String columnName) {
        if (cursor == null) {
            return false;
        }
        boolean isFirstRow = cursor.moveToFirst();
        if (!isFirstRow) {
            return false;
        }
        int tableNameIndex = cursor.getColumnIndex("name");
        if (tableNameIndex < 0) {
            return false;
        }
        String tableNameFind = cursor.getString(tableNameIndex);
        if (StringUtils.isEmpty(tableNameFind)) {
            return false;
        }
        if (!StringUtils.isEqual(tableName, tableNameFind)) {
            return false;
        }
        int sqlIndex = cursor.getColumnIndex("sql");
        if (sqlIndex < 0) {
            return false;
        }
        String createSql = cursor.getString(sqlIndex);
        if (StringUtils.isEmpty(createSql)) {
            return false;
        }
        List<String> columnNames = parseColumnNames(createSql);
        return containsColumnName(columnName, columnNames);
    }

    /**
     * 是否为 操作指引-功能完成文件夹的uuid
     *
     * @param categoryUuid 文件夹uuid，可以为空
     * @return true表示是操作指引-功能完成文件夹
     */
    public static boolean isGuideUsageFinalUuid(String categoryUuid) {
        if (categoryUuid == null) {
            return false;
        }
        String finalUuid = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
            .getString("guideUsageFinalUuid", null);
        // The uuid is the receiver, so a missing preference, which gives null, yields false rather
        // than a crash.
        return categoryUuid.equals(finalUuid);
    }

    /**
     * 是否为 操作指引笔记的uuid
     *
     * @param categoryUuid 文件夹uuid，可以为空
     * @return true表示是操作指引笔记
     */
    public static boolean isGuideUsageUuid(String categoryUuid) {
        if (categoryUuid == null) {
            return false;
        }
        return categoryUuid.startsWith("guideUsageUuid");
    }

    /**
     * 是否为操作指引文件夹/问题/答案/功能完成 或者 预置笔记
     *
     * @param categoryUuid 文件夹uuid，可以为空
     * @return true表示是操作指引或预置笔记uuid
     */
    public static boolean isGuideOrPresetNoteUuid(String categoryUuid) {
        if (categoryUuid == null) {
            return false;
        }
        String finalUuid = SpUtils.getCommonSharedPreferences(AppGlobalContext.getApplication())
            .getString("guideUsageFinalUuid", null);
        String presetCopiedId = PresetNoteEditSp.getPresetCopiedId();
        // True for the stored final uuid, for either prefix, or for the copied preset id.
        return categoryUuid.equals(finalUuid) || categoryUuid.startsWith("presetNoteUuid")
            || categoryUuid.startsWith("guideUsageUuid") || StringUtils.isEqual(categoryUuid,
            presetCopiedId);
    }

    /**
     * 是否为 预置笔记uuid
     *
     * @param categoryUuid 文件夹uuid，可以为空
     * @return true表示是预置笔记uuid
     */
    public static boolean isPresetNoteUuid(String categoryUuid) {
        if (categoryUuid == null) {
            return false;
        }
        return categoryUuid.startsWith("presetNoteUuid");
    }

    /**
     * 判断表中是否包含某列
     *
     * @param database 数据库连接
     * @param tableName 检测表名
     * @param columnName 待检测列名
     * @return true表示存在指定列
     */
    public static boolean isTableColumnExists(SupportSQLiteDatabase database, String tableName,
        String columnName) {
        if (database == null || !database.isOpen() || TextUtils.isEmpty(tableName)
            || TextUtils.isEmpty(columnName)) {
            logOperaError("isTableColumnExistsThrowExceptionIfFail failed");
            // The version is read only when a database is present, so a null database is reported
            // as version 0. A closed database still reports its version.
            int version = database == null ? 0 : database.getVersion();
            DbUpgradeFaultEvent.create(AppGlobalContext.getVersionName(), version, 3).report();
            return false;
        }
        // The LIKE pattern is only a rough filter: %name% also matches columns that merely contain
        // the name. checkColumnInCursor then parses the real column list.
        String sql = "select * from sqlite_master where name = ? and sql like ?";
        String[] selectionArgs = new String[] {tableName, "%" + columnName + "%"};
        try (Cursor cursor = database.query(sql, selectionArgs);) {
            return checkColumnInCursor(cursor, tableName, columnName);
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException ex) {
            Logger.logError(TAG, "isTableColumn Exists has occured CursorIndexOutOfBoundsException.");
            logOperaError("CursorIndexOutOfBoundsException");
            DbUpgradeFaultEvent.create(AppGlobalContext.getVersionName(),
                database.getVersion(), 4).report();
        }
        return false;
    }

    /**
     * 检查表是否存在
     *
     * @param sqliteDB 数据库对象
     * @param tableName 表名
     * @return 是否存在
     */
    public static boolean isSqliteTableExists(SQLiteDatabase sqliteDB, String tableName) {
        if (TextUtils.isEmpty(tableName) || sqliteDB == null || !sqliteDB.isOpen()) {
            Logger.logError(TAG, "isTableExists:params is invalid");
            return false;
        }

        String sql = "SELECT COUNT( * ) FROM sqlite_master WHERE type = ? AND name = ? ";
        try (Cursor cursor = sqliteDB.rawQuery(sql, new String[] {"table", tableName})) {
            // COUNT always returns one row; it is above zero when a table with that exact name
            // exists.
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException ex) {
            Logger.logError(TAG, "isTableExists catch CursorIndexOutOfBoundsException.");
        }
        return false;
    }

    /**
     * 检查表是否存在
     *
     * @param database 数据库对象
     * @param tableName 表名
     * @return 是否存在
     */
    public static boolean isTableExists(SupportSQLiteDatabase database, String tableName) {
        if (TextUtils.isEmpty(tableName) || database == null || !database.isOpen()) {
            Logger.logError(TAG, "isTableExists:params is invalid");
            return false;
        }

        String sql = "SELECT COUNT( * ) FROM sqlite_master WHERE type = ? AND name = ? ";
        try (Cursor cursor = database.query(sql, new String[] {"table", tableName})) {
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0;
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | ArrayStoreException
                 | IllegalStateException | IllegalArgumentException ex) {
            Logger.logError(TAG, "isTableExists catch CursorIndexOutOfBoundsException.");
        }
        return false;
    }

    private static void logOperaError(String sql) {
        LogCollectHelper.getInstance().logOther(OtherType.UPDATE_DB,
            OperaLogUtil.getLogMsg("errorM:%s", sql));
    }

    /**
     * Writes to the database, but only when the note has no icon yet. An existing icon is never
     * overwritten.
     */
    private static void updateIconByNoteType(NoteMainEntity noteEntity) {
        NoteType noteType = NoteType.fromNoteType(noteEntity.getNoteType());
        switch (noteType) {
            case IMAGE_NOTE:
                setNoteIconAndUpdate(noteEntity, "import_image");
                break;
            case PDF_NOTE:
                setNoteIconAndUpdate(noteEntity, "import_pdf");
                break;
            case DOC_NOTE:
                setNoteIconAndUpdate(noteEntity, "import_doc");
                break;
            default:
                Logger.logDebugFormatted(TAG, "No need update note icon.");
                break;
        }

    }

    /**
     * Changes only the entity in memory, for data coming from the cloud; the caller is responsible
     * for saving it.
     */
    private static void updateIconByNoteTypeWithCloud(NoteMainEntity noteEntity) {
        if (!StringUtils.isEmpty(noteEntity.getNoteIcon())) {
            Logger.logDebug("updateNoteIconByNoteTypeWithCloud, no need set note type.");
            return;
        }
        NoteType noteType = NoteType.fromNoteType(noteEntity.getNoteType());
        switch (noteType) {
            case IMAGE_NOTE:
                setNoteIcon(noteEntity, "import_image");
                break;
            case PDF_NOTE:
                setNoteIcon(noteEntity, "import_pdf");
                break;
            case DOC_NOTE:
                setNoteIcon(noteEntity, "import_doc");
                break;
            default:
                Logger.logInfoFormatted(TAG, "No need update note icon.");
                break;
        }

    }

    private static void setNoteIconAndUpdate(NoteMainEntity noteEntity, String icon) {
        if (StringUtils.isEmpty(noteEntity.getNoteIcon())) {
            noteEntity.setNoteIcon(icon);
            NotesMainDaoImpl.getInstance().updateNote(noteEntity);

        }
    }

    private static void setNoteIcon(NoteMainEntity noteEntity, String icon) {
        if (!icon.equals(noteEntity.getNoteIcon())) {
            noteEntity.setNoteIcon(icon);
        }
    }

    /**
     * 根据笔记类型设置图标，或根据图标设置对应笔记类型
     *
     * @param noteEntity 笔记
     */
    public static void updateNoteType(NoteMainEntity noteEntity) {
        if (noteEntity == null) {
            Logger.logError(TAG, "Null parameter.");
            return;
        }
        // A non-zero type is taken as the source of truth for the icon. A type of 0 is filled in
        // from the icon instead.
        if (noteEntity.getNoteType() != 0) {
            Logger.logDebugFormatted(TAG, "updateNoteType,no need set note type.");
            updateIconByNoteType(noteEntity);
        } else {
            updateNoteTypeByIcon(noteEntity);
        }
    }

    private static void updateNoteTypeByIcon(NoteMainEntity noteEntity) {
        // 无历史图片文档图标，跳过
        if (StringUtils.isEmpty(noteEntity.getNoteIcon())) {
            return;
        }
        //根据图片文档图标来更新
        switch (noteEntity.getNoteIcon()) {
            case "import_image":
                setNoteTypeAndUpdate(noteEntity, NoteType.IMAGE_NOTE);
                break;
            case "import_doc":
                setNoteTypeAndUpdate(noteEntity, NoteType.DOC_NOTE);
                break;
            case "import_pdf":
                setNoteTypeAndUpdate(noteEntity, NoteType.PDF_NOTE);
                break;
            default:
                //其他图标，将noteType为0的笔记置为common
                noteEntity.setNoteType(NoteType.COMMON_NOTE.getNoteType());
                NotesMainDaoImpl.getInstance().updateNote(noteEntity);
                break;
        }
    }

    private static void updateNoteTypeByIconWithCloud(NoteMainEntity noteEntity) {
        // 无历史图片文档图标，跳过
        if (StringUtils.isEmpty(noteEntity.getNoteIcon())) {
            return;
        }
        //根据图片文档图标来更新
        switch (noteEntity.getNoteIcon()) {
            case "import_image":
                setNoteTypeOnly(noteEntity, NoteType.IMAGE_NOTE);
                break;
            case "import_doc":
                setNoteTypeOnly(noteEntity, NoteType.DOC_NOTE);
                break;
            case "import_pdf":
                setNoteTypeOnly(noteEntity, NoteType.PDF_NOTE);
                break;
            default:
                //其他图标，将noteType为0的笔记置为common
                noteEntity.setNoteType(NoteType.COMMON_NOTE.getNoteType());
                break;
        }
    }

    private static void setNoteTypeAndUpdate(NoteMainEntity noteEntity, NoteType noteType) {
        if (noteEntity.getNoteType() != noteType.getNoteType()) {
            noteEntity.setNoteType(noteType.getNoteType());
            NotesMainDaoImpl.getInstance().updateNote(noteEntity);
        }
    }

    private static void setNoteTypeOnly(NoteMainEntity noteEntity, NoteType noteType) {
        if (noteEntity.getNoteType() != noteType.getNoteType()) {
            noteEntity.setNoteType(noteType.getNoteType());
        }
    }

    /**
     * 云侧数据更新时，根据noteType更新对应图标，或根据图标更新noteType，不写入数据库
     *
     * @param noteEntity 笔记
     */
    public static void updateNoteTypeWithCloud(NoteMainEntity noteEntity) {
        if (noteEntity == null) {
            Logger.logError(TAG, "Null parameter.");
            return;
        }
        if (noteEntity.getNoteType() != 0) {
            Logger.logInfoFormatted(TAG, "updateNoteTypeWithCloud, no need set note type.");
            updateIconByNoteTypeWithCloud(noteEntity);
        } else {
            updateNoteTypeByIconWithCloud(noteEntity);
        }
    }

    /**
     * Whether a page of the note has an imported PDF as its background.
     *
     * @param noteId note id
     * @return true if a page's background is a PDF
     */
    public static boolean hasPdfAttachment(String noteId) {
        if (StringUtils.isEmpty(noteId)) {
            return false;
        }
        List<com.huawei.hinote.data.entity.NotePageEntity> pages =
            com.huawei.hinote.data.dao.note.page.NotePageDaoImpl.getInstance().getNotePageList(noteId);
        if (CollectionUtils.isEmpty(pages)) {
            return false;
        }
        for (com.huawei.hinote.data.entity.NotePageEntity page : pages) {
            if (com.huawei.hinote.edit.convert.manager.ImportManager.getInstance().hasPdfBackground(page)) {
                return true;
            }
        }
        return false;
    }
}
