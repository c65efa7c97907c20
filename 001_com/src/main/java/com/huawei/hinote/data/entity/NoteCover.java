/*
 * Groups note cover entries by category. fastjson2 parses the twelve keys base, blackwhite,
 * business, colors, document, explore, import, impressions, mountain, learning, fresh and osloop,
 * and each maps to an array of CoverInfo. Each field and its setter carry the same key, so a key
 * rename must touch both. Keys missing from the input leave their lists null. Getters return the
 * held list itself, so callers should check for null before iterating.
 */
package com.huawei.hinote.data.entity;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * Note Book Cover
 *
 */
@NotObfuscationPointCut
public class NoteCover {

    /**
     * The "base" array; each element is parsed into a CoverInfo with its own key mapping.
     */
    @JSONField(name = "base")
    private List<CoverInfo> baseCoverList;

    @JSONField(name = "blackwhite")
    private List<CoverInfo> blackwhiteCoverList;

    @JSONField(name = "business")
    private List<CoverInfo> businessCoverList;

    @JSONField(name = "colors")
    private List<CoverInfo> colorsCoverList;

    @JSONField(name = "document")
    private List<CoverInfo> documentCoverList;

    @JSONField(name = "explore")
    private List<CoverInfo> exploreCoverList;

    /**
     * The JSON key "import" is a Java keyword, so the annotation maps it onto a legal field name.
     */
    @JSONField(name = "import")
    private List<CoverInfo> importCoverList;

    @JSONField(name = "impressions")
    private List<CoverInfo> impressionsCoverList;

    @JSONField(name = "mountain")
    private List<CoverInfo> mountainCoverList;

    @JSONField(name = "learning")
    private List<CoverInfo> learningCoverList;

    @JSONField(name = "fresh")
    private List<CoverInfo> freshCoverList;

    @JSONField(name = "osloop")
    private List<CoverInfo> osloopCoverList;

    /**
     * Gives back the stored list object rather than a copy; edits through it change this
     * NoteCover.
     */
    public List<CoverInfo> getBaseCoverList() {
        return baseCoverList;
    }

    public List<CoverInfo> getBlackwhiteCoverList() {
        return blackwhiteCoverList;
    }

    public List<CoverInfo> getBusinessCoverList() {
        return businessCoverList;
    }

    public List<CoverInfo> getColorsCoverList() {
        return colorsCoverList;
    }

    public List<CoverInfo> getDocumentCoverList() {
        return documentCoverList;
    }

    public List<CoverInfo> getExploreCoverList() {
        return exploreCoverList;
    }

    public List<CoverInfo> getFreshCoverList() {
        return freshCoverList;
    }

    public List<CoverInfo> getImportCoverList() {
        return importCoverList;
    }

    public List<CoverInfo> getImpressionsCoverList() {
        return impressionsCoverList;
    }

    public List<CoverInfo> getLearningCoverList() {
        return learningCoverList;
    }

    public List<CoverInfo> getMountainCoverList() {
        return mountainCoverList;
    }

    public List<CoverInfo> getOsloopCoverList() {
        return osloopCoverList;
    }

    /**
     * Replaces the whole list reference, so a null argument clears the category.
     */
    @JSONField(name = "base")
    public void setBaseCoverList(List<CoverInfo> list) {
        this.baseCoverList = list;
    }

    @JSONField(name = "blackwhite")
    public void setBlackwhiteCoverList(List<CoverInfo> list) {
        this.blackwhiteCoverList = list;
    }

    @JSONField(name = "business")
    public void setBusinessCoverList(List<CoverInfo> list) {
        this.businessCoverList = list;
    }

    @JSONField(name = "colors")
    public void setColorsCoverList(List<CoverInfo> list) {
        this.colorsCoverList = list;
    }

    @JSONField(name = "document")
    public void setDocumentCoverList(List<CoverInfo> list) {
        this.documentCoverList = list;
    }

    @JSONField(name = "explore")
    public void setExploreCoverList(List<CoverInfo> list) {
        this.exploreCoverList = list;
    }

    @JSONField(name = "fresh")
    public void setFreshCoverList(List<CoverInfo> list) {
        this.freshCoverList = list;
    }

    /**
     * Carries the "import" key for the same keyword reason as the field.
     */
    @JSONField(name = "import")
    public void setImportCoverList(List<CoverInfo> list) {
        this.importCoverList = list;
    }

    @JSONField(name = "impressions")
    public void setImpressionsCoverList(List<CoverInfo> list) {
        this.impressionsCoverList = list;
    }

    @JSONField(name = "learning")
    public void setLearningCoverList(List<CoverInfo> list) {
        this.learningCoverList = list;
    }

    @JSONField(name = "mountain")
    public void setMountainCoverList(List<CoverInfo> list) {
        this.mountainCoverList = list;
    }

    @JSONField(name = "osloop")
    public void setOsloopCoverList(List<CoverInfo> list) {
        this.osloopCoverList = list;
    }

    @Override
    public String toString() {
        // Writes all twelve lists through fastjson2, with each CoverInfo in its own JSON form.
        return JSON.toJSONString(this);
    }
}
