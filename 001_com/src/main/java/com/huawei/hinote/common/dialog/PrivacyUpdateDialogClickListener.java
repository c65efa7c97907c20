/*
 * Routes dialog buttons to PrivacyUpdateDialog: confirm ignores the entered text and runs the
 * agree path, and cancel runs the disagree path.
 */
package com.huawei.hinote.common.dialog;

class PrivacyUpdateDialogClickListener implements EditBaseDialog.DlgBtnClickListener {
    final PrivacyUpdateDialog dialog;

    PrivacyUpdateDialogClickListener(PrivacyUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String editText) {
        dialog.processPrivacyAgree();
    }

    @Override
    public void onCancel() {
        dialog.processPrivacyUnAgree();
    }
}
