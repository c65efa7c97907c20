package com.huawei.hinote.common.viewmodel;

/**
 * ProGuard Configuration.
 */
public interface NotObfuscation {
}
