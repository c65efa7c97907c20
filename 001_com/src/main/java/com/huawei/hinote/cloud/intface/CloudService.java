package com.huawei.hinote.cloud.intface;

import android.app.Activity;

import com.huawei.hinote.data.entity.NoteItem;

import java.util.List;

/**
 * 华为云空间服务接口类，方便调用方使用该接口调用云空间相关能力
 *
 */
public interface CloudService {
    /**
     * 执行同步
     *
     * @param callback 同步的回调监听器
     * @see CloudSyncCallback
     */
    void cloudSync(CloudSyncCallback callback);

    /**
     * 删除列表笔记
     *
     * @param activity 当前Activity
     * @param list 待删除的笔记
     * @param isMultiSelect 是否批量删除
     * @param isPermanent 是否永久删除
     * @param callback 删除完成的回调监听器
     * @see DeleteNoteCallback
     */
    void deleteBatchNote(Activity activity, List<NoteItem> list, boolean isMultiSelect, boolean isPermanent, DeleteNoteCallback callback);

    /**
     * 预加载云空间服务
     *
     * @param activity 当前Activity
     */
    void preloadCloud(Activity activity);

    /**
     * 删除单个笔记
     *
     * @param activity 当前Activity
     * @param item 待删除单个笔记
     * @param isPermanent 是否永久删除
     * @param callback 删除完成的回调监听器
     * @see DeleteNoteCallback
     */
    void deleteSingleNote(Activity activity, NoteItem item, boolean isPermanent, DeleteNoteCallback callback);

    /**
     * 初始化云空间服务，重复调用时直接返回
     *
     * @return true：成功 false：失败
     */
    boolean init();
}
