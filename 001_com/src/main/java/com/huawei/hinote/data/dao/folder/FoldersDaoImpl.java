/*
 * Provides folder data access as a lazily created singleton, because the private constructor and
 * the holder class mean the only instance is built on the first getInstance call. Both operations
 * run through BaseDao's Optional session. They fall back to 0 or null when the input is null or
 * empty, when no session is available, or, for getFolder, when no row matches.
 */
package com.huawei.hinote.data.dao.folder;

import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.dao.BaseDao;
import com.huawei.hinote.data.entity.FoldersEntity;
import com.huawei.hinote.data.gen.FoldersEntityDao;

import java.util.List;

/**
 * 笔记文件夹内容访问层实现类
 *
 */
public class FoldersDaoImpl implements FoldersDao, BaseDao {
    private FoldersDaoImpl() {

    }

    @Override
    public long insertOrReplace(FoldersEntity folder) {
        if (folder == null) {
            return 0;
        }
        // greenDAO returns the row id here, while 0 also covers a missing session, so callers
        // cannot tell that case apart from a null folder.
        return getDaoSession().map(daoSession -> daoSession.insertOrReplace(folder)).orElse(0L);
    }

    @Override
    public FoldersEntity getFolder(String id) {
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        List<FoldersEntity> folderList = getDaoSession().map(daoSession ->
                daoSession.queryBuilder(FoldersEntity.class)
                        .where(FoldersEntityDao
                                .Properties.Id.eq(id))
                        .build()
                        .list())
                .orElse(CollectionUtils.newEmptyArrayList());
        if (CollectionUtils.isEmpty(folderList)) {
            return null;
        }
        return folderList.get(0);
    }

    public static FoldersDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final FoldersDao INSTANCE = new FoldersDaoImpl();
    }

}
