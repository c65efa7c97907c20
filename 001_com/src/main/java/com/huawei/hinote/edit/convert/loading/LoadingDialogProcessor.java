/*
 * A lazily created singleton that forwards the LoadingDialogProcess calls to its own
 * LoadingDialog. It adds isDialogShowing, which reports an open dialog and also shows a conflict
 * toast. Its dialog is a separate object from the one in ImportLoadingDialogProcessor, so a dialog
 * opened through one class is not seen or closed through the other.
 */
package com.huawei.hinote.edit.convert.loading;

import android.app.Activity;

/**
 * LoadingDialogProcessor
 */
public class LoadingDialogProcessor implements LoadingDialogProcess {
    private static volatile LoadingDialogProcessor instance;

    private static final Object instanceLock = new Object();

    /**
     * Built once with the singleton; typed as LoadingDialog rather than the interface so that
     * notifyIfShowing is reachable.
     */
    private LoadingDialog loadingDialog = new LoadingDialog();

    private LoadingDialogProcessor() {
    }

    /**
     * get LoadingDialogProcessor instance
     *
     * @return LoadingDialogProcessor instance
     */
    public static LoadingDialogProcessor getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new LoadingDialogProcessor();
                }
            }
        }
        return instance;
    }

    @Override
    public void dismiss() {
        loadingDialog.dismiss();
    }

    @Override
    public void showLoading(Activity activity, int tipId) {
        loadingDialog.showLoading(activity, tipId);
    }

    /**
     * dialog是否显示中
     *
     * @return dialog是否显示中
     */
    public boolean isDialogShowing() {
        return loadingDialog.notifyIfShowing();
    }

    @Override
    public void dismissDialog(OnDismissedListener listener) {
        loadingDialog.dismissDialog(listener);
    }
}
