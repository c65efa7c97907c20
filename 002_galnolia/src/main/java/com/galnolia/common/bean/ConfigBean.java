/*
 * Describes one configuration file by its path, file name and the name to show for it; the
 * two-argument constructor reuses the file name as the display name, and the no-argument one
 * leaves all three null.
 */
package com.galnolia.common.bean;

/**
 * 功能：配置文件信息
 */

public class ConfigBean {
    /**
     * 配置文件的路径
     */
    private String filePath;
    /**
     * 配置文件的名称
     */
    private String fileName;
    /**
     * 显示名称
     */
    private String showName;

    public ConfigBean() {
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getShowName() {
        return showName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public String toString() {
        return "ConfigBean{" +
                "filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", showName='" + showName + '\'' +
                '}';
    }

    /**
     * Delegates to the three-argument constructor, so new ConfigBean(dir, "a.json") gets showName
     * "a.json".
     */
    public ConfigBean(String filePath, String fileName) {
        this(filePath, fileName, fileName);
    }

    public ConfigBean(String filePath, String fileName, String showName) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.showName = showName;
    }
}
