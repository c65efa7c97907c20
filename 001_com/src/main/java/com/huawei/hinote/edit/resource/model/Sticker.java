package com.huawei.hinote.edit.resource.model;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.Data;

/**
 * sticker
 *
 */
@Data
@NotObfuscationPointCut
public class Sticker {

    /**
     * the ID of sticker
     */
    private String id;

    /**
     * the name of sticker
     */
    private String name;

    /**
     * the ID of the belonging collection
     */
    private String categoryId;

    /**
     * the path of the image
     */
    private String resourcePath;

    /**
     * if it is marked as favorite
     */
    private boolean isFavorite;

    /**
     * if it is mutable
     */
    private boolean isMutable;

    /**
     * the origin of the sticker
     */
    private int origin;

    /**
     * the order of the sticker
     */
    private int order;

    /**
     * the sign of if the sticker is deleted
     */
    private int isDeleted;

    /**
     * cloud sync state
     */
    private int cloudSyncState;

    /**
     * the deletion time of sticker
     */
    private long deleteTime;

    /**
     * the creation time of sticker
     */
    private long createTime;

    /**
     * the modification time of the sticker
     */
    private long modifiedTime;

    /**
     * Plain boolean with no initializer, so a new sticker starts as false. Lombok derives
     * accessors from the field name, so the getter is isTemp() and the setter setTemp(); renaming
     * the field changes both.
     */
    private boolean isTemp;

    /**
     * the type/identifier of the entity: true, a sticker
     */
    private boolean isSticker = true;

    /**
     * the latest usage time of sticker
     */
    private long recentUsedTime;

    /**
     * the type of this sticker
     */
    private int type;

    /**
     * Holds a single StretchableItem, whereas PresetStickerManifest keeps a list of them; this
     * field is null until something sets it.
     */
    private StretchableItem stretchableItem;
}
