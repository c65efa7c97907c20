package com.huawei.hinote.rescenter.api.utils;

/**
 * EntranceBiType  资源瀑布流API业务类型
 */
public class EntranceBiType {
}
