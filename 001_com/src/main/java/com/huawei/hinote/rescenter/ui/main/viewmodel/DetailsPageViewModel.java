/*
 * Fetches the detail of one content item and publishes its inner data object through LiveData.
 * loadDetails fires a QueryContentDetail request. On success onDetailsLoaded unwraps the
 * DetailsPageBean and posts its data. On failure onDetailsError logs the error and, for two
 * specific error codes, also navigates with a resource-unavailable message on the UI thread, then
 * sets the inherited error flag.
 */
package com.huawei.hinote.rescenter.ui.main.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.RcAppManager;
import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryContentDetail;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseAndroidViewModel;
import com.huawei.hinote.rescenter.ui.main.bean.DetailsPageBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.ObjectUtils;
import com.huawei.hinote.rescenter.utils.thread.UiHandler;

/**
 * DetailsPageViewModel
 *
 */
public class DetailsPageViewModel extends AbsBaseAndroidViewModel {
    private static final String TAG = "DetailsPageViewModel";

    /**
     * 请求到的内容详情
     */
    private final MutableLiveData<SimpleContentListBean> details = new MutableLiveData<>();

    public DetailsPageViewModel(Application application) {
        super(application);
    }

    /**
     * 内容详情获取完成，处理结果
     */
    private void onDetailsLoaded(DetailsPageBean bean) {
        // postValue hands the update to the main thread, so this works whichever thread runs the
        // network callback; only the wrapped data is kept.
        details.postValue(bean.getData());
    }

    /**
     * 内容详情获取失败
     */
    private void onDetailsError(ErrorData errorData) {
        Logger.error(TAG, "request data error {0}", errorData);
        if (ObjectUtils.isEqual(errorData.getCode(), "100002001") || ObjectUtils
            .isEqual(errorData.getCode(), "100002030")) {
            // Navigation is posted to the UI handler instead of running in the callback's thread.
            // The error flag below is still set for these two codes, just as for every other
            // failure.
            UiHandler.post(DetailsPageViewModel::showResourceUnavailable);
        }
        errorDataFlag.postValue(true);
    }

    private static void showResourceUnavailable() {
        RcAppManager.navigate(RcAppManager.getContext(),
            RcAppManager.getContext().getString(R.string.rc_resource_not_available), 0);
    }

    public MutableLiveData<SimpleContentListBean> getDetails() {
        return details;
    }

    /**
     * 加载内容详情
     */
    public void loadDetails(String contentId) {
        // Each call builds a fresh request with the second argument false; the result reaches
        // details only through onDetailsLoaded.
        QueryContentDetail contentDetailApi = new QueryContentDetail(contentId, false);
        contentDetailApi.setSuccessCallback(this::onDetailsLoaded)
            .setErrorCallback(this::onDetailsError).request();
    }
}
