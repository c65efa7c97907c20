package com.huawei.hinote.common.manager;

/**
 * 管理器常量
 *
 */

public final class ManagerConstants {
}
