/*
 * Receives the user's agree or disagree choice, each with an action code.
 */
package com.huawei.hinote.common.dialog;

public interface OnAgreeListener {
    void onUnAgree(int action);

    void onAgree(int action);
}
