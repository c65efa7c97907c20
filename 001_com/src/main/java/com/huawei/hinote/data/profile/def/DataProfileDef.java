/*
 * Describes the version and features of stored note data as a JSON-bound bean. VersionChecker
 * compares its versionCode with the app profile's currentVersion and minSupportVersion. Unlike the
 * app profile, it carries no minimum version of its own.
 */
package com.huawei.hinote.data.profile.def;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据档案定义类
 */

@NotObfuscationPointCut
public class DataProfileDef {


    /**
     * 数据版本号信息
     */
    @JSONField(name = "versionCode")
    private String versionCode;

    /**
     * 支持功能列表
     */
    @JSONField(name = "features")
    private List<FeatureDef> features;

    /**
     * 其他参数信息
     */
    @JSONField(name = "otherParamMap")
    private Map<String, String> otherParamMap = new HashMap<>();

    public List<FeatureDef> getFeatures() {
        return features;
    }

    public Map<String, String> getOtherParamMap() {
        return otherParamMap;
    }

    /**
     * May be null or empty; the comparison tool then treats it as major -1, below any parsed
     * version whose major part is zero or more.
     */
    public String getVersionCode() {
        return versionCode;
    }

    public void setFeatures(List<FeatureDef> supportFeatures) {
        this.features = supportFeatures;
    }

    /**
     * Replaces the default empty map; a null argument is stored as is.
     */
    public void setOtherParamMap(Map<String, String> otherParamMap) {
        this.otherParamMap = otherParamMap;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }


    @Override
    @NonNull
    public String toString() {
        return "DataProfileEntity{"
               + "versionCode='" + versionCode + '\''

               + ", supportFeature=" + features
               + ", otherParamMap=" + otherParamMap
               + '}';
    }

}
