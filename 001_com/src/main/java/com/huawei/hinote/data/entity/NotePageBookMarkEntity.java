package com.huawei.hinote.data.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

import java.io.Serializable;
import java.util.UUID;

/**
 * 页面书签数据对象
 */
@NotObfuscationPointCut
@Entity(
        tableName = "note_page_book_mark",
        indices = {@Index(value = "ID", unique = true)})
public class NotePageBookMarkEntity implements Serializable {
    // Fixed version for Java serialization; changing it makes objects serialized before the change
    // fail to deserialize.
    private static final long serialVersionUID = 1L;

    // Null on a new object, so Room's auto-generation assigns the key on insert; after a read it
    // holds the stored key.
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    @PrimaryKey(autoGenerate = true)
    private Long indexId;

    // Text key under the unique index on ID, so no two rows may share it; copy() gives every copy
    // a fresh random UUID for this reason.
    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;

    @ColumnInfo(name = "note_id", typeAffinity = ColumnInfo.TEXT)
    private String noteId;

    @ColumnInfo(name = "note_page_id", typeAffinity = ColumnInfo.TEXT)
    private String notePageId;

    @ColumnInfo(name = "book_mark_name", typeAffinity = ColumnInfo.TEXT)
    private String bookMarkName;

    // data1 to data5 are spare text columns with no rule in this class, and copy() carries each
    // one over unchanged.
    @ColumnInfo(name = "data1", typeAffinity = ColumnInfo.TEXT)
    private String data1;

    @ColumnInfo(name = "data2", typeAffinity = ColumnInfo.TEXT)
    private String data2;

    @ColumnInfo(name = "data3", typeAffinity = ColumnInfo.TEXT)
    private String data3;

    @ColumnInfo(name = "data4", typeAffinity = ColumnInfo.TEXT)
    private String data4;

    @ColumnInfo(name = "data5", typeAffinity = ColumnInfo.TEXT)
    private String data5;

    // Constructor Room uses when reading rows; every field starts null until a setter runs.
    public NotePageBookMarkEntity() {
    }

    /**
     * 旧数据库（greenDAO）读出一行时使用的构造函数，参数按其列顺序
     */
    @Ignore
    public NotePageBookMarkEntity(Long indexId,
            String id,
            String noteId,
            String notePageId,
            String bookMarkName,
            String data1,
            String data2,
            String data3,
            String data4,
            String data5) {
        this.indexId = indexId;
        this.id = id;
        this.noteId = noteId;
        this.notePageId = notePageId;
        this.bookMarkName = bookMarkName;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
    }

    public Long getIndexId() {
        return indexId;
    }

    public void setIndexId(Long indexId) {
        this.indexId = indexId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getNotePageId() {
        return notePageId;
    }

    public void setNotePageId(String notePageId) {
        this.notePageId = notePageId;
    }

    public String getBookMarkName() {
        return bookMarkName;
    }

    public void setBookMarkName(String bookMarkName) {
        this.bookMarkName = bookMarkName;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getData5() {
        return data5;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    /**
     * 复制书签，不复制数据库自增主键，插入副本时不会覆盖源书签
     *
     * @return 书签副本
     */
    public NotePageBookMarkEntity copy() {
        NotePageBookMarkEntity copy = new NotePageBookMarkEntity();
        // A fresh UUID string keeps the copy clear of the source under the unique ID index, while
        // noteId and notePageId are copied as they are, so the copy belongs to the same note and
        // page.
        copy.id = UUID.randomUUID().toString();
        copy.noteId = noteId;
        copy.notePageId = notePageId;
        copy.bookMarkName = bookMarkName;
        copy.data1 = data1;
        copy.data2 = data2;
        copy.data3 = data3;
        copy.data4 = data4;
        copy.data5 = data5;
        return copy;
    }
}
