/*
 * Loads usage records page by page and exposes them as a growing list. loadFirst and loadMore both
 * request from nextStart. A successful response is turned into ConsumedOrderInfo entries, appended
 * to the held list, and its next index is stored. loadState is null while loadFirst runs, 0 when
 * more pages exist, 1 after the last page and -1 on failure. To reload from the top, call
 * clearOrders and resetPaging before loadFirst.
 */
package com.huawei.hinote.common.mall.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hinote.asr.mall.Repository;
import com.huawei.hinote.asr.mall.hms.HmsHelper;
import com.huawei.hinote.asr.mall.remote.connect.bean.HagResponseBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.PaginationRspBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.UseRecordsBean;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.common.mall.bean.ConsumedOrderInfo;
import com.huawei.hinote.common.mall.util.NotePadHiAnalyticsUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * <p>功能描述: 数据操作方法类</p>
 */

public class ConsumedListViewModel extends ViewModel {
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();

    private MutableLiveData<List<ConsumedOrderInfo>> orders = new MutableLiveData<>();

    private MutableLiveData<Integer> loadState = new MutableLiveData<>();

    /**
     * Start index of the next request; kept unchanged when the last page arrives.
     */
    private int nextStart = 0;

    /**
     * Records with a null duration unit are skipped. Type 2 needs result code exactly "Success"
     * and a non-zero duration, so a success with duration 0 becomes type 3. The record time fills
     * both the create time and the order name.
     */
    private void handleRechargeList(@NonNull HagResponseBean responseBean) {
        List<UseRecordsBean> orderRecords =
                AsrAppUtils.getFirstBody(responseBean)
                        .map(HagResponseBean.ResultIntentsBean.AbilitiesBean.CommandsBean.BodyBean::getUseRecords)
                        .orElse(null);
        if (orderRecords == null) {
            Logger.logError("ConsumedListViewModel", "handleRechargeList orderRecords is null");
            return;
        }
        List<ConsumedOrderInfo> consumedOrders = new ArrayList<>();
        for (UseRecordsBean orderRecord : orderRecords) {
            if (orderRecord.getDurationUnit() == null) {
                Logger.logWarnWithTag("ConsumedListViewModel", "useRecord durationUnit is null");
                continue;
            }
            ConsumedOrderInfo consumedOrderInfo = new ConsumedOrderInfo();
            consumedOrderInfo.setConsumed(orderRecord.getDuration());
            consumedOrderInfo.setCreateTime(orderRecord.getRecordTime());
            consumedOrderInfo.setOrderId(orderRecord.getTaskId());
            consumedOrderInfo.setOrderName(orderRecord.getRecordTime());
            if ("Success".equals(orderRecord.getResultCode()) && orderRecord.getDuration() != 0) {
                consumedOrderInfo.setConsumeType(2);
            } else {
                consumedOrderInfo.setConsumeType(3);
            }
            consumedOrders.add(consumedOrderInfo);
        }

        // Later pages are added to the held list in place, and the list is set again so observers
        // are notified.
        List<ConsumedOrderInfo> list = orders.getValue();
        if (list != null) {
            list.addAll(consumedOrders);
            consumedOrders = list;
        }
        orders.setValue(consumedOrders);
        // A missing pagination block or next value yields "", which is parsed to 0.
        int next = NumberUtils.parseIntOrZero(AsrAppUtils.getFirstBody(responseBean)
                .map(HagResponseBean.ResultIntentsBean.AbilitiesBean.CommandsBean.BodyBean::getPaginationRsp)
                .map(PaginationRspBean::getNext)
                .orElse(""));
        // -1 means there is no further page
        if (next == -1) {
            loadState.setValue(1);
        } else {
            loadState.setValue(0);
            nextStart = next;
        }
    }

    /**
     * A non-zero code or a null response sets loadState to -1 and reports the usage-record
     * endpoint. orders and nextStart stay as they were, so loadMore retries the same page.
     */
    private void onLoadResult(int resultCode, HagResponseBean rsp) {
        if (resultCode == 0 && rsp != null) {
            handleRechargeList(rsp);
        } else {
            errorMessage.setValue("load error: " + resultCode);
            loadState.setValue(-1);
            //加埋点
            NotePadHiAnalyticsUtil.reportServiceException(
                    0,
                    "use_record_url",
                    resultCode
            );
        }
    }

    /**
     * load list.
     *
     * @param context context
     * @param start   The index of the start position of data
     */
    private void loadFrom(final Context context, Integer start) {
        requestRecords(context, start);
    }

    private void requestRecords(final Context context, int start) {
        Logger.logInfoFormatted("ConsumedListViewModel",
                "load start = " + start);
        Repository.getInstance().getUseList(context, start, (resultCode, rsp) -> {
            onLoadResult(resultCode, rsp);
        });

    }

    @NonNull
    public LiveData<List<ConsumedOrderInfo>> getOrders() {
        return orders;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    @NonNull
    public LiveData<Integer> getLoadState() {
        return loadState;
    }

    @NonNull
    public LiveData<Boolean> getLoginState() {
        return HmsHelper.getInstance().getSignInState();
    }

    public void loadFirst(Context context) {
        // Clearing the state first lets observers tell this load apart from an earlier result.
        loadState.setValue(null);
        requestRecords(context, nextStart);
    }

    public void loadMore(Context context) {
        // nextStart is an int and is never null, so the request always runs.
        Optional.of(nextStart).ifPresent(next -> loadFrom(context, next));
    }

    @NonNull
    public void clearOrders() {
        if (orders == null) {
            return;
        }
        List<ConsumedOrderInfo> consumedOrders = orders.getValue();
        if (consumedOrders == null) {
            return;
        }
        // The held list is emptied in place and set again so observers redraw it empty; a list
        // never loaded stays null.
        consumedOrders.clear();
        orders.setValue(consumedOrders);
    }

    public void resetPaging() {
        // Changes only the offset. Without clearOrders, the next page is appended to the old
        // entries.
        this.nextStart = 0;
    }
}
