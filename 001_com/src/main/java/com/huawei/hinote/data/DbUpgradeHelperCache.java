package com.huawei.hinote.data;

/**
 * Static holders that other modules fill so upgrade code can reach sync and backup logic.
 * The getters return null until the setters are called.
 */
public class DbUpgradeHelperCache {
    private static CloudSyncInterface cloudSyncInterface;

    private static DbBackup dbBackup;

    private static UpgradeHelper upgradeHelper;

    public static CloudSyncInterface getCloudSyncInterface() {
        return cloudSyncInterface;
    }

    public static DbBackup getDbBackup() {
        return dbBackup;
    }

    public static UpgradeHelper getUpgradeHelper() {
        return upgradeHelper;
    }

    public static void setCloudSyncInterface(CloudSyncInterface cloudSyncInterface) {
        DbUpgradeHelperCache.cloudSyncInterface = cloudSyncInterface;
    }

    public static void setDbBackup(DbBackup dbBackup) {
        DbUpgradeHelperCache.dbBackup = dbBackup;
    }

    public static void setUpgradeHelper(UpgradeHelper upgradeHelper) {
        DbUpgradeHelperCache.upgradeHelper = upgradeHelper;
    }

    /**
     * Upgrade hook that another module supplies, run after the cloud data of a signed-out account
     * is removed.
     */
    public interface UpgradeHelper {
        void upgrade();
    }
}
