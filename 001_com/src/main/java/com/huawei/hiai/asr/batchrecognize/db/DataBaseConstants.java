/*
 * Defines the table and column names and the CREATE TABLE statements for two SQLite tables:
 * split_file, with one row per chunk file keyed by its path, and batch_rec_spec, with one row per
 * source uri. Each table has two create statements, and SQL_CREATE_TABLE picks one of them once,
 * when the class is initialized, from ProductUtil.isOemProduct(). split_file.uri references
 * batch_rec_spec.uri with cascading delete and update, so when SQLite foreign-key enforcement is
 * on, removing or renaming a spec row removes or renames its chunk rows. SplitFileDao reads and
 * writes e_tag only under the same product check, so the chosen schema and the DAO must stay in
 * agreement.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import android.provider.BaseColumns;

import com.huawei.hiai.asr.batchrecognize.util.ProductUtil;

/**
 * DataBaseConstants.
 *
 */
public class DataBaseConstants {
    /**
     * SplitFileTable.
     *
     */
    public static final class SplitFileTable implements BaseColumns {

        /**
         * table name
         */
        public static final String TABLE_NAME = "split_file";

        /**
         * table column chunkId
         */
        public static final String COLUMN_CHUNK_ID = "chunkId";

        /**
         * table column path
         */
        public static final String COLUMN_PATH = "path";

        /**
         * table column uri
         */
        public static final String COLUMN_URI = "uri";

        /**
         * table column key
         */
        public static final String COLUMN_KEY = "key";

        /**
         * table column task id
         */
        public static final String COLUMN_TASK_ID = "task_id";

        /**
         * table column eTag
         */
        public static final String COLUMN_E_TAG = "e_tag";

        /**
         * table column encrypt path
         */
        public static final String COLUMN_ENCRYPT_PATH = "encrypt_path";

        /**
         * table column whether upload
         */
        public static final String COLUMN_IS_UPLOAD = "is_upload";

        /**
         * Schema used when isOemProduct() is false. path is the primary key, so a second chunk
         * with the same path cannot be added as a new row, and there is no e_tag column.
         */
        private static String FREE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + COLUMN_PATH + " TEXT NOT NULL PRIMARY KEY" + " ,"
            + COLUMN_IS_UPLOAD + " INTEGER" + ", " + COLUMN_CHUNK_ID + " INTEGER" + ", "
            + COLUMN_URI + " TEXT" + ", " + COLUMN_KEY + " TEXT" + ", " + COLUMN_TASK_ID + " TEXT" + ", "
            + COLUMN_ENCRYPT_PATH + " TEXT" + ", " + "FOREIGN KEY(" + COLUMN_URI
            + ") REFERENCES " + BatchRecSpecTable.TABLE_NAME + "(" + BatchRecSpecTable.COLUMN_URI + ") ON DELETE CASCADE"
            + " ON UPDATE CASCADE" + " )";

        /**
         * Same columns as FREE_SQL plus e_tag. SplitFileDao touches e_tag only when isOemProduct()
         * is true, which is also when this statement is chosen.
         */
        private static String OEM_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + COLUMN_PATH + " TEXT NOT NULL PRIMARY KEY" + " ,"
            + COLUMN_IS_UPLOAD + " INTEGER" + ", " + COLUMN_CHUNK_ID + " INTEGER" + ", "
            + COLUMN_URI + " TEXT" + ", " + COLUMN_KEY + " TEXT" + ", " + COLUMN_TASK_ID + " TEXT" + ", "
            + COLUMN_ENCRYPT_PATH + " TEXT" + ", " + COLUMN_E_TAG + " TEXT" + ", "
            + "FOREIGN KEY(" + COLUMN_URI + ") REFERENCES " + BatchRecSpecTable.TABLE_NAME + "("
            + BatchRecSpecTable.COLUMN_URI + ") ON DELETE CASCADE" + " ON UPDATE CASCADE" + " )";

        /**
         * sql for create table
         */
        public static final String SQL_CREATE_TABLE = ProductUtil.isOemProduct() ? OEM_SQL : FREE_SQL;
    }

    /**
     * BatchRecSpecTable.
     *
     */
    public static final class BatchRecSpecTable implements BaseColumns {

        /**
         *table name
         */
        public static final String TABLE_NAME = "batch_rec_spec";

        /**
         *table column session id
         */
        public static final String COLUMN_SESSION_ID = "session_id";

        /**
         *table column uri
         */
        public static final String COLUMN_URI = "uri";

        /**
         *table column task id
         */
        public static final String COLUMN_TASKID = "taskId";

        /**
         *table column path
         */
        public static final String COLUMN_PATH = "path";

        /**
         *table column state
         */
        public static final String COLUMN_STATE = "state";

        /**
         *table column file length
         */
        public static final String COLUMN_FILE_LENGTH = "file_length";

        /**
         *table column upload size
         */
        public static final String COLUMN_UPLOADED_SIZE = "uploaded_size";

        /**
         *table column spiltCounts
         */
        public static final String COLUMN_SPLIT_COUNTS = "split_counts";

        /**
         *table column createTime
         */
        public static final String COLUMN_CREATE_TIME = "create_time";

        /**
         * Differs from OEM_SQL only in the uri column, which has no declared type here and is TEXT
         * there. uri is the primary key, which the split_file foreign key points to.
         */
        private static final String FREE_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + " (" + COLUMN_URI + " NOT NULL PRIMARY KEY "
                + "," + COLUMN_TASKID + " TEXT "
                + ","
                + COLUMN_PATH
                + " TEXT "
                + ","
                + COLUMN_STATE
                + " INTEGER "
                + ","
                + COLUMN_FILE_LENGTH
                + " INTEGER "
                + ","
                + COLUMN_UPLOADED_SIZE
                + " INTEGER "
                + ","
                + COLUMN_SPLIT_COUNTS
                + " INTEGER "
                + ","
                + COLUMN_CREATE_TIME
                + " INTEGER "
                + ", "
                + COLUMN_SESSION_ID + " TEXT)";

        /**
         * Chosen when isOemProduct() is true. The column list matches FREE_SQL, so both product
         * variants store the same fields for each source uri.
         */
        private static String OEM_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + " (" + COLUMN_URI + " TEXT NOT NULL PRIMARY KEY "
                + "," + COLUMN_TASKID + " TEXT "
                + ","
                + COLUMN_PATH
                + " TEXT "
                + ","
                + COLUMN_STATE
                + " INTEGER "
                + ","
                + COLUMN_FILE_LENGTH
                + " INTEGER "
                + ","
                + COLUMN_UPLOADED_SIZE
                + " INTEGER "
                + ","
                + COLUMN_SPLIT_COUNTS
                + " INTEGER "
                + ","
                + COLUMN_CREATE_TIME
                + " INTEGER "
                + ", "
                + COLUMN_SESSION_ID + " TEXT)";

        /**
         * SpecTable sql for create table
         */
        public static final String SQL_CREATE_TABLE = ProductUtil.isOemProduct() ? OEM_SQL : FREE_SQL;
    }
}
