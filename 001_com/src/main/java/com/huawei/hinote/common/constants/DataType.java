package com.huawei.hinote.common.constants;

/**
 * 文件名称：DataType
 * <p>
 * 模块介绍：数据类型接口
 *
 */
public interface DataType {

}
