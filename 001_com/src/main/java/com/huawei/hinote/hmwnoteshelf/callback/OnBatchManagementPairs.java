package com.huawei.hinote.hmwnoteshelf.callback;

import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.lock.helper.LockNoteAuthHelper;
import com.huawei.hinote.noteshelf.helper.BatchManageStateHelper;

/**
 * Supplies one level's batch-management state and lock-auth helper, and the calls to change item
 * check state or leave management.
 */
public interface OnBatchManagementPairs {
    /**
     * 获取当前编辑管理的BatchManageStateHelper同层级
     *
     * @return batchManageStateHelper 编辑管理的BatchManageStateHelper
     */
    BatchManageStateHelper getBatchManageStateHelper();

    /**
     * 获取当前编辑管理的LockNoteAuthHelper同层级
     *
     * @return LockNoteAuthHelper LockNoteAuthHelper  加锁笔记层级
     */
    LockNoteAuthHelper getLockNoteAuthHelper();

    /**
     * 设置笔记条目状态
     *
     * @param noteItem       笔记条目
     * @param isBatchManaged 批量管理状态
     */
    void setNoteChecked(NoteItem noteItem, boolean isBatchManaged);

    /**
     * 退出编辑管理
     */
    void exitManagement();
}
