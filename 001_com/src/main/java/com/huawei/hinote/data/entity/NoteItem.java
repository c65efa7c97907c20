/*
 * Abstract base for tree items that can be notes or folders, linked through mChildList and the
 * level and expand state inherited from LevelItem. It stores only the note type, the folder, lock
 * and full-edit flags, and the child list, all marked @Ignore so Room skips them. Most
 * NoteEntityItem setters here are empty and their getters return fixed "" or 0 values, so
 * subclasses must override both to store real data. getName returns the note title for
 * LevelsListener users.
 */
package com.huawei.hinote.data.entity;

import androidx.room.Ignore;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.common.enums.NoteType;
import com.huawei.hinote.common.utils.data.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 笔记项目
 *
 */
@NotObfuscationPointCut
public abstract class NoteItem extends ExpandItem implements NoteEntityItem, Cloneable {
    /**
     * 日志标签
     */
    @Ignore
    private static final String TAG = "NoteItem";

    /**
     * 子列表
     */
    @Ignore
    private List<NoteItem> mChildList = new CopyOnWriteArrayList();

    /**
     * 笔记类型
     */
    @Ignore
    private int noteType = 0;

    /**
     * 文件夹还是条目
     */
    @Ignore
    private boolean mIsFolder = false;

    /**
     * 是否为锁定项
     */
    @Ignore
    private boolean mIsLockItem = false;

    /**
     * 是否可完整编辑
     */
    @Ignore
    private boolean mIsFullEdit = true;

    /**
     * 是否是笔记 使用指南
     */
    public static boolean isUsageGuide(String uuid) {
        //是笔记使用指南
        return StringUtils.isEqual(uuid, "guideUsageUuid");
    }

    /**
     * Fixed empty literal; the matching setter below discards its argument unless a subclass
     * overrides both.
     */
    @Override
    public String getBackground() {
        return "";
    }

    /**
     * Returns the live CopyOnWriteArrayList, so a caller can iterate while others modify it
     * without ConcurrentModificationException, and edits through it change this item's children.
     */
    public List<NoteItem> getChildList() {
        return this.mChildList;
    }

    @Override
    public String getName() {
        return getNoteTitle();
    }

    @Override
    public String getNoteIcon() {
        return "";
    }

    @Override
    public int getNoteType() {
        return this.noteType;
    }

    @Override
    public String getOriginDeviceType() {
        return "";
    }

    @Override
    public int getPageOrientation() {
        return 0;
    }

    @Override
    public float getPageRatio() {
        return 0.0f;
    }

    @Override
    public boolean isFolder() {
        return this.mIsFolder;
    }

    public boolean isFullEdit() {
        return this.mIsFullEdit;
    }

    public boolean isLockItem() {
        return this.mIsLockItem;
    }

    @Override
    public void setBackground(String background) {
    }

    @Override
    public void setBookIntroduction(String bookIntroduction) {
    }

    /**
     * Refills the existing list instead of swapping it, so references taken earlier from
     * getChildList see the new children. A reader between clear and addAll sees an empty list, and
     * a null argument makes addAll throw.
     */
    public void setChildList(List<NoteItem> list) {
        this.mChildList.clear();
        this.mChildList.addAll(list);
    }

    /**
     * EntityItem's getNoteEntity and getCategoryEntity cast by this flag, so it must match the
     * concrete subclass or the cast throws ClassCastException.
     */
    public void setFolder(boolean isFolder) {
        this.mIsFolder = isFolder;
    }

    public void setFullEdit(boolean isFullEdit) {
        this.mIsFullEdit = isFullEdit;
    }

    @Override
    public void setHasCover(int hasCover) {
    }

    public void setLockItem(boolean isLockItem) {
        this.mIsLockItem = isLockItem;
    }

    @Override
    public void setNoteIcon(String noteIcon) {
    }

    /**
     * 将给定的枚举转换成int型的笔记类型
     *
     * @param noteType 要转换成笔记类型的枚举
     */
    @Override
    public void setNoteType(NoteType noteType) {
        // Stores the enum's int code; a null argument throws NullPointerException here.
        this.noteType = noteType.getNoteType();
    }

    @Override
    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    @Override
    public void setOriginDeviceType(String originDeviceType) {
    }

    @Override
    public void setPageOrientation(int orientation) {
    }

    @Override
    public void setPageRatio(float pageRatio) {
    }

    @Override
    public void setUnStructUuid(String unStructUuid) {
    }

    @Override
    public void setUserId(String userId) {
    }
}
