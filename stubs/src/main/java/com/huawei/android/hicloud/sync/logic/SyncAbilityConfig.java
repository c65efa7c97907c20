package com.huawei.android.hicloud.sync.logic;

/**
 * Stands in for the cloud-sync SDK's SyncAbilityConfig (which the tree lacks): the protocol versions
 * of this SDK and of the cloud-sync app it talks to.
 */
public final class SyncAbilityConfig {
    private static final int ABILITY_VERSION = 106;

    private static final int SDK_VERSION_CODE = 133000302;

    private static boolean genMode;

    private static boolean abilityEnabled;

    private static int hisyncVersionCode;

    private SyncAbilityConfig() {
    }

    /**
     * The sync protocol version of this SDK: 104 and up carry the recycle bin fields.
     */
    public static int getAbilityVersion() {
        return ABILITY_VERSION;
    }

    /**
     * The version the protocol messages use; 0 until the SDK runs in gen mode.
     */
    public static int getVersion() {
        return genMode || abilityEnabled ? ABILITY_VERSION : 0;
    }

    public static int getSdkVersion() {
        return ABILITY_VERSION;
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static int getSyncVersionCode() {
        return SDK_VERSION_CODE;
    }

    public static int getHisyncVersionCode() {
        return hisyncVersionCode;
    }

    public static void setHisyncVersionCode(int versionCode) {
        hisyncVersionCode = versionCode;
    }

    public static void setGenMode(boolean enabled) {
        genMode = enabled;
    }

    public static void setAbilityEnabled(boolean enabled) {
        abilityEnabled = enabled;
    }

    public static boolean supportRecycle() {
        return ABILITY_VERSION >= 104;
    }
}
