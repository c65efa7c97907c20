/*
 * Mutable holder for a template's count, type, ratio, name, orientation and paper id, exposed
 * through plain getters and setters. No value is validated or defaulted, so unset numeric fields
 * read 0 and unset strings read null.
 */
package com.huawei.hinote.common.enums;

public class TemplateAttr {
    private int count;

    private int type;

    private float ratio;

    private String name;

    private int orientation;

    private String paperId;

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public float getRatio() {
        return ratio;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }
}
