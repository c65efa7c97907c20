/*
 * Loads the resource-center home page and exposes its title, its page list and a selected
 * position. loadHomeData sends a QueryPageGroupApi request. onHomeDataLoaded pulls the title and
 * page list out of the nested HomeDataBean and posts them, while onHomeError sets the inherited
 * errorDataFlag. selectedPosition starts at 0 and is not changed in this class.
 */
package com.huawei.hinote.rescenter.ui.main.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryPageGroupApi;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseAndroidViewModel;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.GroupBean;
import com.huawei.hinote.rescenter.ui.main.bean.HomeDataBean;
import com.huawei.hinote.rescenter.ui.main.bean.PageListBean;
import com.huawei.hinote.rescenter.utils.Logger;

import java.util.List;
import java.util.Optional;

/**
 * 资源中心主页的view model
 *
 */
public class RcMainViewModel extends AbsBaseAndroidViewModel {
    private static final String TAG = "ResourceCenterViewModel";

    /**
     * 资源中心主页的title
     */
    private final MutableLiveData<String> title = new MutableLiveData<>();

    /**
     * 主页加载的数据
     */
    private final MutableLiveData<List<PageListBean>> pageListData = new MutableLiveData<>();

    /**
     * 当前选中的位置
     */
    private final MutableLiveData<Integer> selectedPosition = new MutableLiveData<>(0);

    public RcMainViewModel(Application application) {
        super(application);
    }

    /**
     * 主页数据获取完成，处理结果
     */
    private void onHomeDataLoaded(HomeDataBean bean) {
        Logger.debug(TAG, "QueryPageGroupApi subscribeSuccess currentThread:{0}",
            Thread.currentThread());
        // Any missing level in the chain bean → data → baseInfo → title yields an empty string
        // instead of throwing.
        String currentTitle = Optional.ofNullable(bean).map(HomeDataBean::getData)
            .map(GroupBean::getBaseInfo).map(BaseInfoBean::getTitle)
            .orElse("");
        // An empty title is not posted, so an earlier title stays rather than being blanked.
        if (!TextUtils.isEmpty(currentTitle)) {
            title.postValue(currentTitle);
        }
        List<PageListBean> pages = Optional.ofNullable(bean).map(HomeDataBean::getData)
            .map(GroupBean::getPageList).orElse(null);
        // Posted even when null, so observers of pageListData must handle a null list when the
        // response carried no page data.
        pageListData.postValue(pages);
    }

    /**
     * 主页数据获取失败
     */
    private void onHomeError(ErrorData errorData) {
        Logger.error(TAG, "QueryPageGroupApi error: {0}", errorData);
        errorDataFlag.postValue(true);
    }

    public MutableLiveData<List<PageListBean>> getPageListData() {
        return pageListData;
    }

    public MutableLiveData<Integer> getSelectedPosition() {
        return selectedPosition;
    }

    public MutableLiveData<String> getTitle() {
        return title;
    }

    /**
     * 加载资源中心主页数据
     */
    public void loadHomeData() {
        // Each call issues a new request; no earlier result is reused.
        new QueryPageGroupApi().setSuccessCallback(this::onHomeDataLoaded)
            .setErrorCallback(this::onHomeError).request();
    }
}
