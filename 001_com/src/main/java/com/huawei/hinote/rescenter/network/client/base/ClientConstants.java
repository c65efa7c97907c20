package com.huawei.hinote.rescenter.network.client.base;

/**
 * client常量类
 */
public final class ClientConstants {
}
