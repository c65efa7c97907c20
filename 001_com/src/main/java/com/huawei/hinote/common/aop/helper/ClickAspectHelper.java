package com.huawei.hinote.common.aop.helper;

/**
 * 点击辅助类
 */
public final class ClickAspectHelper {
}
