/*
 * Maps one row of the note_lock table for Room, linking a note through note_id to its lock
 * settings. It holds the lock type, status and version, a salt and a password string, user id and
 * account name, origin title, content and html text, and five generic DATA columns. Room builds
 * rows through the no-arg constructor and setters. The ignored positional constructor fills every
 * field at once from old-database rows. Beyond field access the class holds no logic.
 */
package com.huawei.hinote.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.io.Serializable;

/**
 * ID is unique but note_id is not indexed, so nothing here stops two lock rows from pointing at
 * the same note.
 */
@NotObfuscationPointCut
@Entity(tableName = "note_lock", indices = {@Index(value = "ID", unique = true)})
public class NoteLockEntity implements Serializable {

    // A named null, so a value returned as EMPTY still has to be null-checked.
    @Ignore
    public static final NoteLockEntity EMPTY = null;

    // Fixed so that serialized instances stay readable; changing it makes earlier serialized
    // objects fail to deserialize.
    @Ignore
    private static final long serialVersionUID = 3254414170070553771L;

    // A null value lets SQLite assign the row id on insert; Room does not copy that id back into
    // this object.
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;

    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;

    @ColumnInfo(name = "userid", typeAffinity = ColumnInfo.TEXT)
    private String userId;

    // The column is named accout_name, and SQL must use that exact spelling.
    @ColumnInfo(name = "accout_name", typeAffinity = ColumnInfo.TEXT)
    private String accoutName;

    @ColumnInfo(name = "origin_title", typeAffinity = ColumnInfo.TEXT)
    private String originTitle;

    @ColumnInfo(name = "origin_content",
            typeAffinity = ColumnInfo.TEXT)
    private String originContent;

    @ColumnInfo(name = "origin_html", typeAffinity = ColumnInfo.TEXT)
    private String originHtml;

    // The salt and the password string are stored exactly as passed to the setters; this class
    // does not transform either value.
    @ColumnInfo(name = "locked_salt", typeAffinity = ColumnInfo.TEXT)
    private String lockedSalt;

    @ColumnInfo(name = "locked_encrypt_password",
            typeAffinity = ColumnInfo.TEXT)
    private String lockedPassword;

    @ColumnInfo(name = "note_id", typeAffinity = ColumnInfo.TEXT)
    private String noteId;

    // lockedType, lockedStatus and lockedVersion are primitives, so an entity built with the
    // no-arg constructor stores 0 for each.
    @ColumnInfo(name = "locked_type", typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int lockedType;

    @ColumnInfo(name = "locked_status",
            typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int lockedStatus;

    // The field lockedVersion maps to the column locked_date_version, so raw SQL must use the
    // column name.
    @ColumnInfo(name = "locked_date_version",
            typeAffinity = ColumnInfo.INTEGER)
    @NonNull
    private int lockedVersion;

    @ColumnInfo(name = "DATA1", typeAffinity = ColumnInfo.TEXT)
    private String data1;

    @ColumnInfo(name = "DATA2", typeAffinity = ColumnInfo.TEXT)
    private String data2;

    @ColumnInfo(name = "DATA3", typeAffinity = ColumnInfo.TEXT)
    private String data3;

    @ColumnInfo(name = "DATA4", typeAffinity = ColumnInfo.TEXT)
    private String data4;

    @ColumnInfo(name = "DATA5", typeAffinity = ColumnInfo.TEXT)
    private String data5;

    // Room uses this constructor and then fills the fields through the setters.
    public NoteLockEntity() {
    }

    /**
     * 旧数据库（greenDAO）读出一行时使用的构造函数，参数按其列顺序
     */
    @Ignore
    public NoteLockEntity(Long indexId,
            String id,
            String noteId,
            int lockedType,
            int lockedStatus,
            String lockedSalt,
            String lockedPassword,
            String originTitle,
            String originContent,
            String originHtml,
            String userId,
            int lockedVersion,
            String accoutName,
            String data1,
            String data2,
            String data3,
            String data4,
            String data5) {
        // The parameter order differs from the field declaration order: noteId comes third, userId
        // follows originHtml, and accoutName follows lockedVersion. A call written in field order
        // would therefore put values into the wrong columns, and same-typed strings would compile
        // without error.
        this.indexId = indexId;
        this.id = id;
        this.noteId = noteId;
        this.lockedType = lockedType;
        this.lockedStatus = lockedStatus;
        this.lockedSalt = lockedSalt;
        this.lockedPassword = lockedPassword;
        this.originTitle = originTitle;
        this.originContent = originContent;
        this.originHtml = originHtml;
        this.userId = userId;
        this.lockedVersion = lockedVersion;
        this.accoutName = accoutName;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
    }

    public String getAccoutName() {
        return accoutName;
    }

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public String getData4() {
        return data4;
    }

    public String getData5() {
        return data5;
    }

    public String getId() {
        return id;
    }

    public Long getIndexId() {
        return indexId;
    }

    public String getLockedPassword() {
        return lockedPassword;
    }

    public String getLockedSalt() {
        return lockedSalt;
    }

    public int getLockedStatus() {
        return lockedStatus;
    }

    public int getLockedType() {
        return lockedType;
    }

    public int getLockedVersion() {
        return lockedVersion;
    }

    public String getNoteId() {
        return noteId;
    }

    public String getOriginContent() {
        return originContent;
    }

    public String getOriginHtml() {
        return originHtml;
    }

    public String getOriginTitle() {
        return originTitle;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccoutName(String accoutName) {
        this.accoutName = accoutName;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    public void setLockedPassword(String lockedPassword) {
        this.lockedPassword = lockedPassword;
    }

    public void setLockedSalt(String lockedSalt) {
        this.lockedSalt = lockedSalt;
    }

    public void setLockedStatus(int lockedStatus) {
        this.lockedStatus = lockedStatus;
    }

    public void setLockedType(int lockedType) {
        this.lockedType = lockedType;
    }

    public void setLockedVersion(int lockedVersion) {
        this.lockedVersion = lockedVersion;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setOriginContent(String originContent) {
        this.originContent = originContent;
    }

    public void setOriginHtml(String originHtml) {
        this.originHtml = originHtml;
    }

    public void setOriginTitle(String originTitle) {
        this.originTitle = originTitle;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
