/*
 * Download task that adds nothing to SyncDownloadBase and passes its constructor arguments
 * straight through.
 */
package com.huawei.android.hicloud.sync.logic;

import android.content.Context;

class SyncDownloadTask2 extends SyncDownloadBase {
    SyncDownloadTask2(Context context, String accessToken, String timestamp, String extra, SyncDownloadInterface syncInterface) {
        super(context, accessToken, timestamp, extra, syncInterface);
    }
}
