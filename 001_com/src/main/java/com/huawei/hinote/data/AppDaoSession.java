/*
 * DaoSession subclass that adds nothing but a public constructor, letting DaoManager build the
 * shared session from a master's database, identity scope and config map.
 */
package com.huawei.hinote.data;

import com.huawei.hinote.data.gen.DaoSession;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 应用的greenDAO会话：DaoManager为笔记数据库"memo"打开的会话
 *
 */
public class AppDaoSession extends DaoSession {
    public AppDaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db, type, daoConfigMap);
    }
}
