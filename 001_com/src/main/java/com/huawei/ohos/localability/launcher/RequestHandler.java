/*
 * Handles messages on the given looper's thread for one AbilityRequest. A message with what 1
 * forwards the request's handle_exception to its exception callback, and a message with what 2
 * forwards a PayloadDefault to its payload callback, both through AbilityLauncher.INSTANCE.
 */
package com.huawei.ohos.localability.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public class RequestHandler extends Handler {

    public final AbilityRequest request;

    public RequestHandler(AbilityRequest request, Looper looper) {
        super(looper);
        this.request = request;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (1 == msg.what) {
            AbilityLauncher.INSTANCE.deliverException(request.handle_exception, true,
                    request.getExceptionCallback());
        } else if (2 == msg.what) {
            // A what-2 message whose obj is not a PayloadDefault is dropped with no callback.
            if (msg.obj instanceof PayloadDefault) {
                PayloadDefault payload = (PayloadDefault) msg.obj;
                AbilityLauncher.INSTANCE.deliverPayload(payload, true, request.getPayloadCallback());
            }
        }
        super.handleMessage(msg);
    }
}
