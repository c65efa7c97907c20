/*
 * Holds one ColumnListBean in data; equality also includes the superclass equals result.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MorePageBean extends BaseRequestBean {

    private ColumnListBean data;
}
