/*
 * Sends the app's mall and purchase events to the report manager as one log line each. Every
 * public report method fills a fresh HiAnalyticsData with a type, an event name and an ordered
 * parameter map, then passes it to report2HiAnalytics. That method drops the event unless
 * initSdkHianalytics has succeeded; otherwise it formats the event and sends it on a shared thread
 * pool. initSdkHianalytics must therefore run first, because events reported earlier are
 * discarded, not queued. All members are static, and the private constructor prevents instances.
 */
package com.huawei.hinote.common.mall.util;

import android.content.Context;
import android.content.res.Resources;

import com.huawei.hianalytics.v2.HiAnalyticsConf;
import com.huawei.hinote.R;
import com.huawei.hinote.common.report.HiNoteReportManager;
import com.huawei.hinote.common.thread.CommonThreadPoolManager;
import com.huawei.hinote.common.utils.CommonUtils;
import com.huawei.hinote.common.utils.Logger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 语记的HiAnalytics工具
 */
public class NotePadHiAnalyticsUtil {
    /**
     * Set only after the SDK configuration is created without throwing; after a failed or skipped
     * init it stays false and every report call does nothing.
     */
    private static boolean initialized;

    private NotePadHiAnalyticsUtil() {

    }

    /**
     * Produces "eventName: " followed by each "key -> value" pair in insertion order with nothing
     * between the pairs; for example, reportViewBuying gives "ViewBuying: product_model ->
     * Voice_to_textevent_id -> 0062".
     */
    private static String buildLogMessage(String logMessage, LinkedHashMap<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(logMessage).append(": ");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            stringBuilder.append(entry.getKey()).append(" -> ").append(entry.getValue());
        }
        return stringBuilder.toString();
    }

    /**
     * buy_goods
     *
     * @param productType   产品类型
     * @param resultMessage 成功/失败原因
     * @param errorCode     错误码
     */
    public static void reportBuyGoods(int productType, String productName, String resultMessage, int errorCode) {
        // A null product name or result message is sent as an empty string; the ability id is read
        // from preferences at the time of the call.
        HiAnalyticsData data = new HiAnalyticsData();
        data.type = 0;
        data.eventName = "BuyGoods";
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("product_model", "Voice_to_text");
        param.put("ability_id", CommonUtils.getPreferenceString("abilityId"));
        param.put("event_id", "0055");
        param.put("product_type", String.valueOf(productType));
        param.put("product_name", Optional.ofNullable(productName).orElse(""));
        param.put("service_result", Optional.ofNullable(resultMessage).orElse(""));
        param.put("error_code", String.valueOf(errorCode));
        data.params = param;
        report2HiAnalytics(data);
    }

    /**
     * ClickAvatarOrNickName
     *
     * @param eventType 事件类型
     */
    public static void reportClickAvatarOrNickName(int eventType) {
        // Unlike the purchase events, this one carries no ability_id.
        HiAnalyticsData data = new HiAnalyticsData();
        data.type = 0;
        data.eventName = "ClickAvatarOrNickName";
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("product_model", "Voice_to_text");
        param.put("event_id", "0065");
        param.put("event_type", String.valueOf(eventType));
        data.params = param;
        report2HiAnalytics(data);
    }

    /**
     * ClickProductInformation
     *
     * @param productType 产品类型
     */
    public static void reportClickProductInformation(int productType, String productName) {
        // The product grid calls this with 1 or 0 taken from isProductType; a null name is sent as
        // an empty string.
        HiAnalyticsData data = new HiAnalyticsData();
        data.type = 0;
        data.eventName = "ClickProductInformation";
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("product_model", "Voice_to_text");
        param.put("ability_id", CommonUtils.getPreferenceString("abilityId"));
        param.put("event_id", "0054");
        param.put("product_type", String.valueOf(productType));
        param.put("product_name", Optional.ofNullable(productName).orElse(""));
        data.params = param;
        report2HiAnalytics(data);
    }

    /**
     * EnterMall
     *
     * @param productType 产品类型
     */
    public static void reportEnterMall(int productType) {
        // Carries only the model, the event id and the product type, with no ability_id.
        HiAnalyticsData data = new HiAnalyticsData();
        data.type = 0;
        data.eventName = "EnterMall";
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("product_model", "Voice_to_text");
        param.put("event_id", "0053");
        param.put("product_type", String.valueOf(productType));
        data.params = param;
        report2HiAnalytics(data);
    }

    /**
     * ServiceException
     *
     * @param type 支付类型
     * @param interfaceName 接口名称
     * @param errorCode errorCode
     */
    public static void reportServiceException(int type, String interfaceName, int errorCode) {
        HiAnalyticsData data = new HiAnalyticsData();
        // The only event here sent with type 1; every other report method uses type 0.
        data.type = 1;
        data.eventName = "ServiceException";
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("product_model", "Voice_to_text");
        param.put("ability_id", CommonUtils.getPreferenceString("abilityId"));
        param.put("event_id", "0052");
        param.put("pay_type", String.valueOf(type));
        // A null interface name is sent as an empty string.
        param.put("interface", Optional.ofNullable(interfaceName).orElse(""));
        param.put("error_code", String.valueOf(errorCode));
        data.params = param;
        report2HiAnalytics(data);
    }

    /**
     * SwitchSubscriptionOrCreditPlan
     *
     * @param productType 产品类型
     */
    public static void reportSwitchSubscriptionOrCreditPlan(int productType) {
        HiAnalyticsData data = new HiAnalyticsData();
        data.type = 0;
        data.eventName = "SwitchSubscriptionOrCreditPlan";
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("product_model", "Voice_to_text");
        param.put("event_id", "0056");
        param.put("product_type", String.valueOf(productType));
        data.params = param;
        report2HiAnalytics(data);
    }

    /**
     * ViewBuying
     */
    public static void reportViewBuying() {
        // Sends just the two fixed keys, with no ability_id and no caller data.
        HiAnalyticsData data = new HiAnalyticsData();
        data.type = 0;
        data.eventName = "ViewBuying";
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("product_model", "Voice_to_text");
        param.put("event_id", "0062");
        data.params = param;
        report2HiAnalytics(data);
    }

    /**
     * 初始化HiAnalytics
     *
     * @param context context
     */
    public static void initSdkHianalytics(Context context) {
        // With a null context the util stays uninitialized, so later reports are dropped.
        if (context == null) {
            return;
        }
        try {
            // The same collect URL is registered for indices 0 and 1; Android ID and UDID
            // collection are turned off and UUID is turned on.
            String collectUrl = context.getString(R.string.data_hianalytics_url);
            new HiAnalyticsConf.Builder(context).setCollectURL(0, collectUrl)
                .setCollectURL(1, collectUrl)
                .setEnableAndroidID(false)
                .setEnableUDID(false)
                .setEnableUUID(true)
                .setAutoReportThreshold(20)
                .create();
            // Reached only when both the resource lookup and create() finish without throwing.
            initialized = true;
        } catch (Error e) {
            // Any Error thrown while building the configuration is logged instead of propagated,
            // which leaves reporting disabled.
            Logger.logError("NotePadHiAnalyticsUtil", "initSdkHianalytics error");
        } catch (Resources.NotFoundException e) {
            // A missing URL string resource is handled the same way, with reporting left disabled.
            Logger.logError("NotePadHiAnalyticsUtil", "initSdkHianalytics exception");
        }
    }

    /**
     * ViewConversionHistory
     *
     * @param number 数量
     */
    public static void reportViewConversionHistory(int number) {
        HiAnalyticsData data = new HiAnalyticsData();
        data.type = 0;
        data.eventName = "ViewConversionHistory";
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("product_model", "Voice_to_text");
        param.put("ability_id", CommonUtils.getPreferenceString("abilityId"));
        param.put("event_id", "0059");
        param.put("number", String.valueOf(number));
        data.params = param;
        report2HiAnalytics(data);
    }

    /**
     * ViewPurchaseHistory
     *
     * @param number 数量
     */
    public static void reportViewPurchaseHistory(int number) {
        // Same keys as reportViewConversionHistory, under its own event id; the count is sent as a
        // decimal string.
        HiAnalyticsData data = new HiAnalyticsData();
        data.type = 0;
        data.eventName = "ViewPurchaseHistory";
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("product_model", "Voice_to_text");
        param.put("ability_id", CommonUtils.getPreferenceString("abilityId"));
        param.put("event_id", "0058");
        param.put("number", String.valueOf(number));
        data.params = param;
        report2HiAnalytics(data);
    }

    /**
     * ViewRemainTime
     *
     * @param eventType 事件类型
     * @param result 查询结果
     */
    public static void reportViewRemainTime(int eventType, int result) {
        // Sends both the event type and the result code as decimal strings.
        HiAnalyticsData data = new HiAnalyticsData();
        data.type = 0;
        data.eventName = "ViewRemainTime";
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("product_model", "Voice_to_text");
        param.put("ability_id", CommonUtils.getPreferenceString("abilityId"));
        param.put("event_id", "0060");
        param.put("event_type", String.valueOf(eventType));
        param.put("result", String.valueOf(result));
        data.params = param;
        report2HiAnalytics(data);
    }

    /**
     * Returns at once when init has not succeeded or the data is null; otherwise the message is
     * built and sent on the shared executor, so callers do not wait for the report.
     */
    private static void report2HiAnalytics(HiAnalyticsData params) {
        if (!initialized || params == null) {
            return;
        }
        // The lambda keeps a reference to the data object; no report method touches it after this
        // call, so it does not change while it waits in the queue.
        CommonThreadPoolManager.EXECUTOR.execute(() -> HiNoteReportManager.getInstance().report(params.type, buildLogMessage(params.eventName, params.params)));

    }

    /**
     * Mutable holder passed from the report methods to report2HiAnalytics; the LinkedHashMap keeps
     * keys in the order they were put, and that order is the order in the log line.
     */
    static class HiAnalyticsData {
        int type;
        String eventName;
        LinkedHashMap<String, String> params;
    }
}
