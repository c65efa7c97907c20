/*
 * Provides one shared data-access object for page elements, writing through the
 * PageElementEntityDao held by DaoManager's session. Single and batch adds go to the matching
 * update methods, which use insertOrReplace, so adding an element whose key already exists
 * overwrites it. Each write and delete also calls detachAll, which empties the DAO's cache of
 * loaded entities. Lookups by id return the EMPTY placeholder instead of null, and the text
 * queries return an empty list rather than null.
 */
package com.huawei.hinote.data.dao.refactor;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.DaoManager;
import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.data.gen.PageElementEntityDao;

import java.util.ArrayList;
import java.util.List;

public class PageElementDaoImpl implements BaseDao<PageElementEntity> {
    private static final String TAG = "PageElementDaoImpl";

    private PageElementDaoImpl() {
    }

    public static PageElementDaoImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void addInTx(List<PageElementEntity> entities, boolean intx) {
        if (entities == null) {
            Logger.warn(TAG, "addInTx entities is null");
            return;
        }
        // Adding and updating share one path because insertOrReplace covers both new and existing
        // rows.
        updateInTx(entities, intx);
    }

    @Override
    public void updateInTx(List<PageElementEntity> entities, boolean intx) {
        if (entities == null) {
            Logger.warn(TAG, "updateInTx entities is null");
            return;
        }
        // Empties the cache of loaded entities, then writes the whole batch in one transaction.
        getEntityDao().detachAll();
        getEntityDao().insertOrReplaceInTx(CollectionUtils.getSafeList(entities));
    }

    @Override
    public void deleteInTx(List<PageElementEntity> entities, boolean intx) {
        if (entities == null) {
            Logger.warn(TAG, "deleteInTx entities is null");
            return;
        }
        getEntityDao().deleteInTx(CollectionUtils.getSafeList(entities));
        // The cache is cleared after the delete, which drops cached copies of the removed rows
        // along with every other cached entity.
        getEntityDao().detachAll();
    }

    @Override
    public void add(PageElementEntity entity) {
        if (entity == null) {
            Logger.warn(TAG, "add entity is null");
            return;
        }
        update(entity);
    }

    @Override
    public void update(PageElementEntity entity) {
        if (entity == null) {
            Logger.warn(TAG, "update entity is null");
            return;
        }
        getEntityDao().detachAll();
        getEntityDao().insertOrReplace(entity);
    }

    @Override
    public void delete(PageElementEntity entity) {
        if (entity == null) {
            Logger.warn(TAG, "delete entity is null");
            return;
        }
        getEntityDao().delete(entity);
        getEntityDao().detachAll();
    }

    /**
     * Matches the uuid against the Id column and keeps the first row found. Callers get EMPTY,
     * never null, when nothing matches.
     */
    @Override
    public PageElementEntity getByUuid(String uuid) {
        // A null or empty id returns EMPTY without querying the database.
        if (StringUtils.isEmpty(uuid)) {
            return PageElementEntity.EMPTY;
        }
        // 查询数据
        return getEntityDao().queryBuilder()
                .where(PageElementEntityDao.Properties.Id.eq(uuid))
                .build()
                .list()
                .stream()
                .findFirst()
                .orElse(PageElementEntity.EMPTY);
    }

    @Override
    public void deleteByUuid(String uuid, boolean intx) {
        // 删除数据
        getEntityDao().queryBuilder()
                .where(PageElementEntityDao.Properties.Id.eq(uuid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The bulk delete leaves cached entities attached, so detachAll runs afterwards to stop
        // removed rows from being served from the cache.
        getEntityDao().detachAll();
    }

    void add(List<PageElementEntity> entities) {
        update(entities);
    }

    /**
     * Writes each entity with its own insertOrReplace call, not in one transaction as updateInTx
     * does. The input passes through getSafeList first.
     */
    void update(List<PageElementEntity> entities) {
        List<PageElementEntity> list = CollectionUtils.getSafeList(entities);
        getEntityDao().detachAll();
        for (PageElementEntity entity : list) {
            getEntityDao().insertOrReplace(entity);
        }
    }

    /**
     * Deletes entities one at a time, then clears the cache once at the end.
     */
    void delete(List<PageElementEntity> entities) {
        for (PageElementEntity entity : CollectionUtils.getSafeList(entities)) {
            getEntityDao().delete(entity);
        }
        getEntityDao().detachAll();
    }

    /**
     * Looks the DAO up on every call, so it follows whatever session DaoManager holds at that
     * moment.
     */
    private PageElementEntityDao getEntityDao() {
        return DaoManager.getDaoSession().getPageElementEntityDao();
    }

    public List<PageElementEntity> findByContentText(String searchString) {
        // Example: searchString "abc" becomes the pattern %abc%, matching elements of type 0 whose
        // content text contains abc. Any % or _ inside searchString acts as a LIKE wildcard.
        // distinct drops duplicate rows.
        List<PageElementEntity> result = getDaoSession()
            .queryBuilder(PageElementEntity.class)
            .where(PageElementEntityDao.Properties.ElementType.eq(0),
                PageElementEntityDao.Properties.ContentText.like("%" + searchString + "%"))
            .distinct()
            .build()
            .list();
        // Replaces a null result with a new list so callers get a list rather than null.
        return result == null ? new ArrayList<>() : result;
    }

    public List<PageElementEntity> getTextElementList(final String notePageUuid) {
        // A null or empty page id returns an empty list without running a query.
        if (StringUtils.isEmpty(notePageUuid)) {
            return CollectionUtils.newEmptyArrayList();
        }

        // Filters on both page id and element type 0, so elements of other types on the same page
        // are left out.
        final List<PageElementEntity> resultList = getDaoSession().queryBuilder(PageElementEntity.class)
            .where(PageElementEntityDao.Properties.NotePageId.eq(notePageUuid),
                PageElementEntityDao.Properties.ElementType.eq(0))
            .build()
            .list();
        return resultList == null ? CollectionUtils.newEmptyArrayList() : resultList;
    }

    private static class SingletonHolder {
        private static final PageElementDaoImpl INSTANCE = new PageElementDaoImpl();
    }
}
