/*
 * Wraps a JSON list of data profiles under the key dataProfileDefList; the list stays null until
 * it is set or deserialized.
 */
package com.huawei.hinote.data.profile.def;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 数据档案定义集合
 */

@NotObfuscationPointCut
public class DataProfileCollectionDef {

    @JSONField(name = "dataProfileDefList")
    private List<DataProfileDef> dataProfileDefList;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<DataProfileDef> getDataProfileDefList() {
        return dataProfileDefList;
    }

    public void setDataProfileDefList(List<DataProfileDef> dataProfileDefList) {
        this.dataProfileDefList = dataProfileDefList;
    }
}
