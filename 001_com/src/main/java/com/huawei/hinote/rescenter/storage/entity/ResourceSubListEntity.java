/*
 * Maps one row of the Room table resource_sub_list, which records a downloaded resource per user
 * and content item. Screen type, size type, display name, file size and local file path are all
 * stored as text columns. Lombok's @Data generates accessors, equals/hashCode and toString, and
 * toString leaves out the user id and the file path.
 */
package com.huawei.hinote.rescenter.storage.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import lombok.Data;
import lombok.ToString;

@Entity(tableName = "resource_sub_list")
@Data
public class ResourceSubListEntity {
    /**
     * Room fills this key on insert when the value is 0; typeAffinity 3 is Room's INTEGER
     * affinity, and the other columns use 2, which is TEXT.
     */
    @PrimaryKey(autoGenerate=true)
    @ColumnInfo(name = "_id", typeAffinity = 3)
    private int indexId;

    @ToString.Exclude
    @ColumnInfo(name = "user_Id", typeAffinity = 2)
    private String userId;

    @ColumnInfo(name = "content_id", typeAffinity = 2)
    private String contentId;

    @ColumnInfo(name = "content_type", typeAffinity = 2)
    private String contentType;

    @ColumnInfo(name = "resource_id", typeAffinity = 2)
    private String resourceId;

    @ColumnInfo(name = "screen_type", typeAffinity = 2)
    private String screenType;

    @ColumnInfo(name = "size_type", typeAffinity = 2)
    private String sizeType;

    @ColumnInfo(name = "show_name", typeAffinity = 2)
    private String showName;

    /**
     * The size is kept as a String in a TEXT column, so any SQL ordering on it is lexical, not
     * numeric.
     */
    @ColumnInfo(name = "file_size", typeAffinity = 2)
    private String fileSize;

    @ToString.Exclude
    @ColumnInfo(name = "file_path", typeAffinity = 2)
    private String filePath;
}
