package com.huawei.hinote.edit.convert.manager;

import android.net.Uri;

import com.huawei.hinote.edit.convert.model.ImportParam;

/**
 * The base task of the import task contains all the import types
 *
 */
public abstract class ImportBaseTask {
    /**
     * The single source uri that each subclass passes into ImportParam.
     */
    protected Uri uri;

    public ImportBaseTask(Uri uri) {
        this.uri = uri;
    }

    /**
     * start import task
     *
     * @param importParam import parameter model
     */
    public abstract void startImportTask(ImportParam importParam);
}
