/*
 * Wraps one PageListBean in data; Lombok equality also includes the superclass equals result.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class PageBean extends BaseRequestBean {

    private PageListBean data;

}
