/*
 * Opens the existing note database once per process and keeps one greenDAO session on it, built
 * through a private DaoMaster subclass so it is an AppDaoSession. Nothing here creates the
 * database: a missing file or failed open gives no session, and the next call tries again.
 */
package com.huawei.hinote.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.gen.DaoMaster;
import com.huawei.hinote.data.gen.DaoSession;

import java.io.File;
import java.util.Optional;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO会话管理：在笔记数据库"memo"上打开一个会话，供仍用greenDAO读写的DAO使用
 *
 */
public final class DaoManager {
    private static final String TAG = "DaoManager";

    private static final String DB_NAME = "memo";

    private static final Object LOCK = new Object();

    /**
     * volatile for the unlocked check in open; set once on a successful open and never cleared, so
     * every caller shares this session for the life of the process.
     */
    private static volatile AppDaoSession sDaoSession;

    private DaoManager() {
    }

    /**
     * 获取会话，数据库不存在或打不开时为null
     *
     * @return 会话
     */
    public static DaoSession getDaoSession() {
        return open(AppGlobalContext.getApplication());
    }

    /**
     * 获取指定类型的会话
     *
     * @param context 上下文
     * @param masterClass 会话所属的DaoMaster类型
     * @param sessionClass 会话类型
     * @return 会话，数据库不存在、打不开或类型不符时为空
     */
    public static Optional<AbstractDaoSession> getSession(Context context,
            Class<? extends AbstractDaoMaster> masterClass, Class<? extends AbstractDaoSession> sessionClass) {
        // masterClass must be DaoMaster or one of its supertypes, such as AbstractDaoMaster; a
        // subclass of DaoMaster is refused.
        if (context == null || !masterClass.isAssignableFrom(DaoMaster.class)) {
            return Optional.empty();
        }
        // Returned only if the session is an instance of sessionClass: DaoSession or AppDaoSession
        // pass, an unrelated session type gives empty.
        return Optional.ofNullable(open(context)).filter(sessionClass::isInstance).map(AbstractDaoSession.class::cast);
    }

    private static AppDaoSession open(Context context) {
        if (sDaoSession != null || context == null) {
            return sDaoSession;
        }
        synchronized (LOCK) {
            if (sDaoSession == null) {
                File dbFile = context.getDatabasePath(DB_NAME);
                // Checked first because the read-write open below does not create the file;
                // nothing is cached, so a later call retries.
                if (!dbFile.exists()) {
                    Logger.logWarnWithTag(TAG, "open -> database does not exist");
                    return null;
                }
                try {
                    SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                            SQLiteDatabase.OPEN_READWRITE);
                    sDaoSession = new SessionMaster(new StandardDatabase(db)).newAppSession();
                } catch (SQLException e) {
                    Logger.logError(TAG, "open -> database cannot be opened");
                }
            }
            return sDaoSession;
        }
    }

    private static final class SessionMaster extends DaoMaster {
        SessionMaster(Database db) {
            super(db);
        }

        AppDaoSession newAppSession() {
            return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
        }
    }
}
