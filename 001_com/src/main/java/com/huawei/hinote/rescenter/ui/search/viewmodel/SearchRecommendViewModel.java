/*
 * Fetches hot search words and a recommended column list for the search screen through two
 * independent network requests, and publishes each result through its own LiveData for the page to
 * observe. loadHotWords and loadRecommend can be called in any order. Each success callback posts
 * only the unpacked payload. Both failure paths log the error and set the errorDataFlag inherited
 * from the base view model.
 */
package com.huawei.hinote.rescenter.ui.search.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryColumnApi;
import com.huawei.hinote.rescenter.network.client.operation.QueryHotWordApi;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseAndroidViewModel;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.main.bean.HotWordBean;
import com.huawei.hinote.rescenter.ui.main.bean.MorePageBean;
import com.huawei.hinote.rescenter.utils.Logger;

import java.util.List;

/**
 * 搜搜ViewModel，用于搜索时的获取推荐和热门搜索词
 *
 */
public class SearchRecommendViewModel extends AbsBaseAndroidViewModel {
    /**
     * Holds the column list taken from the data of the recommend response; only onRecommendLoaded
     * updates it.
     */
    private final MutableLiveData<ColumnListBean> recommendData = new MutableLiveData<>();
    private final MutableLiveData<List<String>> hotWordData = new MutableLiveData<>();

    /**
     * 构造方法
     *
     * @param application Application
     */
    public SearchRecommendViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Only the word list of the response is posted; postValue may be called from any thread, so
     * this does not depend on which thread the request delivers its callback on.
     */
    private void postHotWords(HotWordBean hotWordBean) {
        hotWordData.postValue(hotWordBean.getList());
    }

    private void onHotWordError(ErrorData errorData) {
        Logger.error("SearchRecommendViewModel", "request hot word error: {0}", errorData.toString());
        // Both error paths set this one shared flag, so an observer cannot tell from it which of
        // the two requests failed.
        errorDataFlag.postValue(true);
    }

    private void onRecommendLoaded(MorePageBean morePageBean) {
        recommendData.postValue(morePageBean.getData());
    }

    private void onRecommendError(ErrorData errorData) {
        Logger.error("SearchRecommendViewModel", "request commend data error: {0}", errorData);
        errorDataFlag.postValue(true);
    }

    public MutableLiveData<List<String>> getHotWordData() {
        return hotWordData;
    }

    public MutableLiveData<ColumnListBean> getRecommendData() {
        return recommendData;
    }

    /**
     * 加載热门列表
     */
    public void loadHotWords() {
        new QueryHotWordApi()
                .setSuccessCallback(hotWordBean -> postHotWords(hotWordBean))
                .setErrorCallback(errorData -> onHotWordError(errorData))
                .request();
    }

    /**
     * 加載推薦列表
     *
     * @param tagId tag id
     */
    public void loadRecommend(String tagId) {
        // Only tagId varies between calls; the arguments 0 and "2" are sent unchanged on every
        // request.
        new QueryColumnApi(tagId, 0, "2")
                .setSuccessCallback(morePageBean -> onRecommendLoaded(morePageBean))
                .setErrorCallback(errorData -> onRecommendError(errorData))
                .request();
    }
}
