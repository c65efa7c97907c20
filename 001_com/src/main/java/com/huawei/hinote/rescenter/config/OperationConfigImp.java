/*
 * Fetches the unified operation config from the server, keeps its first entry in memory and saves
 * it as JSON in shared preferences. getAllConfigs returns the in-memory copy, and when that is
 * empty it restores the copy from the saved JSON. This lets config items be looked up by id
 * without a fresh request. A request flag stops a second load call while one is still running.
 */
package com.huawei.hinote.rescenter.config;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.config.bean.UnifyConfigs;
import com.huawei.hinote.rescenter.config.interfaces.OperationConfig;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.OperationConfigApi;
import com.huawei.hinote.rescenter.storage.SharedPreferencesUtil;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;

import java.util.List;

/**
 * 统一配置
 *
 */
public class OperationConfigImp implements OperationConfig {
    private static final OperationConfig INSTANCE = new OperationConfigImp();
    /**
     * 配置json本地保存sp文件
     */
    private static final String CONFIG_SP_NAME = "OperationConfig";
    /**
     * 统一配置返回的json名字
     */
    private static final String CONFIG_KEY = "UnifyConfigs";
    /**
     * Set when load starts and cleared by onQueryError.
     */
    private boolean isRequesting = false;
    /**
     * volatile, so a write made on one thread is seen by later reads on other threads; null means
     * nothing has been loaded or restored yet.
     */
    private volatile UnifyConfigs.UniConfigsBean uniConfigBean;

    private OperationConfigImp() {
    }

    private static boolean isSameConfigId(String configId, UnifyConfigs.ConfigItemsBean configItemsBean) {
        return configId.equals(configItemsBean.getConfigItemId());
    }

    private void saveConfigJson(String json) {
        SharedPreferencesUtil.putString(CONFIG_SP_NAME,
            RcAppManager.getContext(), CONFIG_KEY, json);
    }

    private void onQueryError(ErrorData errorData) {
        Logger.error("OperationConfigImp", "query config error: ${0}", errorData);
        isRequesting = false;
    }

    public static OperationConfig getInstance() {
        return INSTANCE;
    }


    @Override
    public void load() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        new OperationConfigApi().setSuccessCallback(unifyConfigs -> {
            // Only the first UniConfigsBean is kept; when there is none, the saved JSON is
            // overwritten with an empty string, so getAllConfigs has nothing older to restore.
            uniConfigBean = ListUtil.getSafe(unifyConfigs.getUniConfigs(), 0);
            if (uniConfigBean == null) {
                Logger.warn("OperationConfigImp", "uniConfigs is null");
                saveConfigJson("");
            } else {
                saveConfigJson(JSON.toJSONString(uniConfigBean));
            }
        }).setErrorCallback(errorData -> onQueryError(errorData)).request();
    }


    @Override
    public @Nullable UnifyConfigs.ConfigItemsBean getConfigItem(String configId) {
        // An empty id, a missing config or an empty item list all return null before any search.
        if (TextUtils.isEmpty(configId)) {
            return null;
        }
        UnifyConfigs.UniConfigsBean uniConfigBean = getAllConfigs();
        if (uniConfigBean == null) {
            return null;
        }
        List<UnifyConfigs.ConfigItemsBean> configs = uniConfigBean.getConfigItems();
        if (configs == null || configs.size() == 0) {
            Logger.warn("OperationConfigImp", "getConfigById is null");
            return null;
        }
        // Items match when configId equals getConfigItemId exactly, with case counting.
        return ListUtil.findInList(configs, configItemsBean -> isSameConfigId(configId,
            configItemsBean));
    }

    /**
     * 获取全部配置，内存中没有时从本地读取
     *
     * @return 全部配置，可能为null
     */
    @Override
    public @Nullable UnifyConfigs.UniConfigsBean getAllConfigs() {
        if (uniConfigBean == null) {
            Context context = RcAppManager.getContext();
            String json = SharedPreferencesUtil.getStringFromPreferences(CONFIG_SP_NAME,
                context, CONFIG_KEY, "");
            // Empty saved JSON returns null, because uniConfigBean is still null at this point.
            if (ObjectUtils.isEmpty(json)) {
                Logger.warn("OperationConfigImp", "getAllConfigs data is null");
                return uniConfigBean;
            }
            try {
                // A parse failure is logged and leaves uniConfigBean null, so the next call reads
                // the saved JSON again.
                uniConfigBean = JSON.parseObject(json, UnifyConfigs.UniConfigsBean.class);
            } catch (JSONException | NumberFormatException exception) {
                Logger.error("OperationConfigImp", "getAllConfigs json error");
            }
        }
        return uniConfigBean;
    }
}
