/*
 * Holds four lists of ShadingInfo under the JSON keys base, plan, learning and handwrite, filled
 * by fastjson2 through the annotated fields and setters; toString returns the object as JSON text.
 */
package com.huawei.hinote.data.entity;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * note shading
 *
 **/
@NotObfuscationPointCut
public class NoteShading {
    /**
     * Each list is null until set, and the getters return the stored list itself, so callers must
     * handle null and share any change they make.
     */
    @JSONField(name = "base")
    private List<ShadingInfo> baseShadingList;

    @JSONField(name = "plan")
    private List<ShadingInfo> planShadingList;

    @JSONField(name = "learning")
    private List<ShadingInfo> learningShadingList;

    @JSONField(name = "handwrite")
    private List<ShadingInfo> handWriteShadingList;

    public List<ShadingInfo> getBaseShadingList() {
        return baseShadingList;
    }

    public List<ShadingInfo> getHandWriteShadingList() {
        return handWriteShadingList;
    }

    public List<ShadingInfo> getLearningShadingList() {
        return learningShadingList;
    }

    public List<ShadingInfo> getPlanShadingList() {
        return planShadingList;
    }

    /**
     * Each setter repeats its field's key, so reading JSON and the field annotation agree on which
     * key fills which list.
     */
    @JSONField(name = "base")
    public void setBaseShadingList(List<ShadingInfo> baseShadingList) {
        this.baseShadingList = baseShadingList;
    }

    @JSONField(name = "handwrite")
    public void setHandWriteShadingList(List<ShadingInfo> handWriteShadingList) {
        this.handWriteShadingList = handWriteShadingList;
    }

    @JSONField(name = "learning")
    public void setLearningShadingList(List<ShadingInfo> learningShadingList) {
        this.learningShadingList = learningShadingList;
    }

    @JSONField(name = "plan")
    public void setPlanShadingList(List<ShadingInfo> planShadingList) {
        this.planShadingList = planShadingList;
    }


    @Override
    public String toString() {
        // Encodes the whole object, nested ShadingInfo lists included, on every call.
        return JSON.toJSONString(this);
    }
}
