/*
 * Holds the note list's function configuration as fastjson2 maps it from JSON. The top-level
 * "business" array becomes functionList, and each element becomes a FunctionConfig. Its
 * folder_function, home_function and page_type keys fill the nested class's three fields.
 */
package com.huawei.hinote.data.entity;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 笔记列表功能配置实体类
 *
 */
@NotObfuscationPointCut
public class NoteListFunctionEntity {
    /**
     * 功能配置集合
     */
    @JSONField(name = "business")
    private List<FunctionConfig> functionList;

    public List<FunctionConfig> getFunctionList() {
        return functionList;
    }

    /**
     * The name on this setter matches the one on the field, so the "business" key binds here
     * during parsing. If the key is absent the setter is never called and functionList stays null
     * rather than becoming empty.
     */
    @JSONField(name = "business")
    public void setFunctionList(List<FunctionConfig> functionList) {
        this.functionList = functionList;
    }

    /**
     * 功能配置实体类
     */
    @NotObfuscationPointCut
    public static class FunctionConfig {
        /**
         * 笔记列表不同页面一级目录的列表展示配置
         */
        @JSONField(name = "folder_function")
        private List<String> folderFunction;

        /**
         * 首页不同个性化功能配置
         */
        @JSONField(name = "home_function")
        private List<String> homeFunction;

        /**
         * 首页类型
         */
        @JSONField(name = "page_type")
        private String pageType;

        public List<String> getFolderFunction() {
            return folderFunction;
        }

        public List<String> getHomeFunction() {
            return homeFunction;
        }

        public String getPageType() {
            return pageType;
        }

        /**
         * Each nested setter repeats its field's JSON name so the same key is used for reading and
         * writing; an absent key leaves that field null.
         */
        @JSONField(name = "folder_function")
        public void setFolderFunction(List<String> folderFunction) {
            this.folderFunction = folderFunction;
        }

        @JSONField(name = "home_function")
        public void setHomeFunction(List<String> homeFunction) {
            this.homeFunction = homeFunction;
        }

        @JSONField(name = "page_type")
        public void setPageType(String pageType) {
            this.pageType = pageType;
        }
    }
}
