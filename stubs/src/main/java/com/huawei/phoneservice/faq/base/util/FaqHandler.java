/*
 * Stand-in for com.huawei.phoneservice.faq.base.util.FaqHandler (feedback SDK the tree lacks): a main
 * thread handler that hands each message to its page's callback.
 */
package com.huawei.phoneservice.faq.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class FaqHandler extends Handler {
    private final CallBack callBack;

    /**
     * Handles the messages of a page.
     */
    public interface CallBack {
        void handleMessage(int msg, Message obj);
    }

    public FaqHandler(CallBack callBack) {
        super(Looper.getMainLooper());
        this.callBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callBack != null) {
            callBack.handleMessage(msg.what, msg);
        }
    }
}
