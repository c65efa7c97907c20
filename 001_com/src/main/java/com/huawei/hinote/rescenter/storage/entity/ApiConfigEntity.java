/*
 * Maps one row of the api_config table, whose api_id values must be unique; Lombok's @Data
 * supplies the getters and setters the DAO uses to bind and read each column.
 */
package com.huawei.hinote.rescenter.storage.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import lombok.Data;

/**
 * The type Api config entity.
 *
 */
@Data
@Entity(tableName = "api_config", indices = @Index(value = "api_id", unique = true))
public class ApiConfigEntity {
    /**
     * An indexId of 0 makes the insert assign a new _id.
     */
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private int indexId;

    @ColumnInfo(name = "api_id", typeAffinity = ColumnInfo.TEXT)
    private String apiId;

    @ColumnInfo(name = "api_uri", typeAffinity = ColumnInfo.TEXT)
    private String apiUri;

    @ColumnInfo(name = "request_method", typeAffinity = ColumnInfo.TEXT)
    private String requestMethod;
}
