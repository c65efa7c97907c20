/*
 * Holds a three-level config tree: each UniConfigsBean groups ConfigItemsBean entries, and each
 * item holds ConfigItemValuesBean values. Lombok @Data supplies the accessors, and equals/hashCode
 * also take in the fields of BaseRequestBean.
 */
package com.huawei.hinote.rescenter.config.bean;

import com.huawei.hinote.rescenter.ui.base.bean.BaseRequestBean;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class UnifyConfigs extends BaseRequestBean {
    private List<UniConfigsBean> uniConfigs;

    @Data
    public static class UniConfigsBean {
        private String configId;
        private String configName;
        private List<ConfigItemsBean> configItems;
    }

    @Data
    public static class ConfigItemsBean {
        private String configItemId;
        private String configItemName;
        private List<ConfigItemValuesBean> configItemValues;
    }

    @Data
    public static class ConfigItemValuesBean {
        private String versionRule;
        /**
         * This field has the same name as ConfigItemsBean.configItemId, but nothing in this class
         * checks that the two match.
         */
        private String configItemId;
        private String itemValueId;
        private String itemValue;
        /**
         * The effective and expire times are kept as plain strings, and no format is parsed or
         * enforced here.
         */
        private String effectiveTime;
        private String expireTime;
    }
}
