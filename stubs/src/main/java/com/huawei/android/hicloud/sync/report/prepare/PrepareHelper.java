package com.huawei.android.hicloud.sync.report.prepare;

/**
 * Stands in for the cloud-sync SDK's prepare-report PrepareHelper (which the tree lacks); it is the
 * local store's PrepareHelper under the name the prepare report uses.
 */
public class PrepareHelper extends com.huawei.android.hicloud.sync.db.local.PrepareHelper {
}
