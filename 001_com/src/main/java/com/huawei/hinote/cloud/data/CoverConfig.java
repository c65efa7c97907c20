/*
 * Config subclass holding a list of CoverInfo entries, mapped by fastjson2 to and from the JSON
 * key coverList.
 */
package com.huawei.hinote.cloud.data;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.data.entity.CoverInfo;

import java.util.List;

/**
 * 保存用户配置的封面用json结构类
 */
@NotObfuscationPointCut
public class CoverConfig extends Config {
    /**
     * The JSONField name maps the m-prefixed field to coverList, and the setter repeats that
     * mapping so reading JSON fills the same field.
     */
    @JSONField(name = "coverList")
    private List<CoverInfo> mCoverList;

    public CoverConfig() {
    }

    public List<CoverInfo> getCoverList() {
        return mCoverList;
    }

    @JSONField(name = "coverList")
    public void setCoverList(List<CoverInfo> coverList) {
        this.mCoverList = coverList;
    }
}
