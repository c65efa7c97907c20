/*
 * Serves read-only access to the app database's notes, note pages, note locks, categories and
 * attachments through a content provider. It also offers a few call() methods that report app
 * lock, user id and font state, toggle form-card refresh, or record form-card events. Every query
 * and call first passes a feature check and then a permission check, which accepts the read
 * permission or a signature match against the value loaded in onCreate. Query URIs are routed by a
 * static matcher. Notes and attachment results are copied into in-memory cursors so that selected
 * rows can be rewritten to cover markers before they are returned. Insert, update and delete
 * change nothing.
 */
package com.huawei.hinote.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import com.huawei.android.os.UserHandleEx;
import com.huawei.hinote.R;
import com.huawei.hinote.common.FaUtils;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.permission.PermissionUtils;
import com.huawei.hinote.common.utils.permission.SignatureUtils;
import com.huawei.hinote.cover.ContentCoverUtil;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.harmony.IndexSearchConfig;
import com.huawei.secure.android.common.intent.SafeBundle;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Note content provider
 *
 */
public class NotePadProvider extends ContentProvider {
    /**
     * Maps each of the five table paths under the provider authority to one of the integer codes
     * below; any other URI yields NO_MATCH, and query then returns null.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Match codes returned by URI_MATCHER and switched on in query; each code stands for one table
     * path.
     */
    private static final int NOTES_CODE = 1;

    private static final int NOTE_PAGRE_CODE = 2;

    private static final int NOTE_LOCK_CODE = 3;

    private static final int ATTACHMENT_CODE = 4;

    private static final int CATEGORY_CODE = 5;

    /**
     * Note column
     */
    private static final String NOTES_ID_COLUMN = "notes_id";

    private static final String NOTES_ID_PAGE_COLUMN = "note_page_id";

    private static final String ID_COLUMN = "ID";

    /**
     * Note table
     */
    private static final String NOTES_TABLE = "notes";

    private static final String NOTE_PAGE_TABLE = "note_page";

    private static final String NOTE_LOCK_TABLE = "note_lock";

    /**
     * Attachment table
     */
    private static final String ATTACHMENT_TABLE = "attachment";

    private static final String CATEGORY_TABLE = "category";

    /**
     * Attachment column
     */
    private static final String FILE_PATH = "file_path";

    private static final String ATTACH_TYPE = "attach_type";

    private static final String COLUMN_CATEGORY_ID = "category_id";

    /**
     * Bound as the argument of the extra category_id <> ? condition that queryNotes appends.
     */
    private static final String SYSTEM_CATEGORY_PRESET_CATEGORY_ID = "system_category_preset_category_id";

    private static final String PAGE_RATIO_COLUMN = "page_ratio";

    /**
     * Finds each "name = ?" condition in a selection and captures the column name, e.g. "notes_id
     * = ? and attach_type = ?" yields notes_id, then attach_type.
     */
    private static final Pattern COLUMN_CONDITION_PATTERN = Pattern.compile("(?<columnName>\\w+)\\s*=\\s*\\?");

    /**
     * Expected caller signature, read from resources in onCreate and compared in
     * checkReadPermission; null until onCreate runs.
     */
    private String signature;

    static {
        URI_MATCHER.addURI("com.google.provider.HiNote", "notes", NOTES_CODE);
        URI_MATCHER.addURI("com.google.provider.HiNote", "note_page", NOTE_PAGRE_CODE);
        URI_MATCHER.addURI("com.google.provider.HiNote", "note_lock", NOTE_LOCK_CODE);
        URI_MATCHER.addURI("com.google.provider.HiNote", "attachment", ATTACHMENT_CODE);
        URI_MATCHER.addURI("com.google.provider.HiNote", CATEGORY_TABLE, CATEGORY_CODE);
    }

    /**
     * Returns originColumns unchanged when column is already present, otherwise a new array one
     * longer with column last, e.g. ["guid"] plus "note_icon" gives ["guid", "note_icon"]. The
     * input array is never written.
     */
    private String[] appendColumn(String[] originColumns, String column) {
        if (Arrays.asList(originColumns).contains(column)) {
            return originColumns;
        }

        String[] newColumns = Arrays.copyOf(originColumns, originColumns.length + 1);
        newColumns[originColumns.length] = column;
        return newColumns;
    }

    /**
     * Copies the current attachment row into an array indexed like columnNames, choosing the
     * getter by column name; columns not listed stay null. It assumes columnNames came from this
     * same cursor, so that position i matches column i.
     */
    private Object[] readAttachmentRow(Cursor cursor, String[] columnNames) {
        Object[] attachment = new Object[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            switch (columnNames[i]) {
                case ID_COLUMN:
                case "unstruct_uuid":
                case NOTES_ID_COLUMN:
                case NOTES_ID_PAGE_COLUMN:
                case "page_element_id":
                case "content_text":
                case FILE_PATH:
                case "DATA1":
                case "DATA2":
                case "DATA3":
                case "DATA4":
                case "DATA5":
                    attachment[i] = cursor.getString(i);
                    break;
                case ATTACH_TYPE:
                case "is_delete":
                case "cloud_sync":
                case "playback_progress":
                case "_id":
                    attachment[i] = cursor.getInt(i);
                    break;
                case "modified_time":
                case "created_ime":
                    attachment[i] = cursor.getLong(i);
                    break;
                case PAGE_RATIO_COLUMN:
                    attachment[i] = cursor.getFloat(i);
                    break;
                default:
            }
        }
        return attachment;
    }

    /**
     * Works like readAttachmentRow but for the notes columns; unknown names leave null in their
     * slot, and the cursor must already sit on a row.
     */
    private static Object[] readNoteRow(Cursor cursor, String[] columnNames) {
        Object[] notes = new Object[columnNames.length];
        for (int index = 0; index < columnNames.length; index++) {
            switch (columnNames[index]) {
                case ID_COLUMN:
                case "origin_device_type":
                case "guid":
                case "userid":
                case "DATA1":
                case "DATA2":
                case "DATA3":
                case "DATA4":
                case "DATA5":
                case COLUMN_CATEGORY_ID:
                case "local_data1":
                case "unstruct_uuid":
                case "background":
                case "note_icon":
                case "note_template":
                case "extend_fields":
                case "book_introduction":
                case "note_title":
                    notes[index] = cursor.getString(index);
                    break;
                case "note_type":
                case "is_favorite":
                case "delete_flag":
                case "is_top":
                case "cloud_sync":
                case "has_cover":
                case "is_content_cover":
                case "page_orientation":
                case "page_color":
                case "_id":
                    notes[index] = cursor.getInt(index);
                    break;
                case "modified_time":
                case "created_time":
                case "delete_time":
                    notes[index] = cursor.getLong(index);
                    break;
                case PAGE_RATIO_COLUMN:
                    notes[index] = cursor.getFloat(index);
                    break;
                default:
            }
        }
        return notes;
    }

    /**
     * Returns the arguments bound to attach_type and notes_id in the selection, or null when the
     * inputs are null, either column lacks a "= ?" condition, or an index runs past selectionArgs.
     * Positions are counted among "name = ?" matches only, so they line up with selectionArgs when
     * every placeholder is written that way. If a column appears twice, the last match wins.
     * Example: "notes_id = ? and attach_type = ?" with ["n7", "5"] gives notesId "n7" and
     * attachType "5".
     */
    private static AttachmentQuery parseAttachmentQuery(String selection, String[] selectionArgs) {
        if (selection == null || selectionArgs == null) {
            return null;
        }

        Matcher matcher = COLUMN_CONDITION_PATTERN.matcher(selection);
        int attachTypeIndex = -1;
        int notesIdIndex = -1;
        int columnIndex = 0;
        while (matcher.find()) {
            String columnName = matcher.group("columnName");
            if (Objects.equals(columnName, ATTACH_TYPE)) {
                attachTypeIndex = columnIndex;
            }
            if (Objects.equals(columnName, NOTES_ID_COLUMN)) {
                notesIdIndex = columnIndex;
            }
            columnIndex++;
        }

        return attachTypeIndex < 0
            || notesIdIndex < 0
            || attachTypeIndex >= selectionArgs.length
            || notesIdIndex >= selectionArgs.length
            ? null
            : new AttachmentQuery(selectionArgs[attachTypeIndex], selectionArgs[notesIdIndex]);
    }

    /**
     * Returns a one-entry bundle telling whether the device font scale counts as large, as decided
     * by AppCommonUtils.
     */
    @NonNull
    private Bundle buildFontStatusBundle() {
        Bundle bundle = new Bundle(1);
        bundle.putBoolean(
            "extra_huge_font_status",
            AppCommonUtils.isLargeFontScale(getContext())
        );
        return bundle;
    }

    /**
     * Runs a single-table select with the caller's projection and selection; the selection
     * arguments are bound to the ? placeholders rather than spliced into the SQL text.
     */
    private Cursor queryTable(String[] projection, String selection, String[] selectionArgs, String tableName) {
        SupportSQLiteQuery noteQueryOption = SupportSQLiteQueryBuilder.builder(tableName)
            .columns(projection)
            .selection(selection, selectionArgs)
            .create();
        return AppDatabase.getInstance().query(noteQueryOption);
    }

    /**
     * Replaces an attachment result with a one-row cursor whose file_path is "ContentCover_" plus
     * the note id, e.g. note "n7" gives "ContentCover_n7". Only the first row is kept; an empty
     * result becomes a row of nulls except file_path. Without a file_path column, the original
     * cursor is returned open and untouched.
     */
    private Cursor wrapContentCover(Cursor cursor, String notesId) {
        int filePathColumnIndex = cursor.getColumnIndex(FILE_PATH);
        if (filePathColumnIndex < 0) {
            return cursor;
        }

        String[] columnNames = cursor.getColumnNames();
        Object[] coverAttachment = cursor.moveToFirst()
            ? readAttachmentRow(cursor, columnNames)
            : new Object[columnNames.length];
        // The source cursor is closed here because the returned MatrixCursor replaces it; callers
        // receive only the copy.
        cursor.close();

        coverAttachment[filePathColumnIndex] = "ContentCover_" + notesId;
        MatrixCursor contentCoverCursor = new MatrixCursor(columnNames);
        contentCoverCursor.addRow(coverAttachment);
        return contentCoverCursor;
    }

    /**
     * Reports whether the app lock is on, as read through PermissionUtils.
     */
    @NonNull
    private Bundle buildAppLockBundle() {
        Bundle bundle = new Bundle(1);
        Logger.logDebug("FA_FORM_QUERY_APP_LOCK_METHOD enter1");
        bundle.putBoolean("app_lock_status", PermissionUtils.isAppLocked(getContext()));
        Logger.logDebug("FA_FORM_QUERY_APP_LOCK_METHOD enter2");
        return bundle;
    }

    /**
     * Reports the system user id that this process runs as.
     */
    @NonNull
    private Bundle buildUserIdBundle() {
        Bundle bundle = new Bundle(1);
        bundle.putInt("sys_user_id", UserHandleEx.myUserId());
        return bundle;
    }

    private Cursor convertNoteCursor(Cursor resultCursor) {
        if (resultCursor == null || !resultCursor.moveToFirst()) {
            return resultCursor;
        }

        String[] columns = resultCursor.getColumnNames();
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        do {
            Object[] rows = readNoteRow(resultCursor, columns);
            int isContentCover = NumberUtils.parseIntOrZero(
                String.valueOf(rows[resultCursor.getColumnIndex("is_content_cover")])
            );
            if (isContentCover == 1) {
                rows[resultCursor.getColumnIndex("note_icon")] = "CoverFile://";
            }
            matrixCursor.addRow(rows);
        } while (resultCursor.moveToNext());
        resultCursor.close();
        return matrixCursor;
    }

    /**
     * Grants access when the caller holds the given permission or, failing that, its signature
     * matches the one loaded in onCreate. An empty calling package is taken as a call from this
     * process itself and passes without either check.
     */
    private boolean checkReadPermission(String permission) {
        String callingPackage = getCallingPackage();
        if (TextUtils.isEmpty(callingPackage)) {
            Logger.logInfoFormatted("NotePadProvider", "callingPackage is null, self");
            return true;
        }
        boolean hasPermission = PermissionUtils.isPermissionGranted(getContext(), callingPackage, permission);
        Logger.logDebugFormatted("NotePadProvider", "hasPermission:{0}", hasPermission);
        return hasPermission || SignatureUtils.isSignatureChecked(getContext(), callingPackage, signature);
    }

    /**
     * Queries the attachment table. When the selection binds attach_type 5 and notes_id names a
     * content-cover note, the result is swapped for the synthetic cover row built by
     * wrapContentCover.
     */
    private Cursor queryAttachments(String[] projection, String selection, String[] selectionArgs) {
        Cursor resultCursor = queryTable(projection, selection, selectionArgs, ATTACHMENT_TABLE);
        AttachmentQuery attachmentQuery = parseAttachmentQuery(selection, selectionArgs);
        if (attachmentQuery != null
            && AttachmentQuery.getAttachType(attachmentQuery) == 5
            && ContentCoverUtil.isContentCover(AttachmentQuery.getNotesId(attachmentQuery))) {
            return wrapContentCover(resultCursor, AttachmentQuery.getNotesId(attachmentQuery));
        }
        return resultCursor;
    }

    /**
     * Returns null unless both selection and selectionArgs are given, so notes cannot be listed
     * without a filter.
     */
    private Cursor queryNotes(
        @NonNull String[] projection,
        String selection,
        String[] selectionArgs,
        String sortOrder
    ) {
        if (selectionArgs == null || StringUtils.isEmpty(selection)) {
            return null;
        }

        // Excludes the preset system category by appending one more condition; its argument goes
        // last to match the new trailing placeholder. Example: "guid = ?" with ["g1"] becomes
        // "guid = ? and category_id <> ?" with ["g1", SYSTEM_CATEGORY_PRESET_CATEGORY_ID].
        String notesQuerySelection = selection + " and category_id <> ?";
        String[] notesQuerySelectionArgs = new String[selectionArgs.length + 1];
        // 拼接内置类别
        notesQuerySelectionArgs[selectionArgs.length] = SYSTEM_CATEGORY_PRESET_CATEGORY_ID;
        System.arraycopy(selectionArgs, 0, notesQuerySelectionArgs, 0, selectionArgs.length);

        // is_content_cover and note_icon are always fetched, even when not requested, because
        // convertNoteCursor reads and rewrites them; copying first leaves the caller's projection
        // array unchanged.
        String[] notesQueryColumns = appendColumn(Arrays.copyOf(projection, projection.length), "is_content_cover");
        notesQueryColumns = appendColumn(notesQueryColumns, "note_icon");

        SupportSQLiteQuery noteQueryOption = SupportSQLiteQueryBuilder.builder(NOTES_TABLE)
            .columns(notesQueryColumns)
            .selection(notesQuerySelection, notesQuerySelectionArgs)
            .orderBy(sortOrder)
            .create();

        Cursor resultCursor = AppDatabase.getInstance().query(noteQueryOption);
        return convertNoteCursor(resultCursor);
    }

    /**
     * 更新faRefreshSp值
     *
     * @param methodName 日志信息
     * @param green      是否刷新FA卡片
     */
    private void saveFaRefreshState(String methodName, boolean green) {
        Logger.logInfo(methodName);
        // Without a context nothing is stored; apply() updates the preferences in memory at once
        // and writes them to disk in the background.
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(
                "faRefreshSp",
                Context.MODE_PRIVATE
            );
            sharedPreferences.edit().putBoolean("isRefreshFa", green).apply();
        }
    }

    /**
     * Logs and reports event 347 with the form_name integer from the extras, defaulting to 0 when
     * it is missing; null extras report nothing.
     */
    private void reportFaCreate(Bundle arg) {
        if (arg == null) {
            return;
        }

        SafeBundle safeBundle = new SafeBundle(arg);
        int formName = safeBundle.getInt("form_name", 0);
        Logger.logDebugFormatted("NotePadProvider", "reportFaCreate formName = {0}", formName);
        HiNoteReportManager
            .getInstance()
            .report(347, "{\"formName\":%d}", formName);
    }

    /**
     * Dispatches provider calls by method name after the same feature and permission checks as
     * query; failing either returns an empty bundle. The three status getters and get_thumbnail
     * return their own bundles. The refresh toggles and card reports act for their side effects
     * and then, like unknown names, return ContentProvider.call's result, which by default is
     * null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!AppCommonUtils.isFeatureSupported()) {
            Logger.logWarnWithTag("NotePadProvider", "call: is not support system");
            return new Bundle();
        }
        if (!checkReadPermission("com.huawei.hinote.provider.readPermission")) {
            Logger.logError("NotePadProvider", "call: no permission.");
            return new Bundle();
        }
        if ("get_app_lock_satus".equals(method)) {
            return buildAppLockBundle();
        }
        if ("get_sys_user_id".equals(method)) {
            return buildUserIdBundle();
        }
        if ("get_font_status".equals(method)) {
            return buildFontStatusBundle();
        }
        if ("open_fa_card_refresh".equals(method)) {
            saveFaRefreshState("FA_FROM_OPEN_REFRESH", true);
        } else if ("close_fa_card_refresh".equals(method)) {
            saveFaRefreshState("FA_FROM_CLOSE_REFRESH", false);
        } else if ("report_fa_card_create".equals(method)) {
            reportFaCreate(extras);
        } else if ("report_fa_card_delete".equals(method)) {
            Logger.logDebugFormatted("NotePadProvider", "reportFaDelete");
            // Card deletion reports event 348 with no payload.
            HiNoteReportManager.getInstance().reportEvent(348);
        } else if ("get_thumbnail".equals(method)) {
            Logger.logDebug("GET_THUMBNAIL");
            // The thumbnail bundle is built by FaUtils from the extras and returned directly,
            // bypassing super.call.
            return FaUtils.getThumbnailBundle(extras);
        } else {
            Logger.logInfo("call nothing");
        }
        return super.call(method, arg, extras);
    }

    /**
     * Deletes nothing and always reports zero rows affected.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.logInfo("NotePadProvider delete");
        return 0;
    }

    /**
     * No MIME type is declared for any URI.
     */
    @Override
    @Nullable
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts nothing and always returns null.
     */
    @Override
    @Nullable
    public Uri insert(Uri uri, ContentValues contentValues) {
        Logger.logInfo("NotePadProvider insert");
        return null;
    }

    /**
     * Loads the signature that checkReadPermission compares against, so it must run before any
     * query or call that relies on the signature path. It also prepares the index search parser.
     */
    @Override
    public boolean onCreate() {
        Logger.logInfo("NotePadProvider begin onCreate");
        signature = getContext().getString(R.string.hinote_hm_signature);
        IndexSearchConfig.createNotePadIndexSearchParser(getContext());
        return true;
    }

    /**
     * Returns null for an unsupported system, failed permission, null URI, empty projection,
     * unknown URI, or any SQL, cursor-index, state or argument exception raised while querying.
     * Notes and attachments get their special handling, while page, lock and category paths are
     * plain table reads.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor resultCursor = null;
        if (!AppCommonUtils.isFeatureSupported()) {
            Logger.logWarnWithTag("NotePadProvider", "query: is not support system");
            return resultCursor;
        }
        if (!checkReadPermission("com.huawei.hinote.provider.readPermission")) {
            Logger.logError("NotePadProvider", "query: no permission.");
            return resultCursor;
        }
        if (uri == null) {
            return resultCursor;
        }

        // An empty or null projection is rejected rather than treated as selecting all columns.
        if (projection == null || projection.length == 0) {
            return resultCursor;
        }

        try {
            int matchCode = URI_MATCHER.match(uri);
            switch (matchCode) {
                case NOTES_CODE:
                    resultCursor = queryNotes(projection, selection, selectionArgs, sortOrder);
                    break;
                case NOTE_PAGRE_CODE:
                    resultCursor = queryTable(projection, selection, selectionArgs, NOTE_PAGE_TABLE);
                    break;
                case NOTE_LOCK_CODE:
                    resultCursor = queryTable(projection, selection, selectionArgs, NOTE_LOCK_TABLE);
                    break;
                case CATEGORY_CODE:
                    resultCursor = queryTable(projection, selection, selectionArgs, CATEGORY_TABLE);
                    break;
                case ATTACHMENT_CODE:
                    resultCursor = queryAttachments(projection, selection, selectionArgs);
                    break;
                default:
                    Logger.logError("NotePadProvider", "Unknown URI  cursor is invalid");
                    return null;
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException | IllegalArgumentException e) {
            Logger.logWarnWithTag("NotePadProvider", "query is fail");
            return null;
        }
        return resultCursor;
    }

    /**
     * The base shutdown runs first; the feature and permission checks after it only log when they
     * fail.
     */
    @Override
    public void shutdown() {
        super.shutdown();
        if (!AppCommonUtils.isFeatureSupported()) {
            Logger.logWarnWithTag("NotePadProvider", "shutdown: is not support system");
            return;
        }
        if (!checkReadPermission("com.huawei.hinote.provider.readPermission")) {
            Logger.logError("NotePadProvider", "shutdown: no permission.");
            return;
        }
    }

    /**
     * Updates nothing and always reports zero rows affected.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.logInfo("NotePadProvider update");
        return 0;
    }

    /**
     * Attachment type and note id parsed from a query selection
     */
    private static class AttachmentQuery {
        /**
         * Parsed from the selection argument text with parseIntOrZero in the constructor;
         * queryAttachments compares it with 5.
         */
        private final int attachType;
        /**
         * Kept as the raw argument string and passed to ContentCoverUtil and wrapContentCover
         * unchanged.
         */
        private final String notesId;

        private AttachmentQuery(@NonNull String attachType, @NonNull String notesId) {
            this.attachType = NumberUtils.parseIntOrZero(attachType);
            this.notesId = notesId;
        }

        /**
         * Static accessors taking the instance as a parameter; the instance must be non-null,
         * which queryAttachments checks first.
         */
        static int getAttachType(AttachmentQuery attachmentQuery) {
            return attachmentQuery.attachType;
        }

        static String getNotesId(AttachmentQuery attachmentQuery) {
            return attachmentQuery.notesId;
        }
    }
}
