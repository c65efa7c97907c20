/*
 * A Serializable record linking a resource id and sort index to its FileResourceBean, with
 * hand-written accessors.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import java.io.Serializable;

public class FileListBean implements Serializable {
    /**
     * This class gives it only a setter, but it is still written along with the object by
     * serialization.
     */
    private int sortIndex;
    private String resourceId;
    private FileResourceBean fileResource;

    public FileResourceBean getFileResource() {
        return fileResource;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setFileResource(FileResourceBean fileResource) {
        this.fileResource = fileResource;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

}
