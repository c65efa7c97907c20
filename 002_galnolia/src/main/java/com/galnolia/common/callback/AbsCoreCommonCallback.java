/*
 * Base for CoreCommonCallback implementations. onSuccess stays abstract, and errors are logged by
 * default as warnings with their stack trace.
 */
package com.galnolia.common.callback;

import com.galnolia.HTREngine.utils.LogUtil;

public abstract class AbsCoreCommonCallback<T> implements CoreCommonCallback<T>{
    private static final String TAG = "AbsCoreCommonCallback";

    @Override
    public void onError(Throwable throwable) {
        LogUtil.w(TAG, LogUtil.getStackTraceString(throwable));
    }
}
