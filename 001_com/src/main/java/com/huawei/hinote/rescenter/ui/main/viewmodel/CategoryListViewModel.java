/*
 * Loads one column's content for a "more" page and exposes it as LiveData. loadColumn builds a
 * QueryColumnApi request. On success the returned MorePageBean is posted into pageInfo. On failure
 * only the inherited errorDataFlag is set to true, so observers must watch both values.
 */
package com.huawei.hinote.rescenter.ui.main.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryColumnApi;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseAndroidViewModel;
import com.huawei.hinote.rescenter.ui.main.bean.MorePageBean;

/**
 * columnDetail页面的viewModel
 *
 */
public class CategoryListViewModel extends AbsBaseAndroidViewModel {
    /**
     * 更多页展示的信息
     */
    private final MutableLiveData<MorePageBean> pageInfo = new MutableLiveData<>();

    public CategoryListViewModel(Application application) {
        super(application);
    }

    /**
     * 加载更多页内容
     *
     * @param channelId 子资源中心的id
     * @param columnId 内容列表的id
     */
    public void loadColumn(String channelId, String columnId) {
        // Start index 0 and the type argument "0" are fixed, so every call fetches the first page
        // and no paging happens here.
        QueryColumnApi api = new QueryColumnApi(channelId, 0, "0", columnId);
        api.setSuccessCallback(pageInfo::postValue).setErrorCallback(this::showError).request();
    }

    private void showError(ErrorData errorData) {
        // The ErrorData is dropped, so observers only learn that some failure happened, not which
        // one.
        errorDataFlag.postValue(true);
    }

    public MutableLiveData<MorePageBean> getPageInfo() {
        return pageInfo;
    }
}
