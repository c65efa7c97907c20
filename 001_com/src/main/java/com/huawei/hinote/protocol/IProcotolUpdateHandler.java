/*
 * Contract for a consent prompt covering a privacy statement and a user agreement. checkUpdate
 * fills versions and change flags from a server response, and the getters and text methods feed
 * the prompt. The jump and history methods open documents, and confirmAgreement or onDialogCancel
 * settle the user's choice. The app and voice-to-text handlers implement it.
 */
package com.huawei.hinote.protocol;

import com.huawei.hinote.edit.asr.privacy.VersionResponseBean;

public interface IProcotolUpdateHandler {
    /**
     * 显示隐私声明和用户协议的历史版本
     */
    void showHistoryDetail();

    /**
     * 判断用户协议是否改变了
     */
    boolean isUserAgreementChanged();

    /**
     * 返回用户协议的版本号
     */
    String getUserAgreementVersion();

    /**
     * 用户取消隐私声明或者版本更新的处理
     */
    void onDialogCancel();

    /**
     * 判断隐私声明是否改变了
     */
    boolean isPrivacyStatementChanged();

    /**
     * 判断是否已经同意了隐私声明和用户协议
     */
    boolean isProtocolAgreed();

    /**
     * 去往用户协议的实现
     */
    void jumpToUserAgreement();

    /**
     * 获取隐私声明的版本号
     */
    String getPrivacyVersion();

    /**
     * 去往隐私声明的实现
     */
    void jumpToPrivacyStatement();

    /**
     * 用法协议显示的文本
     */
    String getUserAgreementText();

    /**
     * 确定隐私和用户协议
     */
    void confirmAgreement();

    /**
     * 隐私声明显示的文本
     */
    String getPrivacyText();

    /**
     * 检查是否有一个新的协议需要更新
     *
     * @param actionResult 访问云端的返回值
     */
    boolean checkUpdate(VersionResponseBean actionResult);


}
