/*
 * Remembers the last progress value reported by a loading operation and can reopen a matching
 * loading dialog on a new page. The LoadingCallback methods update loadingOperation, where -1
 * means no operation, and showLoadingDialog maps that value to a message string.
 */
package com.huawei.hinote.noteshelf.helper;

import android.app.Activity;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.intface.LoadingCallback;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.convert.loading.LoadingDialogProcessor;

/**
 * Loading相关的辅助类.
 */
public class LoadingRestoreHelper implements LoadingCallback {
    private static volatile LoadingRestoreHelper instance;
    private static final Object lock = new Object();
    /**
     * Volatile because callbacks and readers may run on different threads; it is -1 before any
     * progress arrives and again after onLoadingEnd.
     */
    private volatile int loadingOperation = -1;

    private LoadingRestoreHelper() {
    }

    /**
     * 获取LoadingRestoreHelper实例.
     *
     * @return LoadingRestoreHelper
     */
    public static LoadingRestoreHelper getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LoadingRestoreHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onLoadingStart() {
        // Starting a loading operation closes any loading dialog that is already open.
        LoadingDialogProcessor.getInstance().dismiss();
    }

    @Override
    public void onLoadingProgress(int progress) {
        loadingOperation = progress;
    }

    @Override
    public void onLoadingEnd() {
        loadingOperation = -1;
    }

    /**
     * 获取当前操作是否为删除
     *
     * @return boolean
     */
    public boolean isDeleting() {
        // True only for 5; value 1 uses the same dialog text in showLoadingDialog but does not
        // count here.
        return loadingOperation == 5;
    }

    /**
     * 展示指定的Loading弹框.
     *
     * @param activity activity
     */
    public void showLoadingDialog(Activity activity) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            Logger.logInfoFormatted("LoadingRestoreHelper", "activity is null.");
            return;
        }
        Logger.logInfoFormatted("LoadingRestoreHelper", "loadingOperation is {0}", loadingOperation);
        // Values 0, 1, 4 and 5 each have a message; -1 and any other value only log, so no dialog
        // opens.
        switch (loadingOperation) {
            case 0:
                LoadingDialogProcessor.getInstance().showLoading(activity, R.string.hinote_moving);
                break;

            case 1:
                // fall-through
            case 5:
                LoadingDialogProcessor.getInstance().showLoading(activity, R.string.hinote_deleting);
                break;

            case 4:
                LoadingDialogProcessor.getInstance().showLoading(activity, R.string.hinote_recovering);
                break;

            default:
                Logger.logInfoFormatted("LoadingRestoreHelper", "operation is unknown.");
                break;
        }
    }
}
