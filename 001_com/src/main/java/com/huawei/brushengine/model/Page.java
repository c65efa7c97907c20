/*
 * Mutable page description with float width and height, an int index starting at 0, and a UUID
 * drawn randomly for each new instance unless replaced with setUuid.
 */
package com.huawei.brushengine.model;

import java.util.UUID;

public class Page {

    public float height;

    public int index = 0;

    public UUID uuid = UUID.randomUUID();

    public float width;

    /**
     * Zero-sized page; width and height stay 0 until set.
     */
    public Page() {
        width = 0;
        height = 0;
    }

    public Page(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    public UUID getUuid() {
        return uuid;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
