/*
 * Implements UserConfigExtendDataSyncHelper for config type 0: mergeStructData returns null, and
 * the query, delete, change-check and download-end hooks have empty bodies.
 */
package com.huawei.hinote.cloud.extend;

import com.huawei.android.hicloud.sync.bean.UpdateResult;
import com.huawei.android.hicloud.sync.exception.SyncAplicationException;
import com.huawei.hinote.cloud.data.userconfig.UserConfigs;
import com.huawei.hinote.data.entity.UserConfigEntity;

import java.util.List;

/**
 * 纸语配置扩展数据同步帮助类。
 */
public class PaperDataSyncHelper implements UserConfigExtendDataSyncHelper {
    @Override
    public int getConfigType() {
        // Key under which UserConfigExtendDataSyncManager.mountExtendedDataHelper stores this
        // helper; mounting another helper that reports type 0 replaces it.
        return 0;
    }

    @Override
    public UpdateResult mergeStructData(UserConfigEntity existData, UserConfigs needUpdateData, UpdateResult result) {
        // updateStructData in the manager hands this null straight back to its caller.
        return null;
    }

    @Override
    public void dataQueryById(UserConfigEntity entity) throws SyncAplicationException {
    }

    @Override
    public void deleteData(UserConfigEntity userConfig) {
    }

    @Override
    public void checkConfigChanges(List<UserConfigEntity> allUserConfigs) {
    }

    @Override
    public void onUnStructDataDownloadEnd(UserConfigEntity existEntity) {
    }
}
