/*
 * Adds a sync status and a thumbnail to a LevelItem for display. Both fields are @Ignore, so Room
 * does not store them. mSyncStatus starts as 0xFFFFFFFF, which is -1 as an int and therefore the
 * same value as UNKNOWN.
 */
package com.huawei.hinote.data.entity;

import androidx.room.Ignore;

import com.huawei.hinote.common.utils.data.StringUtils;

/**
 * Book Expansion Items
 *
 */
public class ExpandItem extends LevelItem {
    /**
     * Unknown sync status
     */
    @Ignore
    private static final int UNKNOWN = -1;

    /**
     * Book sync status
     */
    @Ignore
    private int mSyncStatus = 0xFFFFFFFF;

    /**
     * Book Thumbnail
     */
    @Ignore
    private String mThumbnail = StringUtils.emptyString();

    public int getSyncStatus() {
        return this.mSyncStatus;
    }

    public String getThumbnail() {
        return this.mThumbnail;
    }

    public void setSyncStatus(int syncStatus) {
        this.mSyncStatus = syncStatus;
    }

    public void setThumbnail(String thumbnail) {
        this.mThumbnail = thumbnail;
    }
}
