/*
 * Stand-in for com.huawei.indexsearch.IndexSearchParserEx (vendor system search service the tree
 * lacks): registers which fields of a package the system search indexes.
 */
package com.huawei.indexsearch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IndexSearchParserEx {
    private static final Map<String, String[]> PARSERS = new ConcurrentHashMap<>();

    public static void createIndexSearchParser(String packageName, String[] fields) {
        PARSERS.put(packageName, fields == null ? new String[0] : fields.clone());
    }
}
