/*
 * Maps brush settings rows of the "note_brush" table to NoteBrushEntity objects for greenDAO.
 * Properties, createTable, bindValues and readEntity share one column order: a column's Property
 * ordinal is its cursor position after the offset, and the ordinal plus one is its statement
 * parameter index. The autoincrement "_id" is the Long key indexId; updateKeyAfterInsert sets it
 * from the new row id, and getKey and hasKey read it. Adding a column means adding it in the same
 * position in all of these places.
 */
package com.huawei.hinote.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hinote.data.entity.NoteBrushEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "note_brush", with its legacy columns (pressure_sense and stability come later, by migration).
 */
public class NoteBrushEntityDao extends AbstractDao<NoteBrushEntity, Long> {

    /**
     * Table name, matching the literal used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "note_brush";

    /**
     * Properties of entity NoteBrushEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only IndexId is flagged as primary key (the fourth argument), mapped to "_id". Id is a
         * separate text column with a unique constraint.
         */
        public final static Property IndexId = new Property(0, Long.class, "indexId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property BrushType = new Property(2, int.class, "brushType", false, "BRUSH_TYPE");
        public final static Property BrushSize = new Property(3, int.class, "brushSize", false, "BRUSH_SIZE");
        public final static Property BrushColor = new Property(4, int.class, "brushColor", false, "BRUSH_COLOR");
        public final static Property SizeProgress = new Property(5, int.class, "sizeProgress", false, "SIZE_PROGRESS");
        public final static Property ColorAlphaProgress = new Property(6, int.class, "colorAlphaProgress", false, "COLOR_ALPHA_PROGRESS");
        /**
         * createTime is stored in the column spelled "created_ime"; queries must use this Property
         * or that exact name.
         */
        public final static Property CreateTime = new Property(7, Long.class, "createTime", false, "created_ime");
        /**
         * isDelete and isSelected are ints in NOT NULL columns, so they are always stored, with 0
         * when unset.
         */
        public final static Property IsDelete = new Property(8, int.class, "isDelete", false, "IS_DELETE");
        public final static Property IsSelected = new Property(9, int.class, "isSelected", false, "IS_SELECTED");
        public final static Property Data1 = new Property(10, String.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(11, String.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(12, String.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(13, String.class, "data4", false, "DATA4");
        public final static Property Data5 = new Property(14, String.class, "data5", false, "DATA5");
    }

    /**
     * Builds the DAO on the given config without a session; DaoSession uses the two-argument form.
     */
    public NoteBrushEntityDao(DaoConfig config) {
        super(config);
    }

    public NoteBrushEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Passing ifNotExists=true adds "IF NOT EXISTS " so the call does nothing when the table
        // already exists. The brush type, size, color and the two progress values are INTEGER NOT
        // NULL, and "ID" is UNIQUE, so a duplicate non-null id on insert fails with a constraint
        // error.
        db.execSQL("CREATE TABLE " + constraint + "\"note_brush\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: indexId
                "\"ID\" TEXT UNIQUE ," + // 1: id
                "\"BRUSH_TYPE\" INTEGER NOT NULL," + // 2: brushType
                "\"BRUSH_SIZE\" INTEGER NOT NULL," + // 3: brushSize
                "\"BRUSH_COLOR\" INTEGER NOT NULL," + // 4: brushColor
                "\"SIZE_PROGRESS\" INTEGER NOT NULL," + // 5: sizeProgress
                "\"COLOR_ALPHA_PROGRESS\" INTEGER NOT NULL," + // 6: colorAlphaProgress
                "\"created_ime\" INTEGER," + // 7: createTime
                "\"IS_DELETE\" INTEGER NOT NULL," + // 8: isDelete
                "\"IS_SELECTED\" INTEGER NOT NULL," + // 9: isSelected
                "\"DATA1\" TEXT," + // 10: data1
                "\"DATA2\" TEXT," + // 11: data2
                "\"DATA3\" TEXT," + // 12: data3
                "\"DATA4\" TEXT," + // 13: data4
                "\"DATA5\" TEXT);"); // 14: data5
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is missing raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"note_brush\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NoteBrushEntity entity) {
        // Clearing first means every nullable field skipped below is left as SQL NULL, not a value
        // bound for a previous entity.
        stmt.clearBindings();

        Long indexId = entity.getIndexId();
        if (indexId != null) {
            // A null indexId is left unbound, so an insert lets SQLite assign _id; for example,
            // after rows 1 to 3 the next insert gets 4.
            stmt.bindLong(1, indexId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        // Positions are ordinal plus one: brushType has ordinal 2 and binds at 3, data5 has
        // ordinal 14 and binds at 15.
        stmt.bindLong(3, entity.getBrushType());
        stmt.bindLong(4, entity.getBrushSize());
        stmt.bindLong(5, entity.getBrushColor());
        stmt.bindLong(6, entity.getSizeProgress());
        stmt.bindLong(7, entity.getColorAlphaProgress());

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime);
        }
        stmt.bindLong(9, entity.getIsDelete());
        stmt.bindLong(10, entity.getIsSelected());

        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(11, data1);
        }

        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(12, data2);
        }

        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(13, data3);
        }

        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(14, data4);
        }

        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(15, data5);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NoteBrushEntity entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement; the two must keep the same
        // positions and null handling.
        stmt.clearBindings();

        Long indexId = entity.getIndexId();
        if (indexId != null) {
            stmt.bindLong(1, indexId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getBrushType());
        stmt.bindLong(4, entity.getBrushSize());
        stmt.bindLong(5, entity.getBrushColor());
        stmt.bindLong(6, entity.getSizeProgress());
        stmt.bindLong(7, entity.getColorAlphaProgress());

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(8, createTime);
        }
        stmt.bindLong(9, entity.getIsDelete());
        stmt.bindLong(10, entity.getIsSelected());

        String data1 = entity.getData1();
        if (data1 != null) {
            stmt.bindString(11, data1);
        }

        String data2 = entity.getData2();
        if (data2 != null) {
            stmt.bindString(12, data2);
        }

        String data3 = entity.getData3();
        if (data3 != null) {
            stmt.bindString(13, data3);
        }

        String data4 = entity.getData4();
        if (data4 != null) {
            stmt.bindString(14, data4);
        }

        String data5 = entity.getData5();
        if (data5 != null) {
            stmt.bindString(15, data5);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0, returning null for a NULL _id instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NoteBrushEntity readEntity(Cursor cursor, int offset) {
        // Delegates to the filling overload so the column mapping lives in one place.
        NoteBrushEntity entity = new NoteBrushEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NoteBrushEntity entity, int offset) {
        // Each field reads column offset+ordinal. Text and Long columns are checked with isNull
        // and become null; int columns are NOT NULL and are read directly.
        entity.setIndexId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBrushType(cursor.getInt(offset + 2));
        entity.setBrushSize(cursor.getInt(offset + 3));
        entity.setBrushColor(cursor.getInt(offset + 4));
        entity.setSizeProgress(cursor.getInt(offset + 5));
        entity.setColorAlphaProgress(cursor.getInt(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIsDelete(cursor.getInt(offset + 8));
        entity.setIsSelected(cursor.getInt(offset + 9));
        entity.setData1(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setData2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setData3(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setData4(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setData5(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(NoteBrushEntity entity, long rowId) {
        // The row id from the insert becomes indexId, because _id is the INTEGER PRIMARY KEY and
        // so equals the row id.
        entity.setIndexId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteBrushEntity entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getIndexId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NoteBrushEntity entity) {
        // Requires a non-null entity; true only once indexId is set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.getIndexId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO write the key back after insert and fill existing instances when
        // reading.
        return true;
    }
}
