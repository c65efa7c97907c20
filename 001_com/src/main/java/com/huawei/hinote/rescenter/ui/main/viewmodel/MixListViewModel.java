/*
 * Loads a mixed-list secondary pager page and tracks which item is selected. loadMixList issues a
 * QueryColumnApi request from index 0 with type "1". Success posts the MorePageBean into pageData,
 * and failure logs it and sets the inherited errorDataFlag. selectedPosition starts at 0 and is
 * never changed inside this class; the UI updates it through its getter.
 */
package com.huawei.hinote.rescenter.ui.main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryColumnApi;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseViewModel;
import com.huawei.hinote.rescenter.ui.main.bean.MorePageBean;
import com.huawei.hinote.rescenter.utils.Logger;

/**
 * 混排列表的二级pager页
 *
 */
public class MixListViewModel extends AbsBaseViewModel {
    private static final String TAG = "MixListViewModel";

    /**
     * 二级页面的数据
     */
    private final MutableLiveData<MorePageBean> pageData = new MutableLiveData<>();

    /**
     * 当前选中的位置
     */
    private final MutableLiveData<Integer> selectedPosition = new MutableLiveData<>(0);

    private void onMoreDataLoaded(MorePageBean bean) {
        Logger.debug(TAG, "request more data success: {0}", bean);
        pageData.postValue(bean);
    }

    private void onDataError(ErrorData errorData) {
        Logger.error(TAG, "request data error: {0}", errorData);
        errorDataFlag.postValue(true);
    }

    public MutableLiveData<MorePageBean> getPageData() {
        return pageData;
    }

    public MutableLiveData<Integer> getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 加载混排二级列表的二级pager页内容
     */
    public void loadMixList(String pageId) {
        // No start index is kept, so every call reloads from index 0 rather than appending a
        // further page.
        QueryColumnApi queryColumnApi = new QueryColumnApi(pageId, 0, "1");
        queryColumnApi.setSuccessCallback(this::onMoreDataLoaded).setErrorCallback(this::onDataError)
                .request();
    }
}
