/*
 * Declares the mall module's remote operations, which report results through a CallbackResult
 * instead of returning a value. Seven of the nine methods also require a non-null Account.
 */
package com.huawei.hinote.asr.mall.remote;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hinote.asr.mall.CallbackResult;
import com.huawei.hinote.asr.mall.bean.ProductInfo;
import com.huawei.hinote.asr.mall.remote.connect.bean.Account;
import com.huawei.hinote.asr.mall.remote.connect.bean.HagResponseBean;
import com.huawei.hinote.asr.mall.remote.connect.bean.ProductAbilityInfo;

/**
 * 数据源统一接口
 */
public interface DataSource {
    /**
     * Needs only a non-null product id and no account, and delivers a HagResponseBean like most
     * methods here.
     */
    void getProductList(Context context, @NonNull String productId, CallbackResult<HagResponseBean> cb);

    /**
     * This is the only method whose callback carries a ProductAbilityInfo rather than a
     * HagResponseBean, and it takes no account or ids.
     */
    void getProductAbilityId(Context context, CallbackResult<ProductAbilityInfo> cb);

    void createUserTask(Context context, @NonNull Account account, String abilityId, CallbackResult<HagResponseBean> cb);

    void getUserProductList(Context context, @NonNull Account account, String abilityId, CallbackResult<HagResponseBean> cb);

    void getUseList(Context context, @NonNull Account account, String abilityId, int pageIndex, CallbackResult<HagResponseBean> cb);

    /**
     * Unlike the other account calls that take an ability id, this one marks abilityId as
     * non-null.
     */
    void getRechargeHistory(Context context, @NonNull Account account, @NonNull String abilityId,
                            int pageNum, CallbackResult<HagResponseBean> cb);

    void getRemain(Context context, @NonNull Account account, String abilityId, CallbackResult<HagResponseBean> cb);

    void cancelAutoRenew(Context context, @NonNull Account account, @NonNull String productId, CallbackResult<HagResponseBean> cb);

    /**
     * Takes a url as well as the product id and a non-null ProductInfo.
     */
    void createProductOrder(Context context, @NonNull Account account, String url, String productId,
                            @NonNull ProductInfo productInfo, CallbackResult<HagResponseBean> cb);
}
