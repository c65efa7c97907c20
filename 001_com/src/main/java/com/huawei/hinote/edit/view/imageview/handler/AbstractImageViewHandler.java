package com.huawei.hinote.edit.view.imageview.handler;

import androidx.annotation.NonNull;

import com.huawei.hinote.edit.view.imageview.CommonEffectImageView;

/**
 * Base for image view handlers; holds one callback listener that stays null until
 * setOnCallBackListener is called.
 */
public abstract class AbstractImageViewHandler {
    private CommonEffectImageView.OnCallBackListener callBackListener;

    /**
     * getCallBackListener
     *
     * @return OnCallBackListener
     */
    public CommonEffectImageView.OnCallBackListener getCallBackListener() {
        return callBackListener;
    }

    /**
     * setOnCallBackListener
     *
     * @param callBackListener OnCallBackListener
     */
    public void setOnCallBackListener(@NonNull CommonEffectImageView.OnCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }
}
