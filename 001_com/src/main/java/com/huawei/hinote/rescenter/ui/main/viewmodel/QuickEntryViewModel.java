/*
 * Drives a paged secondary page. Each loadPage call requests the column from the stored
 * contentStartIndex. Its callbacks then update the title, the accumulated item list, the next
 * start index and a DataStatus telling the UI whether it shows a first page, a load-more state, an
 * empty page or an error. The index captured at request time decides the case: 0 means a first
 * load, anything larger means an appended page. The index advances only after a non-empty success,
 * so calling loadPage again before that requests the same index.
 */
package com.huawei.hinote.rescenter.ui.main.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryColumnApi;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseAndroidViewModel;
import com.huawei.hinote.rescenter.ui.common.config.DataStatus;
import com.huawei.hinote.rescenter.ui.main.bean.BaseInfoBean;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.main.bean.MorePageBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;

import java.util.List;
import java.util.Optional;

/**
 * QuickEntryViewModel
 *
 */
public class QuickEntryViewModel extends AbsBaseAndroidViewModel {
    private static final String TAG = "QuickEntryViewModel";
    private final MutableLiveData<String> title = new MutableLiveData<>();
    private final MutableLiveData<List<SimpleContentListBean>> dataList
        = new MutableLiveData<>();
    /**
     * 当前页的起始index，用于分页（子菜单的内容列表）
     */
    private final MutableLiveData<Integer> contentStartIndex = new MutableLiveData<>(0);

    /**
     * 二级页面状态
     */
    private final MutableLiveData<DataStatus> dataStatus = new MutableLiveData<>();

    public QuickEntryViewModel(Application application) {
        super(application);
    }

    /**
     * 子菜单数据获取完成，处理结果
     */
    private void onDataLoaded(int currentIndex, MorePageBean bean) {
        // A missing data object or missing list both become an empty list, so such a response
        // takes the empty branch.
        List<SimpleContentListBean> simpleContentList = Optional.ofNullable(bean.getData())
            .map(ColumnListBean::getSimpleContentList).orElse(ListUtil.newList());
        if (ListUtil.isEmpty(simpleContentList)) {
            // An empty first page (index 0) is PAGE_EMPTY. An empty later page, for example at
            // index 10, means the end was reached and becomes MORE_FINISH.
            if (currentIndex > 0) {
                // 当请求了更多数据，但是没有更多数据返回，则修改请求更多按钮的状态
                dataStatus.postValue(DataStatus.MORE_FINISH);
            } else {
                dataStatus.postValue(DataStatus.PAGE_EMPTY);
            }
        } else {
            if (currentIndex > 0) {
                dataStatus.postValue(DataStatus.MORE_IDLE);
                // The list already held in dataList is extended in place and re-posted; if nothing
                // was loaded yet, a new list is started.
                List<SimpleContentListBean> originDataList = Optional.ofNullable(getDataList().getValue())
                    .orElse(ListUtil.newList());
                // 获取到了新数据，修改dataList的数据源
                originDataList.addAll(simpleContentList);
                dataList.postValue(originDataList);
            } else {
                dataStatus.postValue(DataStatus.PAGE_CONTENT);
                dataList.postValue(simpleContentList);
            }
            // The step is fixed at 10 whatever the page's real size: after a first page at 0 the
            // next loadPage asks from 10, then from 20.
            contentStartIndex.postValue(currentIndex + 10);
        }
    }

    private void updateTitle(MorePageBean bean) {
        String currentTitle = Optional.ofNullable(bean.getData())
            .map(ColumnListBean::getBaseInfo).map(BaseInfoBean::getTitle).orElse("");
        // Posts only when the title differs from the current value, which avoids re-notifying
        // observers on every page; a missing title becomes the empty string.
        if (!currentTitle.equals(title.getValue())) {
            title.postValue(currentTitle);
        }
    }

    /**
     * 数据获取完成，处理结果
     */
    private void onPageLoaded(int currentIndex, MorePageBean bean) {
        updateTitle(bean);
        onDataLoaded(currentIndex, bean);
    }

    /**
     * 子菜单数据获取失败，处理结果
     */
    private void onPageError(int currentIndex, ErrorData errorData) {
        Logger.error(TAG, "request data error, page: {0}, error: {1}", currentIndex, errorData);
        // Uses the same index split as success. An error on a later page is MORE_ERROR and
        // dataList is left as it was. An error on the first page is PAGE_ERROR. contentStartIndex
        // is untouched, so a retry asks for the same index.
        if (currentIndex > 0) {
            dataStatus.postValue(DataStatus.MORE_ERROR);
        } else {
            dataStatus.postValue(DataStatus.PAGE_ERROR);
        }
    }

    public MutableLiveData<Integer> getContentStartIndex() {
        return contentStartIndex;
    }

    public MutableLiveData<List<SimpleContentListBean>> getDataList() {
        return dataList;
    }

    public MutableLiveData<DataStatus> getDataStatus() {
        return dataStatus;
    }

    public MutableLiveData<String> getTitle() {
        return title;
    }

    /**
     * 加载当前子菜单的二级pager页内容
     */
    public void loadPage(String columnId, String columnType) {
        // Captured once so both callbacks judge the response against the index it was requested
        // with, even if contentStartIndex changes meanwhile.
        int currentIndex = Optional.ofNullable(contentStartIndex.getValue()).orElse(0);
        QueryColumnApi queryColumnApi = new QueryColumnApi(columnId, currentIndex, columnType);
        queryColumnApi.setSuccessCallback(pageData -> onPageLoaded(currentIndex, pageData))
                .setErrorCallback(error -> onPageError(currentIndex, error))
                .request();
    }
}
