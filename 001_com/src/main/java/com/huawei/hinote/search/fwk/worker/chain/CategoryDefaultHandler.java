/*
 * Keeps the full-text index rows of one category in step with the category table. handle passes
 * the task to handleCategoryTask, which loads the category. If the category is gone or is a system
 * category, its rows and all of its awaiting tasks are removed and the chain continues. Otherwise
 * an add or update rebuilds the rows from the split words of the name through indexCategory, a
 * delete removes the rows, and next runs afterwards. Rows are written with owner type 1 and the
 * category id, which is how deleteByOwner finds them again.
 */
package com.huawei.hinote.search.fwk.worker.chain;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.IndexTaskEntity;
import com.huawei.hinote.data.utils.CategoryDbUtils;
import com.huawei.hinote.search.entity.IndexEntity;
import com.huawei.hinote.search.fwk.processor.WordSplitProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * default index action for index task of category
 *
 */
public class CategoryDefaultHandler extends AbstractIndexHandler {
    /**
     * Every row carries the ancestor path from buildCategoryPath, not including the category's own
     * id. If the name splits into no words, the old rows are still deleted and nothing is
     * inserted. The method always reports success.
     */
    private boolean indexCategory(@NonNull CategoryEntity category) {
        String cateName = category.getName();
        List<String> words = WordSplitProcessor.getInstance().splitWords(cateName);
        String categoryAllPath = buildCategoryPath(category);
        List<IndexEntity> indexEntities = new ArrayList<>();
        for (String keyword : words) {
            IndexEntity indexEntity = new IndexEntity();
            indexEntity.setContent(keyword);
            indexEntity.setCreateTime(category.getCreateTime());
            indexEntity.setModifiedTime(category.getModifiedTime());
            indexEntity.setOwnerType(1);
            indexEntity.setOwnerFavoriteValue(category.getIsFavorite());
            indexEntity.setOwnerDeletedValue(category.getDeleteTag());
            indexEntity.setOwnerLocked(false);
            indexEntity.setOwnerUnclassified(false);
            indexEntity.setDocType(1);
            indexEntity.setDocId(category.getId());
            indexEntity.setOwnerId(category.getId());
            indexEntity.setFolderIds(categoryAllPath);
            indexEntities.add(indexEntity);
        }
        // The delete runs while the log arguments are evaluated, so it happens whatever the log
        // level, and always before insertIndexes adds the new rows.
        Logger.logDebugFormatted("CategoryDefaultHandler", "delete old indexes for category {0}, deleted rows {1}",
                category.getId(),
                ftsDao.deleteByOwner(1, category.getId()));
        ftsDao.insertIndexes(indexEntities);
        return true;
    }

    /**
     * Reports success even when zero rows were removed.
     */
    private boolean deleteCategoryIndexes(@NonNull String categoryId) {
        Logger.logDebugFormatted("CategoryDefaultHandler", "indexes of category deleted rows {0}",
                ftsDao.deleteByOwner(1, categoryId));
        return true;
    }

    private boolean handleCategoryTask(IndexTaskEntity entity) {
        String dataId = entity.getDataId();
        CategoryEntity category = AppDatabase.getInstance().getCategoryDao().getCategoryById(dataId);
        // A missing category or a system category is handled like a delete: its rows and every
        // awaiting task for the id are removed. The result then depends only on next, so this case
        // never counts as a failure here.
        if (category == null || CategoryDbUtils.isSystemCategory(dataId)) {
            deleteCategoryIndexes(dataId);
            indexTaskDao.deleteAwaitTasksByDataId(dataId);
            Logger.logWarnWithTag("CategoryDefaultHandler", "category not exist, or it's system category, return.");
            return next == null || next.handle(entity);
        }
        boolean isSuccessIndex;
        // operate 0: add, 1: update, 2: delete
        switch (entity.getOperate()) {
            case 0:
            case 1:
                isSuccessIndex = indexCategory(category);
                break;
            case 2:
                isSuccessIndex = deleteCategoryIndexes(dataId);
                break;
            default:
                Logger.logWarnWithTag("CategoryDefaultHandler", "operate {0} not support.");
                isSuccessIndex = false;
        }
        // The non-short-circuit & lets next still run when this step failed, while the overall
        // result stays false.
        return isSuccessIndex & (next == null || next.handle(entity));
    }

    @Override
    public boolean handle(IndexTaskEntity indexTaskEntity) {
        if (indexTaskEntity == null) {
            Logger.logWarnWithTag("CategoryDefaultHandler", "index task is null.");
            return false;
        }
        boolean isSuccess = handleCategoryTask(indexTaskEntity);
        // next is invoked inside handleCategoryTask, so a following handler runs once per task.
        return isSuccess;
    }
}
