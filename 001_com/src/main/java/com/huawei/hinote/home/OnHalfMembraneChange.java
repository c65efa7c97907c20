package com.huawei.hinote.home;

/**
 * 半膜变化监听
 */
public interface OnHalfMembraneChange {
    /**
     * 半膜状态变化时调用
     *
     * @param isChild 是否半膜展开
     */
    void onHalfMembraneChanged(boolean isChild);
}
