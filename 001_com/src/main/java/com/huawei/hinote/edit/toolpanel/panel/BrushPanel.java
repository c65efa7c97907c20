/*
 * Brush tool panel: inflates the brush layout binding and hands it to a BrushPanelPresenter. The
 * presenter is initialised at once, so listeners and the stored pen state are in place before the
 * panel is shown. adjustLayout forwards to the presenter's refreshLayout, which resizes the views
 * and swaps in split-style drawables.
 */
package com.huawei.hinote.edit.toolpanel.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hinote.databinding.InkBrushPanelBinding;
import com.huawei.hinote.edit.toolbar.InkToolBarPresenter;
import com.huawei.hinote.edit.toolpanel.presenter.BrushPanelPresenter;

public class BrushPanel extends ToolPanel {
    private final InkBrushPanelBinding binding;
    private final BrushPanelPresenter presenter;

    public BrushPanel(@NonNull Context context, @NonNull InkToolBarPresenter inkToolBarPresenter) {
        this.binding = InkBrushPanelBinding.inflate(LayoutInflater.from(context));
        presenter = new BrushPanelPresenter(context, inkToolBarPresenter, binding);
        presenter.init();
    }

    @NonNull
    @Override
    public View getRootView() {
        return binding.getRoot();
    }

    @Override
    public void adjustLayout() {
        presenter.refreshLayout();
    }
}
