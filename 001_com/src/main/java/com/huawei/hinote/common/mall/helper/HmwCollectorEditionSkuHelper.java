/*
 * Finds a fixed collector-edition SKU, keeps it as a pending product and buys it, and also stores
 * the daily benefit-dialog and do-not-prompt preferences. queryHmwCollectorEditionSku clears the
 * pending product and then uses the cached ability id, or first fetches it from the repository and
 * stores it. It then lists the SKUs for that ability; when the fixed SKU is found, the helper
 * records its duration, builds the pending product and notifies the registered callback.
 * payHmwCollectorEditionSku works only after such a find: it logs in through HmsHelper, creates an
 * order for the pending product and shows a toast when the order fails. A single instance, shared
 * through getInstance, holds this state.
 */
package com.huawei.hinote.common.mall.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hinote.R;
import com.huawei.hinote.asr.mall.Repository;
import com.huawei.hinote.asr.mall.hms.HmsHelper;
import com.huawei.hinote.asr.mall.remote.connect.bean.Account;
import com.huawei.hinote.asr.mall.remote.connect.bean.HagResponseBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.ProductAbilityInfo;
import com.huawei.hinote.asr.mall.remote.connect.bean.UserSkuInfosBean;
import com.huawei.hinote.asr.utils.SpUtil;
import com.huawei.hinote.common.mall.bean.NotePadProductInfo;
import com.huawei.hinote.common.utils.AppCommonUtils;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.ui.ToastUtils;
import com.huawei.hinote.data.sp.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * 收集版逻辑帮助类
 *
 */
public class HmwCollectorEditionSkuHelper {
    /**
     * Holds the duration of the found SKU's first member right; it is 0 until a SKU is found, and
     * a new query does not reset it.
     */
    private AtomicInteger duration = new AtomicInteger(0);
    /**
     * This is volatile because repository callbacks write it while the pay path reads it; null
     * means no SKU has been found since the last query.
     */
    private volatile NotePadProductInfo pendingProductInfo;
    /**
     * Only one listener is held at a time, and each call to the setter replaces it.
     */
    private OnHmwCollectorEditionSkuFindCallback findCallback;

    /**
     * A new formatter is built on each call, so the result is today's date as year-month-day text
     * in the default time zone.
     */
    private String getTodayDate() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    /**
     * A non-zero result code or an empty ability id ends the chain with no callback. On success
     * the id is stored under "abilityId", so later queries skip this fetch.
     */
    private void getAbilityIdFromHag(Context context) {
        Repository.getInstance().getProductAbilityId(context, (retCode, data) -> {
            if (retCode != 0) {
                return;
            }
            // 获取华为能力商品Id
            String abilityId = Optional.ofNullable(data)
                    .map(ProductAbilityInfo::getCandidateAbilityDetailList)
                    .map(Collection::stream).flatMap(Stream::findFirst)
                    .map(ProductAbilityInfo.CandidateAbilityDetailListBean::getAbility)
                    .map(ProductAbilityInfo.CandidateAbilityDetailListBean.AbilityBean::getAbilityId)
                    .orElse("");
            // The id comes from the first candidate ability, and a null at any step of the
            // Optional chain gives an empty string.
            if (!TextUtils.isEmpty(abilityId)) {
                Logger.logInfoFormatted("HmwCollectorEditionSkuHelper",
                        "initAbilityId success");
                SpUtil.putString(context, "abilityId", abilityId);
                querySkuList(context, abilityId);
            }
        });
    }

    /**
     * 单例
     *
     * @return 收集版逻辑帮助类实例
     */
    public static HmwCollectorEditionSkuHelper getInstance() {
        // The holder class creates the instance lazily on first use, and class initialisation
        // makes that creation thread-safe.
        return InstanceHolder.getInstance();
    }

    private static class InstanceHolder {
        private static final HmwCollectorEditionSkuHelper instance =
                new HmwCollectorEditionSkuHelper();

        static HmwCollectorEditionSkuHelper getInstance() {
            return instance;
        }
    }

    /**
     * Scans for the first entry whose SKU id equals the fixed collector-edition id, skipping null
     * entries. An empty list logs an error and returns, leaving pendingProductInfo null and the
     * callback unnotified.
     */
    private void handleSkuInfos(List<UserSkuInfosBean> userSkuInfos, String abilityId) {
        Logger.logDebugFormatted("HmwCollectorEditionSkuHelper", "handleProducts");
        if (userSkuInfos.isEmpty()) {
            Logger.logError("HmwCollectorEditionSkuHelper",
                    "handleProducts -> userSkuInfos is empty");
            return;
        }
        for (UserSkuInfosBean userSkuInfo : userSkuInfos) {
            if ((userSkuInfo == null || userSkuInfo.getUserSkuInfo() == null)
                    || !TextUtils.equals(userSkuInfo.getUserSkuInfo().getSkuId(),
                    "f6b6febe970747e4ae8208195eac8265#C#9c8cefaee5f74463b550825f19f8dd4d")) {
                continue;
            }
            Logger.logDebugFormatted("HmwCollectorEditionSkuHelper",
                    "handleProducts, find HmwCollectorEditionSku");
            // The duration is parsed from the first member right through
            // NumberUtils.parseIntOrZero.
            duration.set(NumberUtils.parseIntOrZero(userSkuInfo.getUserSkuInfo().getMemberRights()
                    .get(0).getDuration()));
            // The pending product is filled in with ability id, product id and price group before
            // the callback runs, so a listener can call pay at once.
            pendingProductInfo = new NotePadProductInfo();
            pendingProductInfo.setAbilityId(abilityId);
            pendingProductInfo.setProductId("f6b6febe970747e4ae8208195eac8265#C#9c8cefaee5f74463b550825f19f8dd4d");
            pendingProductInfo.setPriceGroupId(userSkuInfo.getUserSkuInfo().getPrice()
                    .getPriceGroupId());
            notifyCallback();
            // Only the first matching entry is used.
            break;
        }
    }

    /**
     * A failed login or a null account only logs, with no toast to the user. Otherwise the order
     * is placed for the pending product as it stands at this moment.
     */
    private void payAfterLogin(Context context, int retCode, Account account) {
        if (retCode != 0 || account == null) {
            Logger.logError("HmwCollectorEditionSkuHelper",
                    "login HwId for pay HmwCollectorEditionSku error");
            return;
        }
        // 下单
        Repository.getInstance().createProductOrder(context, account, "New", null,
                pendingProductInfo, (code, orderInfo) -> handlePayResult(context, code, orderInfo));
    }

    /**
     * A non-zero code shows the failure toast. Success also needs the first result intent to carry
     * abilities; any other response logs an error and shows the same toast.
     */
    private static void handlePayResult(Context context, int retCode, HagResponseBean resInfo) {
        if (retCode != 0) {
            Logger.logWarnWithTag("HmwCollectorEditionSkuHelper", "pay HmwCollectorEditionSku fail");
            ToastUtils.showShortToastOnUi(context, R.string.buy_product_fail);
            return;
        }
        if (resInfo != null && !CollectionUtils.isEmpty(resInfo.getResultIntents())) {
            if (!CollectionUtils.isEmpty(resInfo.getResultIntents().get(0).getAbilities())) {
                Logger.logInfoFormatted("HmwCollectorEditionSkuHelper",
                        "pay HmwCollectorEditionSku success");
                return;
            }
        }
        Logger.logError("HmwCollectorEditionSkuHelper",
                "pay HmwCollectorEditionSku: orderInfo is error.");
        ToastUtils.showShortToastOnUi(context, R.string.buy_product_fail);
    }

    /**
     * A non-zero code is dropped here, so a failed list query never notifies the callback.
     */
    private void handleSkuQuery(String abilityId, int retCode, List userSkuInfos) {
        if (retCode == 0) {
            handleSkuInfos(userSkuInfos,abilityId);
        }
    }

    private void querySkuList(Context context, String abilityId) {
        Repository.getInstance().getProductList(context, abilityId,(code, data) ->
                handleSkuQuery(abilityId, code, data));
    }

    /**
     * Returns 0 until handleSkuInfos has found the SKU.
     */
    public int getDuration2() {
        return duration.get();
    }

    /**
     * 判断今日权益弹窗是否已经展示过
     *
     * @param context 上下文
     * @return true 是，false 否
     */
    public boolean hasShownBenefitDialogToday(Context context) {
        // A null context returns true, which treats the dialog as already shown.
        if (context == null) {
            Logger.logWarnWithTag("HmwCollectorEditionSkuHelper",
                    "hasShownBenefitDialogToday : context is null");
            return true;
        }
        String lastTime = SpUtils.getCommonSharedPreferences(context).getString(
                "SHOW_BENEFIT_DIALOG_DATE_KEY", "");
        // A missing key gives an empty string, which never matches a formatted date, so the dialog
        // counts as not yet shown.
        return TextUtils.equals(lastTime, getTodayDate());
    }

    /**
     * 判断是否为收集版设备
     *
     * @return true 是，false 否
     */
    public boolean isCollectorDevice() {
        // All three checks must pass: the model is "HMW-AL10", the locale is zh-CN, and ro.secure
        // is non-zero. The property defaults to 0 when absent.
        if (!TextUtils.equals(Build.MODEL, "HMW-AL10")) {
            return false;
        }
        if (!AppCommonUtils.isZhCnLocale()) {
            return false;
        }
        int secure = SystemPropertiesEx.getInt("ro.secure", 0);
        return secure != 0;
    }

    /**
     * 今日权益弹窗是否被选择不再提示
     *
     * @param context 上下文
     * @return true 是，false 否
     */
    public boolean isNotPromptSelected(Context context) {
        // A null context returns false, meaning do-not-prompt is not selected.
        if (context == null) {
            Logger.logWarnWithTag("HmwCollectorEditionSkuHelper",
                    "isNotPromptSelected : context is null");
            return false;
        }
        return SpUtils.getCommonSharedPreferences(context)
                .getBoolean("not_prompt_benefit", false);
    }

    /**
     * 购买收集版权益包
     *
     * @param context 上下文
     */
    public void payHmwCollectorEditionSku(Context context) {
        // A purchase needs a SKU found by an earlier query; otherwise the call only logs and shows
        // no toast.
        if (context == null) {
            Logger.logWarnWithTag("HmwCollectorEditionSkuHelper",
                    "payHmwCollectorEditionSku : context is null");
            return;
        }
        if (pendingProductInfo == null) {
            Logger.logWarnWithTag("HmwCollectorEditionSkuHelper",
                    "payHmwCollectorEditionSku : sku is null");
            return;
        }
        // 登录
        HmsHelper.getInstance().login(context, false,
                (code, account) -> payAfterLogin(context, code, account));
    }

    /**
     * 查询收集版权益包
     *
     * @param context 上下文
     */
    public void queryHmwCollectorEditionSku(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("HmwCollectorEditionSkuHelper",
                    "queryHmwCollectorEditionSku : context is null");
            return;
        }
        // The pending product is cleared first, so a product from an earlier query cannot be
        // bought while this query runs or after it finds nothing.
        pendingProductInfo = null;
        // An empty cached id triggers a remote fetch, which queries the SKU list after storing the
        // id.
        String abilityId = SpUtil.getString(context, "abilityId", "");
        if (TextUtils.isEmpty(abilityId)) {
            getAbilityIdFromHag(context);
        } else {
            querySkuList(context, abilityId);
        }
    }

    /**
     * 保存权益弹窗日期
     *
     * @param context 上下文
     */
    public void saveShownBenefitDialogDate(Context context) {
        if (context == null) {
            Logger.logWarnWithTag("HmwCollectorEditionSkuHelper",
                    "saveShownBenefitDialogDate : context is null");
            return;
        }
        // Optional skips the write when no preferences object is returned; apply() saves
        // asynchronously.
        Optional.ofNullable(SpUtils.getCommonSharedPreferences(context))
                .map(SharedPreferences::edit).ifPresent(editor ->
                        editor.putString("SHOW_BENEFIT_DIALOG_DATE_KEY",
                                getTodayDate()).apply());
    }

    /**
     * 设置收集版商品找到回调
     *
     * @param callback 回调
     */
    public void setOnHmwCollectorEditionSkuFindCallback(OnHmwCollectorEditionSkuFindCallback
                                                                callback) {
        findCallback = callback;
    }

    /**
     * Stores the flag that isNotPromptSelected reads back, with the same null-context and
     * null-preferences guards as saving the date.
     */
    public void setNotPromptValue(Context context, boolean value) {
        if (context == null) {
            Logger.logWarnWithTag("HmwCollectorEditionSkuHelper",
                    "setNotPromptValue : context is null");
            return;
        }
        Optional.ofNullable(SpUtils.getCommonSharedPreferences(context))
                .map(SharedPreferences::edit).ifPresent(editor -> {
                    editor.putBoolean("not_prompt_benefit", value).apply();
                });
    }

    private void notifyCallback() {
        // Copying the field first means a concurrent setter cannot change it between the null
        // check and the call.
        OnHmwCollectorEditionSkuFindCallback callback = findCallback;
        if (callback != null) {
            callback.onFound();
        }
    }

    /**
     * 收集版商品找到回调
     */
    public interface OnHmwCollectorEditionSkuFindCallback {
        /**
         * 收集版商品找到回调
         */
        void onFound();
    }
}
