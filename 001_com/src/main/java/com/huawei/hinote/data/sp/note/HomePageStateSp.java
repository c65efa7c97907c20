/*
 * Exposes the "home_page_state_sp" store through one editor and one query, each opened on its
 * first request and then reused for the life of the process.
 */
package com.huawei.hinote.data.sp.note;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 文件描述：主界面状态
 */
public class HomePageStateSp {

    /**
     * Null until the first getter call; after that, the same handle is returned every time.
     */
    private static SpEditor cachedEditor;
    private static SpQuery cachedQuery;
    private static final SpUtils spUtils = SpUtils.newInstance();

    private HomePageStateSp() {}

    public static SpEditor getCachedEditor() {
        if (cachedEditor == null) {
            cachedEditor = spUtils.openEditor("home_page_state_sp");
        }
        return cachedEditor;
    }

    public static SpQuery getCachedQuery() {
        if (cachedQuery == null) {
            cachedQuery = spUtils.openQuery("home_page_state_sp");
        }
        return cachedQuery;
    }
}
