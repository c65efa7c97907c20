package com.huawei.hinote.cloud.intface;

/**
 * 关联数据结构接口定义
 *
 */
public interface RelationInterface {
}
