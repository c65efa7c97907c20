/*
 * Groups several Uris into one import. The constructor's Uri comes first and addUri appends more
 * in call order. startImportTask then passes the whole list, with mode 2, to
 * ImportManager.importImageFile.
 */
package com.huawei.hinote.edit.convert.manager;

import android.net.Uri;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.convert.model.ImportParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Image Import Task Model
 *
 */
public class ImportImageTask extends ImportBaseTask {
    private static final String TAG = "ImportImageTask";

    /**
     * Never empty, since the constructor adds the first Uri.
     */
    private final List<Uri> uris = new ArrayList<>();

    public ImportImageTask(Uri uri) {
        super(uri);
        uris.add(uri);
    }

    /**
     * add uri
     *
     * @param uri uri.
     */
    public void addUri(Uri uri) {
        uris.add(uri);
    }

    @Override
    public void startImportTask(ImportParam importParam) {
        if (importParam == null) {
            return;
        }

        Logger.logInfoFormatted(TAG, "startImportTask start");

        ImportParam mImportParam = importParam;
        // Unlike the single-file tasks, this sets the Uri list and does not call setUri.
        mImportParam.setUris(uris);
        mImportParam.setMode(2);

        ImportManager.getInstance().importImageFile(mImportParam);

        Logger.logInfoFormatted(TAG, "startImportTask finish");
    }
}
