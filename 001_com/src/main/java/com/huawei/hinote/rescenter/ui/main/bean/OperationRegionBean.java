/*
 * Carries a list of region code strings on a BaseRequestBean subtype, with Lombok-generated
 * accessors and equality that also calls the superclass equals.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class OperationRegionBean extends BaseRequestBean {

    /**
     * 地区代码
     */
    private List<String> regionCodeList;
}
