/*
 * Carries a first-level wave wheel tool tap, as a tool code plus a flag, and routes it when sent.
 * The clear-eraser code is handled here by clearing the current page; any other code goes to the
 * sub toolbar presenter, whose handler is picked by the flag.
 */
package com.huawei.hinote.edit.wavewheel.msg;

import android.content.Context;

import com.huawei.hinote.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hinote.edit.EditContext;
import com.huawei.hinote.edit.PresenterHelper;
import com.huawei.hinote.edit.editor.IEditor;
import com.huawei.hinote.edit.message.send.ISendInActivity;
import com.huawei.hinote.edit.wavewheel.constant.WaveWheelMenuType;

/**
 * 波轮 大类型参数 区分不同type值的行为：
 */
@NotObfuscationPointCut
public class WaveWheelToolTypeMsg implements ISendInActivity {
    /**
     * 一级类型 如画笔笔芯类型
     */
    private final int type;

    /**
     * 标识 常用功能子面板 和 一级菜单面板 状态变化的点击行为
     */
    private final boolean isDetailTool;

    private WaveWheelToolTypeMsg(int type, boolean isDetailTool) {
        this.type = type;
        this.isDetailTool = isDetailTool;
    }

    /**
     * Each step is optional: with no editor or no current page editor nothing happens, and a
     * read-only page is left untouched.
     */
    private static void handleEraserClear(Context context) {
        EditContext.from(context).getEditor().flatMap(IEditor::getCurrentPageEditor).ifPresent(editor -> {
            if (editor.isReadOnly()) {
                return;
            }
            editor.clearContent();
        });
    }

    public static WaveWheelToolTypeMsg obtain(int type, boolean isDetailTool) {
        return new WaveWheelToolTypeMsg(type, isDetailTool);
    }

    public boolean getIsDetailTool() {
        return isDetailTool;
    }

    public int getType() {
        return type;
    }

    @Override
    public void sendInActivity(Context context) {
        // ERASER_CLEAR has tool code 19, so obtain(19, true) and obtain(19, false) both clear the
        // page and never reach the presenter.
        if (type == WaveWheelMenuType.ERASER_CLEAR.getToolType()) {
            handleEraserClear(context);
            return;
        }

        if (isDetailTool) {
            PresenterHelper.getSubToolBarPresenter(context).ifPresent(presenter -> presenter.onWaveWheelToolType(this));
        } else {
            PresenterHelper.getSubToolBarPresenter(context).ifPresent(presenter -> presenter.onWaveWheelToolChange(this));
        }
    }
}
