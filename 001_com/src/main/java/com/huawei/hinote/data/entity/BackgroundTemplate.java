/*
 * Holds background template lists grouped by target form, filled by fastjson2 from a JSON object
 * whose keys are phone, tablet, hmw_old, hmw, a4 and thumbnail. Each key maps to an array whose
 * entries become TemplateBackgroundInfo objects carrying an id and a name string. The same key
 * name appears on each field and on its setter, so renaming a key means changing both annotations.
 * No list is created by this class; callers must check every getter for null.
 */
package com.huawei.hinote.data.entity;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * Background Template Entity
 *
 */
@NotObfuscationPointCut
public class BackgroundTemplate {
    /**
     * Filled from the JSON key "phone"; if the key is absent, the field keeps the Java default of
     * null.
     */
    @JSONField(name = "phone")
    private List<TemplateBackgroundInfo> phoneBackgroundList;

    @JSONField(name = "tablet")
    private List<TemplateBackgroundInfo> tabletBackgroundList;

    @JSONField(name = "hmw_old")
    private List<TemplateBackgroundInfo> hmwOldBackgroundList;

    @JSONField(name = "hmw")
    private List<TemplateBackgroundInfo> hmwBackgroundList;

    @JSONField(name = "a4")
    private List<TemplateBackgroundInfo> a4BackgroundList;

    @JSONField(name = "thumbnail")
    private List<TemplateBackgroundInfo> thumbnailBackgroundList;

    /**
     * Returns the list instance held by this object, so any change the caller makes to it shows up
     * here.
     */
    public List<TemplateBackgroundInfo> getA4TemplateList() {
        return a4BackgroundList;
    }

    public List<TemplateBackgroundInfo> getHmwOldTemplateList() {
        return hmwOldBackgroundList;
    }

    public List<TemplateBackgroundInfo> getHmwTemplateList() {
        return hmwBackgroundList;
    }

    public List<TemplateBackgroundInfo> getPhoneTemplateList() {
        return phoneBackgroundList;
    }

    public List<TemplateBackgroundInfo> getTabletTemplateList() {
        return tabletBackgroundList;
    }

    public List<TemplateBackgroundInfo> getThumbnailTemplateList() {
        return thumbnailBackgroundList;
    }

    /**
     * The setter repeats the field's key, so the name fastjson2 matches while parsing stays the
     * same whichever member it binds.
     */
    @JSONField(name = "a4")
    public void setA4TemplateList(List<TemplateBackgroundInfo> list) {
        this.a4BackgroundList = list;
    }

    @JSONField(name = "hmw_old")
    public void setHmwOldTemplateList(List<TemplateBackgroundInfo> list) {
        this.hmwOldBackgroundList = list;
    }

    @JSONField(name = "hmw")
    public void setHmwTemplateList(List<TemplateBackgroundInfo> list) {
        this.hmwBackgroundList = list;
    }

    @JSONField(name = "phone")
    public void setPhoneTemplateList(List<TemplateBackgroundInfo> list) {
        this.phoneBackgroundList = list;
    }

    @JSONField(name = "tablet")
    public void setTabletTemplateList(List<TemplateBackgroundInfo> list) {
        this.tabletBackgroundList = list;
    }

    @JSONField(name = "thumbnail")
    public void setThumbnailTemplateList(List<TemplateBackgroundInfo> list) {
        this.thumbnailBackgroundList = list;
    }

    @Override
    public String toString() {
        // The text is the fastjson2 JSON form of this object, not a custom layout.
        return JSON.toJSONString(this);
    }

    /**
     * Template Background Information
     */
    @NotObfuscationPointCut
    public static class TemplateBackgroundInfo {

        /**
         * Entries in every list share this shape; id and name stay null when their keys are
         * missing.
         */
        @JSONField(name = "id")
        private String id;

        @JSONField(name = "name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @JSONField(name = "id")
        public void setId(String id) {
            this.id = id;
        }

        @JSONField(name = "name")
        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Gives the entry's own JSON text, so the parent's toString nests the same form.
            return JSON.toJSONString(this);
        }
    }
}
