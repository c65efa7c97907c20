/*
 * Bundles what an engine example needs: the example text, its language, the software version,
 * per-point path information and an extension string. The four-argument constructor fills all but
 * expand, and the no-argument constructor leaves the four fields null; expand starts as an empty
 * string in both cases.
 */
package com.galnolia.common.bean;

import com.galnolia.HTREngine.sdk.RecognizePath;

import java.util.List;

/**
 * 功能：识别引擎的静态数据模型，包含有：识别样例example、识别语言language、软件版本version、笔点附加信息recognizePaths
 */
public class RecognizeExampleBean {
    /**
     * 识别样例example
     */
    private String example;
    /**
     * 识别语言
     */
    private String language;
    /**
     * 软件版本version
     */
    private String version;
    /**
     * 笔点附加信息
     */
    private List<RecognizePath> recognizePaths;
    /**
     * 扩展信息
     */
    private String expand = "";

    public String getExample() {
        return example;
    }

    public String getExpand() {
        return expand;
    }

    public String getLanguage() {
        return language;
    }

    public List<RecognizePath> getRecognizePaths() {
        return recognizePaths;
    }

    public String getVersion() {
        return version;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Stores the list reference as given; no copy is made.
     */
    public void setRecognizePaths(List<RecognizePath> recognizePaths) {
        this.recognizePaths = recognizePaths;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * recognizePaths prints through the list's toString, which calls each element's toString.
     */
    @Override
    public String toString() {
        return "RecognizeExampleBean{" +
                "example='" + example + '\'' +
                ", language='" + language + '\'' +
                ", version='" + version + '\'' +
                ", recognizePaths=" + recognizePaths +
                ", expand='" + expand + '\'' +
                '}';
    }

    /**
     * Leaves expand at its default empty string; call setExpand to add extension data.
     */
    public RecognizeExampleBean(String example, String language, String version, List<RecognizePath> recognizePaths) {
        this.example = example;
        this.language = language;
        this.version = version;
        this.recognizePaths = recognizePaths;
    }

    public RecognizeExampleBean() {
    }
}
