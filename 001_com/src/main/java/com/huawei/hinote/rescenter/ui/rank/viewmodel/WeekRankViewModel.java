/*
 * Loads one ranking column's content for a week-rank screen and exposes it as LiveData.
 * requestData fires a QueryColumnApi call: on success the response's ColumnListBean is posted to
 * weekRankInfoData, and on failure the error is logged and true is posted to the inherited
 * errorDataFlag, so observers learn the outcome from one of the two.
 */
package com.huawei.hinote.rescenter.ui.rank.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryColumnApi;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseAndroidViewModel;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.main.bean.MorePageBean;
import com.huawei.hinote.rescenter.utils.Logger;

/**
 * week ranking viewmodel
 *
 */
public class WeekRankViewModel extends AbsBaseAndroidViewModel {
    private static final String TAG = "WeekRankViewModel";

    /**
     * Written only with postValue, so the callbacks may arrive on any thread, and observers
     * receive the latest list after each successful query.
     */
    private final MutableLiveData<ColumnListBean> weekRankInfoData = new MutableLiveData<>();

    public WeekRankViewModel(Application application) {
        super(application);
    }

    private void onQuerySuccess(MorePageBean response) {
        weekRankInfoData.postValue(response.getData());
    }

    private void onQueryFailed(ErrorData errorData) {
        Logger.error(TAG, "requestData fail, {0}", errorData);
        // A failure never touches weekRankInfoData, so a list loaded earlier stays in place.
        errorDataFlag.postValue(true);
    }

    public MutableLiveData<ColumnListBean> getWeekRankInfo() {
        return weekRankInfoData;
    }

    /**
     * request week rank data list
     *
     * @param columnId column id
     * @param dataTag key
     */
    public void requestData(String columnId, String dataTag) {
        new QueryColumnApi(columnId, 0, dataTag, "")
                .setSuccessCallback(this::onQuerySuccess)
                .setErrorCallback(this::onQueryFailed)
                .request();
    }
}
