/*
 * Supplies implementing DAOs with a greenDAO session obtained from DaoManager for the application
 * context, wrapped in an Optional that callers must handle when it is empty.
 */
package com.huawei.hinote.data.dao;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.data.AppDaoSession;
import com.huawei.hinote.data.DaoManager;
import com.huawei.hinote.data.gen.DaoMaster;

import java.util.Optional;

import org.greenrobot.greendao.AbstractDaoSession;

/**
 * BaseDao
 *
 */
public interface BaseDao {

    /**
     * 获取DaoSession
     *
     * @return DaoSession
     */
    default Optional<AbstractDaoSession> getDaoSession() {
        return DaoManager.getSession(AppGlobalContext.getApplication(), DaoMaster.class, AppDaoSession.class);
    }
}
