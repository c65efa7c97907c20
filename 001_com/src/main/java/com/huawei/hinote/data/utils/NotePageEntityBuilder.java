/*
 * Fluent builder for a page entity that starts from fixed defaults and lets callers override the
 * background, owning note id, color, number, orientation and ratio. Each setter changes the single
 * entity and returns the builder, so calls chain and end with build.
 */
package com.huawei.hinote.data.utils;

import android.graphics.Color;

import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.entity.NotePageEntity;

/**
 * notePage构建者类
 */
public class NotePageEntityBuilder {
    /**
     * Package-private, so classes in this package can reach the entity directly.
     */
    NotePageEntity entity;

    /**
     * The defaults match NotePageDbUtils.createNotePage plus a white page color, which
     * setPageColor may replace.
     */
    public NotePageEntityBuilder() {
        entity = new NotePageEntity();
        entity.setId(StringUtils.generateUuid());
        entity.setPageType(1);
        entity.setLastPageTag(0);
        entity.setCloudSyncState(1);
        entity.setCreateTime(System.currentTimeMillis());
        entity.setModifiedTime(System.currentTimeMillis());
        entity.setPageColor(Color.WHITE);
    }

    /**
     * Returns the same instance every time without copying, so setters called after build still
     * change the entity already handed out.
     */
    public NotePageEntity build() {
        return entity;
    }

    public NotePageEntityBuilder setBackground(String background) {
        entity.setBackground(background);
        return this;
    }

    public NotePageEntityBuilder setNotesId(String notesId) {
        entity.setNotesId(notesId);
        return this;
    }

    public NotePageEntityBuilder setPageColor(int pageColor) {
        entity.setPageColor(pageColor);
        return this;
    }
    public NotePageEntityBuilder setPageNumber(int pageNumber) {
        entity.setPageNumber(pageNumber);
        return this;

    }
    public NotePageEntityBuilder setPageOrientation(int pageOrientation) {
        entity.setPageOrientation(pageOrientation);
        return this;
    }
    public NotePageEntityBuilder setPageRatio(float pageRatio) {
        entity.setPageRatio(pageRatio);
        return this;
    }
}
