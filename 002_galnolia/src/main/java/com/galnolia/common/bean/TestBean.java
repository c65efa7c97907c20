/*
 * Ties an index to a configuration and a point file path; there are no setters, so all three are
 * fixed when the constructor runs.
 */
package com.galnolia.common.bean;

/**
 * 功能：平台测试的实体Bean配置
 */

public class TestBean {

    //录制笔点的配置文件
    private ConfigBean configBean;
  //笔点实体用于回放的实体数据路径
    private String pointFile;
    private int index;

    public TestBean(int index, ConfigBean configBean, String pointFile) {
        this.index = index;
        this.configBean = configBean;
        this.pointFile = pointFile;
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public int getIndex() {
        return index;
    }

    public String getPointFile() {
        return pointFile;
    }
}
