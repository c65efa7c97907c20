/*
 * Statuses the native engine reports through onNBICallback. getStatus gives the int code, 0 to 5,
 * that NBIEngineManagerV2 compares with the callback's status argument.
 */
package com.galnolia.nbi.sdk;

/**
 * 笔形状引擎当前状态
 */
public enum NBIStatus {
    /**
     * 笔形状美化开始
     */
    START(0x0000000),

    /**
     * 笔形状美化执行中
     */
    HANDING(0x0000001),

    /**
     * 笔形状美化执行完毕
     */
    FINISHED(0x0000002),

    /**
     * 笔形状停止状态
     */
    STOPPED(0x0000003),

    /**
     * 没有进行笔形状美化
     */
    EMPTY(0x0000004),

    /**
     * 找不到HWREngine对应的数据
     */
    INVALID_POINTER(0x0000005);

    private int status;
    NBIStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
