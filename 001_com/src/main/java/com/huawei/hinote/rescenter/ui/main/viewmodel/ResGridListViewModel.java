/*
 * Loads a column's grid content page by page through QueryColumnApi and publishes the list, the
 * next start offset and a load status as LiveData. loadData reads the current offset, and the
 * success or error callback uses that same offset to decide whether the outcome belongs to the
 * first page (offset 0) or to a load-more request, which picks the PAGE_* or MORE_* status. Only a
 * non-empty success moves the offset forward, so after an empty or failed request a retry asks for
 * the same slice.
 */
package com.huawei.hinote.rescenter.ui.main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryColumnApi;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseViewModel;
import com.huawei.hinote.rescenter.ui.common.config.DataStatus;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.main.bean.MorePageBean;
import com.huawei.hinote.rescenter.ui.main.bean.SimpleContentListBean;
import com.huawei.hinote.rescenter.utils.Logger;
import com.huawei.hinote.rescenter.utils.collection.ListUtil;

import java.util.List;
import java.util.Optional;

/**
 * Grid列表页面ViewModel
 */
public class ResGridListViewModel extends AbsBaseViewModel {
    private static final String TAG = "ResGridListViewModel";
    // 每次请求后起始位置的增量
    private static final int QUERY_SIZE = 10;

    private final MutableLiveData<List<SimpleContentListBean>> dataList = new MutableLiveData<>();
    /**
     * Starts at 0 so the first loadData call requests the first page.
     */
    private final MutableLiveData<Integer> contentStartIndex = new MutableLiveData<>(0);
    private final MutableLiveData<DataStatus> dataStatus = new MutableLiveData<>();

    /**
     * 获取成功的回调
     */
    private void onQuerySuccess(int contentStart, MorePageBean result) {
        List<SimpleContentListBean> contentList = Optional.ofNullable(result.getData())
                .map(ColumnListBean::getSimpleContentList)
                .orElse(ListUtil.newList());
        // An empty slice past the first page means no more items remain; an empty first page means
        // the column has no content at all.
        if (ListUtil.isEmpty(contentList)) {
            if (contentStart > 0) {
                dataStatus.postValue(DataStatus.MORE_FINISH);
            } else {
                dataStatus.postValue(DataStatus.PAGE_EMPTY);
            }
        } else {
            if (contentStart > 0) {
                dataStatus.postValue(DataStatus.MORE_IDLE);
                // Appends into the list object currently held by dataList, so that same list is
                // changed in place before it is posted again.
                List<SimpleContentListBean> curList = Optional.ofNullable(getDataList().getValue())
                        .orElse(ListUtil.newList());
                curList.addAll(contentList);
                dataList.postValue(curList);
            } else {
                dataStatus.postValue(DataStatus.PAGE_CONTENT);
                dataList.postValue(contentList);
            }
            // Advances by the fixed step whatever the number of items returned; e.g. start 0
            // returning 7 items makes the next start 10.
            contentStartIndex.postValue(contentStart + QUERY_SIZE);
        }
    }

    /**
     * 请求栏目信息失败的回调
     */
    private void onQueryError(int contentStart, ErrorData errorData) {
        Logger.error(TAG, "request data error, page: {0}, error: {1}", contentStart, errorData);
        // A nonzero start means the failure belongs to a load-more request, so the already shown
        // page stays and only the more-loading status changes.
        if (contentStart > 0) {
            dataStatus.postValue(DataStatus.MORE_ERROR);
        } else {
            dataStatus.postValue(DataStatus.PAGE_ERROR);
        }
    }

    /**
     * 获取资源拉取起始位置
     *
     * @return 起始位置
     */
    public MutableLiveData<Integer> getContentStartIndex() {
        return contentStartIndex;
    }

    /**
     * 获取资源列表
     *
     * @return 资源列表
     */
    public MutableLiveData<List<SimpleContentListBean>> getDataList() {
        return dataList;
    }

    /**
     * 获取数据加载状态
     *
     * @return 数据加载状态
     */
    public MutableLiveData<DataStatus> getDataStatus() {
        return dataStatus;
    }

    /**
     * 获取数据的入口
     *
     * @param columnId 栏目id
     * @param layout 布局
     * @param sort 排序
     */
    public void loadData(String columnId, String layout, String sort) {
        // The start is held in a local so both callbacks judge the request by its own start;
        // postValue delivers the advanced offset later on the main thread, so two quick calls can
        // read the same start.
        int contentStart = Optional.ofNullable(contentStartIndex.getValue()).orElse(0);
        new QueryColumnApi(columnId,
            contentStart,
            layout,
            sort
        ).setSuccessCallback(result -> {
            onQuerySuccess(contentStart, result);
        }).setErrorCallback(error -> {
            onQueryError(contentStart, error);
        }).request();
    }
}
