/*
 * Models the recommended-content response as a tree of beans that fastjson2 fills from JSON. The
 * outer object inherits the shared result block and holds one ColumnContentData under the key
 * data, which adds a list of SimpleContentList items to the shared column fields. Each item has an
 * id, name, creation time and sort index, a BaseInfo with title, subtitle and description, and a
 * list of ImageList pictures. No field is checked or defaulted, so absent keys leave object and
 * string fields null and the int fields 0, and readers must null-check each level.
 */
package com.huawei.hinote.edit.content.bean;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 获取推荐内容响应实体
 */
@NotObfuscationPointCut
public class RecommendationContentBean extends ContentCommonResponseBean {
    /**
     * The key here is the generic data, unlike the columnContentListVo key used for the
     * beauty-text column.
     */
    @JSONField(name = "data")
    private ColumnContentData data;

    public ColumnContentData getData() {
        return data;
    }

    public void setData(ColumnContentData data) {
        this.data = data;
    }

    /**
     * 推荐栏目数据
     */
    @NotObfuscationPointCut
    public static class ColumnContentData extends ColumnContentCommonBean {
        /**
         * This uses the same simpleContentList key as the beauty-text response, but the item type
         * is this file's own SimpleContentList with different fields, so the two lists cannot be
         * shared.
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
         * 内容简单信息
         */
        @NotObfuscationPointCut
        public static class SimpleContentList {
            @JSONField(name = "baseInfo")
            private BaseInfo baseInfo;
            @JSONField(name = "contentId")
            private String contentId;
            @JSONField(name = "contentName")
            private String contentName;
            @JSONField(name = "createTime")
            private String createTime;
            /**
             * The JSON key imgList maps onto imageLists; a null list means the key was missing.
             */
            @JSONField(name = "imgList")
            private List<ImageList> imageLists;
            /**
             * sortIndex is text at item level, so comparing it as a string orders "10" before "9";
             * the image sortIndex below is an int instead.
             */
            @JSONField(name = "sortIndex")
            private String sortIndex;

            public BaseInfo getBaseInfo() {
                return baseInfo;
            }

            public String getContentId() {
                return contentId;
            }

            public String getContentName() {
                return contentName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public List<ImageList> getImageLists() {
                return imageLists;
            }

            public String getSortIndex() {
                return sortIndex;
            }

            public void setBaseInfo(BaseInfo baseInfo) {
                this.baseInfo = baseInfo;
            }

            public void setContentId(String contentId) {
                this.contentId = contentId;
            }

            public void setContentName(String contentName) {
                this.contentName = contentName;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setImageLists(List<ImageList> imageLists) {
                this.imageLists = imageLists;
            }

            public void setSortIndex(String sortIndex) {
                this.sortIndex = sortIndex;
            }

            /**
             * 基础描述信息
             */
            @NotObfuscationPointCut
            public static class BaseInfo {
                /**
                 * description exists only in this BaseInfo; the beauty-text BaseInfo has just
                 * title and subtitle.
                 */
                @JSONField(name = "description")
                private String description;
                @JSONField(name = "subtitle")
                private String subtitle;
                @JSONField(name = "title")
                private String title;

                public String getDescription() {
                    return description;
                }

                public String getSubtitle() {
                    return subtitle;
                }

                public String getTitle() {
                    return title;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setSubtitle(String subtitle) {
                    this.subtitle = subtitle;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /**
             * 图片信息列表
             */
            @NotObfuscationPointCut
            public static class ImageList {
                /**
                 * entityType and imgType are free text from the server, with no set of allowed
                 * values enforced here.
                 */
                @JSONField(name = "entityType")
                private String entityType;
                @JSONField(name = "imgType")
                private String imgType;
                /**
                 * imgUrl is stored as received, without URL checks.
                 */
                @JSONField(name = "imgUrl")
                private String imgUrl;
                /**
                 * An int sortIndex reads as 0 when absent, so several images without the key tie
                 * at position 0.
                 */
                @JSONField(name = "sortIndex")
                private int sortIndex;

                public String getEntityType() {
                    return entityType;
                }

                public String getImgType() {
                    return imgType;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public int getSortIndex() {
                    return sortIndex;
                }

                public void setEntityType(String entityType) {
                    this.entityType = entityType;
                }

                public void setImgType(String imgType) {
                    this.imgType = imgType;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public void setSortIndex(int sortIndex) {
                    this.sortIndex = sortIndex;
                }
            }
        }
    }
}
