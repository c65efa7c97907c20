/*
 * Builds one speech recognition configuration per process and hands the same instance to every
 * later caller. The first call with a non-null context fills the builder from string resources and
 * the screen mode. Later calls return the cached object and ignore their context, so resources or
 * screen mode changing afterwards do not reach it.
 */
package com.huawei.hinote.edit.asr;

import android.content.Context;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.utils.AsrConfig;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.resource.ResourceUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

public final class AsrConfigHelper {
    /**
     * Volatile so that a thread seeing a non-null value also sees the fully built object published
     * inside the lock.
     */
    private static volatile AsrConfig config;

    private AsrConfigHelper() {
    }

    /**
     * getConfig
     *
     * @param context context
     * @return config
     */
    public static AsrConfig getConfig(Context context) {
        // Returns null without building when context is null, even if a config already exists, so
        // callers must check the result.
        if (context == null) {
            Logger.logWarnWithTag("AsrConfigHelper", "context is nul");
            return null;
        }
        // Double-checked locking: the outer test skips the lock once the object is built. The
        // inner test stops a second thread that waited on the lock from building again.
        if (config == null) {
            synchronized (AsrConfigHelper.class) {
                if (config == null) {
                    // Mode is 13 when the screen reports e-ink mode and 2 otherwise. Each
                    // remaining setter takes the text of one string resource as it stands.
                    config = new AsrConfig.Builder()
                            .setMode(ScreenUtils.isEInkMode() ? 13 : 2)
                            .setProductId(
                                    ResourceUtils.getString(context, R.string.hianalytics_url))
                            .setCloudUrl(
                                    ResourceUtils.getString(context, R.string.base_cloud_url))
                            .setClientId(
                                    ResourceUtils.getString(context, R.string.remaining_detail_url))
                            .setClientSecret(
                                    ResourceUtils.getString(context, R.string.recharge_list_url))
                            .setAccessKey(
                                    ResourceUtils.getString(context, R.string.product_list_url))
                            .setLanguage(
                                    ResourceUtils.getString(context, R.string.cancel_auto_renew_url))
                            .setRegion(
                                    ResourceUtils.getString(context, R.string.use_record_url))
                            .setUserId(ResourceUtils.getString(context, R.string.create_task_url))
                            .setToken(
                                    ResourceUtils.getString(context, R.string.query_ability_id_url))
                            .setSessionKey(
                                    ResourceUtils.getString(context, R.string.product_order_create_url))
                            .setHmsOrderUrl(
                                    ResourceUtils.getString(context, R.string.base_hms_order_url))
                            .setRootUrl(ResourceUtils.getString(context, R.string.api_extend_a))
                            .setServiceUrl(ResourceUtils.getString(context, R.string.api_extend_b))
                            .setCipherKey(
                                    ResourceUtils.getString(context, R.string.API_EXTEND_AK_MI))
                            .setAppKey(
                                    ResourceUtils.getString(context, R.string.API_EXTEND_SK_MI))
                            .setIv(
                                    ResourceUtils.getString(context, R.string.API_EXTEND_TAG))
                            .build();
                }
            }
        }
        return config;
    }
}
