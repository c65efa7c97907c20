/*
 * Lasso clip item whose content is a handwriting track list. The list stays null until
 * setTrackList is called, which hasTrackList reports.
 */
package com.huawei.hinote.edit.clipboard.data;

import android.eink.view.edit.HWTrackList;

/**
 * 手写剪切项
 *
 **/
public class InkLassoClipItem extends LassoClipItem<HWTrackList> {
    /**
     * 获取trackList
     *
     * @return trackList，可能为null
     */
    public HWTrackList getTrackList() {
        return this.content;
    }

    /**
     * 是否存在track
     *
     * @return are there traces
     */
    public boolean hasTrackList() {
        return this.content != null;
    }

    public void setTrackList(HWTrackList trackList) {
        this.content = trackList;
    }
}
