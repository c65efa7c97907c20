/*
 * Wraps a list of CustomMdContent entries; the setter stores the caller's list itself, so later
 * changes to that list show through the getter.
 */
package com.huawei.hinote.edit.convert.model;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

@NotObfuscationPointCut
public class CustomMd {
    private List<CustomMdContent> customMdContents;

    public void setCustomMdContents(List<CustomMdContent> customMdContents) {
        this.customMdContents = customMdContents;
    }

    public List<CustomMdContent> getCustomMdContents() {
        return customMdContents;
    }
}
