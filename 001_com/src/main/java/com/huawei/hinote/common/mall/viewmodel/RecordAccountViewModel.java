/*
 * Extends AccountViewModel with record-related account data: remaining times, a product list
 * filtered to specific SKUs, and the summed remaining count of orders near expiry. loadRemainTime
 * fills the inherited remainTimes and, on success, chains into loadRechargeHistory. That handler
 * matches each soon-expiring order against remainTimes and posts the sum to remainTotal.
 * handleProducts groups the filtered products by type into productsByType, stores a free-product
 * flag, and adds the products to the shared product cache keyed by product id.
 */
package com.huawei.hinote.common.mall.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.mall.Repository;
import com.huawei.hinote.asr.mall.remote.connect.bean.HagResponseBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.HagResponseBean.ResultIntentsBean.AbilitiesBean.CommandsBean.BodyBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.OrderRecordsBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.UserSkuInfosBean;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.asr.utils.SpUtil;
import com.huawei.hinote.base.utils.TimeUtils;
import com.huawei.hinote.common.mall.bean.NotePadProductInfo;
import com.huawei.hinote.common.mall.bean.RemainTime;
import com.huawei.hinote.common.mall.helper.AsrMallHelper;
import com.huawei.hinote.common.mall.util.NotePadHiAnalyticsUtil;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.CollectionUtils;
import com.huawei.hinote.common.utils.resource.ResourceUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * record account
 *
 */
public class RecordAccountViewModel extends AccountViewModel {
    private static final String RECORD_ACCOUNT_VIEW_MODEL_TAG = "RecordAccountViewModel";

    /**
     * Starts at 0 and changes only when at least one order passes the expiry filter; otherwise the
     * previous total stays.
     */
    private MutableLiveData<Integer> remainTotal = new MutableLiveData<>(0);

    @Override
    public void loadRemainTime(Context context) {
        Logger.logInfoFormatted(RECORD_ACCOUNT_VIEW_MODEL_TAG, "loadRemainTime");
        Repository.getInstance()
            .getRemain(context, (errCode, remainList) -> onRemainListLoaded(context, errCode, remainList));
    }

    /**
     * Recharge history is loaded only after remain times are set, because its handling needs
     * remainTimes to be non-empty. A success code with a null list only logs.
     */
    private void onRemainListLoaded(Context context, int errorCode, List remainList) {
        if (errorCode == 0 && remainList != null) {
            Logger.logInfoFormatted(RECORD_ACCOUNT_VIEW_MODEL_TAG, "load remainList success");
            remainTimes.setValue(AsrMallHelper.toRemainTimes(remainList));
            loadRechargeHistory(context);
        } else if (errorCode != 0) {
            messageEvent.setValue(
                new Event<>(ResourceUtils.getString(AppGlobalContext.getApplication(), R.string.server_failed_tips)));
            NotePadHiAnalyticsUtil.reportServiceException(0, "remaining_detail_url", errorCode);
        } else {
            Logger.logInfoFormatted(RECORD_ACCOUNT_VIEW_MODEL_TAG, "load remainList is null");
        }
    }

    @Override
    void handleProducts(Context context, List<UserSkuInfosBean> userSkuInfos) {
        // An empty list posts null to productsByType and leaves the stored flag and the product
        // cache untouched.
        if (userSkuInfos.isEmpty()) {
            Logger.logError(RECORD_ACCOUNT_VIEW_MODEL_TAG, "handleProducts -> userSkuInfos is empty");
            productsByType.postValue(null);
            return;
        }
        List<NotePadProductInfo> productInfos = buildProductList(context,
            userSkuInfos.stream()
                .filter(RecordAccountViewModel::isSpecialSku)
                .collect(Collectors.toList()));
        // True when any built product is of limited type. It is written under the key
        // isHasFreeProduct on every call, so a list without such products sets it back to false.
        boolean isHasFreeProduct = false;
        for (NotePadProductInfo productInfo : productInfos) {
            if (productInfo.isLimitedType()) {
                isHasFreeProduct = true;
            }
        }
        SpUtil.putBoolean(context, "isHasFreeProduct", isHasFreeProduct);
        productsByType.setValue(productInfos.stream()
            .collect(Collectors.groupingBy(NotePadProductInfo::isProductType)));
        Map<String, NotePadProductInfo> productCache = AsrMallHelper.getProductCache();
        // Collectors.toMap throws IllegalStateException if two products share an id. Cache entries
        // with the same ids are overwritten.
        productCache.putAll(productInfos.stream()
            .collect(Collectors.toMap(NotePadProductInfo::getProductId, Function.identity())));
    }

    /**
     * A SKU qualifies when its name passes either of the two AsrAppUtils SKU checks.
     */
    private static boolean isSpecialSku(UserSkuInfosBean userSkuInfo) {
        return AsrAppUtils.isPadSkuForDby2(userSkuInfo.getUserSkuInfo().getSkuName())
            || AsrAppUtils.isPadSkuForHinote(userSkuInfo.getUserSkuInfo().getSkuName());
    }

    public LiveData<Integer> getRemainTotal() {
        return remainTotal;
    }

    /**
     * loadRechargeHistory
     *
     * @param context Context
     */
    public void loadRechargeHistory(Context context) {
        // Always requests page 0, the only page this view model reads.
        Repository.getInstance()
            .getRechargeHistory(context, 0,
                (errCode, rechargeRsp) -> onRechargeHistoryLoaded(errCode, rechargeRsp));
    }

    private void onRechargeHistoryLoaded(int errorCode, HagResponseBean rechargeRsp) {
        // A success code with a null response is also reported, in that case with code 0.
        if (errorCode != 0 || rechargeRsp == null) {
            NotePadHiAnalyticsUtil.reportServiceException(0, "recharge_list_url", errorCode);
        } else {
            handleRechargeList(rechargeRsp);
        }
    }

    private void handleRechargeList(@NonNull HagResponseBean rechargeRsp) {
        List<OrderRecordsBean> orderRecordsList = AsrAppUtils.getFirstBody(rechargeRsp)
            .map(BodyBean::getOrderRecords)
            .orElse(Collections.emptyList());
        // Matching needs remain entries, so no total is computed while remainTimes is empty or
        // unset.
        if (orderRecordsList.isEmpty() || CollectionUtils.isEmpty(remainTimes.getValue())) {
            Logger.logError(RECORD_ACCOUNT_VIEW_MODEL_TAG,
                "handleRechargeList -> orderRecords or mRemainTimeList is empty");
            return;
        }

        // 1296000000 ms is 15 × 86,400,000. Orders already expired give a negative difference and
        // are counted too. If no order passes the filter, reduce yields an empty Optional and
        // nothing is posted.
        long time = System.currentTimeMillis();
        // 只统计 15 天内到期的记录
        orderRecordsList.stream()
            .filter(orderRecord -> isExpiringSoon(time, 1296000000L, orderRecord))
            .map(this::getRemainTimeOf)
            .reduce(Integer::sum)
            .ifPresent(this::postRemainTotal);
    }

    /**
     * Gives the count of the first remain entry matching the order, or 0 if none matches, so
     * unmatched orders add nothing to the sum.
     */
    private Integer getRemainTimeOf(OrderRecordsBean orderRecord) {
        return remainTimes.getValue().stream()
            .filter(item -> isSameRecord(orderRecord, item))
            .findFirst()
            .map(RemainTime::getCount)
            .orElse(0);
    }

    private static boolean isExpiringSoon(long time, long leftTime, OrderRecordsBean orderRecord) {
        // Example: an order expiring 10 days from now gives 864,000,000, below 1,296,000,000, so
        // it qualifies; one 20 days out gives 1,728,000,000 and does not.
        return TimeUtils.parseUtcToLocal(orderRecord.getExpireTime()) - time < leftTime;
    }

    private static boolean isSameRecord(OrderRecordsBean orderRecord, RemainTime item) {
        // Matches the entry name against the SKU id, and the entry's expire time against the order
        // time parsed to local milliseconds.
        return item.getName().equals(orderRecord.getSkuId())
            && item.getExpireTime() == TimeUtils.parseUtcToLocal(orderRecord.getOrderTime());
    }

    private void postRemainTotal(Integer remainTotal) {
        // postValue allows the total to be published from a background thread.
        this.remainTotal.postValue(remainTotal);
    }
}
