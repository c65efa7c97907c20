/*
 * Loads recommended column data from a no-auth column API and publishes it through LiveData, held
 * by a single instance that is created lazily. Observers get the ColumnListBean from each
 * successful response, and errors are only logged.
 */
package com.huawei.hinote.rescenter.config;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hinote.rescenter.network.client.base.bean.ErrorData;
import com.huawei.hinote.rescenter.network.client.operation.QueryNoAuthColumnApi;
import com.huawei.hinote.rescenter.ui.main.bean.ColumnListBean;
import com.huawei.hinote.rescenter.ui.main.bean.MorePageBean;
import com.huawei.hinote.rescenter.utils.Logger;

public class RecommendResourceConfigImp {
    private final MutableLiveData<ColumnListBean> recommendData = new MutableLiveData<>();

    private void onColumnListLoaded(MorePageBean morePageBean) {
        ColumnListBean columnListBean = morePageBean.getData();
        // postValue may be called from any thread, and observers receive the value on the main
        // thread.
        recommendData.postValue(columnListBean);
    }

    private static void onQueryError(ErrorData errorData) {
        Logger.error("RecommendResourceConfigImp", "QueryNoAuthColumnApi error: {0}", errorData);
    }

    public static RecommendResourceConfigImp getInstance() {
        return RecommendResourceConfigImp.InstanceHolder.getINSTANCE();
    }

    private RecommendResourceConfigImp() {
    }

    public void requestRecommendData() {
        new QueryNoAuthColumnApi().
            setSuccessCallback(morePageBean -> onColumnListLoaded(morePageBean))
            .setErrorCallback(errorData -> onQueryError(errorData)).request();
    }

    public @Nullable LiveData<ColumnListBean> getRecommendData() {
        // A request starts only while no value has arrived yet, and each such call starts another
        // one; once data has been posted, later calls reuse it.
        if (recommendData.getValue() == null) {
            requestRecommendData();
        }
        return recommendData;
    }


    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * only once, and class loading makes that safe across threads.
     */
    private static final class InstanceHolder {
        private static final RecommendResourceConfigImp INSTANCE = new RecommendResourceConfigImp();

        static RecommendResourceConfigImp getINSTANCE() {
            return INSTANCE;
        }
    }
}
