/*
 * Contract for an action that consumes parsed deep-link info with a Context.
 */
package com.huawei.hinote.rescenter.deeplink.handlers;

import android.content.Context;

import com.huawei.hinote.rescenter.deeplink.model.DeepLinkInfo;

public interface DeepLinkHandlerInterface {
    void handle(DeepLinkInfo dL, Context context);
}
