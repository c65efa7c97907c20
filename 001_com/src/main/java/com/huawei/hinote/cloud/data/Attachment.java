package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 云空间附件json结构 (only the members that are called so far).
 */
@NotObfuscationPointCut
public class Attachment {
    private String id;

    private Transtext transText;

    private int attachType;

    private String filePath;

    public int getAttachType() {
        return attachType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getId() {
        return id;
    }

    public void setTransText(Transtext transText) {
        this.transText = transText;
    }
}
