package com.huawei.hinote.common.constants;

/**
 * 文件名称：LoginConstants
 * <p>
 * 模块介绍：登陆参数信息类
 *
 */
public interface LoginConstants {
    /**
     * Intent
     */
    interface Intent {
    }
    /**
     * Data
     */
    interface Data {
    }
}
