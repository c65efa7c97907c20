package com.huawei.hinote.rescenter.ui.base.bean;

/**
 * 数据接口基类
 *
 */
public interface IDataBean {
}
