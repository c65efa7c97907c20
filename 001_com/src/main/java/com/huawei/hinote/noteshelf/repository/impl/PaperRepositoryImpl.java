/*
 * Reads and soft-deletes paper collections and their papers through two DAOs taken from the shared
 * AppDatabase instance. queryCollections loads the collections for an origin and delete state,
 * then fetches each collection's papers filtered by type and orientation, and drops any collection
 * left with none. markCollectionAndPaperDeleted stamps a collection and its papers with one shared
 * deletion time, and countByIdAndOrigin checks whether a single paper exists.
 */
package com.huawei.hinote.noteshelf.repository.impl;

import androidx.annotation.WorkerThread;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.paper.dao.PaperCollectionDao;
import com.huawei.hinote.data.paper.dao.PaperDao;
import com.huawei.hinote.data.paper.entity.PaperCollectionEntity;
import com.huawei.hinote.data.paper.entity.PaperEntity;
import com.huawei.hinote.noteshelf.repository.PaperRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Paper仓库实现
 */
@WorkerThread
public class PaperRepositoryImpl implements PaperRepository {
    private static final String TAG = "PaperRepositoryImpl";

    private final PaperCollectionDao collectionDao;

    private final PaperDao paperDao;

    /**
     * Both DAOs come from the same AppDatabase singleton and are kept for the instance's lifetime;
     * the WorkerThread annotation marks these calls as meant for a background thread.
     */
    public PaperRepositoryImpl() {
        this.collectionDao = AppDatabase.getInstance().getPaperCollectionDao();
        this.paperDao = AppDatabase.getInstance().getPaperDao();
    }

    @Override
    public List<PaperCollectionEntity> queryCollections(int origin, int type, int orientation, int deleteState) {
        List<PaperCollectionEntity> entities = collectionDao.findByOriginAndDeleteState(origin, deleteState);
        if (CollectionUtils.isEmpty(entities)) {
            // Returns a new ArrayList rather than the DAO result, so callers always get a non-null
            // list they can modify.
            return new ArrayList<>();
        }

        // 为每一个分类下的封面也需要确定数据库对象是否存在
        Iterator<PaperCollectionEntity> iterator = entities.iterator();
        // Iterator.remove lets collections be dropped while walking the list without a
        // ConcurrentModificationException; for example, three collections where one has no paper
        // matching type and orientation yield a list of two.
        while (iterator.hasNext()) {
            PaperCollectionEntity collection = iterator.next();
            // 一个合集下面对应多个封面图
            List<PaperEntity> currentCollectionPaperEntities = paperDao.findByCollectionAndOrientation(
                    collection.getId(), type, orientation, deleteState);

            if (CollectionUtils.isEmpty(currentCollectionPaperEntities)) {
                // 存在分类下面没有图片的情况，直接丢弃这个分类
                iterator.remove();
            } else {
                // Each collection's papers are filtered by the same deleteState as the collection.
                // The list returned is the DAO's own list, changed in place.
                collection.setPaperEntities(currentCollectionPaperEntities);
            }
        }
        return entities;
    }

    @Override
    public int countByIdAndOrigin(String paperId, int origin) {
        if (paperId == null) {
            Logger.logError(TAG, "countByIdAndOrigin: paperId invalid.");
            return 0;
        }
        // The state argument is fixed at 0, so only papers in state 0 are counted; a null id
        // short-circuits to 0, the same result as "not found".
        return paperDao.countByIdOriginState(paperId, origin, 0);
    }

    @Override
    public void markCollectionAndPaperDeleted(String collectId) {
        // 1. 判定入参
        if (StringUtils.isEmpty(collectId)) {
            Logger.logWarnWithTag(TAG, "markCollectionAndItsPaperDeleted: invalid params.");
            return;
        }
        // 2. 删除目标
        long deleteTime = System.currentTimeMillis();
        // The timestamp is read once and passed to both updates, so the papers and their
        // collection record identical delete times; the papers are marked before the collection.
        paperDao.markCollectionDeleted(collectId, deleteTime);
        collectionDao.markDeletedById(collectId, deleteTime);
    }
}
