/*
 * A response model whose list pairs each content id with an integer status; equality also compares
 * inherited BaseRequestBean fields.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 内容状态模型
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ContentStatusBean extends BaseRequestBean {
    private List<StatusBean> list;

    @Data
    public static class StatusBean {
        private String contentId;
        private int status;
    }
}
