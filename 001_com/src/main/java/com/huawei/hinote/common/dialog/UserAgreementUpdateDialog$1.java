package com.huawei.hinote.common.dialog;

/**
 * 用户协议对话框按钮监听
 */
class UserAgreementUpdateDialog$1 implements com.huawei.hinote.common.dialog.EditBaseDialog.DlgBtnClickListener {
    final UserAgreementUpdateDialog dialog;

    UserAgreementUpdateDialog$1(UserAgreementUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String text) {
        UserAgreementUpdateDialog.dispatchAgree(dialog);
    }

    @Override
    public void onCancel() {
        UserAgreementUpdateDialog.dispatchUnAgree(dialog);
    }
}
