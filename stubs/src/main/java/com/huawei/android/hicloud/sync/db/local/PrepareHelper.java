package com.huawei.android.hicloud.sync.db.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for the cloud-sync SDK's local store (which the tree lacks): init keeps the app's
 * context; the SDK's tables (tags of the last sync, files of each record) are preferences files of
 * the app.
 */
public class PrepareHelper {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * The table of the given name, or null before init.
     */
    public static SharedPreferences table(String name) {
        if (appContext == null) {
            return null;
        }
        SharedPreferences tables = appContext.getSharedPreferences("hicloud_sync_tables", Context.MODE_PRIVATE);
        tables.edit().putBoolean(name, true).apply();
        return appContext.getSharedPreferences("hicloud_sync_" + name, Context.MODE_PRIVATE);
    }

    /**
     * Empties every table.
     */
    public static void clearTables(Context context) {
        init(context);
        SharedPreferences tables = appContext.getSharedPreferences("hicloud_sync_tables", Context.MODE_PRIVATE);
        for (String name : tables.getAll().keySet()) {
            appContext.getSharedPreferences("hicloud_sync_" + name, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    /**
     * The app's context kept by init, or null before it.
     */
    public static Context getContext() {
        return appContext;
    }
}
