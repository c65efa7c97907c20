/*
 * Writes its Uri and mode 6 into the caller's ImportParam and passes it to
 * ImportManager.importCustomFile. A null param does nothing.
 */
package com.huawei.hinote.edit.convert.manager;

import android.net.Uri;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.convert.model.ImportParam;

/**
 * The custom template imports the task.
 *
 */
public class ImportCustomTask extends ImportBaseTask {
    private static final String TAG = "ImportCustomTask";

    public ImportCustomTask(Uri uri) {
        super(uri);
    }

    @Override
    public void startImportTask(ImportParam mImportParam) {
        if (mImportParam == null) {
            return;
        }
        Logger.logInfoFormatted(TAG, "startImportTask start");
        // The param is changed in place, overwriting the Uri and mode of any earlier task.
        mImportParam.setUri(uri);
        mImportParam.setMode(6);
        ImportManager.getInstance().importCustomFile(mImportParam);
        Logger.logInfoFormatted(TAG, "startImportTask finish");
    }
}
