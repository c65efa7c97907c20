/*
 * Abstract base holding the column fields shared by the beauty-text and recommendation responses:
 * columnId, columnType and total, each mapped from the JSON key of the same name.
 */
package com.huawei.hinote.edit.content.bean;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 美文内容信息和普通内容信息一致字段
 */
@NotObfuscationPointCut
public abstract class ColumnContentCommonBean {
    @JSONField(name = "columnId")
    private String columnId;
    @JSONField(name = "columnType")
    private String columnType;
    /**
     * total is a primitive int, so an absent total key reads as 0, not null.
     */
    @JSONField(name = "total")
    private int total;

    public String getColumnId() {
        return columnId;
    }

    public String getColumnType() {
        return columnType;
    }

    public int getTotal() {
        return total;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
