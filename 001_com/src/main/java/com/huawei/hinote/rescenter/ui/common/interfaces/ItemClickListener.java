package com.huawei.hinote.rescenter.ui.common.interfaces;

import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;

/**
 * item click listener
*/
public interface ItemClickListener {
    /**
     * on item long click
     *
     * @param entity entity
     */
    void onItemLongClick(DownloadSimpleEntity entity);

    /**
     * item click
     *
     * @param position position
     * @param entity entity
     */
    void onItemClick(int position, DownloadSimpleEntity entity);
}
