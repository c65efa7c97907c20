/*
 * Typed TemplateSet of ShadingInfo entries; the system loader keeps one per shading category.
 */
package com.huawei.hinote.shading;

import com.huawei.hinote.data.entity.ShadingInfo;
import com.huawei.hinote.data.entity.TemplateSet;

import java.util.List;

/**
 * 图层集合
 *
 */
public class ShadingTemplateSet extends TemplateSet<ShadingInfo> {

    public ShadingTemplateSet(List<ShadingInfo> datas) {
        super(datas);
    }

}
