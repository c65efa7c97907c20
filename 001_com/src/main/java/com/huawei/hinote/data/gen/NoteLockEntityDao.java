/*
 * Maps NoteLockEntity objects to rows of the note_lock SQLite table for the greenDAO framework.
 * Properties fixes each field's ordinal and column name. createTable and dropTable manage the
 * schema. The two bindValues methods copy an entity into a prepared insert or update statement,
 * and the readEntity methods rebuild or refill an entity from a cursor row. The row key is the
 * autoincrement _id column, held in indexId: getKey and hasKey read it, and updateKeyAfterInsert
 * writes back the row id SQLite assigns. Column order in createTable, the Property ordinals, the
 * bind positions and the cursor offsets must all agree, so a new column has to be added to all
 * four at the same place.
 */
package com.huawei.hinote.data.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hinote.data.entity.NoteLockEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The generic arguments tell AbstractDao the entity type and that its primary key is a Long; the
 * base class drives the overridden methods below.
 */
public class NoteLockEntityDao extends AbstractDao<NoteLockEntity, Long> {
	public static final String TABLENAME = "note_lock";
	/**
	 * Each Property's first argument is the ordinal, used as the cursor offset and, plus one, as
	 * the statement bind position. The boolean marks the primary key, and the last argument is the
	 * SQL column name, which can differ from the field name, as lockedPassword is stored in
	 * locked_encrypt_password.
	 */
	public static class Properties {
		/**
		 * This is the only property marked as primary key; its column _id is the table's INTEGER
		 * PRIMARY KEY AUTOINCREMENT.
		 */
		public final static Property IndexId = 
				new Property( 0, Long.class, "indexId", true, "_id");
		public final static Property Id = 
				new Property( 1, String.class, "id", false, "ID");
		public final static Property NoteId = 
				new Property( 2, String.class, "noteId", false, "note_id");
		/**
		 * This property is declared with primitive int, so its column is NOT NULL and is always
		 * bound; the same holds for lockedStatus and lockedVersion.
		 */
		public final static Property LockedType = 
				new Property( 3, int.class, "lockedType", false, "locked_type");
		public final static Property LockedStatus = 
				new Property( 4, int.class, "lockedStatus", false, "locked_status");
		public final static Property LockedSalt = 
				new Property( 5, String.class, "lockedSalt", false, "locked_salt");
		public final static Property LockedPassword = 
				new Property( 6, String.class, "lockedPassword", false, "locked_encrypt_password");
		public final static Property OriginTitle = 
				new Property( 7, String.class, "originTitle", false, "origin_title");
		public final static Property OriginContent = 
				new Property( 8, String.class, "originContent", false, "origin_content");
		public final static Property OriginHtml = 
				new Property( 9, String.class, "originHtml", false, "origin_html");
		public final static Property UserId = 
				new Property(10, String.class, "userId", false, "userid");
		public final static Property LockedVersion = 
				new Property(11, int.class, "lockedVersion", false, "locked_date_version");
		public final static Property AccoutName = 
				new Property(12, String.class, "accoutName", false, "accout_name");
		public final static Property Data1 = 
				new Property(13, String.class, "data1", false, "DATA1");
		public final static Property Data2 =
				new Property(14, String.class, "data2", false, "DATA2");
		public final static Property Data3 =
				new Property(15, String.class, "data3", false, "DATA3");
		public final static Property Data4 =
				new Property(16, String.class, "data4", false, "DATA4");
		public final static Property Data5 =
				new Property(17, String.class, "data5", false, "DATA5");
	}
	
	/**
	 * This constructor is used when no session is needed; the second constructor also hands the
	 * DaoSession to the base class.
	 */
	public NoteLockEntityDao(DaoConfig config) {
        super(config);
    }

    public NoteLockEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
	/**
     * Creates the underlying database table.
     *
     * @param ifNotExists
     *            If for an existing table non destructive updates will be held.
     */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "note_lock"
		// (...), so running it against a database that already has the table leaves the table and
		// its rows unchanged instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// ID is UNIQUE, so inserting a second row with the same non-null ID fails with a
		// constraint error, while several rows may leave ID null because SQLite treats NULLs as
		// distinct.
		db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +//
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: indexId
				"\"ID\" TEXT UNIQUE ," + // 1: id
                "\"note_id\" TEXT," + // 2: noteId
                "\"locked_type\" INTEGER NOT NULL ," + // 3: lockedType
                "\"locked_status\" INTEGER NOT NULL ," + // 4: lockedStatus
                "\"locked_salt\" TEXT," + // 5: lockedSalt
                "\"locked_encrypt_password\" TEXT," + // 6: lockedPassword
                "\"origin_title\" TEXT," + // 7: originTitle
                "\"origin_content\" TEXT," + // 8: originContent
                "\"origin_html\" TEXT," + // 9: originHtml
                "\"userid\" TEXT," + // 10: userId
                "\"locked_date_version\" INTEGER NOT NULL ," + // 11: lockedVersion
				"\"accout_name\" TEXT," + // 12: accoutName
				"\"DATA1\" TEXT," + // 13: data1
				"\"DATA2\" TEXT," + // 14: data2
				"\"DATA3\" TEXT," + // 15: data3
				"\"DATA4\" TEXT," + // 16: data4
				"\"DATA5\" TEXT);"); // 17: data5
	}
	
	/** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // This removes the table and all its rows; with ifExists false it fails when the table is
        // missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, NoteLockEntity entity) {
		// Clearing first matters on a reused statement: any position skipped below for a null
		// field stays NULL instead of keeping the previous entity's value.
		stmt.clearBindings();
 
		Long indexId = entity.getIndexId();
		// A null indexId leaves position 1 unbound, so on insert SQLite fills _id with a new row
		// id, which updateKeyAfterInsert then copies back.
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
		// Bind positions are the ordinal plus one, so lockedType (ordinal 3) goes to position 4
		// and data5 (ordinal 17) goes to position 18.
		stmt.bindLong(4, entity.getLockedType());
		stmt.bindLong(5, entity.getLockedStatus());
 
		String lockedSalt = entity.getLockedSalt();
		if (lockedSalt != null) {
			stmt.bindString(6, lockedSalt);
		}
 
		String lockedPassword = entity.getLockedPassword();
		if (lockedPassword != null) {
			stmt.bindString(7, lockedPassword);
		}
 
		String originTitle = entity.getOriginTitle();
		if (originTitle != null) {
			stmt.bindString(8, originTitle);
		}
 
		String originContent = entity.getOriginContent();
		if (originContent != null) {
			stmt.bindString(9, originContent);
		}
 
		String originHtml = entity.getOriginHtml();
		if (originHtml != null) {
			stmt.bindString(10, originHtml);
		}
 
		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(11, userId);
		}
		stmt.bindLong(12, entity.getLockedVersion());
 
		String accoutName = entity.getAccoutName();
		if (accoutName != null) {
			stmt.bindString(13, accoutName);
		}
		String data1 = entity.getData1();
		if (data1 != null) {
			stmt.bindString(14, data1);
		}

		String data2 = entity.getData2();
		if (data2 != null) {
			stmt.bindString(15, data2);
		}

		String data3 = entity.getData3();
		if (data3 != null) {
			stmt.bindString(16, data3);
		}

		String data4 = entity.getData4();
		if (data4 != null) {
			stmt.bindString(17, data4);
		}

		String data5 = entity.getData5();
		if (data5 != null) {
			stmt.bindString(18, data5);
		}
	}

	/**
	 * These are the same bindings as in the DatabaseStatement version, for the raw Android
	 * statement type, so the two methods must be changed together.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, NoteLockEntity entity) {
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
		stmt.bindLong(4, entity.getLockedType());
		stmt.bindLong(5, entity.getLockedStatus());
 
		String lockedSalt = entity.getLockedSalt();
		if (lockedSalt != null) {
			stmt.bindString(6, lockedSalt);
		}
 
		String lockedPassword = entity.getLockedPassword();
		if (lockedPassword != null) {
			stmt.bindString(7, lockedPassword);
		}
 
		String originTitle = entity.getOriginTitle();
		if (originTitle != null) {
			stmt.bindString(8, originTitle);
		}
 
		String originContent = entity.getOriginContent();
		if (originContent != null) {
			stmt.bindString(9, originContent);
		}
 
		String originHtml = entity.getOriginHtml();
		if (originHtml != null) {
			stmt.bindString(10, originHtml);
		}
 
		String userId = entity.getUserId();
		if (userId != null) {
			stmt.bindString(11, userId);
		}
		stmt.bindLong(12, entity.getLockedVersion());
 
		String accoutName = entity.getAccoutName();
		if (accoutName != null) {
			stmt.bindString(13, accoutName);
		}
		String data1 = entity.getData1();
		if (data1 != null) {
			stmt.bindString(14, data1);
		}

		String data2 = entity.getData2();
		if (data2 != null) {
			stmt.bindString(15, data2);
		}

		String data3 = entity.getData3();
		if (data3 != null) {
			stmt.bindString(16, data3);
		}

		String data4 = entity.getData4();
		if (data4 != null) {
			stmt.bindString(17, data4);
		}

		String data5 = entity.getData5();
		if (data5 != null) {
			stmt.bindString(18, data5);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is the first column of this entity's block, so it is read at the offset itself;
		// a null _id yields a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}
	
	/** @inheritdoc */
	@Override
	public NoteLockEntity readEntity(Cursor cursor, int offset) {
		// Each column is read at offset plus its ordinal, so with offset 0 data5 comes from index
		// 17, and if a joined query placed five other columns first, offset 5 moves indexId to
		// index 5. Text and key columns are checked with isNull so they can return null, while the
		// three int columns are read directly, relying on their NOT NULL schema.
		NoteLockEntity entity = new NoteLockEntity(//
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // indexId
			cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // noteId
			cursor.getInt(offset + 3), // lockedType
			cursor.getInt(offset + 4), // lockedStatus
			cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lockedSalt
			cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lockedPassword
			cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // originTitle
			cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // originContent
			cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // originHtml
			cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userId
			cursor.getInt(offset + 11), // lockedVersion
			cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // accoutName
			cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // data1
			cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // data2
			cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // data3
			cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // data4
			cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // data5
		);
		return entity;
	}
	 
	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, NoteLockEntity entity, int offset) {
		// This refills an existing entity in place with the same index scheme as the constructor
		// form, overwriting every field including the key.
		entity.setIndexId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setNoteId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setLockedType(cursor.getInt(offset + 3));
		entity.setLockedStatus(cursor.getInt(offset + 4));
		entity.setLockedSalt(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setLockedPassword(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setOriginTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setOriginContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setOriginHtml(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setLockedVersion(cursor.getInt(offset + 11));
		entity.setAccoutName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setData1(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		entity.setData2(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
		entity.setData3(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
		entity.setData4(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		entity.setData5(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
	}
	
	/** @inheritdoc */
    @Override
    public Long getKey(NoteLockEntity entity) {
    	// This returns null for a null entity or for one not yet inserted.
    	return entity != null ? entity.getIndexId() : null;
	}
	
	/** @inheritdoc */
    @Override
	public boolean hasKey(NoteLockEntity entity) {
		// Unlike getKey, this method dereferences the entity, so the argument must not be null;
		// false means the entity has no row id yet.
		return entity.getIndexId() != null;
	}
	 
	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(NoteLockEntity entity, long rowId) {
		// The row id SQLite assigned to _id is stored in the entity and returned as its key, so a
		// later update or delete of the same object finds its row.
		entity.setIndexId(rowId);
		return rowId;
	}
	 
	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable() {
		// This marks entities of this type as mutable, so the base class may set fields such as
		// the key after an insert.
		return true;
	}
}
