/*
 * Holds one category's name, position, type, uuid and count. The constructor sets every value, and
 * the class offers getters but no setters.
 */
package com.huawei.hinote.noteshelf.model;

import androidx.annotation.NonNull;

public class CategoryData {
    private String name;
    private int position;
    private int type;
    private String uuid;
    private int count;

    /**
     * Each argument is stored as given, with no check, so a null name or uuid passed here is kept
     * as it is.
     */
    public CategoryData(@NonNull String name,
        @NonNull int position,
        @NonNull int type,
        @NonNull String uuid,
        int count) {
        this.name = name;
        this.position = position;
        this.type = type;
        this.uuid = uuid;
        this.count = count;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public int getCount() {
        return count;
    }
}
