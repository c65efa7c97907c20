/*
 * A plain holder, not a Room entity, that groups an item's id, guid, unstruct uuid, data type and
 * an int order. It is filled through the five-argument constructor and can be changed through
 * setters.
 */
package com.huawei.hinote.data.entity;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

@NotObfuscationPointCut
public class ItemKeyInfo {
    private String id;
    private String guid;
    private String unStructUuid;
    private String dataType;
    private int order;

    /**
     * There is no no-arg constructor, so every instance is built with all five values. order is
     * stored as given, with no range check.
     */
    public ItemKeyInfo(String id, String guid, String unStructUuid, String dataType, int order) {
        this.id = id;
        this.guid = guid;
        this.unStructUuid = unStructUuid;
        this.dataType = dataType;
        this.order = order;
    }

    public String getDataType() {
        return dataType;
    }

    public String getGuid() {
        return guid;
    }

    public String getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getUnStructUuid() {
        return unStructUuid;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUnStructUuid(String unStructUuid) {
        this.unStructUuid = unStructUuid;
    }
}
