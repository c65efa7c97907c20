/*
 * Maps each live home screen Context to its own HomeContext in a WeakHashMap and tracks the most
 * recently created one. create and release bracket a home screen's life. getHomeContext resolves a
 * caller to its own context, else the latest one, else a throwaway. All static access is
 * synchronized on the class.
 */
package com.huawei.hinote;

import android.content.Context;

import com.huawei.hinote.noteshelf.manager.HomePageStateManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * State of a home screen (current folder, page type, sort order). Each home screen holds one while
 * it lives; a caller outside the home screens gets the latest home screen's, or a new one over the
 * stored state when none lives.
 */
public final class HomeContext {
    /**
     * Weak keys let a home screen that is never released be collected along with its entry.
     */
    private static final Map<Context, HomeContext> HOME_CONTEXTS = new WeakHashMap<>();

    private static HomeContext currentHomeContext;

    private final HomePageStateManager pageStateManager = new HomePageStateManager();

    private HomeContext() {
    }

    /**
     * 首页创建时建立其上下文
     *
     * @param home 首页
     */
    public static synchronized void create(Context home) {
        // The newest home screen becomes current. Calling create again for the same screen
        // replaces its entry.
        currentHomeContext = new HomeContext();
        HOME_CONTEXTS.put(home, currentHomeContext);
    }

    /**
     * 首页销毁时释放其上下文
     *
     * @param home 首页
     */
    public static synchronized void release(Context home) {
        HomeContext homeContext = HOME_CONTEXTS.remove(home);
        // The current context is cleared only when it belongs to the released screen, so releasing
        // an older home screen keeps the newest one current.
        if (homeContext == currentHomeContext) {
            currentHomeContext = null;
        }
    }

    public static synchronized HomeContext getCurrentHomeContext() {
        return currentHomeContext;
    }

    public static synchronized HomeContext getHomeContext(Context context) {
        HomeContext homeContext = HOME_CONTEXTS.get(context);
        if (homeContext != null) {
            return homeContext;
        }
        // The fallback HomeContext is not stored, so each such call gets a fresh
        // HomePageStateManager.
        return currentHomeContext != null ? currentHomeContext : new HomeContext();
    }

    public HomePageStateManager getPageStateManager() {
        return pageStateManager;
    }
}
