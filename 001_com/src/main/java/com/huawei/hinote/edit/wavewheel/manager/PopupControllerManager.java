/*
 * Keeps a list of popup controllers so every registered popup can be closed in one call.
 * Controllers join through registerPopupController and leave through unRegisterPopupController;
 * closeAllPopups asks each listed one to close, while clearControllers drops them all without
 * closing any.
 */
package com.huawei.hinote.edit.wavewheel.manager;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.wavewheel.callback.PopupController;

import java.util.ArrayList;
import java.util.List;

/**
 * popupControllers管理器
 */
public class PopupControllerManager {
    private static final String TAG = "PopupControllerManager";

    /**
     * 用于管理 以及触发回调关闭popupWindow
     */
    private final List<PopupController> popupControllers = new ArrayList<>();

    /**
     * 清空popupControllers
     */
    public void clearControllers() {
        popupControllers.clear();
    }

    /**
     * 通过控制器方式的pop 作callback关闭
     */
    public void closeAllPopups() {
        // Controllers stay registered after closing; closePopup must not register or unregister
        // controllers here, since changing the ArrayList during this loop throws
        // ConcurrentModificationException.
        for (PopupController controller : popupControllers) {
            controller.closePopup();
        }
    }

    /**
     * 通过控制器方式的pop 注册callback关闭
     *
     * @param popupController 控制器
     */
    public void registerPopupController(PopupController popupController) {
        if (popupController == null) {
            Logger.logWarnWithTag(TAG, "registerPopupController:popupController is null");
            return;
        }
        // Duplicates are not checked, so a controller added twice is closed twice and needs two
        // unregister calls to leave the list.
        popupControllers.add(popupController);
    }

    /**
     * 通过控制器方式的pop 注销callback关闭
     *
     * @param popupController 控制器
     */
    public void unRegisterPopupController(PopupController popupController) {
        if (popupController == null) {
            Logger.logWarnWithTag(TAG, "unRegisterPopupController:popupController is null");
            return;
        }
        popupControllers.remove(popupController);
    }
}
