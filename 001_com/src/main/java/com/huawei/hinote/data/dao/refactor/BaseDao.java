package com.huawei.hinote.data.dao.refactor;

import com.huawei.hinote.data.DaoManager;
import com.huawei.hinote.data.gen.DaoSession;

import java.util.List;

/**
 * Default batch methods pass false as the intx flag; implementations decide what the flag means.
 */
public interface BaseDao<E> {
    /**
     * Every default call asks DaoManager again, so a session swapped in DaoManager takes effect
     * here at once.
     */
    default DaoSession getDaoSession() {
        return DaoManager.getDaoSession();
    }

    /**
     * Convenience method to insert multiple entities in a single transaction.
     */
    default void addInTx(List<E> entities) {
        addInTx(entities, false);
    }

    /**
     * Convenience method to update multiple entities in a single transaction.
     */
    default void updateInTx(List<E> entities) {
        updateInTx(entities, false);
    }

    /**
     * Convenience method to delete multiple entities in a single transaction.
     */
    default void deleteInTx(List<E> entities) {
        deleteInTx(entities, false);
    }

    void add(E entity);

    void update(E entity);

    void delete(E entity);

    E getByUuid(String uuid);

    /**
     * The intx flag selects transactional behaviour only where an implementation uses it.
     */
    void addInTx(List<E> entities, boolean intx);

    void updateInTx(List<E> entities, boolean intx);

    void deleteInTx(List<E> entities, boolean intx);

    void deleteByUuid(String uuid, boolean intx);
}
