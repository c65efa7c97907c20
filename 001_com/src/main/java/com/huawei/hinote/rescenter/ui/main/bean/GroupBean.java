/*
 * A page group holding base info and its page list, with only getters and setters.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GroupBean {

    private BaseInfoBean baseInfo;
    private List<PageListBean> pageList;

}
