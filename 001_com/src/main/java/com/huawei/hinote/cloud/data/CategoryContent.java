/*
 * Mutable Lombok holder for a category row in the cloud JSON; the nested Folder holds the folder
 * row that comes with it, and folderId is the link between the two.
 */
package com.huawei.hinote.cloud.data;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import lombok.Getter;
import lombok.Setter;

/**
 * The category row in the cloud JSON of a category, with its folder.
 */
@NotObfuscationPointCut
@Getter
@Setter
public class CategoryContent {
    private int currentPage;

    private String guid;

    private String extendFields;

    private String id;

    private String folderId;

    private String name;

    /**
     * The times are boxed and stay null when missing, while the int fields such as type, color and
     * sequence default to 0.
     */
    private Long createTime;

    private Long modifiedTime;

    private int type;

    private int deleteTag;

    private int color;

    private int sequence;

    private int cloudSyncState;

    private String parentId;

    private int isFavorite;

    private String data1;

    private String data2;

    private String data3;

    private String data4;

    private String data5;

    private Folder folder;

    /**
     * The folder row that travels with a category.
     */
    @Getter
    @Setter
    public static class Folder {
        private String id;

        private String name;

        private int category;

        private int cloudSyncState;

        private int deleteTag;

        /**
         * The folder keeps only a modified time, also boxed, so it can be null.
         */
        private Long modifiedTime;

        private String foldersId;

        private String level;

        private String data1;

        private String data2;

        private String data3;

        private String data4;

        private String data5;
    }
}
