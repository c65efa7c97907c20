/*
 * Holds one row of the full-text search index and builds such rows from a database Cursor.
 * parseEntities moves the cursor forward and calls parseEntity once per row. parseEntity reads
 * every column by name, turns flag strings into booleans through parseFlag, and decodes the rect
 * column from JSON into a RectF with fastjson2. A failure partway through ends the loop but keeps
 * the rows already parsed. The other members are plain accessors, and the time getters hide a null
 * Long as 0.
 */
package com.huawei.hinote.search.entity;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexEntity {
    /**
     * The value indicates the rowId of each document.
     */
    private int rowId;

    /**
     * The value indicates the indexing text of the document.
     */
    private String content;

    /**
     * The value indicates the document type.
     */
    private int docType;

    /**
     * The value indicates the document ID.
     */
    private String docId;

    /**
     * The value indicates the owner type.
     */
    private int ownerType;

    /**
     * The value indicates the owner ID.
     */
    private String ownerId;

    /**
     * The value indicates whether the owner is favorite.
     */
    private boolean ownerFavorite;

    /**
     * The value indicates whether the owner is deleted.
     */
    private boolean ownerDeleted;

    /**
     * The value indicates whether the owner is locked.
     */
    private boolean ownerLocked;

    /**
     * The value indicates whether the owner is unclassified.
     */
    private boolean ownerUnclassified;

    /**
     * The value indicates the folder ids.
     */
    private String folderIds;

    /**
     * The value indicates the rect, stored as json.
     */
    private RectF rect;

    /**
     * The value indicates the create time.
     */
    private Long createTime;

    /**
     * The value indicates the modify time.
     */
    private Long modifiedTime;

    /**
     * Fields start at Java defaults: zero, false and null, so unset times read as 0 through their
     * getters.
     */
    public IndexEntity() {
    }

    /**
     * parse index entities from the cursor.
     *
     * @param cursor cursor
     * @return list of entities
     */
    public static List<IndexEntity> parseEntities(@NonNull Cursor cursor) {
        List<IndexEntity> entities = new ArrayList<>();
        try {
            // moveToNext advances from the cursor's current position, so a freshly queried cursor,
            // which sits before its first row, yields every row.
            while (cursor.moveToNext()) {
                entities.add(parseEntity(cursor));
            }
        } catch (SQLException | CursorIndexOutOfBoundsException | IllegalStateException e) {
            Logger.logError("IndexEntity", "parse index entities failed due to illegalStateException");
        }
        // The result is never null; it is empty if the cursor had no rows or failed on its first
        // row.
        return entities;
    }

    /**
     * Only the exact string "1" counts as true; null, empty, "0", "true" and " 1" all yield false.
     * For example, an integer column holding 1 read through getString gives "1", which is true.
     */
    private static boolean parseFlag(String flagStr) {
        if (StringUtils.isEmpty(flagStr)) {
            return false;
        }
        return "1".equals(flagStr);
    }

    /**
     * Every column is looked up by name, so the query must select all fourteen columns, rowid
     * included; SQLite leaves rowid out of SELECT * unless it is named.
     */
    @NonNull
    private static IndexEntity parseEntity(@NonNull Cursor cursor) {
        IndexEntity entity = new IndexEntity();
        entity.setRowId(cursor.getInt(cursor.getColumnIndex("rowid")));
        entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
        entity.setDocType(cursor.getInt(cursor.getColumnIndex("doc_type")));
        entity.setDocId(cursor.getString(cursor.getColumnIndex("doc_id")));
        entity.setOwnerType(cursor.getInt(cursor.getColumnIndex("owner_type")));
        entity.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
        // The four owner flags are read as strings and go through parseFlag, not getInt.
        entity.setOwnerFavorite(parseFlag(cursor.getString(cursor.getColumnIndex("is_owner_favorite"))));
        entity.setOwnerDeleted(parseFlag(cursor.getString(cursor.getColumnIndex("is_owner_deleted"))));
        entity.setOwnerLocked(parseFlag(cursor.getString(cursor.getColumnIndex("is_owner_locked"))));
        entity.setOwnerUnclassified(parseFlag(cursor.getString(cursor.getColumnIndex("is_owner_unclassified"))));
        entity.setFolderIds(cursor.getString(cursor.getColumnIndex("folder_ids")));
        String rect = cursor.getString(cursor.getColumnIndex("rect"));
        // An empty or null rect column skips JSON parsing and leaves rect null.
        if (!StringUtils.isEmpty(rect)) {
            try {
                entity.setRect(JSON.parseObject(rect, RectF.class));
            } catch (JSONException e) {
                Logger.logWarnWithTag("IndexEntity", "parse rect error.");
            }
        }
        // getLong yields a primitive that is boxed into Long, so both times are non-null on a
        // parsed entity.
        entity.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modify_time")));
        entity.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
        return entity;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setOwnerUnclassified(boolean ownerUnclassified) {
        this.ownerUnclassified = ownerUnclassified;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getContent() {
        return content;
    }

    public Long getCreateTime() {
        // The null branch never unboxes createTime, so no NullPointerException is possible; after
        // setCreateTime(null) this returns 0L.
        return createTime == null ? 0 : createTime;
    }

    public String getDocId() {
        return docId;
    }

    public int getDocType() {
        return docType;
    }

    public String getFolderIds() {
        return folderIds;
    }

    public Long getModifiedTime() {
        // Like getCreateTime, this reports a missing modify time as 0L rather than null.
        return modifiedTime == null ? 0 : modifiedTime;
    }

    /**
     * get owner id.
     *
     * @return owner id
     */
    public String getOwnerId() {
        return ownerId;
    }

    public int getOwnerType() {
        return ownerType;
    }

    /**
     * get owner rect.
     *
     * @return owner rect
     */
    public RectF getRect() {
        // Returns null when the rect column was empty or held JSON that failed to parse.
        return rect;
    }

    public boolean isOwnerDeleted() {
        return this.ownerDeleted;
    }

    public boolean isOwnerFavorite() {
        return this.ownerFavorite;
    }

    public boolean isOwnerLocked() {
        return this.ownerLocked;
    }

    public boolean isOwnerUnclassified() {
        return this.ownerUnclassified;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    /**
     * Accepts null; getCreateTime then reports 0.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setFolderIds(String folderIds) {
        this.folderIds = folderIds;
    }

    public void setOwnerDeleted(boolean ownerDeleted) {
        this.ownerDeleted = ownerDeleted;
    }

    /**
     * Integer form of setOwnerDeleted: only 1 sets true, while 0, 2 or -1 all give false.
     */
    public void setOwnerDeletedValue(int ownerDeleted) {
        this.ownerDeleted = ownerDeleted == 1;
    }

    public void setOwnerFavorite(boolean ownerFavorite) {
        this.ownerFavorite = ownerFavorite;
    }

    /**
     * Integer form of setOwnerFavorite: only 1 sets true, and every other value gives false.
     */
    public void setOwnerFavoriteValue(int ownerFavorite) {
        this.ownerFavorite = ownerFavorite == 1;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerLocked(boolean ownerLocked) {
        this.ownerLocked = ownerLocked;
    }
}
