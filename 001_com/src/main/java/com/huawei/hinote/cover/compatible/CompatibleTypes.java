/*
 * Plain bean with a single list of cover type strings, null until setCoverTypes is called.
 */
package com.huawei.hinote.cover.compatible;

import java.util.List;

/**
 * note_cover_type_compatible.json 的内容：需要兼容处理的封面类型
 */
public class CompatibleTypes {
    private List<String> coverTypes;

    public List<String> getCoverTypes() {
        return coverTypes;
    }

    public void setCoverTypes(List<String> coverTypes) {
        this.coverTypes = coverTypes;
    }
}
