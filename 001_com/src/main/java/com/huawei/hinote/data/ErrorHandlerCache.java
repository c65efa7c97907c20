/*
 * Holds one static DatabaseErrorHandler; each set call replaces the previous handler.
 */
package com.huawei.hinote.data;

import android.database.DatabaseErrorHandler;

public class ErrorHandlerCache {
    private static DatabaseErrorHandler errorHandler;

    public static void setErrorHandler(DatabaseErrorHandler errorHandler) {
        ErrorHandlerCache.errorHandler = errorHandler;
    }
}
