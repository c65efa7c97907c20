/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.net.apirequests.MultipartInfo (HiAI speech SDK
 * part the tree lacks): the multipart-upload fields of a batch request body.
 */
package com.huawei.hiai.asr.batchrecognize.net.apirequests;

import java.util.Map;

public class MultipartInfo {
    private Integer partNum;
    private Integer partTotalNum;
    private Long partTotalSize;
    private Integer partSize;
    private Map<String, String> tag;

    public void setPartNum(int partNum) {
        this.partNum = partNum;
    }

    public void setPartTotalNum(int partTotalNum) {
        this.partTotalNum = partTotalNum;
    }

    public void setPartTotalSize(long partTotalSize) {
        this.partTotalSize = partTotalSize;
    }

    public void setPartSize(int partSize) {
        this.partSize = partSize;
    }

    public void setTag(Map<String, String> tag) {
        this.tag = tag;
    }
}
