/*
 * Batch drag callback that only stores the thumbnail portal it is given when constructed.
 */
package com.huawei.hinote.thumbnail.protal;

import com.huawei.hinote.thumbnail.callback.ThumbnailBatchDragCallback;

public final class ThumbnailBatchDragCallbackImpl implements ThumbnailBatchDragCallback {
    public final ThumbnailPortal portal;

    public ThumbnailBatchDragCallbackImpl(ThumbnailPortal portal) {
        this.portal = portal;
    }
}
