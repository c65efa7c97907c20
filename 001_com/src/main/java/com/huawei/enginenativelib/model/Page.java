/*
 * Drawing-board page described by a random UUID, a page index, and a width and height.
 */
package com.huawei.enginenativelib.model;

import java.util.UUID;

/**
 * 画板页（C++和Java传递参数实体）
 */
public class Page {

    // 唯一标志位
    public UUID uuid = UUID.randomUUID();

    // 页号
    public int index = 0;

    // 宽度
    public float width;

    // 高度
    public float height;

    /**
     * Leaves a zero-by-zero page; the field initializers still give it a fresh random uuid and
     * index 0.
     */
    public Page() {
        width = 0;
        height = 0;
    }

    /**
     * Sizing constructor; as with the default one, the uuid comes from the field initializer and
     * can only be replaced later through setUuid.
     */
    public Page(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

}
