/*
 * Serialisable product attributes stored in NotePadProductInfo; only the amount and validity unit
 * can be set here, and this class reads no field back.
 */
package com.huawei.hinote.common.mall.bean;

import java.io.Serializable;

public class ProductProperty implements Serializable {
    private static final long serialVersionUID = -4161153599938752756L;

    private String mProductGroup;

    private String mPictureUrl;

    private String mValidityUnit;

    private int mProductValidity;

    private int mProductAmount;

    public void setProductAmount(int productAmount) {
        this.mProductAmount = productAmount;
    }

    public void setValidityUnit(String validityUnit) {
        this.mValidityUnit = validityUnit;
    }
}
