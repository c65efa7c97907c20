/*
 * Carries one purchasable product's details, price and privilege list, extending ProductInfo so
 * its price group and product IDs are served through overridden accessors. Instances serialise
 * together with their ProductPrice and ProductProperty fields. All instances share two static
 * maps: a product-name map handed out as-is, and a recognition-label map rebuilt from string
 * resources on each request.
 */
package com.huawei.hinote.common.mall.bean;

import androidx.annotation.NonNull;

import com.huawei.hinote.R;
import com.huawei.hinote.asr.mall.bean.ProductInfo;
import com.huawei.hinote.common.utils.AppGlobalContext;
import com.huawei.hinote.common.utils.resource.ResourceUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotePadProductInfo extends ProductInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialised instances readable; changing it, or
     * changing fields incompatibly, makes them fail to deserialise.
     */
    private static final long serialVersionUID = -1828492899817917626L;

    /**
     * One instance shared by every caller: getRecognizeTextMap clears and refills it, so a map
     * obtained earlier changes under its holder on the next call.
     */
    private static final Map<String, String> recognizeTextMap = new HashMap<>();

    private static final Map<String, String> productNameMap = new HashMap<>();

    @Retention(RetentionPolicy.SOURCE)
    public @interface PriceType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConsumeType {}

    private int mPriceType;

    private String mPriceGroupDesc;

    private String mProductDesc;

    private String mProductName;

    private String mRenewStatus;

    /**
     * app 能力信息
     */
    private String mAbilityId;

    private int mConsumeType;

    private ProductProperty mProperties;

    private String mPriceGroupId;

    private String mProductId;

    private String mProductTime;

    private ProductPrice mProductPrice;

    /**
     * 权益
     */
    private List<String> mPrivileges = new ArrayList<>();

    private boolean mIsProductType;

    /**
     * Returns the static map itself, so entries put through this reference are what later callers
     * read; nothing in this class fills it.
     */
    public static Map<String, String> getProductNameMap() {
        return productNameMap;
    }

    /**
     * Rebuilds four entries keyed by recognition mode names, each value a resource label followed
     * by a full-width comma. Resources are read on every call, and the shared map is returned
     * rather than a copy.
     */
    public static Map<String, String> getRecognizeTextMap() {
        recognizeTextMap.clear();
        recognizeTextMap.put("realtime_transtext", ResourceUtils.getString(AppGlobalContext.getApplication(),
            R.string.real_time_recognize) + "\uff0c");
        recognizeTextMap.put("CHN_ENG_mixed", ResourceUtils.getString(AppGlobalContext.getApplication(),
            R.string.mix_recognize) + "\uff0c");
        recognizeTextMap.put("import_audio", ResourceUtils.getString(AppGlobalContext.getApplication(),
            R.string.import_audio) + "\uff0c");
        recognizeTextMap.put("recording_transtext", ResourceUtils.getString(AppGlobalContext.getApplication(),
            R.string.offline_recognize) + "\uff0c");
        return recognizeTextMap;
    }

    public int getConsumeType() {
        return mConsumeType;
    }

    public String getPriceGroupDesc() {
        return mPriceGroupDesc;
    }

    public int getPriceType() {
        return mPriceType;
    }

    /**
     * Returns the live list, which starts empty; with no setter, callers add privileges through
     * this reference.
     */
    public List<String> getPrivileges() {
        return mPrivileges;
    }

    public String getProductDesc() {
        return mProductDesc;
    }

    public String getProductName() {
        return mProductName;
    }

    public ProductPrice getProductPrice() {
        return mProductPrice;
    }

    @Override
    public String getPriceGroupId() {
        return mPriceGroupId;
    }

    @NonNull
    @Override
    public String getProductId() {
        return mProductId;
    }

    public boolean isProductType() {
        return mIsProductType;
    }

    public String getRenewStatus() {
        return mRenewStatus;
    }

    /**
     * True only for consume types 1, 4 and 5; for example, 4 gives true and 2 gives false.
     */
    public boolean isLimitedType() {
        return mConsumeType == 1
            || mConsumeType == 4
            || mConsumeType == 5;
    }

    public void setAbilityId(String abilityId) {
        this.mAbilityId = abilityId;
    }

    public void setConsumeType(int consumeType) {
        this.mConsumeType = consumeType;
    }

    public void setPriceGroupDesc(String priceGroupDesc) {
        this.mPriceGroupDesc = priceGroupDesc;
    }

    public void setPriceType(int priceType) {
        this.mPriceType = priceType;
    }

    public void setProductDesc(String productDesc) {
        this.mProductDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.mProductName = productName;
    }

    public void setProductTime(String productTime) {
        this.mProductTime = productTime;
    }

    @Override
    public void setPriceGroupId(String priceGroupId) {
        this.mPriceGroupId = priceGroupId;
    }

    @Override
    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public void setProductPrice(ProductPrice productPrice) {
        this.mProductPrice = productPrice;
    }

    public void setProperties(ProductProperty properties) {
        this.mProperties = properties;
    }

    public void setProductType(boolean productType) {
        this.mIsProductType = productType;
    }

    public void setRenewStatus(String renewStatus) {
        this.mRenewStatus = renewStatus;
    }
}
