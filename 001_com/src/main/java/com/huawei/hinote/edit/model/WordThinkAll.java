/*
 * Bundles a map of string digests, a single BeautyFont, a BeautyAll.BeautyModel and a version
 * string. It shares those two types with BeautyAll but holds one font instead of a list.
 */
package com.huawei.hinote.edit.model;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.Map;

@NotObfuscationPointCut
public class WordThinkAll {
    /**
     * The map is stored and returned as the same reference, so a caller mutating it changes this
     * object's state.
     */
    private Map<String, String> digests;
    private BeautyFont font;
    private BeautyAll.BeautyModel model;
    private String version;

    public Map<String, String> getDigests() {
        return this.digests;
    }

    public BeautyFont getFont() {
        return this.font;
    }

    public BeautyAll.BeautyModel getModel() {
        return this.model;
    }

    public String getVersion() {
        return this.version;
    }

    public void setDigests(Map<String, String> digests) {
        this.digests = digests;
    }

    public void setFont(BeautyFont font) {
        this.font = font;
    }

    public void setModel(BeautyAll.BeautyModel model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
