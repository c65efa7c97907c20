/*
 * Maps a tool type to a new panel: type 2 builds an EraserPanel and type 8 a BrushPanel. Any other
 * type, or a null parameter, gives null, which callers must handle. BuildParam bundles the
 * context, toolbar presenter and type for one build. Nothing is cached here, so each call creates
 * a fresh panel.
 */
package com.huawei.hinote.edit.toolpanel.panel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hinote.common.utils.Logger;
import com.huawei.hinote.edit.toolbar.InkToolBarPresenter;

public class ToolPanelBuilder {

    @Nullable
    public ToolPanel createPanel(BuildParam param) {
        if (param == null) {
            Logger.logWarnWithTag("ToolPanelBuilder", "param invalid");
            return null;
        }
        switch (param.toolType) {
            case 2:
                return new EraserPanel(param.context, param.presenter);
            case 8:
                return new BrushPanel(param.context, param.presenter);
            default:
                return null;
        }
    }

    public static class BuildParam {
        private final Context context;
        private final InkToolBarPresenter presenter;
        private final int toolType;

        public BuildParam(@NonNull Context context, @NonNull InkToolBarPresenter presenter, int toolType) {
            this.context = context;
            this.presenter = presenter;
            this.toolType = toolType;
        }
    }
}
