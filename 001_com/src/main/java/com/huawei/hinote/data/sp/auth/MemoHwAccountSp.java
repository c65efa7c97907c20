/*
 * Stores account details for locked notes in the "locked_hw_account_sp" file through SpEditor and
 * SpQuery. The age range and union id are also cached in static fields, so repeated reads skip the
 * file, while the account and the account ID are read from the file each time. The cache lives for
 * the life of the process and is shared by all callers.
 */
package com.huawei.hinote.data.sp.auth;

import android.text.TextUtils;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.StringUtils;
import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * 保存锁屏笔记华为账号使用的Preference文件
 *
 */
public class MemoHwAccountSp {

    private static final String SP_NAME_LOCKED_HW_ACCOUNT = "locked_hw_account_sp";

    private static final String KEY_ACCOUNT_AGE_RANGE = "account_age_range";

    private static final String KEY_UNION_ID = "union_id";

    private static final SpUtils spUtils = SpUtils.newInstance();

    private static String accountAgeRange;
    private static String unionId;

    private MemoHwAccountSp() {

    }

    public static SpEditor getLockedEditor() {
        return spUtils.openEditor(SP_NAME_LOCKED_HW_ACCOUNT);
    }

    public static SpQuery getLockedQuery() {
        return spUtils.openQuery(SP_NAME_LOCKED_HW_ACCOUNT);
    }

    public static String getAccountAgeRange() {
        // The cache is checked only for null, so once the file has been read, even an empty result
        // stays cached and the file is not read again.
        if (accountAgeRange != null) {
            return accountAgeRange;
        }

        accountAgeRange = getLockedQuery().getString(KEY_ACCOUNT_AGE_RANGE);
        return accountAgeRange;
    }

    /**
     * The cache is set first, even to null, and an empty or null value is stored in the file as
     * "". For example, after setAccountAgeRange(null) the next get finds a null cache, reads ""
     * from the file and caches it.
     */
    public static void setAccountAgeRange(String accountAgeRange) {
        MemoHwAccountSp.accountAgeRange = accountAgeRange;
        if (TextUtils.isEmpty(accountAgeRange)) {
            getLockedEditor().putString(KEY_ACCOUNT_AGE_RANGE, "");
        } else {
            getLockedEditor().putString(KEY_ACCOUNT_AGE_RANGE, accountAgeRange);
        }
    }

    public static String getUnionId() {
        // An empty cache does not count as cached, so while no union id is stored, every call
        // reads the file again.
        if (!TextUtils.isEmpty(unionId)) {
            return unionId;
        }
        unionId = getLockedQuery().getString(KEY_UNION_ID);
        return unionId;
    }

    public static void setUnionId(String unionId) {
        // Empty ids are ignored, so this method can clear neither the cache nor the stored value.
        if (TextUtils.isEmpty(unionId)) {
            return;
        }
        MemoHwAccountSp.unionId = unionId;
        getLockedEditor().putString(KEY_UNION_ID, unionId);
    }

    /**
     * 保存华为账号
     *
     * @param bindUserAccount 保存的一般用户账号
     */
    public static void setHuaweiAccount(String bindUserAccount) {
        // An empty account is logged and dropped, so a stored account can only be replaced, never
        // cleared, through here.
        if (TextUtils.isEmpty(bindUserAccount)) {
            Logger.logWarn("bindUserAccount is null");
            return;
        }
        getLockedEditor().putString("LOCK_PREFERENCE_HUAWEIACCOUNT", bindUserAccount);
    }

    /**
     * 读取保存的华为账号
     *
     * @return 华为账号，不存在时为空字符串
     */
    public static String getHuaweiAccount() {
        // Returns the empty string when no account has been saved.
        return getLockedQuery()
            .getStringOrDefault("LOCK_PREFERENCE_HUAWEIACCOUNT", StringUtils.emptyString());
    }

    /**
     * 保存华为账号ID
     *
     * @param userId 用户id信息
     */
    public static void setHuaweiId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Logger.logWarn("userId is null");
            return;
        }
        getLockedEditor().putString("LOCK_PREFERENCE_HUAWEI_ID", userId);
    }

    /**
     * 读取保存的华为账号ID
     *
     * @return hwid
     */
    public static String getHuaweiId() {
        return getLockedQuery()
            .getStringOrDefault("LOCK_PREFERENCE_HUAWEI_ID", StringUtils.emptyString());
    }
}
