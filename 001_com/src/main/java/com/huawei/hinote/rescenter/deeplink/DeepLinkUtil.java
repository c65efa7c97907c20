/*
 * Entry point for deep-link navigation: it parses a link string into DeepLinkInfo and passes it to
 * the "jumpPage" handler from DeepLinkHandlerFactory.
 */
package com.huawei.hinote.rescenter.deeplink;

import android.content.Context;

import com.huawei.hinote.rescenter.deeplink.handlers.DeepLinkHandlerInterface;
import com.huawei.hinote.rescenter.deeplink.model.DeepLinkInfo;
import com.huawei.hinote.rescenter.utils.Logger;

public class DeepLinkUtil {
    private DeepLinkUtil() {
    }

    /**
     * A null info or missing handler only logs a warning, so callers get no error signal.
     */
    public static void jumpWithInfo(DeepLinkInfo dL, Context context) {
        DeepLinkHandlerInterface dlhi = DeepLinkHandlerFactory.getHandler("jumpPage");
        if (dlhi != null && dL != null) {
            dlhi.handle(dL, context);
        } else {
            Logger.warn("DeepLinkUtil", "can not support jump");
        }
    }

    /**
     * DeepLinkInfo.parse returns null for a null or opaque link, which jumpWithInfo then reports
     * as an unsupported jump.
     */
    public static void jumpWithLink(String deepLinkStr, Context context) {
        DeepLinkInfo dL = DeepLinkInfo.parse(deepLinkStr);
        DeepLinkUtil.jumpWithInfo(dL, context);
    }
}
