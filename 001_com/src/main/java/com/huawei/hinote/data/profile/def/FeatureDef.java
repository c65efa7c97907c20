/*
 * Defines one feature as a JSON-bound bean: a key, the set of country codes where it applies, and
 * extra parameters. Equality and hashing depend on featureKey alone. Two definitions with the same
 * key but different countries or parameters therefore count as the same feature in sets and maps.
 */
package com.huawei.hinote.data.profile.def;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 功能定义。
 */

@NotObfuscationPointCut
public class FeatureDef {


    /**
     * 功能key
     */
    @JSONField(name = "featureKey")
    private String featureKey;

    /**
     * 支持国家Code
     */
    @JSONField(name = "supportCountrySet")
    private Set<String> supportCountrySet;

    /**
     * 其他参数
     */
    @JSONField(name = "otherParamMap")
    private Map<String, String> otherParamMap = new HashMap<>();


    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The getClass check on top of instanceof means an instance of a subclass never equals a
        // plain FeatureDef, even when the keys match.
        if (!(object instanceof FeatureDef) || getClass() != object.getClass()) {
            return false;
        }

        FeatureDef featureDef = (FeatureDef) object;
        // Objects.equals makes two definitions with null keys compare equal.
        return Objects.equals(featureKey, featureDef.featureKey);
    }

    public String getFeatureKey() {
        return featureKey;
    }

    public Map<String, String> getOtherParamMap() {
        return otherParamMap;
    }

    public Set<String> getSupportCountrySet() {
        return supportCountrySet;
    }


    @Override
    public int hashCode() {
        // Hashes only featureKey so that it stays consistent with equals.
        return Objects.hash(featureKey);
    }

    public void setFeatureKey(String featureKey) {
        this.featureKey = featureKey;
    }

    public void setOtherParamMap(Map<String, String> otherParamMap) {
        this.otherParamMap = otherParamMap;
    }

    public void setSupportCountrySet(Set<String> supportCountrySet) {
        this.supportCountrySet = supportCountrySet;
    }


    /**
     * 重写toString方法。
     *
     * @return toString
     */
    @Override
    @NonNull
    public String toString() {
        return "FeatureDef{"
               + "featureKey='" + featureKey + '\''
               + ", supportCountrySet=" + supportCountrySet
               + ", otherParamMap=" + otherParamMap
               + '}';
    }
}
