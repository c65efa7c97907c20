package com.huawei.hinote.rescenter.network.client.operation.base;

/**
 * 接口ID
 *
 */
public class OperationApiId {
}
