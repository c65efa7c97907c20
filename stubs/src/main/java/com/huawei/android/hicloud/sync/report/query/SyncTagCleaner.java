package com.huawei.android.hicloud.sync.report.query;

import android.content.Context;

import com.huawei.android.hicloud.sync.db.local.PrepareHelper;

/**
 * Stands in for the cloud-sync SDK's SyncTagCleaner (which the tree lacks): forgets every tag of the
 * last syncs, so that the next sync compares all records anew. Returns 0.
 */
public final class SyncTagCleaner {
    private SyncTagCleaner() {
    }

    public static int clearSyncTag(Context context) {
        PrepareHelper.clearTables(context);
        return 0;
    }
}
