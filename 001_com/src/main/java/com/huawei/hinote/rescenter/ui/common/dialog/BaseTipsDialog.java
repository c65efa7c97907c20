/*
 * Base for small tip dialogs whose content comes from a subclass layout. The constructor inflates
 * that layout and hands its root view to initViews. The show() and dismiss() overrides log window
 * errors instead of throwing them.
 */
package com.huawei.hinote.rescenter.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import com.huawei.hinote.common.utils.ui.ActivityUtils;
import com.huawei.hinote.rescenter.R;
import com.huawei.hinote.rescenter.utils.Logger;

/**
 * base tips dialog
 *
 */
public abstract class BaseTipsDialog extends Dialog {
    /**
     * constructor
     *
     * @param context context
     */
    public BaseTipsDialog(Context context) {
        this(context, R.style.Custom_Dialog_Style);
    }

    /**
     * constructor
     *
     * @param context context
     * @param themeId theme id
     */
    public BaseTipsDialog(Context context, int themeId) {
        super(context, themeId);
        // Runs while the subclass is still being built, before its constructor body and field
        // initializers. A subclass field written in initViews keeps its value only if it has no
        // initializer.
        initContent();
    }

    /**
     * get content view layout id
     *
     * @return int
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * initialize view and data
     *
     * @param contentView content view
     */
    protected abstract void initViews(View contentView);

    private void initContent() {
        View contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        initViews(contentView);
    }

    @Override
    public void dismiss() {
        try {
            // dismiss() throws IllegalArgumentException when the window is no longer attached; the
            // error is logged and ignored.
            super.dismiss();
        } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
            Logger.error("TipsDialog", "dismiss error");
        }
    }

    @Override
    public void show() {
        // Nothing is shown while ActivityUtils reports the context's activity as finishing. A
        // window token that has gone stale raises BadTokenException, which is logged instead.
        if (ActivityUtils.isActivityFinishing(getContext())) {
            return;
        }
        try {
            super.show();
        } catch (WindowManager.BadTokenException | IllegalArgumentException e) {
            Logger.error("TipsDialog", "show error");
        }
    }
}
