package com.huawei.hinote.noteshelf.processor;

import android.widget.PopupWindow;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.data.entity.NoteItem;

/**
 * 菜单改变反馈策略接口
 *
 */
public interface ClickMenuItemProcessor {

    /**
     * 初始化收藏操作
     *
     * @param noteEntity
     * @param popupWindow
     * @param displayStrategy
     * @param <T>
     */
    default <T> void initFavoriteOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        // Every default only logs, so an implementer overrides just the menu entries it supports
        // and the rest stay no-ops.
        Logger.logInfoFormatted("ClickMenuItemProcessor", "initFavoriteOperation");
    }

    /**
     * 初始化移除操作
     *
     * @param noteEntity
     * @param popupWindow
     * @param displayStrategy
     * @param <T>
     */
    default <T> void initDeleteOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy,
                                         boolean isDeleteCompletely) {
        Logger.logInfoFormatted("ClickMenuItemProcessor", "initDeleteOperation");
    }

    /**
     * 初始化重命名操作
     *
     * @param noteEntity
     * @param popupWindow
     * @param displayStrategy
     * @param <T>
     */
    default <T> void initRenameOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        Logger.logInfoFormatted("ClickMenuItemProcessor", "initRenameOperation");
    }

    /**
     * 初始化分享操作
     *
     * @param noteEntity
     * @param popupWindow
     * @param displayStrategy
     * @param <T>
     */
    default <T> void initShareOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        Logger.logInfoFormatted("ClickMenuItemProcessor", "initShareOperation");
    }

    /**
     * 初始化移动操作
     *
     * @param noteEntity
     * @param popupWindow
     * @param displayStrategy
     * @param <T>
     */
    default <T> void initMoveOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        Logger.logInfoFormatted("ClickMenuItemProcessor", "initMoveOperation");
    }

    /**
     * 初始化修改封面操作
     *
     * @param noteEntity
     * @param popupWindow
     * @param displayStrategy
     * @param <T>
     */
    default <T> void initChangeCoverOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        Logger.logInfoFormatted("ClickMenuItemProcessor", "initChangeCoverOperation");
    }

    /**
     * 初始化导出操作
     *
     * @param noteEntity
     * @param popupWindow
     * @param displayStrategy
     * @param <T>
     */
    default <T> void initExportOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        Logger.logInfoFormatted("ClickMenuItemProcessor", "initExportOperation");
    }

    /**
     * 初始化新开窗口
     *
     * @param noteEntity
     * @param popupWindow
     * @param displayStrategy
     * @param <T>
     */
    default <T> void initOpenNewWindowOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        Logger.logInfoFormatted("ClickMenuItemProcessor", "initOpenNewWindowOperation");
    }

    /**
     * 初始化恢复操作
     *
     * @param noteEntity
     * @param popupWindow
     * @param displayStrategy
     * @param <T>
     */
    default <T> void initRecoverOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        Logger.logInfoFormatted("ClickMenuItemProcessor", "initRecoverOperation");
    }

    /**
     * 初始化复制操作
     *
     * @param noteEntity
     * @param popupWindow
     * @param displayStrategy
     * @param <T>
     */
    default <T> void initCopyOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        Logger.logInfoFormatted("ClickMenuItemProcessor", "initCopyOperation");
    }

    /**
     * 初始化加锁操作
     *
     * @param noteEntity
     * @param popupWindow
     * @param displayStrategy
     * @param <T>
     */
    default <T> void initAddLockOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        Logger.logInfoFormatted("ClickMenuItemProcessor", "initAddLockOperation");
    }

    /**
     * 初始化置顶操作
     *
     * @param noteEntity
     * @param popupWindow
     * @param displayStrategy
     * @param <T>
     */
    default <T> void initFixTopOperation(NoteItem noteEntity, PopupWindow popupWindow, T displayStrategy) {
        Logger.logInfoFormatted("ClickMenuItemProcessor", "initFixTopOperation");
    }

}
