/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.db.SplitFile (HiAI speech SDK part the tree
 * lacks): one row of the split_file table, a piece of a recording and its upload state.
 */
package com.huawei.hiai.asr.batchrecognize.db;

import com.huawei.hiai.asr.batchrecognize.net.apiresponses.UploadUrlEnvelope;

public class SplitFile {
    private String path;
    private String uri;
    private String taskId;
    private String key;
    private String encryptPath;
    private String eTag;
    private int chunkId;
    private int isUpload;
    private UploadUrlEnvelope urlEnvelope;

    public SplitFile() {
    }

    public SplitFile(String path, int chunkId, String uri) {
        this.path = path;
        this.chunkId = chunkId;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEncryptPath() {
        return encryptPath;
    }

    public void setEncryptPath(String encryptPath) {
        this.encryptPath = encryptPath;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public int getChunkId() {
        return chunkId;
    }

    public void setChunkId(int chunkId) {
        this.chunkId = chunkId;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public UploadUrlEnvelope getUrlEnvelope() {
        return urlEnvelope;
    }

    public void setUrlEnvelope(UploadUrlEnvelope urlEnvelope) {
        this.urlEnvelope = urlEnvelope;
    }
}
