/*
 * Maps NotePageBookMarkEntity objects to rows of the note_page_book_mark table through greenDAO's
 * AbstractDao, with the Long indexId as the key. The Properties ordinals, the column order in
 * createTable, the statement parameter indexes in bindValues and the cursor offsets in readEntity
 * all follow the same sequence, so each field sits at ordinal n, parameter n+1 and offset+n.
 * Writes go through bindValues, reads go through readKey and readEntity, and updateKeyAfterInsert
 * copies the generated row id back onto the entity. Adding or reordering a column means changing
 * all of these places together.
 */
package com.huawei.hinote.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hinote.data.entity.NotePageBookMarkEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "note_page_book_mark".
*/
public class NotePageBookMarkEntityDao extends AbstractDao<NotePageBookMarkEntity, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable, which repeat it as a literal
     * instead of using this constant.
     */
    public static final String TABLENAME = "note_page_book_mark";

    /**
     * Properties of entity NotePageBookMarkEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks this as the primary key, mapped to the "_id" column; ordinal 0 is
         * cursor offset 0 and statement parameter 1.
         */
        public final static Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        /**
         * A separate TEXT column with a UNIQUE constraint, not the DAO key, which is IndexId.
         */
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property NoteId = new Property(2, String.class, "noteId", false, "note_id");
        public final static Property NotePageId = new Property(3, String.class, "notePageId", false, "note_page_id");
        public final static Property BookMarkName = new Property(4, String.class, "bookMarkName", false, "book_mark_name");
        /**
         * Ordinals 5 to 9 are generic text columns; each has the same column name as its property
         * name.
         */
        public final static Property Data1 = new Property(5, String.class, "data1", false, "data1");
        public final static Property Data2 = new Property(6, String.class, "data2", false, "data2");
        public final static Property Data3 = new Property(7, String.class, "data3", false, "data3");
        public final static Property Data4 = new Property(8, String.class, "data4", false, "data4");
        public final static Property Data5 = new Property(9, String.class, "data5", false, "data5");
    }

    

    public NotePageBookMarkEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form lets the base class reach the DaoSession that created this DAO.
     */
    public NotePageBookMarkEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, so it aliases SQLite's rowid. Inserting two rows with the
        // same non-null ID breaks the UNIQUE constraint, but SQLite allows several NULL IDs.
        db.execSQL("CREATE TABLE " + constraint + "\"note_page_book_mark\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: indexId
                "\"ID\" TEXT UNIQUE ," + // 1: id
                "\"note_id\" TEXT," + // 2: noteId
                "\"note_page_id\" TEXT," + // 3: notePageId
                "\"book_mark_name\" TEXT," + // 4: bookMarkName
                "\"data1\" TEXT," + // 5: data1
                "\"data2\" TEXT," + // 6: data2
                "\"data3\" TEXT," + // 7: data3
                "\"data4\" TEXT," + // 8: data4
                "\"data5\" TEXT);"); // 9: data5
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"note_page_book_mark\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotePageBookMarkEntity entity) {
        // The statement is reused across rows and null fields are skipped rather than bound.
        // Clearing first makes those skipped parameters NULL instead of keeping the previous
        // entity's values.
        stmt.clearBindings();
 
        Long indexId = entity.getIndexId();
        // A null indexId leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT
        // value.
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }
 
        String id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, so property ordinal 1 (id) binds to parameter 2, and
            // ordinal 9 (data5) binds to parameter 10.
            stmt.bindString(2, id);
        }
 
        String noteId = entity.getNoteId();
        if (noteId != null) {
            stmt.bindString(3, noteId);
        }
 
        String notePageId = entity.getNotePageId();
        if (notePageId != null) {
            stmt.bindString(4, notePageId);
        }
 
        String bookMarkName = entity.getBookMarkName();
        if (bookMarkName != null) {
            stmt.bindString(5, bookMarkName);
        }
 
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(6, data1);
        }
 
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(7, data2);
        }
 
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(8, data3);
        }
 
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(9, data4);
        }
 
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(10, data5);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotePageBookMarkEntity entity) {
        // Same mapping as the DatabaseStatement overload, but for Android's SQLiteStatement; both
        // overloads must be changed together.
        stmt.clearBindings();
 
        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String noteId = entity.getNoteId();
        if (noteId != null) {
            stmt.bindString(3, noteId);
        }
 
        String notePageId = entity.getNotePageId();
        if (notePageId != null) {
            stmt.bindString(4, notePageId);
        }
 
        String bookMarkName = entity.getBookMarkName();
        if (bookMarkName != null) {
            stmt.bindString(5, bookMarkName);
        }
 
        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(6, data1);
        }
 
        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(7, data2);
        }
 
        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(8, data3);
        }
 
        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(9, data4);
        }
 
        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(10, data5);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the first column of this entity in the cursor, so the key is read at
        // offset + 0. For example, with offset 3 the key comes from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NotePageBookMarkEntity readEntity(Cursor cursor, int offset) {
        // The isNull checks are needed because getLong and getString do not return null for a NULL
        // column. The arguments follow the entity constructor's parameter order, which must match
        // the column order.
        NotePageBookMarkEntity entity = new NotePageBookMarkEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // indexId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // noteId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // notePageId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookMarkName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // data1
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // data2
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // data3
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // data4
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // data5
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NotePageBookMarkEntity entity, int offset) {
        // Refills an existing instance in place instead of creating a new one, using the same
        // offsets as the constructor form.
        entity.setIndexId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNoteId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNotePageId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookMarkName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setData3(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setData4(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setData5(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NotePageBookMarkEntity entity, long rowId) {
        // Because "_id" aliases the rowid, the rowid returned by the insert is the new key. For
        // example, rowid 42 sets indexId to 42 and is returned as the key.
        entity.setIndexId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NotePageBookMarkEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getIndexId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NotePageBookMarkEntity entity) {
        // Returns false when indexId is null, for example when an entity was built without a key
        // and has not yet been inserted.
        return entity.getIndexId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Updates are allowed because every row is found by its "_id" primary key.
        return true;
    }
    
}
