package com.huawei.hinote.data;

import android.content.Context;

/**
 * Backup hook that another module supplies, for use around database upgrades.
 */
public interface DbBackup {
    /**
     * 备份
     */
    void backup();

    /**
     * 处理备份
     *
     * @param context       context
     * @param isUpgradeData isUpgradeData
     */
    void handleBackup(Context context, boolean isUpgradeData);
}
