/*
 * Response bean for the API config query; Lombok builds accessors and an equals/hashCode that
 * includes the BaseRequestBean fields. PreRequestCheckSubscribe stores the list, version and sign.
 */
package com.huawei.hinote.rescenter.network.client.base.bean;

import com.huawei.hinote.rescenter.storage.entity.ApiConfigEntity;
import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

/**
 * api配置列表查询结果
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ApiConfigResult extends BaseRequestBean {
    private List<ApiConfigEntity> sysProviderSecApiModelList;
    private String appId;
    private String apiVersion;
    private String apiSign;
}
