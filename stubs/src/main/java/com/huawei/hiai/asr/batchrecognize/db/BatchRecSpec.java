/*
 * Stand-in for com.huawei.hiai.asr.batchrecognize.db.BatchRecSpec (HiAI speech SDK part the tree
 * lacks): one row of the batch_rec_spec table, a recording being recognised in batch.
 */
package com.huawei.hiai.asr.batchrecognize.db;

public class BatchRecSpec {
    private String uri;
    private String taskId;
    private String path;
    private String sessionId;
    private State state;
    private long fileLength;
    private long upLoadedSize;
    private int splitCount;
    private long createTime;

    public BatchRecSpec() {
    }

    public BatchRecSpec(String uri) {
        this.uri = uri;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getUpLoadedSize() {
        return upLoadedSize;
    }

    public void setUpLoadedSize(long upLoadedSize) {
        this.upLoadedSize = upLoadedSize;
    }

    public int getSplitCount() {
        return splitCount;
    }

    public void setSplitCount(int splitCount) {
        this.splitCount = splitCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
