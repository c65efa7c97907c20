/*
 * Stores and reads one long timestamp under "last_detect_time" in the "dirty_data_detect_record"
 * preference store. Reading returns 0 when nothing has been recorded yet.
 */
package com.huawei.hinote.data.sp.dfx;

import com.huawei.hinote.data.sp.SpUtils;

/**
 * 脏数据处理SP
 *
 */
public class DirtyDataProcessRecordSp {
    private static final SpUtils spUtils = SpUtils.newInstance();

    /**
     * 更新最后脏数据的检查时间
     *
     * @param curCheckTime 当前检查时间
     */
    public static void updateLastDetectTime(long curCheckTime) {
        spUtils.openEditor("dirty_data_detect_record").putLong("last_detect_time",
            curCheckTime);
    }

    /**
     * 获取最后脏数据的检查时间
     * @return long
     */
    public static long getLastDetectTime() {
        return spUtils.openQuery("dirty_data_detect_record")
            .getLongOrDefault("last_detect_time", 0L);
    }
}
