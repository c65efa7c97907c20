/*
 * A home page response carrying one GroupBean in data; equality includes inherited fields.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 主页数据模型
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class HomeDataBean extends BaseRequestBean {
    private GroupBean data;
}
