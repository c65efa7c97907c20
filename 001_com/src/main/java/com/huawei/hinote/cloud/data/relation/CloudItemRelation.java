/*
 * JSON bean pairing a CloudItemRelationContent with a list of Unstruct entries, both held exactly
 * as set.
 */
package com.huawei.hinote.cloud.data.relation;

import com.huawei.hinote.cloud.data.Unstruct;
import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.util.List;

/**
 * 云空间关系信息数据json结构。
 */
@NotObfuscationPointCut
public class CloudItemRelation {
    private CloudItemRelationContent content;

    private List<Unstruct> fileList;

    public CloudItemRelation() {
    }

    public CloudItemRelationContent getContent() {
        return content;
    }

    /**
     * Returns the stored list without a default, so the result is null until setFileList is called
     * with a list.
     */
    public List<Unstruct> getFileList() {
        return fileList;
    }

    public void setContent(CloudItemRelationContent content) {
        this.content = content;
    }

    public void setFileList(List<Unstruct> fileList) {
        this.fileList = fileList;
    }
}
