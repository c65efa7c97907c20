/*
 * Runs when the thumbnail wait times out: it nulls the proxy's offer and fail callbacks so a late
 * onThumbReady delivers nothing, then calls the overtime callback if one is set.
 */
package com.huawei.hinote.edit.preview;

import com.huawei.hinote.common.utils.Logger;

import java.util.TimerTask;

class PreviewTimeoutTask extends TimerTask {
    PreviewProxy.IGetPreviewBitmapRes response;

    @Override
    public void run() {
        Logger.warn("PreviewProxy", "asyGetPreviewBitmap->getResult timeOut.");
        response.proxy.setOfferCallback(null);
        response.proxy.setFailCallback(null);
        if (response.proxy.getOvertimeCallback() == null) {
            Logger.warn("PreviewProxy", "asyGetPreviewBitmap->mPreviewBitmapOvertimeCallback is null");
            return;
        }
        response.proxy.getOvertimeCallback().onOvertime();
    }
}
