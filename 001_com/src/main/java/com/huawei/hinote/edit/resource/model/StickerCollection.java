package com.huawei.hinote.edit.resource.model;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.Data;

/**
 * the model for sticker collection
 *
 */
@Data
@NotObfuscationPointCut
public class StickerCollection {
    /**
     * the ID of the collection
     */
    private String id;

    /**
     * the name of the collection
     */
    private String name;

    /**
     * if it is mutable
     */
    private boolean isMutable;

    /**
     * the path of the collection icon
     */
    private String iconPath;

    /**
     * if it is a system built-in collection
     */
    private boolean isSystemCollection;

    /**
     * the resource ID of the collection icon
     */
    private int iconResId;

    /**
     * the remote address of the collection icon
     */
    private String iconUrl;

    /**
     * the order of this collection in the list
     */
    private int order;

    /**
     * the origin of the collection
     */
    private int origin;

    /**
     * the sign of whether this collection is deleted
     */
    private int isDeleted;

    /**
     * cloud sync state
     */
    private int cloudSyncState;

    /**
     * the deletion time of the collection
     */
    private long deleteTime;

    /**
     * the creation time of the collection
     */
    private long createTime;

    /**
     * the modification time of the collection
     */
    private long modifiedTime;

    /**
     * the type/identifier of entity: true, a collection
     */
    private boolean isCollection = true;

    /**
     * the number of stickers in this collection
     */
    private int stickerCount;
}
