/*
 * Converts user SKU rights into RemainTime entries and checks product price strings, and it also
 * holds a static product cache that is shared across the app. toRemainTimes filters each right
 * through isUsableSkuRight before copying its fields, so only usable rights become RemainTime
 * entries.
 */
package com.huawei.hinote.common.mall.helper;

import android.text.TextUtils;

import com.huawei.hinote.asr.mall.remote.connect.bean.SkuRightDefineBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.UserSkuRightsBean;
import com.huawei.hinote.common.mall.bean.NotePadProductInfo;
import com.huawei.hinote.common.mall.bean.RemainTime;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper for mall
 *
 */
public final class AsrMallHelper {
    /**
     * Product cache
     */
    private static final Map<String, NotePadProductInfo> productCache = new HashMap<>();

    /**
     * The private constructor means the class is never instantiated and is used only through its
     * static members.
     */
    private AsrMallHelper() {

    }

    /**
     * Get product cache
     *
     * @return product cache
     */
    public static Map<String, NotePadProductInfo> getProductCache() {
        // Returns the static map itself, so entries that callers put or remove are seen by every
        // other caller.
        return productCache;
    }

    /**
     * convert UserSkuRightsBean to RemainTime
     *
     * @param remainTimes List of UserSkuRightsBean
     * @return List of RemainTime
     */
    public static List<RemainTime> toRemainTimes(List<UserSkuRightsBean> remainTimes) {
        Logger.logInfo("handleRemainList");
        // An empty input returns an immutable empty list, so callers must not add to the result in
        // that case; a null input list is not checked here.
        if (remainTimes.isEmpty()) {
            Logger.logInfo("empty remain list");
            return Collections.emptyList();
        }
        List<RemainTime> times = new ArrayList<>();
        for (UserSkuRightsBean remainTime : remainTimes) {
            // Unusable rights are skipped, so the result can be shorter than the input or even
            // empty while still being a mutable list.
            if (!isUsableSkuRight(remainTime)) {
                Logger.logWarnWithTag("AsrMallHelper", "not usefull sku right");
                continue;
            }
            // A new RemainTime is built for each usable right from its SKU id, auto-renew flag,
            // usable duration, order time and free-SKU flag.
            RemainTime time = new RemainTime();
            time.setName(remainTime.getSkuId());
            time.setAvailable(remainTime.isAutoRenewFlag());
            time.setCount(remainTime.getUsableDuration());
            time.setExpireTime(remainTime.getOrderTime());
            time.setFlag(remainTime.isFreeSkuFlag());
            times.add(time);
        }
        return times;
    }

    /**
     * Is zero price
     *
     * @param priceStr price string
     * @return is zero price
     */
    public static boolean isZeroPrice(String priceStr) {
        // Only the exact strings "0.0" and "0.00" count as zero, so "0", "0.000" or null all
        // return false.
        return TextUtils.equals(priceStr, "0.0") || TextUtils.equals(priceStr, "0.00");
    }

    private static boolean isUsableSkuRight(UserSkuRightsBean right) {
        // In E-Ink mode every right is accepted without looking at its right definitions.
        if (ScreenUtils.isEInkMode()){
            return true;
        }
        if (CollectionUtils.isEmpty(right.getSkuRightDefineBeans())) {
            return false;
        }
        for (SkuRightDefineBean rightDefine : right.getSkuRightDefineBeans()) {
            // A right is usable when any of its definitions has the right id
            // "hinote_pad_asr_text", and a right with no definitions is rejected.
            if (TextUtils.equals(rightDefine.getRightId(), "hinote_pad_asr_text")) {
                return true;
            }
        }
        return false;
    }

}
