package com.huawei.hinote.rescenter.api.interfaces;

/**
 * HiNoteBridge 桥接类
 */
public interface HiNoteBridge {
    /**
     * 获取基础桥接类
     *
     * @return 基础桥接类
     * @see HiNoteBaseBridge
     */
    HiNoteBaseBridge getBaseBridge();

    /**
     * 获取 HiNoteFeatureBridge 桥接类
     *
     * @return 功能相关的桥接类
     */
    HiNoteFeatureBridge getFeatureBridge();

    /**
     * 获取 HiNoteLoginBridge 桥接类
     *
     * @return 登录相关的桥接类
     * @see HiNoteLoginBridge
     */
    HiNoteLoginBridge getLoginBridge();
}
