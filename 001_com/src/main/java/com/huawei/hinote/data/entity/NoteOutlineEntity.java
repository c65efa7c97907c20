/*
 * Stores one outline entry of a note as a row in note_outline, tied to a note and a page by their
 * ids. The entry is placed in a tree by text links: parentOutlineId names the parent, and
 * preOutlineId and nextOutlineId name the siblings on each side. Alongside these columns it
 * carries object links (children, parent, pre, next) that Room ignores, so a tree built in memory
 * is not saved as such and has to be rebuilt from the id columns after loading. The two kinds of
 * link are set independently, so code that changes one must update the other itself.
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
import java.util.List;

/**
 * 笔记大纲数据库实体类
 */
@NotObfuscationPointCut
@Entity(tableName = "note_outline", indices = @Index(value = "ID", unique = true))
public class NoteOutlineEntity implements Serializable {
    /**
     * 序列化字段
     */
    @Ignore
    private static final long serialVersionUID = -426249660256357982L;

    /**
     * 空实体
     */
    @Ignore
    public static final NoteOutlineEntity EMPTY = null;

    /**
     * 数据库自增主键id
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id", typeAffinity = ColumnInfo.INTEGER)
    private Long indexId;

    /**
     * 大纲id
     */
    @ColumnInfo(name = "ID", typeAffinity = ColumnInfo.TEXT)
    private String id;

    /**
     * 大纲关联的笔记id
     */
    @ColumnInfo(name = "note_id", typeAffinity = ColumnInfo.TEXT)
    private String noteId;

    /**
     * 大纲关联的笔记页id
     */
    @ColumnInfo(name = "note_page_id", typeAffinity = ColumnInfo.TEXT)
    private String notePageId;

    /**
     * 大纲的父级大纲id
     */
    @ColumnInfo(name = "parent_outline_id", typeAffinity = ColumnInfo.TEXT)
    private String parentOutlineId;

    /**
     * 下一个兄弟大纲id
     */
    @ColumnInfo(name = "next_outline_id", typeAffinity = ColumnInfo.TEXT)
    private String nextOutlineId;

    /**
     * 上一个兄弟大纲id
     */
    @ColumnInfo(name = "pre_outline_id", typeAffinity = ColumnInfo.TEXT)
    private String preOutlineId;

    /**
     * 大纲的层级
     */
    @NonNull
    @ColumnInfo(name = "level", typeAffinity = ColumnInfo.INTEGER)
    private int level;

    /**
     * 大纲类型
     */
    @NonNull
    @ColumnInfo(name = "type", typeAffinity = ColumnInfo.INTEGER)
    private int type;

    /**
     * 大纲标题
     */
    @ColumnInfo(name = "title", typeAffinity = ColumnInfo.TEXT)
    private String title;

    /**
     * 位置
     */
    @ColumnInfo(name = "location", typeAffinity = ColumnInfo.TEXT)
    private String location;

    /**
     * 保留字段
     */
    @ColumnInfo(name = "DATA1", typeAffinity = ColumnInfo.TEXT)
    private String data1;

    /**
     * 保留字段
     */
    @ColumnInfo(name = "DATA2", typeAffinity = ColumnInfo.TEXT)
    private String data2;

    /**
     * 保留字段
     */
    @ColumnInfo(name = "DATA3", typeAffinity = ColumnInfo.TEXT)
    private String data3;

    /**
     * 保留字段
     */
    @ColumnInfo(name = "DATA4", typeAffinity = ColumnInfo.TEXT)
    private String data4;

    /**
     * 保留字段
     */
    @ColumnInfo(name = "DATA5", typeAffinity = ColumnInfo.TEXT)
    private String data5;

    /**
     * 大纲的子大纲
     */
    @Ignore
    private List<NoteOutlineEntity> children;

    /**
     * 父级大纲
     */
    @Ignore
    private NoteOutlineEntity parent;

    /**
     * 下一个大纲
     */
    @Ignore
    private NoteOutlineEntity next;

    /**
     * 上一个大纲
     */
    @Ignore
    private NoteOutlineEntity pre;

    public NoteOutlineEntity() {
    }

    /**
     * 复制数据库字段，不复制内存中的关联关系
     *
     * @param entity 被复制的大纲
     */
    @Ignore
    public NoteOutlineEntity(NoteOutlineEntity entity) {
        // The copy keeps the same indexId and id, so it stands for the same row rather than a new
        // one, and its children, parent, pre and next start null. A null argument throws
        // NullPointerException at the first field read.
        indexId = entity.indexId;
        id = entity.id;
        noteId = entity.noteId;
        notePageId = entity.notePageId;
        parentOutlineId = entity.parentOutlineId;
        nextOutlineId = entity.nextOutlineId;
        preOutlineId = entity.preOutlineId;
        level = entity.level;
        type = entity.type;
        title = entity.title;
        location = entity.location;
        data1 = entity.data1;
        data2 = entity.data2;
        data3 = entity.data3;
        data4 = entity.data4;
        data5 = entity.data5;
    }

    @Ignore
    public List<NoteOutlineEntity> getChildren() {
        // Null until setChildren is called; the held list itself is returned, so changes made
        // through it alter this node's children.
        return children;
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

    public int getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    @Ignore
    public NoteOutlineEntity getNext() {
        return next;
    }

    public String getNextOutlineId() {
        return nextOutlineId;
    }

    public String getNoteId() {
        return noteId;
    }

    public String getNotePageId() {
        return notePageId;
    }

    @Ignore
    public NoteOutlineEntity getParent() {
        return parent;
    }

    public String getParentOutlineId() {
        return parentOutlineId;
    }

    @Ignore
    public NoteOutlineEntity getPre() {
        return pre;
    }

    public String getPreOutlineId() {
        return preOutlineId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    @Ignore
    public void setChildren(List<NoteOutlineEntity> children) {
        // Does not set each child's parent or parentOutlineId, so the children keep whatever
        // parent links they had until those are set on them.
        this.children = children;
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

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Ignore
    public void setNext(NoteOutlineEntity next) {
        // Sets only the in-memory link; nextOutlineId is left unchanged, so a later save still
        // records the old sibling unless setNextOutlineId is also called.
        this.next = next;
    }

    public void setNextOutlineId(String nextOutlineId) {
        this.nextOutlineId = nextOutlineId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setNotePageId(String notePageId) {
        this.notePageId = notePageId;
    }

    @Ignore
    public void setParent(NoteOutlineEntity parent) {
        // Neither adds this node to the parent's children nor updates parentOutlineId; each side
        // of the link must be set separately.
        this.parent = parent;
    }

    public void setParentOutlineId(String parentOutlineId) {
        this.parentOutlineId = parentOutlineId;
    }

    @Ignore
    public void setPre(NoteOutlineEntity pre) {
        // Like setNext, this changes only the object link; preOutlineId keeps its value until
        // setPreOutlineId is called.
        this.pre = pre;
    }

    public void setPreOutlineId(String preOutlineId) {
        this.preOutlineId = preOutlineId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
