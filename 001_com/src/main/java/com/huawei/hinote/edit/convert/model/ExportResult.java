/*
 * Reports the outcome of an export: a success flag, a finished flag and a list of result Uris that
 * stays null until setUris.
 */
package com.huawei.hinote.edit.convert.model;

import android.net.Uri;

import java.util.List;

public class ExportResult {
    private boolean success = false;
    private boolean finished = false;
    private List<Uri> uris;

    public List<Uri> getUris() {
        return uris;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * One-way: this only sets finished to true, and nothing here sets it back to false.
     */
    public void markFinished() {
        finished = true;
    }

    public void setSuccess(boolean flag) {
        success = flag;
    }

    public void setUris(List<Uri> list) {
        uris = list;
    }
}
