package com.huawei.hinote.noteshelf.helper;

import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.entity.NoteLockEntity;
import com.huawei.hinote.data.entity.NoteMainEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对应用的笔记数据进行增删改查的对象.
 */
public interface NoteHelper {
    /**
     * 更新分类uuid.
     *
     * @param oldNoteIdToNewNoteId oldNoteIdToNewNoteId
     */
    void updateCategoryUuids(Map<String, Set<String>> oldNoteIdToNewNoteId);

    /**
     * 根据通用分类查询笔记.
     *
     * @param generalCategoryUuid generalCategoryUuid
     * @return List<NoteMainEntity>
     */
    List<NoteMainEntity> queryNotesByCategory(String generalCategoryUuid);

    /**
     * 更新分类状态.
     *
     * @param categoryUuid categoryUuid
     * @param isDeletion isDeletion
     */
    void updateCategoryState(String categoryUuid, boolean isDeletion);

    /**
     * 获取全部笔记项.
     *
     * @return List<NoteItem>
     */
    List<NoteItem> getAllNoteItems();

    /**
     * 移除笔记主项.
     *
     * @param noteMainEntity noteMainEntity
     */
    void removeNoteMain(NoteMainEntity noteMainEntity);

    /**
     * 验证笔记项.
     *
     * @param noteItem noteItem
     * @return 笔记是否存在
     */
    boolean checkNoteItem(NoteItem noteItem);

    /**
     * 更新并替换原有的笔记主项.
     *
     * @param newNoteMainEntity newNoteMainEntity
     * @param oldNoteMainEntity oldNoteMainEntity
     */
    void replaceNoteMain(NoteMainEntity newNoteMainEntity, NoteMainEntity oldNoteMainEntity);

    /**
     * 判断笔记项是否锁死.
     *
     * @param noteItem noteItem
     * @return 是否锁死
     */
    boolean isNoteItemLocked(NoteItem noteItem);

    /**
     * 根据笔记id获取笔记主项.
     *
     * @param noteId noteId
     * @return NoteMainEntity
     */
    NoteMainEntity getNoteMainById(String noteId);

    /**
     * 删除笔记项.
     *
     * @param noteItem noteItem
     */
    void deleteNoteItem(NoteItem noteItem);

    /**
     * 根据通用分类删除笔记.
     *
     * @param generalCategoryUuid generalCategoryUuid
     */
    void deleteNotesByCategory(String generalCategoryUuid);

    /**
     * 统计笔记数量.
     *
     * @return 笔记总数
     */
    int countNotes();

    /**
     * 更新笔记项.
     *
     * @param noteItem noteItem
     */
    void updateNoteItem(NoteItem noteItem);

    /**
     * 插入笔记主项.
     *
     * @param noteMainEntity noteMainEntity
     */
    void insertNoteMain(NoteMainEntity noteMainEntity);

    /**
     * 更新笔记主项.
     *
     * @param noteMainEntity noteMainEntity
     */
    void updateNoteMain(NoteMainEntity noteMainEntity);

    /**
     * 插入笔记项.
     *
     * @param noteItem noteItem
     */
    void insertNoteItem(NoteItem noteItem);

    /**
     * 根据通用分类统计笔记数.
     *
     * @param generalCategoryUuid generalCategoryUuid
     * @return int
     */
    int countNotesByCategory(String generalCategoryUuid);

    /**
     * 获取笔记锁信息.
     *
     * @param noteId noteId
     * @return NoteLockEntity
     */
    NoteLockEntity getNoteLock(String noteId);

    /**
     * 恢复笔记项.
     *
     * @param noteItem noteItem
     */
    void recoverNote(NoteItem noteItem);

    /**
     * 回收笔记项.
     *
     * @param noteItem noteItem
     */
    void recycleNoteItem(NoteItem noteItem);

    /**
     * 更新笔记项时间.
     *
     * @param noteItem noteItem
     * @param time new time
     */
    void updateNoteItemTime(NoteItem noteItem, long time);

    /**
     * 通过指定UUid获取指定的笔记项的信息.
     *
     * @param uuids uuid集合
     * @return 笔记项的信息
     */
    List<NoteItem> queryNoteItemsByUuids(Set<String> uuids);
}
