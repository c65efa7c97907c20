package com.huawei.hinote.rescenter.ui.common.interfaces;

import com.huawei.hinote.rescenter.storage.entity.DownloadSimpleEntity;

/**
 * item click listener
*/
public interface ItemClickListener {
    /**
     * on item click
     *
     * @param entity entity
     */
    void onItemClick(DownloadSimpleEntity entity);

    /**
     * item click
     *
     * @param position position
     * @param entity entity
     */
    void onItemClickWithPosition(int position, DownloadSimpleEntity entity);
}
