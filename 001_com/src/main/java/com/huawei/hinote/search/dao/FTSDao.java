/*
 * Declares the data access contract for the full-text search index, whose rows are IndexEntity
 * objects addressed by owner type, document type and owner id. It covers batch insert, status
 * updates, keyword searches and deletes. The searches can be narrowed to a category, recently
 * deleted, locked, favorite or unclassified owners. Single-row lookups return Optional and bulk
 * writes return an int.
 */
package com.huawei.hinote.search.dao;

import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.entity.IndexEntity;

import java.util.List;
import java.util.Optional;

public interface FTSDao {
    int insertIndexes(List<IndexEntity> indexes);

    /**
     * The new status values come in as an IndexEntity rather than as separate flag arguments.
     */
    void updateStatusForPages(List<String> pageIds, IndexEntity statusHolder);

    /**
     * Unlike the other finders, this one narrows by page ids and a SearchType enum rather than by
     * int type codes.
     */
    List<IndexEntity> findInNoteByKeywords(List<String> keywords, List<String> pageIds, SearchType searchType);

    int updateStatus(int ownerType, int docType, String ownerId, IndexEntity statusHolder);

    int updateTextStatus(int ownerType, String ownerId, IndexEntity statusHolder);

    /**
     * Most finders come in pairs: the plain ByKeywords form matches across all types, and its
     * ByTypesAndKeywords twin adds an owner type and a doc type.
     */
    List<IndexEntity> findByKeywords(List<String> keywords);

    List<IndexEntity> findByTypesAndKeywords(int ownerType, int docType, List<String> keywords);

    /**
     * Category searches take the category id and an ownerDeleting flag in addition to the
     * keywords.
     */
    List<IndexEntity> findInCategoryByKeywords(List<String> keywords, String categoryId, boolean ownerDeleting);

    List<IndexEntity> findInCategoryByTypesAndKeywords(int ownerType, int docType, List<String> keywords, String categoryId, boolean ownerDeleting);

    List<IndexEntity> findRecentDeletedByKeywords(List<String> keywords);

    List<IndexEntity> findRecentDeletedByTypesAndKeywords(int ownerType, int docType, List<String> keywords);

    List<IndexEntity> findLockedByKeywords(List<String> keywords);

    List<IndexEntity> findLockedByTypesAndKeywords(int ownerType, int docType, List<String> keywords);

    List<IndexEntity> findFavoritesByKeywords(List<String> keywords);

    List<IndexEntity> findFavoritesByTypesAndKeywords(int ownerType, int docType, List<String> keywords);

    List<IndexEntity> findUnclassifiedByKeywords(List<String> keywords);

    List<IndexEntity> findUnclassifiedByTypesAndKeywords(int ownerType, int docType, List<String> keywords);

    int deleteIndexesByOwnerId(int ownerType, int docType, String ownerId);

    int deleteIndexesByOwnerIds(int ownerType, List<String> ownerIds);

    /**
     * Single-row lookups return Optional, so callers must handle absence rather than a null.
     */
    Optional<IndexEntity> findIndexByTypeAndOwnerId(int ownerType, int docType, String ownerId);

    Optional<IndexEntity> findIndexByOwnerId(int ownerType, String ownerId);

    List<IndexEntity> findDistinctTextIndexesByDocId(int ownerType, String ownerId);

    int deleteByOwnerId(int ownerType, int docType, String ownerId);

    int deleteTextIndexes(int ownerType, String ownerId);

    int deleteByOwner(int ownerType, String ownerId);

    int deleteByTypesAndOwnerIds(int ownerType, int docType, List<String> ownerIds);

    int deleteByOwnerIds(int ownerType, List<String> ownerIds);
}
