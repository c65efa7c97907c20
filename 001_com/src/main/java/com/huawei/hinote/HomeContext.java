package com.huawei.hinote;

import android.content.Context;

import com.huawei.hinote.noteshelf.manager.HomePageStateManager;

/**
 * The home screen's state shared by the shelf's views and helpers: which category the shelf shows
 * and how it is sorted. One home state serves the app; the first caller makes it.
 */
public final class HomeContext {
    private static volatile HomeContext sCurrent;

    private final HomePageStateManager mPageStateManager = new HomePageStateManager();

    private HomeContext() {
    }

    /**
     * Gets the home state that a view or helper of the home screen works in, making it if none is yet.
     *
     * @param context the caller's context
     * @return the home state
     */
    public static HomeContext getHomeContext(Context context) {
        if (sCurrent == null) {
            synchronized (HomeContext.class) {
                if (sCurrent == null) {
                    sCurrent = new HomeContext();
                }
            }
        }
        return sCurrent;
    }

    /**
     * Gets the home state if one has been made.
     *
     * @return the home state, or null before the home screen's parts asked for it
     */
    public static HomeContext getCurrentHomeContext() {
        return sCurrent;
    }

    public HomePageStateManager getPageStateManager() {
        return mPageStateManager;
    }
}
