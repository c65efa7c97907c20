/*
 * Queries the version histories of the privacy statement and the user agreement and keeps each as
 * a list sorted newest first. queryPrivacyVersion sends a PrivacyVersionQueryApi request.
 * handlePrivacyVersion matches history entries by their numeric agreement type and replaces the
 * matching list with that type's sorted online versions. It then recomputes lastUpdateTime from
 * both lists and posts true to dataFlag. A failed request sets errorDataFlag to true, while a null
 * or non-zero-error response sets it to false.
 */
package com.huawei.hinote.rescenter.ui.main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.privacy.PrivacyVersionQueryApi;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseViewModel;
import com.huawei.hinote.rescenter.ui.privacy.bean.VersionResponseBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * RcPrivacyDetailViewModel
 *
 */
public class RcPrivacyDetailViewModel extends AbsBaseViewModel {
    private static final String TAG = "RcPrivacyDetailViewModel";
    /**
     * Each list is replaced only when a response carries a non-empty online list for its type;
     * otherwise the previous contents stay.
     */
    private final ArrayList<VersionResponseBean.HistoryVersion> privacyStatementVersionList =
        new ArrayList<>();
    private final ArrayList<VersionResponseBean.HistoryVersion> userAgreementVersionList =
        new ArrayList<>();

    private final MutableLiveData<Boolean> dataFlag = new MutableLiveData<>();

    /**
     * Compares ver2 to ver1, so larger updateAt values come first: times 300, 100, 200 sort to
     * 300, 200, 100.
     */
    private final Comparator<VersionResponseBean.HistoryVersion> versionComparator = (ver1, ver2) -> {
        return Long.compare(ver2.getUpdateAt(), ver1.getUpdateAt());
    };

    /**
     * Stays 0 until a response has been handled, and is 0 when both lists are empty.
     */
    private long lastUpdateTime = 0;

    /**
     * Index 0 is each list's newest entry because the lists are sorted in descending order. For
     * example, 500 and 800 give 800, and an empty list contributes 0.
     */
    private long computeLastUpdateTime() {
        try {
            long time1 = ListUtil.isEmpty(privacyStatementVersionList) ? 0
                    : privacyStatementVersionList.get(0).getUpdateAt();
            long time2 = ListUtil.isEmpty(userAgreementVersionList) ? 0 : userAgreementVersionList.get(0).getUpdateAt();
            return Math.max(time1, time2);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "getLastDate NumberFormatException");
            return 0L;
        }
    }

    private void onVersionQueryError(ErrorData errorData) {
        Logger.error(TAG, "query privacy version failed");
        errorDataFlag.postValue(true);
    }

    private void handlePrivacyVersion(VersionResponseBean bean) {
        // A missing or unsuccessful response posts false and leaves the lists, lastUpdateTime and
        // dataFlag untouched.
        if (bean == null || bean.getErrorCode() != 0) {
            Logger.warn(TAG, "bean is null or not success");
            errorDataFlag.postValue(false);
            return;
        }

        List<VersionResponseBean.HistoryVersionInfo> historyVersionInfoList = bean.getHistoryVersionInfo();
        // An empty history returns without posting dataFlag, so observers get no signal in that
        // case.
        if (ListUtil.isEmpty(historyVersionInfoList)) {
            Logger.warn(TAG, "historyVersionInfoList is null");
            return;
        }
        for (VersionResponseBean.HistoryVersionInfo versionInfo : historyVersionInfoList) {
            // 更新用户协议
            if (versionInfo.getAgrType() == 10000163) {
                ArrayList<VersionResponseBean.HistoryVersion> versionList =
                    versionInfo.getVersionsOfBranches().getBranchVersionList().getOnlineVersionList();
                // The response's own list is sorted in place before its items are copied into the
                // field.
                if (!ListUtil.isEmpty(versionList)) {
                    // 排序
                    versionList.sort(versionComparator);
                    userAgreementVersionList.clear();
                    userAgreementVersionList.addAll(versionList);
                }
            }
            // 更新隐私声明
            if (versionInfo.getAgrType() == 10663) {
                ArrayList<VersionResponseBean.HistoryVersion> versionList =
                    versionInfo.getVersionsOfBranches().getBranchVersionList().getOnlineVersionList();
                if (!ListUtil.isEmpty(versionList)) {
                    // 排序
                    versionList.sort(versionComparator);
                    privacyStatementVersionList.clear();
                    privacyStatementVersionList.addAll(versionList);
                }
            }
        }
        // Computed only after both lists are updated, because it reads the first element of each.
        lastUpdateTime = computeLastUpdateTime();
        dataFlag.postValue(true);
    }

    public MutableLiveData<Boolean> getDataFlag() {
        return dataFlag;
    }

    /**
     * 获取隐私声明版本列表
     *
     * @return 隐私声明版本列表
     */
    public ArrayList<VersionResponseBean.HistoryVersion> getPrivacyStatementVersionList() {
        return privacyStatementVersionList;
    }

    /**
     * 获取用户协议版本列表
     *
     * @return 用户协议版本列表
     */
    public ArrayList<VersionResponseBean.HistoryVersion> getUserAgreementVersionList() {
        return userAgreementVersionList;
    }

    /**
     * Newest updateAt across both lists as of the last handled response.
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * 查询隐私声明和用户协议的版本
     */
    public void queryPrivacyVersion() {
        Logger.info(TAG, "getPrivacyVersion");
        PrivacyVersionQueryApi privacyVersionQueryApi = new PrivacyVersionQueryApi();
        privacyVersionQueryApi.setSuccessCallback(this::handlePrivacyVersion).setErrorCallback(this::onVersionQueryError)
            .request();
    }
}
