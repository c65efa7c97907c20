/*
 * Thin static bridge to the sync job controller singleton and to the safe intent readers. prepare
 * registers a string resource under a text key, refresh queues the passive jobs, and the two
 * getters pass straight through to SafeGetIntent.
 */
package com.huawei.hinote.cloud.helper;

import android.content.Intent;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.CloudSyncJobController;
import com.huawei.hinote.common.utils.permission.SafeGetIntent;

/**
 * Gets the sync job controller ready for the sync intents, and reads their extras safely.
 */
public final class CloudIntentHelper {
    private CloudIntentHelper() {
    }

    /**
     * Hands the controller the texts its sync jobs show.
     */
    public static void prepare() {
        // The key is the same text as the resource's name, mapped to its id.
        CloudSyncJobController.getInstance().putStringResId("hinote_note_pad_full_storage",
            R.string.hinote_note_pad_full_storage);
    }

    /**
     * Queues the sync jobs that waited for the app to come to the front.
     */
    public static void refresh() {
        CloudSyncJobController.getInstance().addPassiveJobsToWorkQueue();
    }

    public static String getStringExtra(Intent intent, String name) {
        return SafeGetIntent.getStringExtraSafe(intent, name);
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        return SafeGetIntent.getIntExtraSafe(intent, name, defaultValue);
    }
}
