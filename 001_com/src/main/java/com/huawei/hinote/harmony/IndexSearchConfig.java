/*
 * Registers an index search parser for the app's package that searches the contents field.
 * Creation runs under a shared lock so concurrent callers take turns, and a null context is logged
 * and skipped.
 */
package com.huawei.hinote.harmony;

import android.content.Context;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.indexsearch.IndexSearchParserEx;

/**
 * Used for create NotePadSearch Parser.
 */
public class IndexSearchConfig {
    private static final String[] searchFields = new String[]{"contents"};
    private static final Object lock = new Object();

    /**
     * createNotePadIndexSearchParser
     *
     * @param context context
     */
    public static void createNotePadIndexSearchParser(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("IndexSearchConfig", "Context is null error.");
            return;
        }
        synchronized (lock) {
            Logger.logInfoFormatted("IndexSearchConfig", " createNotePadIndexSearchParser ");
            IndexSearchParserEx.createIndexSearchParser(context.getPackageName(), searchFields);
        }
    }
}
