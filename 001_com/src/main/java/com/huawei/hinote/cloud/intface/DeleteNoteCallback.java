package com.huawei.hinote.cloud.intface;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;

/**
 * 笔记删除的回调接口
 *
 */
@NotObfuscationPointCut
public interface DeleteNoteCallback {
    /**
     * 确定删除
     */
    void delete();

    /**
     * 取消删除
     */
    void cancel();
}
