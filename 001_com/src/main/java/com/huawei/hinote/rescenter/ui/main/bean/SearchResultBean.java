/*
 * Holds a list of SimpleContentListBean entries on a BaseRequestBean subtype, with Lombok
 * accessors and superclass-aware equality.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SearchResultBean extends BaseRequestBean {

    private List<SimpleContentListBean> list;

}
