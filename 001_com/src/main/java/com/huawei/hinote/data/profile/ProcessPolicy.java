package com.huawei.hinote.data.profile;

/**
 * Process policy.
 *
 */
public enum ProcessPolicy {
    /**
     * Tips to upgrade local notes.
     */
    TIPS_LOCAL_NOTE_UPGRADE(1),

    /**
     * warning user to upgrade Local APP.
     */
    WARN_LOCAL_APP_UPGRADE(2),

    /**
     * Tips about local cloud sync.
     */
    TIPS_LOCAL_CLOUD_SYNC(3);

    /**
     * The int code is stored with each constant, but this enum has no getter for it, so only the
     * constant itself can be used outside the enum.
     */
    private final int value;

    ProcessPolicy(int value) {
        this.value = value;
    }

}
