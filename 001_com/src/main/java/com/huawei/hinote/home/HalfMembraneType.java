package com.huawei.hinote.home;

/**
 * 半膜蒙层类型
 */
public enum HalfMembraneType {

    /**
     * 首页
     */
    HOME
}
