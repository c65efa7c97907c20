/*
 * Holds four lists of strings read from the JSON keys common_group, grey_group, shallow_group and
 * system_group, with fastjson2 annotations on both fields and setters.
 */
package com.huawei.hinote.data.entity;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * note shadow groups
 *
 **/
@NotObfuscationPointCut
public class NoteShadowGroup {

    @JSONField(name = "common_group")
    private List<String> commonGroup;

    /**
     * Named greGroup in Java but read and written under the key grey_group; its accessors follow
     * the field name.
     */
    @JSONField(name = "grey_group")
    private List<String> greGroup;

    @JSONField(name = "shallow_group")
    private List<String> shallowGroup;

    @JSONField(name = "system_group")
    private List<String> systemGroup;

    /**
     * Each getter returns the stored list itself, null until set, so callers must check for null
     * and share any change they make.
     */
    public List<String> getCommonGroup() {
        return commonGroup;
    }

    public List<String> getGreGroup() {
        return greGroup;
    }

    public List<String> getShallowGroup() {
        return shallowGroup;
    }

    public List<String> getSystemGroup() {
        return systemGroup;
    }

    @JSONField(name = "common_group")
    public void setCommonGroup(List<String> commonGroup) {
        this.commonGroup = commonGroup;
    }

    @JSONField(name = "grey_group")
    public void setGreGroup(List<String> greGroup) {
        this.greGroup = greGroup;
    }

    @JSONField(name = "shallow_group")
    public void setShallowGroup(List<String> shallowGroup) {
        this.shallowGroup = shallowGroup;
    }

    @JSONField(name = "system_group")
    public void setSystemGroup(List<String> systemGroup) {
        this.systemGroup = systemGroup;
    }
}
