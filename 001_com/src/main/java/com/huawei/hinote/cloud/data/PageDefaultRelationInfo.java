/*
 * Preset ModifiedTimeInfo that passes "0" and the fixed DEFAULT_MODIFIED_TIME to the parent
 * constructor.
 */
package com.huawei.hinote.cloud.data;

/**
 * 页默认关系信息。
 */
public class PageDefaultRelationInfo extends ModifiedTimeInfo {
    private static final Long DEFAULT_MODIFIED_TIME = 4133779200000L;

    public PageDefaultRelationInfo() {
        super("0", DEFAULT_MODIFIED_TIME);
    }
}
