/*
 * A hot word response that holds a plain list of strings; equality includes inherited fields.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 热词模型
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class HotWordBean extends BaseRequestBean {
    private List<String> list;
}
