/*
 * Eraser tool panel: inflates the eraser layout binding and passes it to an EraserPanelPresenter,
 * which is initialised in the constructor. getRootView exposes the inflated root for the panel
 * slot. adjustLayout delegates to the presenter, and the panel manager calls it in multi-window
 * mode.
 */
package com.huawei.hinote.edit.toolpanel.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.databinding.InkEraserPanelBinding;
import com.huawei.hinote.edit.toolbar.InkToolBarPresenter;
import com.huawei.hinote.edit.toolpanel.presenter.EraserPanelPresenter;

public class EraserPanel extends ToolPanel {
    private final InkEraserPanelBinding binding;
    private final EraserPanelPresenter presenter;

    public EraserPanel(@NonNull Context context, @NonNull InkToolBarPresenter inkToolBarPresenter) {
        this.binding = InkEraserPanelBinding.inflate(LayoutInflater.from(context));
        presenter = new EraserPanelPresenter(context, inkToolBarPresenter, binding);
        presenter.init();
    }

    @NonNull
    @Override
    public View getRootView() {
        return binding.getRoot();
    }

    @Override
    public void adjustLayout() {
        presenter.adjustLayout();
    }
}
