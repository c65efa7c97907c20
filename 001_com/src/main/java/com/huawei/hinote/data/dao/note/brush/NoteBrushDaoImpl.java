/*
 * Keeps one shared data-access object for brush entities. It writes, removes and lists them
 * through the DAO session that the base interface supplies. insertOrReplace does every write, and
 * the batch and update methods reuse it. Reads return only rows whose delete flag is 0, newest
 * first. When no session is present, methods do nothing or return 0 or an empty list.
 */
package com.huawei.hinote.data.dao.note.brush;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.dao.BaseDao;
import com.huawei.hinote.data.entity.NoteBrushEntity;
import com.huawei.hinote.data.gen.NoteBrushEntityDao;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class NoteBrushDaoImpl implements NoteBrushDao, BaseDao {
    private NoteBrushDaoImpl() {

    }

    /**
     * Returns the holder's instance, which is created once, when the holder class is first loaded.
     */
    public static NoteBrushDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public long insertOrReplace(NoteBrushEntity entity) {
        if (entity == null) {
            return 0L;
        }
        // Returns the row id from the session's insertOrReplace. Both a null entity and a missing
        // session give 0.
        return getDaoSession().map(daoSession -> daoSession.insertOrReplace(entity)).orElse(0L);
    }

    @Override
    public void addEntities(NoteBrushEntity... brushEntityList) {
        if (brushEntityList == null || brushEntityList.length == 0) {
            return;
        }

        // Each entity is written by its own call, so an exception part way through leaves the
        // earlier entities stored.
        for (NoteBrushEntity each : brushEntityList) {
            insertOrReplace(each);
        }
    }

    public void updateNoteBrush(NoteBrushEntity entity) {
        insertOrReplace(entity);
    }

    private void deleteNoteBrush(NoteBrushEntity entity) {
        if (entity == null) {
            return;
        }
        // The flag is set on the caller's object before its row is removed, so that object reads
        // as deleted afterwards.
        entity.setIsDelete(1);
        getDaoSession().ifPresent(daoSession -> daoSession.delete(entity));
    }

    @Override
    public void deleteNoteBrush(NoteBrushEntity... brushEntityList) {
        if (brushEntityList == null || brushEntityList.length == 0) {
            return;
        }
        for (NoteBrushEntity each : brushEntityList) {
            deleteNoteBrush(each);
        }
    }

    @Override
    public List<NoteBrushEntity> getNoteBrushList() {
        // Keeps rows with delete flag 0, then sorts by creation time, largest first. Example:
        // times 100, 300 and 200 come back as 300, 200, 100. With no session an empty list is
        // returned.
        return getDaoSession().map(daoSession -> {
            return daoSession.queryBuilder(NoteBrushEntity.class)
                .where(NoteBrushEntityDao.Properties.IsDelete.eq(0))
                .build()
                .list();
        }).map(list -> {
            // 根据创建时间降序排
            return list.stream()
                .sorted(Comparator.comparingLong(NoteBrushEntity::getCreateTime).reversed()).
                collect(Collectors.toList());
        }).orElseGet(CollectionUtils::newEmptyArrayList);
    }

    private static class InstanceHolder {
        private static final NoteBrushDao INSTANCE = new NoteBrushDaoImpl();
    }
}
