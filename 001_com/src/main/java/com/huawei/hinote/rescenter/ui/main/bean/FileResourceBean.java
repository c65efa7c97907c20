/*
 * A Serializable file resource with its name, type, hash, size, URL and sub-files; SubFileListBean
 * is Serializable too, so the whole graph can be written.
 */
package com.huawei.hinote.rescenter.ui.main.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class FileResourceBean implements Serializable {
    private String fileName;
    private String fileType;
    private String fileSha256;
    private long fileSize;
    private String cdnUrl;
    private int resourceType;

    private List<SubFileListBean> subFileList;

    @Data
    public static class SubFileListBean implements Serializable {
        private String resourceId;
        private String filePath;
        /**
         * Held as a String here, unlike the parent's long fileSize.
         */
        private String fileSize;
        private String resourceName;

    }
}
