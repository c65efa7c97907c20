/*
 * Models the response that lists beauty texts with their font files, as a tree of plain beans that
 * fastjson2 fills from JSON. The outer object inherits the shared result block and holds one
 * ColumnContent, which adds a list of SimpleContentList entries to the shared column fields. Each
 * entry pairs a BaseInfo title block with a list of FontList file records. No field is checked or
 * defaulted, so a key missing from the JSON leaves its field null, and readers must null-check
 * each level before walking down the tree.
 */
package com.huawei.hinote.edit.content.bean;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 获取所有美文内容响应实体
 */
@NotObfuscationPointCut
public class BeautyFilesResponseBean extends ContentCommonResponseBean {
    /**
     * The JSON key columnContentListVo differs from the Java field name, so renaming the field
     * does not change parsing, but changing the annotation stops the whole column from being read.
     */
    @JSONField(name = "columnContentListVo")
    private ColumnContent columnContent;

    public ColumnContent getColumnContent() {
        return columnContent;
    }

    public void setColumnContent(ColumnContent columnContent) {
        this.columnContent = columnContent;
    }

    /**
     * 美文集合
     */
    @NotObfuscationPointCut
    public static class ColumnContent extends ColumnContentCommonBean {
        /**
         * Column id, type and total come from ColumnContentCommonBean, and only this item list is
         * specific to the response. The list is null, not empty, when simpleContentList is absent,
         * and nothing here compares total with the list size.
         */
        @JSONField(name = "simpleContentList")
        private List<SimpleContentList> simpleContentLists;

        public List<SimpleContentList> getSimpleContentLists() {
            return simpleContentLists;
        }

        public void setSimpleContentLists(List<SimpleContentList> simpleContentLists) {
            this.simpleContentLists = simpleContentLists;
        }

        /**
         * 美文内容集合
         */
        @NotObfuscationPointCut
        public static class SimpleContentList {
            @JSONField(name = "baseInfo")
            private BaseInfo baseInfo;
            /**
             * fontList maps to a list of FontList records, one per font file; an entry whose key
             * is missing has a null list rather than an empty one.
             */
            @JSONField(name = "fontList")
            private List<FontList> fontLists;

            public BaseInfo getBaseInfo() {
                return baseInfo;
            }

            public List<FontList> getFontLists() {
                return fontLists;
            }

            public void setBaseInfo(BaseInfo baseInfo) {
                this.baseInfo = baseInfo;
            }

            public void setFontLists(List<FontList> fontLists) {
                this.fontLists = fontLists;
            }

            /**
             * 美文内容基础信息
             */
            @NotObfuscationPointCut
            public static class BaseInfo {
                /**
                 * Only subtitle and title are kept here, while the recommendation BaseInfo of the
                 * same name also carries description, so the two classes are not interchangeable.
                 */
                @JSONField(name = "subtitle")
                private String subtitle;
                @JSONField(name = "title")
                private String title;

                public String getSubtitle() {
                    return subtitle;
                }

                public String getTitle() {
                    return title;
                }

                public void setSubtitle(String subtitle) {
                    this.subtitle = subtitle;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /**
             * 字体文件信息
             */
            @NotObfuscationPointCut
            public static class FontList {
                /**
                 * The creation time stays text exactly as the server sends it; no date parsing
                 * happens in this bean.
                 */
                @JSONField(name = "fileCreateTime")
                private String fileCreateTime;
                /**
                 * fileSize is a boxed Long, so a missing fileSize key leaves null rather than 0,
                 * and unboxing it without a check throws NullPointerException.
                 */
                @JSONField(name = "fileSize")
                private Long fileSize;
                @JSONField(name = "fileType")
                private String fileType;
                /**
                 * fontName, fileType and fileUniqueId share their names with the three fields of
                 * FileContentData, whose constructor takes them in the order name, type, unique
                 * id.
                 */
                @JSONField(name = "fileUniqueId")
                private String fileUniqueId;
                @JSONField(name = "fontCode")
                private String fontCode;
                @JSONField(name = "fontName")
                private String fontName;
                @JSONField(name = "fontUrl")
                private String fontUrl;

                public String getFileCreateTime() {
                    return fileCreateTime;
                }

                public Long getFileSize() {
                    return fileSize;
                }

                public String getFileType() {
                    return fileType;
                }

                public String getFileUniqueId() {
                    return fileUniqueId;
                }

                public String getFontCode() {
                    return fontCode;
                }

                public String getFontName() {
                    return fontName;
                }

                public String getFontUrl() {
                    return fontUrl;
                }

                public void setFileCreateTime(String fileCreateTime) {
                    this.fileCreateTime = fileCreateTime;
                }

                public void setFileSize(Long fileSize) {
                    this.fileSize = fileSize;
                }

                public void setFileType(String fileType) {
                    this.fileType = fileType;
                }

                public void setFileUniqueId(String fileUniqueId) {
                    this.fileUniqueId = fileUniqueId;
                }

                public void setFontCode(String fontCode) {
                    this.fontCode = fontCode;
                }

                public void setFontName(String fontName) {
                    this.fontName = fontName;
                }

                public void setFontUrl(String fontUrl) {
                    this.fontUrl = fontUrl;
                }
            }
        }
    }
}
