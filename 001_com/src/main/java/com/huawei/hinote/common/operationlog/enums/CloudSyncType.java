/*
 * Numbers the cloud-sync steps 401 to 412; the other operation enums use their own hundreds, so no
 * code appears in two enums.
 */
package com.huawei.hinote.common.operationlog.enums;

/**
 * A step of cloud sync, for the operation log. Its code is written at the head of the record.
 */
public enum CloudSyncType implements OperationType {
    SYNC_STATE(401),
    SYNC_PROVIDER_CALL(402),
    SYNC_PROVIDER_OPENFILE(403),
    SYNC_PROVIDER_UPDATE(404),
    QUERY_LOCAL_ID(405),
    UP_QUERY_DATA_FROM_LOCAL(406),
    UP_UPDATE_SYNC_RESULT(407),
    DOWN_UPDATE_STRUCT_DATA_FROM_CLOUD(408),
    DOWN_DELETE_DATA(409),
    UNSTRUCT_DATA_EDN_RESULT(410),
    UNZIP_FAIL(411),
    SYNC_END_RESULT(412);

    /**
     * Fixed per constant; a logged code keeps its meaning only while each constant keeps its
     * number.
     */
    private final int invokePath;

    CloudSyncType(int invokePath) {
        this.invokePath = invokePath;
    }

    @Override
    public int getInvokePath() {
        return invokePath;
    }
}
