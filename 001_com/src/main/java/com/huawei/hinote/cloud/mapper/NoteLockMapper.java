/*
 * Converts note-lock records between the local NoteLockEntity and the cloud NoteLock, using the
 * shared INSTANCE. Apart from direct field copies, data1 is kept as a mirror of the account name.
 * On the way out, data1 is filled from the account name and the entity's own data1 is not sent. On
 * the way in, the account name fills both fields, falling back to data1 when the account name is
 * null. A null argument in either direction is logged at debug level and gives null.
 */
package com.huawei.hinote.cloud.mapper;

import com.huawei.hinote.cloud.data.NoteLock;
import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NoteLockEntity;

/**
 * 云相关类与 NoteLockEntity 互相转换的实现类
 *
 */
public class NoteLockMapper {
    private static final String TAG = "HwHiNoteCloud: NoteLockMapper";

    /**
     * 更新NoteLockEntity对象需要用的实例对象
     */
    public static final NoteLockMapper INSTANCE = new NoteLockMapper();

    /**
     * The constructor is private, so callers go through INSTANCE.
     */
    private NoteLockMapper() {
    }

    /**
     * NoteLockEntity 转为 NoteLock
     *
     * @return NoteLock 笔记锁实例，获取错误返回null
     */
    public NoteLock toNoteLock(NoteLockEntity params) {
        if (params == null) {
            Logger.logDebugFormatted(TAG, "noteLockEntityToNoteLock->params is null");
            return null;
        }
        NoteLock noteLock = new NoteLock();
        noteLock.setId(params.getId());
        noteLock.setNoteId(params.getNoteId());
        noteLock.setLockedType(params.getLockedType());
        noteLock.setLockedStatus(params.getLockedStatus());
        noteLock.setOriginTitle(params.getOriginTitle());
        noteLock.setUserId(params.getUserId());
        noteLock.setAccoutName(params.getAccoutName());
        noteLock.setLockedVersion(params.getLockedVersion());
        // data1 takes the account name rather than the entity's data1. For example, accoutName "a"
        // with data1 "b" gives a NoteLock whose data1 is "a".
        noteLock.setData1(params.getAccoutName());
        noteLock.setData2(params.getData2());
        noteLock.setData3(params.getData3());
        noteLock.setData4(params.getData4());
        noteLock.setData5(params.getData5());
        return noteLock;
    }

    /**
     * NoteLock 转为 NoteLockEntity
     *
     * @return NoteLockEntity 获取错误返回null
     */
    public NoteLockEntity toNoteLockEntity(NoteLock params) {
        if (params == null) {
            Logger.logDebugFormatted(TAG, "noteLockToNoteLockEntity->params is null");
            return null;
        }
        // Apart from the account name and data1, every field is copied unchanged.
        NoteLockEntity noteLockEntity = new NoteLockEntity();
        noteLockEntity.setId(params.getId());
        noteLockEntity.setNoteId(params.getNoteId());
        noteLockEntity.setLockedType(params.getLockedType());
        noteLockEntity.setLockedStatus(params.getLockedStatus());
        noteLockEntity.setOriginTitle(params.getOriginTitle());
        noteLockEntity.setLockedVersion(params.getLockedVersion());
        noteLockEntity.setUserId(params.getUserId());
        // 账户名为空时以 data1 兜底
        if (params.getAccoutName() != null) {
            noteLockEntity.setAccoutName(params.getAccoutName());
            noteLockEntity.setData1(params.getAccoutName());
        } else {
            noteLockEntity.setAccoutName(params.getData1());
            noteLockEntity.setData1(params.getData1());
        }
        noteLockEntity.setData2(params.getData2());
        noteLockEntity.setData3(params.getData3());
        noteLockEntity.setData4(params.getData4());
        noteLockEntity.setData5(params.getData5());
        return noteLockEntity;
    }
}
