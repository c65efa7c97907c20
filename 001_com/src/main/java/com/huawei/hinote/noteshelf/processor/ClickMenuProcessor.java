/*
 * Contract for a shelf item's popup menu: show it for an item and reset it. Its default methods
 * decide which menu entries to hide for notes whose cloud state blocks them. hideUnsupportedItem
 * hides a view and reports whether it did so, and uses the two predicates below as its rules.
 */
package com.huawei.hinote.noteshelf.processor;

import android.view.View;

import com.huawei.hinote.R;
import com.huawei.hinote.cloud.utils.CloudNotesUtils;
import com.huawei.hinote.data.entity.NoteItem;
import com.huawei.hinote.data.sp.cloud.CloudSyncSp;
import com.huawei.hinote.noteshelf.common.NoteBookUtil;

import java.util.List;

/**
 * 点击菜单帮助类接口
 *
 */
public interface ClickMenuProcessor {

    /**
     * 展示弹窗
     *
     * @param moreView 菜单选项图标
     * @param noteItem 笔记实体Item
     * @param playlist 播放列表
     */
    void showMenu(View moreView, NoteItem noteItem, List<String> playlist);

    /**
     * 重置菜单
     */
    void resetMenuState();

    /**
     * 隐藏不支持选项
     */
    default boolean hideUnsupportedItem(NoteItem noteEntity, View menuItem) {
        // A null note or view counts as hidden, and no view is touched.
        if (noteEntity == null || menuItem == null) {
            return true;
        }
        boolean isCloudVisible = menuItem.getId() == R.id.copy;
        boolean isDeleteVisible = menuItem.getId() == R.id.delete;
        boolean isHidden = false;
        // First rule: a blocked note hides every entry except open-new-window, copy and delete.
        // Second rule: a restricted note hides every entry except delete. For example, copy on an
        // infinite note passes the first rule but is hidden by the second, so the method returns
        // true.
        if (menuItem.getId() != R.id.open_new_window && !isCloudVisible && !isDeleteVisible
                && isCloudSyncBlocked(noteEntity)) {
            menuItem.setVisibility(View.GONE);
            isHidden = true;
        }
        if (!isHidden && !isDeleteVisible && isCloudRestricted(noteEntity)) {
            menuItem.setVisibility(View.GONE);
            isHidden = true;
        }
        return isHidden;
    }

    /**
     * 是否是无限空间用户的笔记
     */
    default boolean isCloudRestricted(NoteItem noteEntity) {
        return CloudNotesUtils.isInfiniteNote(noteEntity);
    }

    /**
     * 不可用不可操作的笔记
     */
    default boolean isCloudSyncBlocked(NoteItem noteEntity) {
        if (noteEntity == null) {
            return false;
        }
        // Any one of three conditions blocks the note: its id is in the cloud id set, it is
        // deletable error data that was never synced, or it is an infinite note.
        return CloudSyncSp.isInCloudNoteIdSet(noteEntity.getId())
                || (CloudSyncSp.isInLocalErrorDataCanDelete(noteEntity.getId())
                && !NoteBookUtil.isNoteCloudSynced(noteEntity))
                || CloudNotesUtils.isInfiniteNote(noteEntity);
    }

}
