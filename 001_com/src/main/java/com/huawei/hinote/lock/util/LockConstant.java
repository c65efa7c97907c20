package com.huawei.hinote.lock.util;

/**
 * 加锁解锁常量类
 */
public class LockConstant {
}
