/*
 * A response model that wraps one SimpleContentListBean in data; Lombok generates empty and
 * all-argument constructors, and equality includes inherited fields.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class DetailsPageBean extends BaseRequestBean {
    private SimpleContentListBean data;
}
