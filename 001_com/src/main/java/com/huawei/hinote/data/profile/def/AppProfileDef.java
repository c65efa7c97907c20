/*
 * Holds the running app's version profile as a JSON-bound bean: the current version, the oldest
 * data version it still supports, an optional config version, a feature list and free-form extra
 * parameters. VersionChecker reads currentVersion and minSupportVersion from it, and the upgrade
 * classes write currentVersion into the notes they migrate. Getters hand out the stored references
 * directly, so changing a returned list or map changes this profile.
 */
package com.huawei.hinote.data.profile.def;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用版本定义，用于存储应用的版本信息和配置。
 */
@NotObfuscationPointCut
public class AppProfileDef {

    /**
     * 当前版本号
     */
    @JSONField(name = "currentVersion")
    private String currentVersion;

    /**
     * 支持功能定义列表
     */
    @JSONField(name = "features")
    private List<FeatureDef> features;

    /**
     * 其他参数信息
     */
    @JSONField(name = "otherParamMap")
    private Map<String, String> otherParamMap = new HashMap<>();


    /**
     * 最小支持版本
     */
    @JSONField(name = "minSupportVersion")
    private String minSupportVersion;

    /**
     * 新版本配置使用版本
     */
    @JSONField(name = "useConfigVersion")
    private String useConfigVersion;

    /**
     * 获取当前版本号。
     */
    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * 获取功能列表。
     */
    public List<FeatureDef> getFeatures() {
        return features;
    }

    /**
     * 获取最小支持版本。
     */
    public String getMinSupportVersion() {
        // A null or empty value here switches off the minimum-version gate in VersionChecker.
        return minSupportVersion;
    }

    /**
     * 获取其他参数映射。
     */
    public Map<String, String> getOtherParamMap() {
        return otherParamMap;
    }


    public String getUseConfigVersion() {
        return useConfigVersion;
    }

    /**
     * 设置当前版本号。
     */
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * 设置功能列表。
     */
    public void setFeatures(List<FeatureDef> features) {
        this.features = features;
    }

    /**
     * 设置最小支持版本。
     */
    public void setMinSupportVersion(String minSupportVersion) {
        this.minSupportVersion = minSupportVersion;
    }

    /**
     * 设置其他参数映射。
     */
    public void setOtherParamMap(Map<String, String> otherParamMap) {
        // Replaces the default empty map; passing null makes getOtherParamMap return null
        // afterwards.
        this.otherParamMap = otherParamMap;
    }


    public void setUseConfigVersion(String useConfigVersion) {
        this.useConfigVersion = useConfigVersion;
    }

    /**
     * 返回 AppProfileEntity 的字符串表示形式。
     *
     * @return AppProfileEntity 的字符串表示形式
     */
    @Override
    @NonNull
    public String toString() {
        // Leaves out useConfigVersion, so logged profiles do not show it; unset fields print as
        // null.
        return "AppProfileEntity{"
                + "currentVersion='" + currentVersion + '\''
                + ", minSupportVersion='" + minSupportVersion + '\''
                + ", supportFullFeatureList=" + features
                + ", otherParamMap=" + otherParamMap
                + '}';
    }
}
