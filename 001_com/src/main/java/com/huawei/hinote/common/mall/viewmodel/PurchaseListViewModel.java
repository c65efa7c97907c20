/*
 * Loads the user's recharge history page by page from Repository and exposes it to the UI through
 * LiveData, along with an error text, a load state and the HmsHelper sign-in state. loadFirst and
 * loadMore both lead into the same request path, so the shared nextPage cursor decides which page
 * is fetched. Each callback either converts the returned order records into RechargeInfo entries,
 * appends them to the accumulated list and advances the cursor, or publishes an error message and
 * a failed load state. The list keeps growing across pages until clearRechargeList empties it.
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
import com.huawei.hinote.asr.mall.remote.connect.bean.HagResponseBean.ResultIntentsBean.AbilitiesBean.CommandsBean.BodyBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.OrderRecordsBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.PaginationRspBean;
import com.huawei.hinote.asr.utils.AsrAppUtils;
import com.huawei.hinote.common.mall.bean.RechargeInfo;
import com.huawei.hinote.common.mall.util.NotePadHiAnalyticsUtil;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.data.NumberUtils;
import com.huawei.hinote.common.utils.ui.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * PurchaseListViewModel
 *
 */
public class PurchaseListViewModel extends ViewModel {
    private static final String PURCHASE_VIEW_MODEL_TAG = "PurchaseListViewModel";

    private MutableLiveData<String> errorMessage = new MutableLiveData<>();

    private MutableLiveData<List<RechargeInfo>> rechargeList = new MutableLiveData<>();

    // 0：还有下一页 1：没有更多记录 -1：请求失败
    private MutableLiveData<Integer> loadState = new MutableLiveData<>();

    /**
     * Page cursor passed to the repository. It starts at 0 and is replaced only by a response
     * whose pagination next value is not -1.
     */
    private int nextPage = 0;

    @NonNull
    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    @NonNull
    public LiveData<Integer> getLoadState() {
        return loadState;
    }

    @NonNull
    public LiveData<List<RechargeInfo>> getRechargeList() {
        return rechargeList;
    }

    @NonNull
    public LiveData<Boolean> getHmsStatus() {
        return HmsHelper.getInstance().getSignInState();
    }

    /**
     * loadFirst
     *
     * @param context Context
     */
    public void loadFirst(Context context) {
        // In e-ink mode the load state is reset to null before the request. In other modes it is a
        // successful call with a null response that resets it.
        if (ScreenUtils.isEInkMode()) {
            loadState.setValue(null);
        }
        // The page requested is whatever nextPage holds: 0 until a response has advanced it.
        requestRechargeList(context, nextPage);
    }

    /**
     * loadMore
     *
     * @param context Context
     */
    public void loadMore(Context context) {
        Optional.of(nextPage)
            .ifPresent(page -> loadMoreWith(context, page));
    }

    private void loadMoreWith(Context context, Integer page) {
        requestRechargeList(context, page);
    }

    private void requestRechargeList(Context context, int page) {
        Repository.getInstance().getRechargeHistory(context, page,
            (errCode, rechargeRsp) -> onRechargeHistoryResult(errCode, rechargeRsp));
    }

    /**
     * Callback for every recharge request. Code 0 with a body goes to handleRechargeList. Code 0
     * without a body only nulls the load state, and only outside e-ink mode. Any nonzero code sets
     * the error text, marks the state -1 and reports the code under recharge_list_url.
     */
    private void onRechargeHistoryResult(int errorCode, HagResponseBean rechargeRsp) {
        if (errorCode == 0) {
            if (rechargeRsp != null) {
                handleRechargeList(rechargeRsp);
            } else {
                if (!ScreenUtils.isEInkMode()) {
                    loadState.setValue(null);
                }
            }
        } else {
            errorMessage.setValue("getRechargeHistory. error: " + errorCode);
            loadState.setValue(-1);
            NotePadHiAnalyticsUtil.reportServiceException(0, "recharge_list_url", errorCode);
        }
    }

    private void handleRechargeList(@NonNull HagResponseBean rechargeRsp) {
        // Empty when the response has no first body; the record list then falls back to an empty
        // list and the pagination value to an empty string.
        Optional<BodyBean> rspBodyOpt = AsrAppUtils.getFirstBody(rechargeRsp);
        List<OrderRecordsBean> orderRecordsList = rspBodyOpt
            .map(BodyBean::getOrderRecords)
            .orElse(Collections.emptyList());
        if (orderRecordsList.isEmpty()) {
            Logger.logWarnWithTag(PURCHASE_VIEW_MODEL_TAG, "handleRechargeList -> orderRecords is empty");
        }
        List<RechargeInfo> rechargeInfos = new ArrayList<>();
        for (OrderRecordsBean orderRecordsBean : orderRecordsList) {
            RechargeInfo rechargeInfo = new RechargeInfo();
            rechargeInfo.setCurrencyCode(orderRecordsBean.getCurrency());
            rechargeInfo.setPrice(orderRecordsBean.getAmount());
            rechargeInfo.setCreateTime(orderRecordsBean.getOrderTime());
            rechargeInfo.setProductExpired(orderRecordsBean.getExpireTime());
            rechargeInfo.setStatus(orderRecordsBean.getState());
            rechargeInfo.setProductName(orderRecordsBean.getSkuName());
            rechargeInfo.setOrderId(orderRecordsBean.getSkuId());
            rechargeInfos.add(rechargeInfo);
        }
        // New records are appended to the list already held, and that same list is set again so
        // observers are notified. Only the first response creates the list.
        List<RechargeInfo> oldData = rechargeList.getValue();
        if (oldData != null) {
            oldData.addAll(rechargeInfos);
            rechargeList.setValue(oldData);
        } else {
            rechargeList.setValue(rechargeInfos);
        }
        // An absent pagination next value arrives here as an empty string. Example: next "3" sets
        // the state to 0 and nextPage to 3, so the following loadMore requests page 3. Next "-1"
        // sets the state to 1 and leaves nextPage unchanged.
        int nextIndex = NumberUtils.parseIntOrZero(
            rspBodyOpt.map(BodyBean::getPaginationRsp)
                .map(PaginationRspBean::getNext)
                .orElse(""));
        if (nextIndex == -1) {
            loadState.setValue(1);
        } else {
            loadState.setValue(0);
            nextPage = nextIndex;
        }
    }

    /**
     * clearRechargeList
     *
     */
    @NonNull
    public void clearRechargeList() {
        // Clears the held list in place and sets it again so observers see it empty. Does nothing
        // when no list has been loaded yet.
        if (rechargeList == null) {
            return;
        }
        List<RechargeInfo> datas = rechargeList.getValue();
        if (datas == null) {
            return;
        }
        datas.clear();
        rechargeList.setValue(datas);
    }
}
