/*
 * Holds the table names the operation log treats as note data; the list is wrapped unmodifiable,
 * so adding or replacing an entry throws UnsupportedOperationException.
 */
package com.huawei.hinote.common.operationlog.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants of the operation log.
 */
public final class LogMsgConstants {
    /**
     * The cloud sync data types of the notes whose sync the operation log records.
     */
    public static final List<String> MEMO_TABLE_NAMES = Collections.unmodifiableList(
        Arrays.asList("memonote", "memopage", "memotag", "memorelation", "memouserconfig", "memocategory"));

    private LogMsgConstants() {
    }
}
