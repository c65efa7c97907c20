/*
 * Carries the template id, background color, orientation flag and page aspect ratio that
 * TemplateUtil uses to choose and size a note background.
 */
package com.huawei.hinote.edit.template;

/**
 * 模板参数容器
 *
 */
public class TemplateParam {

    /**
     * 模板 id
     */
    private String templateId;

    /**
     * 背景颜色
     */
    private int bkgIndex = -1;

    /**
     * 横向标志，0 表示纵向，1 表示横向
     */
    private int landFlag;

    /**
     * 笔记页宽高比
     */
    private float pageSize;

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Returns -1 until setBkgIndex is called.
     */
    public int getBkgIndex() {
        return bkgIndex;
    }

    public int getLandFlag() {
        return landFlag;
    }

    public float getPageSize() {
        return pageSize;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * TemplateUtil fills this with a color value and reads it back as a ColorDrawable color.
     */
    public void setBkgIndex(int bkgIndex) {
        this.bkgIndex = bkgIndex;
    }

    public void setLandFlag(int landFlag) {
        this.landFlag = landFlag;
    }

    public void setPageSize(float pageSize) {
        this.pageSize = pageSize;
    }
}
