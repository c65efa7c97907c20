/*
 * Plain value holder for a content item's id, title, cover URL and type, filled only through the
 * four-argument constructor; @Data adds accessors, equals/hashCode and toString.
 */
package com.huawei.hinote.rescenter.storage.entity;

import lombok.Data;

@Data
public class SyncDownloadSimpleEntity {
    private String contentId;
    private String title;
    private String coverUrl;
    private String contentType;

    public SyncDownloadSimpleEntity(String contentId, String title, String coverUrl, String contentType) {
        this.contentId = contentId;
        this.title = title;
        this.coverUrl = coverUrl;
        this.contentType = contentType;
    }
}
