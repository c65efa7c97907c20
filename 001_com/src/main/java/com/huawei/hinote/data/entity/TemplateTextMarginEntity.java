/*
 * JSON model of text margin settings for each cover template category, read and written with
 * fastjson2. Each top-level key, such as "accenture", "cornell" or "week", holds a list of
 * TextMarginInfo. Each TextMarginInfo holds an int id, a resource string, and float lists under
 * "length" and "margin_x0" through "margin_y2". The JSON keys are fixed by annotations on both
 * fields and setters, while the Java accessor names differ from the field names. Every accessor
 * stores or returns the list it is given without copying it, and a key missing from the JSON
 * leaves its list null.
 */
package com.huawei.hinote.data.entity;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 封面模板参数实体
 *
 */
@NotObfuscationPointCut
public class TemplateTextMarginEntity {
    /**
     * 实体类
     */
    @NotObfuscationPointCut
    public static class TextMarginInfo {
        /**
         * A missing "id" key leaves the primitive at 0.
         */
        @JSONField(name = "id")
        private int id;

        /**
         * Bound to the JSON key "length"; the Java name differs, so renaming the field keeps the
         * key only while the annotation stays.
         */
        @JSONField(name = "length")
        private List<Float> textLength;

        /**
         * margin_x0 through margin_y2 are six separate float lists, each null when its key is
         * absent.
         */
        @JSONField(name = "margin_x0")
        private List<Float> marginX0;

        @JSONField(name = "margin_x1")
        private List<Float> marginX1;

        @JSONField(name = "margin_x2")
        private List<Float> marginX2;

        @JSONField(name = "margin_y0")
        private List<Float> marginY0;

        @JSONField(name = "margin_y1")
        private List<Float> marginY1;

        @JSONField(name = "margin_y2")
        private List<Float> marginY2;

        /**
         * Free text read from the "resource" key.
         */
        @JSONField(name = "resource")
        private String resource;

        public int getId() {
            return id;
        }

        public List<Float> getMarginX0() {
            return marginX0;
        }

        public List<Float> getMarginX1() {
            return marginX1;
        }

        public List<Float> getMarginX2() {
            return marginX2;
        }

        public List<Float> getMarginY0() {
            return marginY0;
        }

        public List<Float> getMarginY1() {
            return marginY1;
        }

        public List<Float> getMarginY2() {
            return marginY2;
        }

        public String getResource() {
            return resource;
        }

        /**
         * Returns the list held in the field, so a caller that edits it changes this entity.
         */
        public List<Float> getTextLength() {
            return textLength;
        }

        @JSONField(name = "id")
        public void setId(int id) {
            this.id = id;
        }

        @JSONField(name = "margin_x0")
        public void setMarginX0(List<Float> marginX0) {
            this.marginX0 = marginX0;
        }

        @JSONField(name = "margin_x1")
        public void setMarginX1(List<Float> marginX1) {
            this.marginX1 = marginX1;
        }

        @JSONField(name = "margin_x2")
        public void setMarginX2(List<Float> marginX2) {
            this.marginX2 = marginX2;
        }

        @JSONField(name = "margin_y0")
        public void setMarginY0(List<Float> marginY0) {
            this.marginY0 = marginY0;
        }

        @JSONField(name = "margin_y1")
        public void setMarginY1(List<Float> marginY1) {
            this.marginY1 = marginY1;
        }

        @JSONField(name = "margin_y2")
        public void setMarginY2(List<Float> marginY2) {
            this.marginY2 = marginY2;
        }

        @JSONField(name = "resource")
        public void setResource(String resource) {
            this.resource = resource;
        }

        @JSONField(name = "length")
        public void setTextLength(List<Float> textLength) {
            this.textLength = textLength;
        }

        /**
         * Serializes through fastjson2, so the output uses the annotated key names.
         */
        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }

    }

    /**
     * Entries for the "accenture" key; the getter and setter use the name AccentureMarginList
     * instead of the field name.
     */
    @JSONField(name = "accenture")
    private List<TextMarginInfo> accentureBackgroundList;

    /**
     * Entries for the "book_note" key.
     */
    @JSONField(name = "book_note")
    private List<TextMarginInfo> bookNoteBackgroundList;

    /**
     * Entries for the "cornell" key.
     */
    @JSONField(name = "cornell")
    private List<TextMarginInfo> cornellBackgroundList;

    /**
     * Entries for the "meeting" key; unlike its sibling fields, this field name already matches
     * its accessors.
     */
    @JSONField(name = "meeting")
    private List<TextMarginInfo> meetingMarginList;

    /**
     * Entries for the "question" key.
     */
    @JSONField(name = "question")
    private List<TextMarginInfo> questionBackgroundList;

    /**
     * Entries for the "schedule" key.
     */
    @JSONField(name = "schedule")
    private List<TextMarginInfo> scheduleBackgroundList;

    /**
     * Entries for the "swot" key.
     */
    @JSONField(name = "swot")
    private List<TextMarginInfo> swotBackgroundList;

    /**
     * Entries for the "time_management" key.
     */
    @JSONField(name = "time_management")
    private List<TextMarginInfo> timeManagementBackgroundList;

    /**
     * Entries for the "week" key, exposed through WeekPlanMarginList accessors.
     */
    @JSONField(name = "week")
    private List<TextMarginInfo> weekPlanBackgroundList;

    public List<TextMarginInfo> getAccentureMarginList() {
        return this.accentureBackgroundList;
    }

    public List<TextMarginInfo> getBookNoteMarginList() {
        return this.bookNoteBackgroundList;
    }

    public List<TextMarginInfo> getCornellMarginList() {
        return this.cornellBackgroundList;
    }

    public List<TextMarginInfo> getMeetingMarginList() {
        return this.meetingMarginList;
    }

    public List<TextMarginInfo> getQuestionMarginList() {
        return this.questionBackgroundList;
    }

    public List<TextMarginInfo> getScheduleMarginList() {
        return this.scheduleBackgroundList;
    }

    public List<TextMarginInfo> getSwotMarginList() {
        return this.swotBackgroundList;
    }

    public List<TextMarginInfo> getTimeManagementMarginList() {
        return this.timeManagementBackgroundList;
    }

    public List<TextMarginInfo> getWeekPlanMarginList() {
        return this.weekPlanBackgroundList;
    }

    /**
     * Each setter repeats its field's key, so deserialization binds by the JSON name and not by
     * the setter's name.
     */
    @JSONField(name = "accenture")
    public void setAccentureMarginList(List<TextMarginInfo> list) {
        this.accentureBackgroundList = list;
    }

    @JSONField(name = "book_note")
    public void setBookNoteMarginList(List<TextMarginInfo> list) {
        this.bookNoteBackgroundList = list;
    }

    @JSONField(name = "cornell")
    public void setCornellMarginList(List<TextMarginInfo> list) {
        this.cornellBackgroundList = list;
    }

    @JSONField(name = "meeting")
    public void setMeetingMarginList(List<TextMarginInfo> list) {
        this.meetingMarginList = list;
    }

    @JSONField(name = "question")
    public void setQuestionMarginList(List<TextMarginInfo> list) {
        this.questionBackgroundList = list;
    }

    @JSONField(name = "schedule")
    public void setScheduleMarginList(List<TextMarginInfo> list) {
        this.scheduleBackgroundList = list;
    }

    @JSONField(name = "swot")
    public void setSwotMarginList(List<TextMarginInfo> list) {
        this.swotBackgroundList = list;
    }

    @JSONField(name = "time_management")
    public void setTimeManagementMarginList(List<TextMarginInfo> list) {
        this.timeManagementBackgroundList = list;
    }

    @JSONField(name = "week")
    public void setWeekPlanMarginList(List<TextMarginInfo> list) {
        this.weekPlanBackgroundList = list;
    }

    /**
     * Serializes all nine category lists, each with its nested entries, through fastjson2.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
