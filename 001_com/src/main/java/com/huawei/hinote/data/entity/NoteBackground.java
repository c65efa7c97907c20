/*
 * Holds background image options in three groups, which fastjson reads and writes under the JSON
 * keys base, learning and plan. Each group is a list of BackgroundInfo entries. An entry carries
 * id, img and title keys on top of whatever TemplateInfo adds. Both classes return their JSON form
 * from toString.
 */
package com.huawei.hinote.data.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 便签背景配置实体
 *
 */
@NotObfuscationPointCut
public class NoteBackground {
    /**
     * 基础背景图列表
     */
    @JSONField(name = "base")
    private List<BackgroundInfo> baseBackgroundList;
    /**
     * 学习背景图列表
     */
    @JSONField(name = "learning")
    private List<BackgroundInfo> learningBackgroundList;
    /**
     * 计划背景图列表
     */
    @JSONField(name = "plan")
    private List<BackgroundInfo> planBackgroundList;

    public List<BackgroundInfo> getBaseBackgroundList() {
        return baseBackgroundList;
    }

    /**
     * The key name on the setter matches the one on the field, so parsing maps the base key to
     * this list.
     */
    @JSONField(name = "base")
    public void setBaseBackgroundList(List<BackgroundInfo> baseBackgroundList) {
        this.baseBackgroundList = baseBackgroundList;
    }

    public List<BackgroundInfo> getPlanBackgroundList() {
        return planBackgroundList;
    }

    public List<BackgroundInfo> getLearningBackgroundList() {
        return learningBackgroundList;
    }

    /**
     * As with base, the annotation binds the plan key to this list when parsing.
     */
    @JSONField(name = "plan")
    public void setPlanBackgroundList(List<BackgroundInfo> planBackgroundList) {
        this.planBackgroundList = planBackgroundList;
    }

    @JSONField(name = "learning")
    public void setLearningBackgroundList(List<BackgroundInfo> learningBackgroundList) {
        this.learningBackgroundList = learningBackgroundList;
    }

    /**
     * Serializes with fastjson, so the text is JSON rather than a field dump. Under fastjson's
     * default settings, lists left null are omitted.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * 背景图明细
     *
     */
    @NotObfuscationPointCut
    public static class BackgroundInfo extends TemplateInfo {
        /**
         * 背景图ID
         */
        @JSONField(name = "id")
        private String id;
        /**
         * 背景图图片ID
         */
        @JSONField(name = "img")
        private String imageId;
        /**
         * 背景图标题ID
         */
        @JSONField(name = "title")
        private String titleId;

        public String getId() {
            return id;
        }

        /**
         * The id, img and title setters carry the same key names as their fields, so parsing fills
         * them from those keys.
         */
        @JSONField(name = "id")
        public void setId(String id) {
            this.id = id;
        }

        public String getImageId() {
            return imageId;
        }

        @JSONField(name = "img")
        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getTitleId() {
            return titleId;
        }

        @JSONField(name = "title")
        public void setTitleId(String titleId) {
            this.titleId = titleId;
        }

        /**
         * Produces the same JSON form as the outer toString, for a single entry.
         */
        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
