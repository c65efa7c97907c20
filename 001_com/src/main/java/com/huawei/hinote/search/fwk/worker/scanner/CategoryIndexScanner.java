/*
 * Walks every category not marked deleted and sends IndexesWorkManager a create message when the
 * category has no row with owner type 1 and doc type 1. It sends an update message when that row
 * is older than the category. Afterwards it hands the ids of all scanned categories to
 * deleteIndexesByOwnerIds for owner type 1 and logs the row count returned.
 */
package com.huawei.hinote.search.fwk.worker.scanner;

import com.huawei.hinote.common.message.DataChangeMessage;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.dao.category.CategoryDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.search.dao.FTSDao;
import com.huawei.hinote.search.dao.impl.FTSDaoImpl;
import com.huawei.hinote.search.entity.IndexEntity;
import com.huawei.hinote.search.fwk.IndexesWorkManager;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class CategoryIndexScanner implements IndexScanner {
    private final FTSDao ftsDao = FTSDaoImpl.getInstance();

    private DataChangeMessage buildChangeMessage(CategoryEntity categoryEntity, int operate) {
        // The operate code is 0 for a missing index and 1 for an outdated one. The parent id and
        // category id go with it.
        return new DataChangeMessage(0, operate, categoryEntity.getParentId(), categoryEntity.getId());
    }

    public void scanCategories() {
        List<CategoryEntity> allCategories = CategoryDaoImpl.getInstance().getAllCategoryExcludeDel();
        for (CategoryEntity categoryEntity : allCategories) {
            Optional<IndexEntity> indexEntityOpt = ftsDao.findIndexByTypeAndOwnerId(1, 1, categoryEntity.getId());
            if (!indexEntityOpt.isPresent()) {
                // 索引不存在，新建
                DataChangeMessage changeMessage = buildChangeMessage(categoryEntity, 0);
                IndexesWorkManager.getInstance().onDataChange(changeMessage);
                continue;
            }
            Long modifiedTime = indexEntityOpt.get().getModifiedTime();
            long databaseModifiedTime = categoryEntity.getModifiedTime();
            // Only a strictly older index triggers an update. Index time 100 with category time
            // 120 sends operate 1, while an index time of 120 or later sends nothing.
            if (modifiedTime < databaseModifiedTime) {
                // 索引比分类旧，更新
                DataChangeMessage changeMessage = buildChangeMessage(categoryEntity, 1);
                IndexesWorkManager.getInstance().onDataChange(changeMessage);
            }
        }
        Logger.logDebugFormatted("CategoryIndexScanner", "delete indexes whose owner not existed, delete rows {0}",
            ftsDao.deleteIndexesByOwnerIds(1
                , allCategories.stream().map(CategoryEntity::getId).collect(Collectors.toList())));
    }
}
