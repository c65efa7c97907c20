package com.huawei.hinote.rescenter.ui.privacy;

import android.app.Activity;

import com.huawei.hinote.rescenter.ui.common.interfaces.ICallback;

/**
 * 隐私协议签署等功能管理类
 *
 */
public interface PrivacyManager {

    /**
     * 签署记录查询
     */
    void checkPrivacySign();
    /**
     * 保存签署记录
     */
    void saveSignLocal();
    /**
     * 是否已签署
     * @return true:已签署 false:未签署
     */
    boolean isSigned();

    /**
     *
     * 展示隐私信息弹窗
     * @param activity 弹窗所在的界面
     * @param resultListener 结果返回
     */
    void showPrivacyDialog(Activity activity, ICallback<Boolean> resultListener);

    /**
     * 是否需要更新隐私协议签署
     *
     * @return true 需要更新签署, false 不需要更新签署
     */
    boolean needUpdateSign();

    /**
     * 是否本地记录签署状态
     *
     * @return true:已签署 false:未签署
     */
    boolean hasLocalSign();

    /**
     * 触发签署
     */
    void signInNet();

    /**
     * 获取签署记录
     * @param listener 回调
     */
    void getSignRecord(ICallback<Boolean> listener);

    /**
     * 返回是否已经同步过签署记录
     *
     * @return true 已同步过签署记录, false 未同步过签署记录
     */
    boolean isSignRecordLoaded();

    /**
     * 重置设置为默认值
     */
    void resetSignStatus();

    /**
     * 撤销签署操作
     * @param resultListener 撤销结果
     */
    void stopService(ICallback<Boolean> resultListener);
}
