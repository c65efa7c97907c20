/*
 * Owns the tool panels shown in one PanelSlot and decides when they appear. Panels are built
 * lazily per tool type through ToolPanelBuilder and then cached. A per-type pinned flag in
 * ToolBarCommonSp makes a panel reappear when its tool is selected again, and the slot reports pin
 * toggles through a listener that stores them under the cached panel's type. When a recorder home
 * view is set, showToolPanel also asks it to adjust its height. toolType remembers the last type
 * handled, so repeated switches to the same type are ignored.
 */
package com.huawei.hinote.edit.toolpanel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.common.utils.ui.ScreenUtils;
import com.huawei.hinote.edit.RecordStateCallBack;
import com.huawei.hinote.edit.toolbar.InkToolBarPresenter;
import com.huawei.hinote.edit.toolpanel.panel.ToolPanel;
import com.huawei.hinote.edit.toolpanel.panel.ToolPanelBuilder;
import com.huawei.hinote.edit.toolpanel.slot.PanelSlot;
import com.huawei.hinote.edit.toolpanel.sp.ToolBarCommonSp;
import com.huawei.hinote.edit.view.RecorderHomeView;

import java.util.HashMap;
import java.util.Map;

public class InkToolPanelManager {
    /**
     * Keyed by tool type. Only types for which the builder returns a panel are stored, so an
     * unsupported type goes through the builder again on every request.
     */
    private final Map<Integer, ToolPanel> panels = new HashMap<>();
    @NonNull
    private final Context context;
    @NonNull
    private final InkToolBarPresenter toolBarPresenter;
    @NonNull
    private final PanelSlot panelSlot;
    private final ToolBarCommonSp toolBarSp = new ToolBarCommonSp();
    /**
     * -1 stands for no tool yet, so the first changeToolType call with a real type is not skipped.
     */
    private int toolType = -1;
    private RecorderHomeView recordHomeView;

    public InkToolPanelManager(@NonNull Context context, @NonNull InkToolBarPresenter toolBarPresenter) {
        this.context = context;
        this.toolBarPresenter = toolBarPresenter;
        this.panelSlot = new PanelSlot(context, toolBarPresenter.getLayout());
        panelSlot.setOnPinStatusChangeListener((toolPanel, pin) -> updatePanelPin(toolPanel, pin));
    }

    @Nullable
    private ToolPanel getOrCreatePanel(int toolType) {
        ToolPanel panel = panels.get(toolType);
        if (panel != null) {
            return panel;
        }
        panel = new ToolPanelBuilder().createPanel(new ToolPanelBuilder.BuildParam(context, toolBarPresenter, toolType));
        if (panel != null) {
            panels.put(toolType, panel);
        }
        return panel;
    }

    /**
     * Reverse lookup by identity. It returns -1 when the panel is not in the cache, and the pin
     * state is then stored under -1.
     */
    private int findPanelKey(ToolPanel panel) {
        for (Map.Entry<Integer, ToolPanel> entry : panels.entrySet()) {
            if (entry.getValue() == panel) {
                return entry.getKey();
            }
        }
        return -1;
    }

    private void updatePanelPin(ToolPanel toolPanel, boolean pin) {
        toolBarSp.setPinned(findPanelKey(toolPanel), pin);
    }

    /**
     * 工具类型切换
     */
    public void changeToolType(int toolType) {
        Logger.logInfoFormatted("InkToolPanelManager", "changeToolType {0}", toolType);
        if (this.toolType == toolType) {
            return;
        }

        // The open panel is closed first, so the previous tool's panel does not stay on screen;
        // only a pinned new tool gets a panel back.
        if (panelSlot.isShowing()) {
            panelSlot.hidePanel();
        }

        // 新的工具已被固定，显示新的工具面板
        if (toolBarSp.isPinned(toolType)) {
            showToolPanel(toolType);
        }
        this.toolType = toolType;
    }

    /**
     * 设置录音主页View
     */
    public void setRecordHomeView(RecorderHomeView recorderHomeView) {
        this.recordHomeView = recorderHomeView;
    }

    public void showToolPanel(int toolType) {
        Logger.logInfoFormatted("InkToolPanelManager", "showToolPanel {0}", toolType);
        ToolPanel panel = getOrCreatePanel(toolType);
        // In multi-window mode the panel re-lays itself out before it is placed in the slot.
        if (panel != null && ScreenUtils.isInMultiWindow()) {
            panel.adjustLayout();
        }
        if (panel != null) {
            panelSlot.showPanel(panel);
            boolean isPinned = toolBarSp.isPinned(toolType);
            panelSlot.setPinned(isPinned);
            // The recorder view height is updated only when the panel is unpinned or belongs to a
            // different tool than the last one handled, so reopening a pinned panel for the same
            // tool skips it. The height is 108 in multi-window mode and 120 otherwise.
            if (recordHomeView != null && (!isPinned || this.toolType != toolType)) {
                RecordStateCallBack stateCallBack = recordHomeView.getRecordStateCallBack();
                if (stateCallBack != null) {
                    panelSlot.setRecorderHomeView(recordHomeView);
                    stateCallBack.updateRecordViewHeight(ScreenUtils.isInMultiWindow()
                            ? 108
                            : 120, true);
                }
            }
        }
        // This is recorded even when no panel could be built, so a later changeToolType to the
        // same type returns early.
        this.toolType = toolType;
    }
}
