package com.huawei.hinote.search.dao;

import com.huawei.hinote.search.constant.SearchType;
import com.huawei.hinote.search.entity.IndexEntity;

import java.util.List;
import java.util.Optional;

/**
 * Data access for the full text search index; the int doc type and owner type arguments are raw
 * codes, not enums.
 */
public interface FTSDao {
    List<IndexEntity> queryAll(List<String> ids);

    List<IndexEntity> queryByDocIds(List<String> docIds);

    List<IndexEntity> searchByOwnerAndDocType(int ownerId, int docType, List<String> content);

    List<IndexEntity> queryByContent(List<String> content);

    Optional<IndexEntity> queryOwner(int ownerTypeValue, int docTypeValue, String docId);

    /**
     * Filters by folder and by favorite state on top of the content match.
     */
    List<IndexEntity> searchByType(List<String> content, String folderId, boolean isFavorite);

    List<IndexEntity> queryByDocIdPrefix(int docType, String docId);

    /**
     * Returns a row count, not entities.
     */
    int countByDocType(int docType, int docTypeValue, String docId);

    int countByKeywords(int ownerType, int docType, List<String> keywords);

    int countByContent(int ownerType, int docType, String content);

    List<IndexEntity> queryByFolders(List<String> ownerId, List<String> content, SearchType searchType);

    /**
     * checkLocked is an int flag, not a boolean, so callers pass the stored flag value.
     */
    List<IndexEntity> searchWithFilters(int docType, int checkLocked, List<String> folderIds,
            String content, boolean isFavorite);

    /**
     * removeOwnerEntries and deleteOwnerEntries take the same arguments; check which one the
     * caller needs before swapping them.
     */
    int removeOwnerEntries(int ownerType, String ownerId);

    int deleteOwnerEntries(int ownerType, String ownerId);

    int deleteByOwnerIds(int docType, List<String> ownerIds);

    List<IndexEntity> queryByOwnerTypeAndKeywords(int ownerType, int docType, List<String> contentWords);

    List<IndexEntity> queryByOwnerAndDocType(int ownerType, int docType, List<String> keywords);

    List<IndexEntity> queryByIds(List<String> ids);

    List<IndexEntity> queryByOwnerIds(List<String> ownerIds);

    /**
     * Returns an int count from the batch insert.
     */
    int insertEntities(List<IndexEntity> entities);

    List<IndexEntity> queryByDocTypeAndKeywords(int ownerType, int docType, List<String> keywords);

    List<IndexEntity> queryFavoriteByKeywords(int docType, int isFavorites, List<String> content);

    /**
     * Entries are matched by owner type, doc type and doc id, and their fields are replaced with
     * indexEntry.
     */
    int updateEntity(int ownerType, int docType, String docId, IndexEntity indexEntry);

    int updateOwnerEntity(int ownerType, String ownerId, IndexEntity indexEntry);

    int deleteByDocIds(int docType, List<String> docIds);

    Optional<IndexEntity> findByDocTypeAndDocId(int docType, String docId);

    /**
     * No return value, so callers cannot see how many rows changed.
     */
    void updateEntities(List<String> docIds, IndexEntity indexEntry);
}
