/*
 * Plain holder that pairs a row's id with its clone data as a string; both fields start null and
 * are never checked.
 */
package com.huawei.hinote.data.entity.clone;

/**
 * 克隆数据项：一行数据的ID及其克隆数据
 *
 */
public class CloneCommonEntity {
    /**
     * 数据ID
     */
    private String id;

    /**
     * 克隆数据
     */
    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
