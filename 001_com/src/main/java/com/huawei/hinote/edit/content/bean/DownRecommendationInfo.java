/*
 * Plain data holder for one downloaded recommendation entry: five string fields with getters and
 * setters and no logic. Every field stays null until it is set, and nothing is checked or
 * normalized on the way in or out.
 */
package com.huawei.hinote.edit.content.bean;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 已下载推荐内容的信息，存于推荐信息文件
 */
@NotObfuscationPointCut
public class DownRecommendationInfo {
    private String fileName;

    private String filePath;

    /**
     * Kept as a String rather than a number; nothing here parses it or checks that it holds
     * digits.
     */
    private String sortIndex;

    private String title;

    private String subTitle;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
