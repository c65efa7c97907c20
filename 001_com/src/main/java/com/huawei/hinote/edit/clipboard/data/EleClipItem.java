/*
 * Wraps one page element copied to the clipboard, with an optional position and x/y offsets. The
 * element and page ids are read from the entity once, at construction. getElementType, by
 * contrast, asks the entity each time it is called.
 */
package com.huawei.hinote.edit.clipboard.data;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.huawei.hinote.data.entity.PageElementEntity;
import com.huawei.hinote.edit.clipboard.ClipItemType;

/**
 * 对象（图片，文本）
 *
 **/
public class EleClipItem extends ClipItem {
    // 元素实体
    private final PageElementEntity entity;
    // 位置
    private final PointF position;
    // 元素id
    private final String elementId;
    // 页面id
    private final String notePageId;
    // 横向偏移量
    private final int offsetX;
    // 纵向偏移量
    private final int offsetY;

    public EleClipItem(@NonNull PageElementEntity elementEntity, int offsetX, int offsetY) {
        // This form leaves the position null, so getPosition can return null.
        this(elementEntity, null, offsetX, offsetY);
    }

    public EleClipItem(@NonNull PageElementEntity elementEntity, PointF position, int offsetX, int offsetY) {
        this.entity = elementEntity;
        this.position = position;
        // Reading the ids here needs a non-null entity; a null one throws at this point.
        this.elementId = elementEntity.getId();
        this.notePageId = elementEntity.getNotePageId();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public ClipItemType getItemType() {
        return ClipItemType.ELEMENT;
    }

    public PageElementEntity getEntity() {
        return entity;
    }

    public int getElementType() {
        return this.entity.getElementType();
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public String getNotePageId() {
        return this.notePageId;
    }

    public String getElementId() {
        return this.elementId;
    }

    public PointF getPosition() {
        return this.position;
    }
}
