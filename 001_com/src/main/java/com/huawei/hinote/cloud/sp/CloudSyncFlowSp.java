/*
 * Gives static, non-instantiable access to the update_cloud_space_sp preference store: one method
 * opens an editor for writes, the other a query for reads, both through one shared SpUtils.
 */
package com.huawei.hinote.cloud.sp;

import com.huawei.hinote.data.sp.SpEditor;
import com.huawei.hinote.data.sp.SpQuery;
import com.huawei.hinote.data.sp.SpUtils;

/**
 * cloud sync flow sp util
 *
 */
public class CloudSyncFlowSp {
    private static final SpUtils spUtils = SpUtils.newInstance();

    private CloudSyncFlowSp() {
    }

    public static SpEditor updateCloudSpaceEditor() {
        return spUtils.openEditor("update_cloud_space_sp");
    }

    public static SpQuery updateCloudSpaceQuery() {
        return spUtils.openQuery("update_cloud_space_sp");
    }

}
