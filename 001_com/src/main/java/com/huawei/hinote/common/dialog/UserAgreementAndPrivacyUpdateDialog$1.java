package com.huawei.hinote.common.dialog;

/**
 * 隐私协议对话框按钮监听
 */
class UserAgreementAndPrivacyUpdateDialog$1 implements com.huawei.hinote.common.dialog.EditBaseDialog.DlgBtnClickListener {
    final UserAgreementAndPrivacyUpdateDialog dialog;

    UserAgreementAndPrivacyUpdateDialog$1(UserAgreementAndPrivacyUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String text) {
        UserAgreementAndPrivacyUpdateDialog.dispatchAgree(dialog);
    }

    @Override
    public void onCancel() {
        UserAgreementAndPrivacyUpdateDialog.dispatchUnAgree(dialog);
    }
}
