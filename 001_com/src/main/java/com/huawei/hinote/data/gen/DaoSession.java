/*
 * Sets up one data-access object per entity table of the notes database and keeps them together
 * under a single greenDAO session. The constructor takes a template DaoConfig for each DAO class,
 * clones it, gives the clone an identity scope, builds the DAO on it and registers the DAO under
 * its entity class. Each DAO and its config share that one identity scope, the cache of loaded
 * entities, and clear() empties every one of them. Callers reach the tables through the getters.
 */
package com.huawei.hinote.data.gen;

import com.huawei.hinote.data.entity.AttachmentEntity;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.CloudItemRelationEntity;
import com.huawei.hinote.data.entity.FoldersEntity;
import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.entity.NotePageBookMarkEntity;
import com.huawei.hinote.data.entity.NotePageEntity;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.entity.UserConfigEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Session-owned clones of the template configs, one per table; each carries the identity scope
     * that its DAO below was built on, which is why clear() works through these fields.
     */
    private final DaoConfig attachmentEntityDaoConfig;
    private final DaoConfig categoryEntityDaoConfig;
    private final DaoConfig cloudItemRelationEntityDaoConfig;
    private final DaoConfig foldersEntityDaoConfig;
    private final DaoConfig noteBrushEntityDaoConfig;
    private final DaoConfig noteLockEntityDaoConfig;
    private final DaoConfig noteMainEntityDaoConfig;
    private final DaoConfig notePageBookMarkEntityDaoConfig;
    private final DaoConfig notePageEntityDaoConfig;
    private final DaoConfig pageElementEntityDaoConfig;
    private final DaoConfig userConfigEntityDaoConfig;

    /**
     * One DAO per entity table, created once in the constructor and shared by every caller of this
     * session.
     */
    private final AttachmentEntityDao attachmentEntityDao;
    private final CategoryEntityDao categoryEntityDao;
    private final CloudItemRelationEntityDao cloudItemRelationEntityDao;
    private final FoldersEntityDao foldersEntityDao;
    private final NoteBrushEntityDao noteBrushEntityDao;
    private final NoteLockEntityDao noteLockEntityDao;
    private final NoteMainEntityDao noteMainEntityDao;
    private final NotePageBookMarkEntityDao notePageBookMarkEntityDao;
    private final NotePageEntityDao notePageEntityDao;
    private final PageElementEntityDao pageElementEntityDao;
    private final UserConfigEntityDao userConfigEntityDao;

    /**
     * The map must hold a config for every DAO class used below. A missing entry makes get return
     * null and the following clone throw NullPointerException, so the session is never built. The
     * type chooses whether each clone gets an entity cache.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope off the template config in daoConfigMap, so
        // two sessions made from the same map do not share cached entities.
        attachmentEntityDaoConfig = daoConfigMap.get(AttachmentEntityDao.class).clone();
        // This must run before the DAO is constructed, because the DAO picks up the config's
        // identity scope when it is built.
        attachmentEntityDaoConfig.initIdentityScope(type);
        attachmentEntityDao = new AttachmentEntityDao(attachmentEntityDaoConfig, this);
        // Registering under the entity class lets the base session's generic entity methods find
        // this DAO from an entity's class. Each of the other ten tables below repeats the same
        // four steps.
        registerDao(AttachmentEntity.class, attachmentEntityDao);

        categoryEntityDaoConfig = daoConfigMap.get(CategoryEntityDao.class).clone();
        categoryEntityDaoConfig.initIdentityScope(type);
        categoryEntityDao = new CategoryEntityDao(categoryEntityDaoConfig, this);
        registerDao(CategoryEntity.class, categoryEntityDao);

        cloudItemRelationEntityDaoConfig = daoConfigMap.get(CloudItemRelationEntityDao.class).clone();
        cloudItemRelationEntityDaoConfig.initIdentityScope(type);
        cloudItemRelationEntityDao = new CloudItemRelationEntityDao(cloudItemRelationEntityDaoConfig, this);
        registerDao(CloudItemRelationEntity.class, cloudItemRelationEntityDao);

        foldersEntityDaoConfig = daoConfigMap.get(FoldersEntityDao.class).clone();
        foldersEntityDaoConfig.initIdentityScope(type);
        foldersEntityDao = new FoldersEntityDao(foldersEntityDaoConfig, this);
        registerDao(FoldersEntity.class, foldersEntityDao);

        noteBrushEntityDaoConfig = daoConfigMap.get(NoteBrushEntityDao.class).clone();
        noteBrushEntityDaoConfig.initIdentityScope(type);
        noteBrushEntityDao = new NoteBrushEntityDao(noteBrushEntityDaoConfig, this);
        registerDao(NoteBrushEntity.class, noteBrushEntityDao);

        noteLockEntityDaoConfig = daoConfigMap.get(NoteLockEntityDao.class).clone();
        noteLockEntityDaoConfig.initIdentityScope(type);
        noteLockEntityDao = new NoteLockEntityDao(noteLockEntityDaoConfig, this);
        registerDao(NoteLockEntity.class, noteLockEntityDao);

        noteMainEntityDaoConfig = daoConfigMap.get(NoteMainEntityDao.class).clone();
        noteMainEntityDaoConfig.initIdentityScope(type);
        noteMainEntityDao = new NoteMainEntityDao(noteMainEntityDaoConfig, this);
        registerDao(NoteMainEntity.class, noteMainEntityDao);

        notePageBookMarkEntityDaoConfig = daoConfigMap.get(NotePageBookMarkEntityDao.class).clone();
        notePageBookMarkEntityDaoConfig.initIdentityScope(type);
        notePageBookMarkEntityDao = new NotePageBookMarkEntityDao(notePageBookMarkEntityDaoConfig, this);
        registerDao(NotePageBookMarkEntity.class, notePageBookMarkEntityDao);

        notePageEntityDaoConfig = daoConfigMap.get(NotePageEntityDao.class).clone();
        notePageEntityDaoConfig.initIdentityScope(type);
        notePageEntityDao = new NotePageEntityDao(notePageEntityDaoConfig, this);
        registerDao(NotePageEntity.class, notePageEntityDao);

        pageElementEntityDaoConfig = daoConfigMap.get(PageElementEntityDao.class).clone();
        pageElementEntityDaoConfig.initIdentityScope(type);
        pageElementEntityDao = new PageElementEntityDao(pageElementEntityDaoConfig, this);
        registerDao(PageElementEntity.class, pageElementEntityDao);

        userConfigEntityDaoConfig = daoConfigMap.get(UserConfigEntityDao.class).clone();
        userConfigEntityDaoConfig.initIdentityScope(type);
        userConfigEntityDao = new UserConfigEntityDao(userConfigEntityDaoConfig, this);
        registerDao(UserConfigEntity.class, userConfigEntityDao);
    }

    /**
     * Empties the entity cache of every table, so the next load reads rows from the database again
     * instead of returning instances already held. Entities that callers still hold are not
     * changed. The calls are independent, so their order does not matter.
     */
    public void clear() {
        attachmentEntityDaoConfig.clearIdentityScope();
        categoryEntityDaoConfig.clearIdentityScope();
        cloudItemRelationEntityDaoConfig.clearIdentityScope();
        foldersEntityDaoConfig.clearIdentityScope();
        noteBrushEntityDaoConfig.clearIdentityScope();
        noteLockEntityDaoConfig.clearIdentityScope();
        noteMainEntityDaoConfig.clearIdentityScope();
        notePageBookMarkEntityDaoConfig.clearIdentityScope();
        notePageEntityDaoConfig.clearIdentityScope();
        pageElementEntityDaoConfig.clearIdentityScope();
        userConfigEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor, never a new instance; the other getters below work
     * the same way.
     */
    public AttachmentEntityDao getAttachmentEntityDao() {
        return attachmentEntityDao;
    }

    public CategoryEntityDao getCategoryEntityDao() {
        return categoryEntityDao;
    }

    public CloudItemRelationEntityDao getCloudItemRelationEntityDao() {
        return cloudItemRelationEntityDao;
    }

    public FoldersEntityDao getFoldersEntityDao() {
        return foldersEntityDao;
    }

    public NoteBrushEntityDao getNoteBrushEntityDao() {
        return noteBrushEntityDao;
    }

    public NoteLockEntityDao getNoteLockEntityDao() {
        return noteLockEntityDao;
    }

    public NoteMainEntityDao getNoteMainEntityDao() {
        return noteMainEntityDao;
    }

    public NotePageBookMarkEntityDao getNotePageBookMarkEntityDao() {
        return notePageBookMarkEntityDao;
    }

    public NotePageEntityDao getNotePageEntityDao() {
        return notePageEntityDao;
    }

    public PageElementEntityDao getPageElementEntityDao() {
        return pageElementEntityDao;
    }

    public UserConfigEntityDao getUserConfigEntityDao() {
        return userConfigEntityDao;
    }
}
