/*
 * Passes both URL-query results, failure codes and URLs, unchanged to the wrapped callback field,
 * which must be set before either method is called.
 */
package com.huawei.wisesecurity.kfs.util;

import com.huawei.hms.framework.network.grs.IQueryUrlCallBack;

final class GrsCallbackWrapper implements IQueryUrlCallBack {
    IQueryUrlCallBack callback;

    @Override
    public void onCallBackFail(int errorCode) {
        this.callback.onCallBackFail(errorCode);
    }

    @Override
    public void onCallBackSuccess(String url) {
        this.callback.onCallBackSuccess(url);
    }
}
