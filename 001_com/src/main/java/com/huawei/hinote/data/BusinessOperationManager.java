/*
 * Answers which operations are allowed for a pair of business type and object type. It reads a
 * JSON asset once into a static cache and then searches it. getAvailableOperationList calls
 * loadConfig first. A failed parse leaves the cache null, so each later call tries to parse again.
 * A null argument, missing config, or no match in either search returns a new empty list.
 */
package com.huawei.hinote.data;

import android.content.res.AssetManager;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.data.entity.BusinessOperationEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BusinessOperationManager {
    /**
     * Resolved when the class loads, so the global Application must already be set before the
     * first call.
     */
    private static final AssetManager assetManager = AppGlobalContext.getApplication().getAssets();

    /**
     * Null until a parse succeeds; once set it is never reloaded.
     */
    private static BusinessOperationEntity cachedConfig;

    private BusinessOperationManager() {
    }

    /**
     * 获取业务场景对象当前可进行的操作列表
     *
     * @param businessType 业务类型
     * @param objecType    对象类型
     * @return 可执行操作的列表
     */
    public static List<String> getAvailableOperationList(String businessType, String objecType) {
        if (businessType == null || objecType == null) {
            Logger.logError("BusinessOperationManager", "getAvailableOperationList, "
                + "businessType or objectType is null.");
            return new ArrayList<>();
        }
        loadConfig();
        if (cachedConfig == null) {
            Logger.logError("BusinessOperationManager", "getAvailableOperationList, config init failed.");
            return new ArrayList<>();
        }
        List<BusinessOperationEntity.BusinessOperation> businessOperationList =
            cachedConfig.getBusinessOperationList();
        if (CollectionUtils.isEmpty(businessOperationList)) {
            Logger.logError("BusinessOperationManager", "getAvailableOperationList, businessOperationList is empty.");
            return new ArrayList<>();
        }
        BusinessOperationEntity.BusinessOperation businessOperation = null;
        // Only the first entry whose business type matches is used; later entries with the same
        // type are ignored.
        for (BusinessOperationEntity.BusinessOperation bo : businessOperationList) {
            if (businessType.equals(bo.getBusinessType())) {
                businessOperation = bo;
                break;
            }
        }
        if (businessOperation == null) {
            Logger.logError("BusinessOperationManager", "getAvailableOperationList, businessOperation is null.");
            return new ArrayList<>();
        }
        List<BusinessOperationEntity.OperationInfo> operationInfoList = businessOperation.getOperationInfoList();
        // The object type is searched only within the chosen business entry; if none matches, the
        // method falls through to an empty list.
        for (BusinessOperationEntity.OperationInfo info : operationInfoList) {
            if (objecType.equals(info.getObjectType())) {
                return info.getOperationList();
            }
        }
        return new ArrayList<>();
    }

    private static void loadConfig() {
        if (cachedConfig != null) {
            return;
        }

        // try-with-resources closes the asset stream. An IOException or JSONException is logged
        // and leaves cachedConfig null.
        try (InputStream inputStream = assetManager.open("business_operation_config.json")) {
            cachedConfig = JSON.parseObject(inputStream, BusinessOperationEntity.class);
        } catch (IOException | JSONException e) {
            Logger.logErrorAndCollect("BusinessOperationManager",
                "initBusinessOperationEntity: parseAssetJsonFile failed");
        }
    }
}
