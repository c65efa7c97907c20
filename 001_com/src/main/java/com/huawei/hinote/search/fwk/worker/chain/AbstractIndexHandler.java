/*
 * Base of a chain of index handlers: each subclass handles an index task and may hand it on to
 * next. It also gives subclasses shared helpers for describing an owner in the full-text index.
 * buildIndexEntity fills in the owner flags and a folder path, and uses the unclassified system
 * category when the path is empty. buildNotePath and buildCategoryPath walk up the category tree
 * through collectParentCategories and join the ids root first. isIndexChanged compares two such
 * entities so callers can skip work when nothing changed. Both DAOs are fetched once in the
 * constructor and used for every task the handler sees.
 */
package com.huawei.hinote.search.fwk.worker.chain;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.indextask.IndexTaskDao;
import com.huawei.hinote.data.dao.indextask.IndexTaskDaoImpl;
import com.huawei.hinote.data.entity.CategoryEntity;
import com.huawei.hinote.data.entity.IndexTaskEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.lock.util.NoteLockUtil;
import com.huawei.hinote.search.dao.FTSDao;
import com.huawei.hinote.search.dao.impl.FTSDaoImpl;
import com.huawei.hinote.search.entity.IndexEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * base handler for index.
 *
 */
public abstract class AbstractIndexHandler {
    /**
     * next index handler on the chain
     */
    protected AbstractIndexHandler next;

    /**
     * data access object of fts
     */
    protected final FTSDao ftsDao;

    /**
     * index task db access object
     */
    protected final IndexTaskDao indexTaskDao;

    protected AbstractIndexHandler() {
        ftsDao = FTSDaoImpl.getInstance();
        indexTaskDao = IndexTaskDaoImpl.get();
    }
    /**
     * Compares by category id; the candidate id must not be null, since equals is called on it.
     */
    private static boolean isSameCategory(CategoryEntity categoryEntity, String parentEntity) {
        return parentEntity.equals(categoryEntity.getId());
    }

    /**
     * A null or empty folder path is replaced by the unclassified system category id, so an entity
     * built here never has empty folder ids. The four flags are stored as given.
     */
    @NonNull
    protected IndexEntity buildIndexEntity(boolean ownerLocked, boolean ownerFavorite, boolean deleted, boolean unclassified, String folderAllIds) {
        IndexEntity indexEntity = new IndexEntity();
        if (!StringUtils.isEmpty(folderAllIds)) {
            indexEntity.setFolderIds(folderAllIds);
        } else {
            indexEntity.setFolderIds("system_category_uuid_unclassified");
        }
        indexEntity.setOwnerLocked(ownerLocked);
        indexEntity.setOwnerFavorite(ownerFavorite);
        indexEntity.setOwnerUnclassified(unclassified);
        indexEntity.setOwnerDeleted(deleted);
        return indexEntity;
    }

    /**
     * Collect the given category id and the ids of all its existing ancestors
     *
     * @param allCateId cate ids
     * @param currentCateId current cate id
     */
    protected void collectParentCategories(List<String> allCateId, String currentCateId) {
        // Results come back only by being added to the list, so a null list ends the call at once.
        if (allCateId == null) {
            Logger.logError("AbstractIndexHandler", "findParentCategory allParentCategoryIds is invalid");
            return;
        }
        if (StringUtils.isEmpty(currentCateId)) {
            Logger.logWarnWithTag("AbstractIndexHandler", "currentCategoryId is null, return");
            return;
        }
        // The id is added only if the category still exists, so a dangling id adds nothing.
        // Recursion goes from child to parent, which leaves the list leaf first: for C inside B
        // inside A, starting at C gives [C, B, A]. The walk stops at the first empty parent id or
        // missing parent.
        CategoryEntity currentCategory = AppDatabase.getInstance().getCategoryDao().getCategoryById(currentCateId);
        if (currentCategory == null) {
            return;
        }
        allCateId.add(currentCateId);
        String parentCapsuleId = currentCategory.getParentId();
        if (TextUtils.isEmpty(parentCapsuleId)) {
            return;
        }
        // This lookup only decides whether to recurse; the recursive call looks the same parent up
        // again at its start.
        CategoryEntity parentCategory = AppDatabase.getInstance().getCategoryDao().getCategoryById(parentCapsuleId);
        if (parentCategory != null) {
            collectParentCategories(allCateId, parentCapsuleId);
        } else {
            Logger.logDebugFormatted("AbstractIndexHandler", "parentCategory is null, return.");
        }
    }

    /**
     * Returns the ancestors of the category without the category itself, joined root first with
     * commas. For C inside B inside A, the list [C, B, A] loses C and is reversed, giving "A,B". A
     * top-level or missing category gives an empty string, and a null category gives null.
     */
    protected String buildCategoryPath(CategoryEntity categoryEntity) {
        if (categoryEntity == null) {
            return null;
        }
        String cateId = categoryEntity.getId();
        String allParentCategories = "";
        ArrayList<String> allCategoryIds = new ArrayList<>();
        collectParentCategories(allCategoryIds, cateId);
        if (!allCategoryIds.isEmpty()) {
            allCategoryIds.removeIf(itemInList -> isSameCategory(categoryEntity, itemInList));
            Collections.reverse(allCategoryIds);
            allParentCategories = String.join(",", allCategoryIds);
        }
        return allParentCategories;
    }

    /**
     * Unlike buildCategoryPath, this keeps the note's own category: a note in C inside B inside A
     * gives "A,B,C". An empty or dangling category id yields an empty string, which
     * buildIndexEntity later turns into the unclassified id.
     */
    protected String buildNotePath(NoteMainEntity noteMainEntity) {
        if (noteMainEntity == null) {
            return null;
        }
        String cateId = noteMainEntity.getCategoryId();
        String allParentCategories = "";
        List<String> allCategoryIds = new ArrayList<>();
        collectParentCategories(allCategoryIds, cateId);
        if (!allCategoryIds.isEmpty()) {
            Collections.reverse(allCategoryIds);
            allParentCategories = String.join(",", allCategoryIds);
        }
        return allParentCategories;
    }

    @NonNull
    protected IndexEntity buildNoteIndexEntity(@NonNull NoteMainEntity noteMainEntity) {
        // Favorite and deleted are true only for the value 1. The unclassified flag depends only
        // on the note's category id being the unclassified system id, not on the computed path.
        return buildIndexEntity(NoteLockUtil.isNoteLocked(noteMainEntity.getId()), noteMainEntity.getIsFavorite() == 1, noteMainEntity.getDeleteTag() == 1, "system_category_uuid_unclassified"
                .equals(noteMainEntity.getCategoryId()), buildNotePath(noteMainEntity));
    }

    /**
     * Rebuilding through buildIndexEntity normalises the copy the same way as a fresh entity, so a
     * stored empty folder path becomes the unclassified id before isIndexChanged compares it.
     */
    @NonNull
    protected IndexEntity copyIndexEntity(@NonNull IndexEntity needCopyIndexEntity) {
        return buildIndexEntity(needCopyIndexEntity.isOwnerLocked(), needCopyIndexEntity.isOwnerFavorite(), needCopyIndexEntity.isOwnerDeleted(), needCopyIndexEntity.isOwnerUnclassified(),
                needCopyIndexEntity.getFolderIds());
    }

    /**
     * Reports a change when any of the four flags differs or the folder paths differ by
     * StringUtils.isEqual. Content and times are not compared.
     */
    protected boolean isIndexChanged(@NonNull IndexEntity originIndex, @NonNull IndexEntity newIndex) {
        boolean originOwnerLocked = originIndex.isOwnerLocked();
        boolean originOwnerFavorite = originIndex.isOwnerFavorite();
        boolean originDeleted = originIndex.isOwnerDeleted();
        boolean originOwnerUnclassified = originIndex.isOwnerUnclassified();
        String originAllParentCategories = originIndex.getFolderIds();
        boolean newOwnerLocked = newIndex.isOwnerLocked();
        boolean newOwnerFavorite = newIndex.isOwnerFavorite();
        boolean newOwnerDeleted = newIndex.isOwnerDeleted();
        boolean newOwnerUnclassified = newIndex.isOwnerUnclassified();
        String newAllParentCategories = newIndex.getFolderIds();
        return originOwnerLocked != newOwnerLocked || originOwnerFavorite != newOwnerFavorite
                || originDeleted != newOwnerDeleted || originOwnerUnclassified != newOwnerUnclassified
                || !StringUtils.isEqual(originAllParentCategories, newAllParentCategories);
    }

    /**
     * set next handler on chain
     * null value means there is no next handler
     *
     * @param handler next handler
     */
    public void setNext(AbstractIndexHandler handler) {
        // Only one successor is kept: calling this again replaces it rather than appending to the
        // chain.
        next = handler;
    }

    /**
     * handle index task entity
     *
     * @param indexTaskEntity index task
     * @return do indexing successfully
     */
    public abstract boolean handle(IndexTaskEntity indexTaskEntity);
}
