/*
 * Holds one entry of the userSkuRights list carried in a HagResponseBean body: SKU id, order time,
 * a duration and its unit, two flags and a list of SkuRightDefineBean entries. Fields are filled
 * from JSON by field name, so the accessor names need not match the keys.
 */
package com.huawei.hinote.asr.mall.remote.connect.bean;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

@NotObfuscationPointCut
public class UserSkuRightsBean {
    private String durationUnit;
    private boolean isAutoRenewFlag;
    private boolean isFreeSkuFlag;
    private String orderTime;
    private String skuId;
    /**
     * Under default Gson naming the key is skuRightDefine, matching the field, even though the
     * accessors are named getSkuRightDefineBeans and setSkuRightDefineBeans.
     */
    private List<SkuRightDefineBean> skuRightDefine;
    /**
     * A primitive, so an absent key leaves it 0, just as absent keys leave the two flags false.
     */
    private int usableDuration;

    public String getDurationUnit() {
        return durationUnit;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getSkuId() {
        return skuId;
    }

    public List<SkuRightDefineBean> getSkuRightDefineBeans() {
        return skuRightDefine;
    }

    public int getUsableDuration() {
        return usableDuration;
    }

    public boolean isAutoRenewFlag() {
        return isAutoRenewFlag;
    }

    public boolean isFreeSkuFlag() {
        return isFreeSkuFlag;
    }

    public void setAutoRenewFlag(boolean autoRenewFlag) {
        isAutoRenewFlag = autoRenewFlag;
    }


    public void setDurationUnit(String durationUnit) {
        this.durationUnit = durationUnit;
    }

    public void setFreeSkuFlag(boolean freeSkuFlag) {
        isFreeSkuFlag = freeSkuFlag;
    }


    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setSkuRightDefineBeans(List<SkuRightDefineBean> skuRightDefine) {
        this.skuRightDefine = skuRightDefine;
    }

    public void setUsableDuration(int usableDuration) {
        this.usableDuration = usableDuration;
    }

}
