/*
 * TemplateSet specialised to CoverInfo entries; the constructor passes its cover list straight to
 * TemplateSet.
 */
package com.huawei.hinote.cover;

import com.huawei.hinote.data.entity.CoverInfo;
import com.huawei.hinote.data.entity.TemplateSet;

import java.util.List;

/**
 * 封面模板集
 *
 */
public class CoverTemplateSet extends TemplateSet<CoverInfo>
{
    public CoverTemplateSet(List<CoverInfo> coverList)
    {
        super(coverList);
    }
}
