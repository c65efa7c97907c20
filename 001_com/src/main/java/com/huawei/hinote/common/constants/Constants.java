package com.huawei.hinote.common.constants;

/**
 * 模块介绍：字符型常量类
 * 主要是HiNote App 使用的变量参数定义
 *
 */
public interface Constants {

}
