/*
 * Runs a keyword search for one page of results and publishes the whole response bean on
 * searchData. A failure is logged together with the start index of the page that failed, and the
 * errorDataFlag inherited from the base view model is set. Each call to search issues a fresh
 * request, so with overlapping calls the last value posted is the one observers keep.
 */
package com.huawei.hinote.rescenter.ui.search.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.SearchKeywordApi;
import com.huawei.hinote.rescenter.ui.base.viewmodel.AbsBaseAndroidViewModel;
import com.huawei.hinote.rescenter.ui.main.bean.SearchResultBean;
import com.huawei.hinote.rescenter.utils.Logger;

/**
 * search result view model
 */
public class SearchResultViewModel extends AbsBaseAndroidViewModel {
    private final MutableLiveData<SearchResultBean> searchData = new MutableLiveData<>();

    public SearchResultViewModel(Application application) {
        super(application);
    }

    private void onSearchError(int startIndex, ErrorData errorData) {
        Logger.error("SearchResultViewModel", "search keyword error, startIndex: {0}, error: {1}", startIndex, errorData);
        errorDataFlag.postValue(true);
    }

    /**
     * get search result request
     *
     * @param searchWord searchWord
     * @param templateCode templateCode
     * @param startIndex startIndex
     */
    public void search(String searchWord, String templateCode, int startIndex) {
        // The leading "1" is a fixed argument sent on every search; only the word, template code
        // and start index vary.
        new SearchKeywordApi("1", searchWord, templateCode, startIndex)
            .setSuccessCallback(searchData::postValue)
            .setErrorCallback(errorData -> onSearchError(startIndex, errorData))
            .request();
    }

    public MutableLiveData<SearchResultBean> getSearchData() {
        return searchData;
    }
}
