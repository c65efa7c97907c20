/*
 * Maps a deep-link action type to the handler that performs it; the table is filled once in a
 * static block with only "jumpPage", so lookups for any other type return null.
 */
package com.huawei.hinote.rescenter.deeplink;

import com.huawei.hinote.rescenter.deeplink.handlers.DeepLinkHandlerInterface;
import com.huawei.hinote.rescenter.deeplink.handlers.PageJumpHandler;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkHandlerFactory {
    private static final Map<String, DeepLinkHandlerInterface> handlers = new HashMap<>();

    static {
        handlers.put("jumpPage", new PageJumpHandler());
    }

    private DeepLinkHandlerFactory() {
    }

    public static DeepLinkHandlerInterface getHandler(String type) {
        return handlers.get(type);
    }
}
