/*
 * Serves as the entry point of the legacy greenDAO schema. It registers the DAO class of each of
 * eleven tables with its base class, can create or drop all of those tables, and opens DaoSession
 * objects. A DaoMaster is built over one open database, and every session it opens shares that
 * database and the DAO configuration collected in the constructor. The table helpers are static
 * and take their own database, so they can run before any DaoMaster exists.
 */
package com.huawei.hinote.data.gen;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO: knows all DAOs of the legacy (greenDAO) schema.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the base class as the schema version of this legacy database.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Wraps the Android SQLiteDatabase in greenDAO's StandardDatabase, then hands it to the other
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registration adds an entry to the inherited daoConfigMap, which newSession hands to
     * every session; a DAO class left out here has no entry there.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AttachmentEntityDao.class);
        registerDaoClass(CategoryEntityDao.class);
        registerDaoClass(CloudItemRelationEntityDao.class);
        registerDaoClass(FoldersEntityDao.class);
        registerDaoClass(NoteBrushEntityDao.class);
        registerDaoClass(NoteLockEntityDao.class);
        registerDaoClass(NoteMainEntityDao.class);
        registerDaoClass(NotePageBookMarkEntityDao.class);
        registerDaoClass(NotePageEntityDao.class);
        registerDaoClass(PageElementEntityDao.class);
        registerDaoClass(UserConfigEntityDao.class);
    }

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, each CREATE is skipped for a table that already exists, so
        // running this on a filled database keeps its rows.
        AttachmentEntityDao.createTable(db, ifNotExists);
        CategoryEntityDao.createTable(db, ifNotExists);
        CloudItemRelationEntityDao.createTable(db, ifNotExists);
        FoldersEntityDao.createTable(db, ifNotExists);
        NoteBrushEntityDao.createTable(db, ifNotExists);
        NoteLockEntityDao.createTable(db, ifNotExists);
        NoteMainEntityDao.createTable(db, ifNotExists);
        NotePageBookMarkEntityDao.createTable(db, ifNotExists);
        NotePageEntityDao.createTable(db, ifNotExists);
        PageElementEntityDao.createTable(db, ifNotExists);
        UserConfigEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AttachmentEntityDao.dropTable(db, ifExists);
        CategoryEntityDao.dropTable(db, ifExists);
        CloudItemRelationEntityDao.dropTable(db, ifExists);
        FoldersEntityDao.dropTable(db, ifExists);
        NoteBrushEntityDao.dropTable(db, ifExists);
        NoteLockEntityDao.dropTable(db, ifExists);
        NoteMainEntityDao.dropTable(db, ifExists);
        NotePageBookMarkEntityDao.dropTable(db, ifExists);
        NotePageEntityDao.dropTable(db, ifExists);
        PageElementEntityDao.dropTable(db, ifExists);
        UserConfigEntityDao.dropTable(db, ifExists);
    }

    public DaoSession newSession() {
        // Uses the Session identity scope, under which greenDAO caches loaded entities per
        // session, so loading the same key twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
