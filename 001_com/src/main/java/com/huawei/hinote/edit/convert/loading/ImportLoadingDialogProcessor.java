/*
 * A lazily created singleton that passes every LoadingDialogProcess call to a LoadingDialog it
 * builds in its constructor. Import code that goes through this class therefore shares one loading
 * dialog. That dialog is a separate object from the one held by LoadingDialogProcessor, so a
 * dialog shown through one class is not closed through the other.
 */
package com.huawei.hinote.edit.convert.loading;

import android.app.Activity;

/**
 * ImportLoadingDialogProcessor
 */
public class ImportLoadingDialogProcessor implements LoadingDialogProcess {
    private static volatile ImportLoadingDialogProcessor instance;
    private static final Object instanceLock = new Object();

    /**
     * Typed as the interface and set only in the private constructor, so all calls go through the
     * one dialog object.
     */
    private LoadingDialogProcess loadingDialog;

    private ImportLoadingDialogProcessor() {
        loadingDialog = new LoadingDialog();
    }

    /**
     * get ImportLoadingDialogProcessor instance
     *
     * @return ImportLoadingDialogProcessor instance
     */
    public static ImportLoadingDialogProcessor getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ImportLoadingDialogProcessor();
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
    public void showLoading(Activity activity, int textId) {
        loadingDialog.showLoading(activity, textId);
    }

    @Override
    public void dismissDialog(OnDismissedListener listener) {
        loadingDialog.dismissDialog(listener);
    }
}
