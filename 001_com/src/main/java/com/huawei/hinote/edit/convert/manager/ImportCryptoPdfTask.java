/*
 * Writes its Uri and mode 1 into the caller's ImportParam and passes it to
 * ImportManager.processDecryptPdf. It uses the same mode as the common PDF task, so only the
 * ImportManager entry point differs.
 */
package com.huawei.hinote.edit.convert.manager;

import android.net.Uri;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.convert.model.ImportParam;

/**
 * Import encrypted PDF file task list template.
 *
 */
public class ImportCryptoPdfTask extends ImportBaseTask {
    private static final String TAG = "ImportCryptoPdfTask";

    public ImportCryptoPdfTask(Uri uri) {
        super(uri);
    }

    @Override
    public void startImportTask(ImportParam mImportParam) {
        if (mImportParam == null) {
            return;
        }
        Logger.logInfoFormatted(TAG, "startImportTask start");
        // The param is changed in place, overwriting the Uri set by any earlier task.
        mImportParam.setUri(uri);
        mImportParam.setMode(1);
        ImportManager.getInstance().processDecryptPdf(mImportParam);
        Logger.logInfoFormatted(TAG, "startImportTask finish");
    }
}
