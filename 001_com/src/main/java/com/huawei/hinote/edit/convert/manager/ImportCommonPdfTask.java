/*
 * Writes its Uri and mode 1 into the caller's ImportParam and hands it to ImportManager's common
 * PDF import. A null param does nothing.
 */
package com.huawei.hinote.edit.convert.manager;

import android.net.Uri;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.convert.model.ImportParam;

/**
 * Introduce a common PDF file task template.
 *
 */
public class ImportCommonPdfTask extends ImportBaseTask {
    private static final String TAG = "ImportCommonPdfTask";

    public ImportCommonPdfTask(Uri uri) {
        super(uri);
    }

    @Override
    public void startImportTask(ImportParam mImportParam) {
        if (mImportParam == null) {
            return;
        }
        Logger.logInfoFormatted(TAG, "startImportTask start");
        // The shared param is changed in place, overwriting values set by any earlier task before
        // each hand-off.
        mImportParam.setUri(uri);
        mImportParam.setMode(1);
        ImportManager.getInstance().importCommonPdfFile(mImportParam);
        Logger.logInfoFormatted(TAG, "startImportTask finish");
    }
}
